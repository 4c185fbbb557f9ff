/*
 * Collects a feedback submission: a problem category from a radio group, optional free text with a
 * live character counter, and images picked through PictureSelector and shown in a horizontal
 * strip. listMain holds the picked images and is the shared state. Each change builds a new list
 * from it, appends an add tile when allowed, updates the n/5 counter and hands the list to the
 * adapter. Adapter clicks open the picker with request code 97 to append images or 98 to replace
 * one, and onActivityResult applies the result. up() turns the category and text into one message
 * and sends it with the first image's path.
 */
package com.prideto.wear.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prideto.wear.R;
import com.prideto.wear.adapter.SuggestionAdapter;
import com.prideto.wear.bean.SuggestionPicBean;
import com.prideto.wear.network.subscribe.CommonSubscribe;
import com.prideto.wear.network.util.HttpResultListener;
import com.prideto.wear.util.StringUtils;
import com.prideto.wear.util.pictureselector.GlideEngine;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈
 */
public class SuggestionActivity extends BaseTitleBarActivity {
    private RecyclerView recyclerview;
    private SuggestionAdapter adapter;

    //main选择的位置
    private int mainPicChoosePosi = 0;
    /**
     * Picked images in display order. Only beans with add set to false are put here; the add tile
     * lives only in the copies given to the adapter.
     */
    private List<SuggestionPicBean> listMain = new ArrayList<>();
    /**
     * pic_count_tv shows the listMain size as n/5, and text_count_tv shows the typed character
     * count as n/100.
     */
    private TextView pic_count_tv, text_count_tv;
    private EditText content_et;
    private RadioGroup radiogroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion,  R.color.white);
        getTitleBar().setColorRId(R.color.black, R.color.black, R.color.white);
        initView();
        initEvent();
    }

    private void initView() {
        text_count_tv = findViewById(R.id.text_count_tv);
        radiogroup = findViewById(R.id.radiogroup);
        content_et = findViewById(R.id.content_et);
        recyclerview = findViewById(R.id.recyclerview);
        pic_count_tv = findViewById(R.id.pic_count_tv);
        LinearLayoutManager googlePhotoLayoutManager = new LinearLayoutManager(this);
        googlePhotoLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview.setLayoutManager(googlePhotoLayoutManager);
        adapter = new SuggestionAdapter(this);
        recyclerview.setAdapter(adapter);

        // The strip starts with a single add tile with id 0 and no images, so the first tap goes
        // through the add branch of onItemClick.
        List<SuggestionPicBean> listAdd = new ArrayList<>();
        SuggestionPicBean picBeanAdd = new SuggestionPicBean();
        picBeanAdd.setId(0);
        picBeanAdd.setAdd(true);
        listAdd.add(picBeanAdd);
        adapter.setList(listAdd);
    }

    private void initEvent() {
        content_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recounts the characters after each edit. An empty field shows 0/100, and twelve
                // typed characters show 12/100.
                int countTextSize = 0;
                if (!StringUtils.isEditEmpty(content_et)) {
                    countTextSize = content_et.getText().toString().length();
                }
                text_count_tv.setText(countTextSize + "/100");
            }
        });

        adapter.setOnItemClickListener(new SuggestionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SuggestionPicBean bean, int position, int picPosition) {
                // The add tile opens the picker for 1 - position images with code 97, so an add
                // tile at position 0 allows one image. A picture tile stores its picPosition and
                // opens a one-image picker with code 98, so the result replaces that entry.
                if (bean.isAdd()) {
                    startPicSelect(1 - position, 97);
                } else {
                    mainPicChoosePosi = picPosition;
                    startPicSelect(1, 98);
                }
            }

            @Override
            public void onDeletePic(int index) {
                //删除了mainPic单张
                listMain.remove(index);
                // After the removal, the shown list is rebuilt from listMain, plus an add tile
                // while fewer than 5 images remain. The add tile's id is the new size plus one.
                // For example, deleting one of 3 images leaves 2 pictures and an add tile with id
                // 3.
                List<SuggestionPicBean> listAdd = new ArrayList<>();
                listAdd.addAll(listMain);
                if (listMain.size() < 5) {
                    SuggestionPicBean bean = new SuggestionPicBean();
                    bean.setId(listMain.size() + 1);
                    bean.setAdd(true);
                    listAdd.add(bean);
                }

                pic_count_tv.setText(listMain.size() + "/5");
                adapter.setList(listAdd);
            }
        });
    }

    /**
     * Opens the gallery for images only, with a camera button, preview and 1:1 settings, and
     * without cropping or GIFs. Images larger than 100 KB are compressed at quality 80.
     * maxSelectNum caps the selection, and forResult is the request code passed back to
     * onActivityResult. Any exception thrown while building or launching the picker is caught and
     * dropped, so the screen stays as it was.
     */
    private void startPicSelect(int maxSelectNum, int forResult) {
        try {
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                    .isWeChatStyle(false)//是否使用微信风格
                    .maxSelectNum(maxSelectNum)//最大图片选择数量
                    .minSelectNum(1)//最小选择数量
                    .imageSpanCount(4)//每行显示个数
                    .isOriginalImageControl(false)//是否显示原图控制按钮，如果设置为true则用户可以自由选择是否使用原图
                    .selectionMode(PictureConfig.MULTIPLE)//多选
                    .isSingleDirectReturn(false)//单选模式下是否直接返回，PictureConfig.SINGLE模式下有效
                    .isPreviewImage(true)//是否可预览图片true or false
                    .isPreviewVideo(true)//是否可预览视频true or false
                    .isEnablePreviewAudio(false) //是否可播放音频true or false
                    .isCamera(true)//是否显示拍照按钮true or false
                    .isZoomAnim(true) // 图片列表点击 缩放效果 默认true
                    .isEnableCrop(false)// 是否裁剪图片
                    .isCompress(true)// 是否压缩图片 默认是true 压缩图片大小
                    .compressQuality(80)// 图片压缩后输出质量 0~ 100
                    .synOrAsy(true)//同步true或异步false 压缩 默认同步
                    .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1
                    .hideBottomControls(true)// 是否隐藏uCrop工具栏
                    .isGif(false)// 是否显示gif图片
                    .freeStyleCropEnabled(false)// 裁剪框是否可拖拽 true or false
                    .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                    .isOpenClickSound(false)// 是否开启点击声音 true or false
                    .minimumCompressSize(100) // 小于多少kb的图片不压缩
                    .forResult(forResult);//结果回调onActivityResult
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 97 appends each picked image to listMain using its compressed path; bean ids start
        // again at 0 for each batch. The add tile is put back only while listMain is still empty,
        // so after one image is picked the strip shows images only.
        if (requestCode == 97 && resultCode == RESULT_OK) {
            List<LocalMedia> sItemImg = PictureSelector.obtainMultipleResult(data);
            List<SuggestionPicBean> listAdd = new ArrayList<>();
            for (int i = 0; i < sItemImg.size(); i++) {
                SuggestionPicBean bean = new SuggestionPicBean();
                bean.setId(i);
                bean.setAdd(false);
                bean.setImgPath(sItemImg.get(i).getCompressPath());
                listMain.add(bean);
            }
            listAdd.addAll(listMain);

            if (listMain.size() < 1) {
                SuggestionPicBean bean = new SuggestionPicBean();
                bean.setId(listMain.size() + 1);
                bean.setAdd(true);
                listAdd.add(bean);
            }

            pic_count_tv.setText(listMain.size() + "/5");
            adapter.setList(listAdd);
        }
        if (requestCode == 98 && resultCode == RESULT_OK) {
            List<LocalMedia> sItemImg = PictureSelector.obtainMultipleResult(data);
            // Code 98 overwrites the entry at the position stored when the tile was tapped. It
            // uses the first picked item's compressed path and marks the entry as not from the
            // network, so listMain keeps its size.
            SuggestionPicBean bean = listMain.get(mainPicChoosePosi);
            bean.setImgPath(sItemImg.get(0).getCompressPath());
            bean.setNet(false);
            listMain.set(mainPicChoosePosi, bean);
            List<SuggestionPicBean> listAdd = new ArrayList<>();
            listAdd.addAll(listMain);

            if (listMain.size() < 1) {
                SuggestionPicBean bean1 = new SuggestionPicBean();
                bean1.setId(listMain.size() + 1);
                bean1.setAdd(true);
                listAdd.add(bean1);
            }

            pic_count_tv.setText(listMain.size() + "/5");
            adapter.setList(listAdd);
        }
    }

    /**
     * 上传
     */
    public void up(View view) {
        // -1 means no radio button is checked, so submission stops with a prompt.
        if (radiogroup.getCheckedRadioButtonId() == -1) {
            showToast("请选择问题类型");
            return;
        }
        // Each of the first five categories sends a fixed description, and the typed text is
        // appended after a separator when the field is not empty. The sixth category has no fixed
        // text and refuses to submit without typed text.
        String context = "";
        if (radiogroup.getCheckedRadioButtonId() == R.id.radiobutton1) {
            context = "连接问题:蓝牙搜索不到或连接不到";
            if (!StringUtils.isEditEmpty(content_et)) {
                context = "连接问题:蓝牙搜索不到或连接不到。描述：" + content_et.getText().toString();
            }
        } else if (radiogroup.getCheckedRadioButtonId() == R.id.radiobutton2) {
            context = "步数问题:步数数据不对或无法上传";
            if (!StringUtils.isEditEmpty(content_et)) {
                context = "步数问题:步数数据不对或无法上传。描述：" + content_et.getText().toString();
            }
        } else if (radiogroup.getCheckedRadioButtonId() == R.id.radiobutton3) {
            context = "心率问题:心率检测不准确或无法检测";
            if (!StringUtils.isEditEmpty(content_et)) {
                context = "心率问题:心率检测不准确或无法检测。描述：" + content_et.getText().toString();
            }
        } else if (radiogroup.getCheckedRadioButtonId() == R.id.radiobutton4) {
            context = "血压问题:血压检测不准确或无法检测";
            if (!StringUtils.isEditEmpty(content_et)) {
                context = "血压问题:血压检测不准确或无法检测。描述：" + content_et.getText().toString();
            }
        } else if (radiogroup.getCheckedRadioButtonId() == R.id.radiobutton5) {
            context = "电池问题:掉电较快或充电有问题";
            if (!StringUtils.isEditEmpty(content_et)) {
                context = "电池问题:掉电较快或充电有问题。描述：" + content_et.getText().toString();
            }
        } else if (radiogroup.getCheckedRadioButtonId() == R.id.radiobutton6) {
            if (StringUtils.isEditEmpty(content_et)) {
                showToast("请补充详细问题或建议");
                return;
            }
            context = content_et.getText().toString();
        }
        // Only the first picked image's path is sent; when no image has been picked, an empty path
        // is sent.
        String imagePath = "";
        if (listMain != null && listMain.size() > 0) {
            imagePath = listMain.get(0).getImgPath();
        }
        // The loading toast is shown before the request and hidden in both callbacks. Success
        // closes the screen, while failure shows the returned message and keeps the input for
        // another try.
        showLoadingSmallToast();
        CommonSubscribe.feedback(imagePath, context, new HttpResultListener() {
            @Override
            public void onSuccess(String message, Object bean) {
                hideLoadingSmallToast();
                showToast("提交成功");
                finish();
            }

            @Override
            public void onFaild(String s) {
                hideLoadingSmallToast();
                showToast(s);
            }
        });
    }
}
