package com.prideto.wear.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.prideto.wear.AppApplication;
import com.prideto.wear.R;
import com.prideto.wear.bean.UserInfo;
import com.prideto.wear.network.subscribe.UserSubscribe;
import com.prideto.wear.network.util.HttpResultListener;
import com.prideto.wear.ui.activity.BaseTitleBarActivity;
import com.prideto.wear.ui.dialog.DatePickerDialog;
import com.prideto.wear.ui.dialog.EditDialog;
import com.prideto.wear.ui.dialog.GenderDialog;
import com.prideto.wear.util.GlideHelp;
import com.prideto.wear.util.pictureselector.GlideEngine;

import java.util.List;

/**
 * 个人信息：头像、昵称、性别、生日
 */
public class UserInfoActivity extends BaseTitleBarActivity {

    private ImageView head_iv;
    private TextView nickname_tv;
    private TextView gender_tv;
    private TextView birthday_tv;
    private TextView phone_tv;
    private EditDialog editDialog;
    private GenderDialog genderDialog;
    private DatePickerDialog datePickerDialog;
    // Set by BodyInfoActivity: 1 edits the gender, 2 the birthday (age); 0 when opened from the Mine tab.
    private int fromBodyInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info, R.color.white);
        getTitleBar().setColorRId(R.color.black, R.color.black, R.color.white);
        // A missing "frombodyinfo" extra reads as 0, so the screen opens as a plain profile
        // editor.
        fromBodyInfo = getIntent().getIntExtra("frombodyinfo", 0);
        initView();
        // The dialogs open only after initView, because changeGender preselects from gender_tv's
        // text.
        if (fromBodyInfo == 1) {
            changeGender(null);
        } else if (fromBodyInfo == 2) {
            changeBirthday(null);
        }
    }

    private void initView() {
        head_iv = findViewById(R.id.head_iv);
        nickname_tv = findViewById(R.id.nickname_tv);
        gender_tv = findViewById(R.id.gender_tv);
        birthday_tv = findViewById(R.id.birthday_tv);
        phone_tv = findViewById(R.id.phone_tv);
        UserInfo info = AppApplication.getInstance().getCurrentUser();
        GlideHelp.loadRotundity(info.getHeadImgUrl(), head_iv, R.drawable.user_default);
        setText(nickname_tv, info.getNickName(), "请填写昵称");
        // Only 1 shows "男"; every other stored value, 0 included, shows "女".
        gender_tv.setText(info.getGender() == 1 ? "男" : "女");
        setText(birthday_tv, info.getBirthday(), "请选择生日");
        setText(phone_tv, info.getPhone(), "未绑定");
    }

    public void changeHead(View view) {
        try {
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine())
                    .selectionMode(PictureConfig.SINGLE)
                    .maxSelectNum(1)
                    .isCamera(true)
                    .isGif(false)
                    .isCompress(true)
                    .compressQuality(80)
                    .minimumCompressSize(100)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other requests, and picks the user backed out of, are ignored.
        if (requestCode != PictureConfig.CHOOSE_REQUEST || resultCode != RESULT_OK) {
            return;
        }
        List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
        if (list == null || list.isEmpty()) {
            return;
        }
        LocalMedia media = list.get(0);
        // When compression did not run for this file, the original file path is uploaded instead.
        String path = media.isCompressed() ? media.getCompressPath() : media.getRealPath();
        // On upload success the loading toast stays up; saveBaseInfo shows it again and hides it
        // once the save answers.
        showLoadingSmallToast();
        // The upload answers with the image URL, which is then saved as headImgUrl.
        UserSubscribe.updateHead(path, new HttpResultListener() {
            @Override
            public void onSuccess(String msg, Object object) {
                saveBaseInfo((String) object, null, null, null);
            }

            @Override
            public void onFaild(String err) {
                hideLoadingSmallToast();
                showToast(err);
            }
        });
    }

    public void changeNickName(View view) {
        // Each dialog is built on first use and reused, so its callback is bound once.
        if (editDialog == null) {
            editDialog = new EditDialog(this, new String[]{"昵称"}, new String[]{"请填写昵称"},
                    (position, id, name) -> saveBaseInfo(null, name, null, null));
        }
        // The dialog opens prefilled with the cached nickname.
        editDialog.showDialog(0, 0, AppApplication.getInstance().getCurrentUser().getNickName());
    }

    public void changeGender(View view) {
        if (genderDialog == null) {
            // 1 is male as everywhere in the app; 2 is sent for female.
            genderDialog = new GenderDialog(this, value -> saveBaseInfo(null, null, "男".equals(value) ? "1" : "2", null));
        }
        // The label text, not the cached number, picks the preselected option.
        genderDialog.showDialog(gender_tv.getText().toString());
    }

    public void changeBirthday(View view) {
        if (datePickerDialog == null) {
            datePickerDialog = new DatePickerDialog(this);
            datePickerDialog.setSlectDate((date, time) -> saveBaseInfo(null, null, null, date));
        }
        datePickerDialog.showDialog(AppApplication.getInstance().getCurrentUser().getBirthday());
    }

    /**
     * Sends only the non-empty fields; on success the cached user and the row are updated, and a
     * screen opened from BodyInfoActivity returns to it so it reloads the profile.
     */
    private void saveBaseInfo(String headImgUrl, String nickName, String gender, String birthday) {
        showLoadingSmallToast();
        UserSubscribe.changeUserBaseInfo(headImgUrl, nickName, gender, birthday, new HttpResultListener() {
            @Override
            public void onSuccess(String msg, Object object) {
                hideLoadingSmallToast();
                // A success reply whose result is null or false is treated as rejected: msg is
                // shown and nothing is cached.
                if (object == null || !(boolean) object) {
                    showToast(msg);
                    return;
                }
                UserInfo info = AppApplication.getInstance().getCurrentUser();
                // A null argument means the field was not edited, so only edited fields reach the
                // cache and the views.
                if (headImgUrl != null) {
                    info.setHeadImgUrl(headImgUrl);
                    GlideHelp.loadRotundity(headImgUrl, head_iv, R.drawable.user_default);
                }
                if (nickName != null) {
                    info.setNickName(nickName);
                    nickname_tv.setText(nickName);
                }
                if (gender != null) {
                    // gender only arrives from changeGender, as "1" or "2".
                    info.setGender(Integer.parseInt(gender));
                    gender_tv.setText(info.getGender() == 1 ? "男" : "女");
                }
                if (birthday != null) {
                    info.setBirthday(birthday);
                    birthday_tv.setText(birthday);
                }
                // The same edited instance is handed back to the application so other screens read
                // the new values.
                AppApplication.getInstance().setUser(info);
                showToast("修改成功");
                // Only a successful save returns RESULT_OK and closes the screen; dismissing a
                // dialog leaves it open.
                if (fromBodyInfo != 0) {
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFaild(String err) {
                hideLoadingSmallToast();
                showToast(err);
            }
        });
    }
}
