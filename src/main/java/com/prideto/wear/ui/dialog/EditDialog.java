/*
 * Lets the user edit one text value out of a list of fields and returns it through
 * MyCallBack.editList. One Dialog is built on the first showDialog call and reused. Each call
 * stores the field's position and id in fields, and the click handlers made at creation read them
 * back, so a confirm reports the position and id of the latest opening. Titles and hints are
 * looked up by that position in the arrays given to the constructor.
 */
package com.prideto.wear.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prideto.wear.R;
import com.prideto.wear.util.InputTools;
import com.prideto.wear.util.MyCallBack;
import com.prideto.wear.util.MyUtil;
import com.prideto.wear.util.StringUtils;
import com.prideto.wear.util.ToastUtils;

public class EditDialog {

    private Context context;
    private Dialog dialog;
    private View img_clear;
    private TextView tv_cancel;
    private TextView tv_content;
    private TextView tv_title;
    private EditText et;
    private MyCallBack.editList editList;
    private int position;
    /**
     * Stays -1 when the four-argument constructor is used, which leaves the layout's own input
     * type in place.
     */
    private int inputType = -1;
    private int id;
    private String[] titleArr;
    private String[] hintArr;

    public EditDialog(Context context, String[] titleArr, String[] hintArr, int inputType, MyCallBack.editList editList) {
        this.context = context;
        this.editList = editList;
        this.titleArr = titleArr;
        this.hintArr = hintArr;
        this.inputType = inputType;
    }

    public EditDialog(Context context, String[] titleArr, String[] hintArr, MyCallBack.editList editList) {
        this.context = context;
        this.editList = editList;
        this.titleArr = titleArr;
        this.hintArr = hintArr;
    }

    public void showDialog(int position, int id, String value) {
        this.position = position;
        this.id = id;
        if (dialog == null) {
            dialog = new Dialog(context, R.style.DialogStyle);
            // Touching outside the window does not close it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.dialog_edit);
            tv_title = dialog.findViewById(R.id.tv_title);
            tv_cancel = dialog.findViewById(R.id.tv_cancel);
            tv_content = dialog.findViewById(R.id.tv_content);
            et = dialog.findViewById(R.id.et);
            // Only TYPE_CLASS_NUMBER switches to numeric input, and it is applied just at creation,
            // so it cannot change between calls.
            if (inputType == InputType.TYPE_CLASS_NUMBER) et.setInputType(InputType.TYPE_CLASS_NUMBER);

            img_clear = dialog.findViewById(R.id.img_clear);
            img_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing reads the current position, not the one at creation. A position
                    // past the end of titleArr yields an empty title, so the hint becomes just the
                    // "填写" prefix.
                    String title = EditDialog.this.position < titleArr.length ? titleArr[EditDialog.this.position] : null;
                    title = !TextUtils.isEmpty(title) ? title : "";
                    et.setText("");
                    et.setHint("填写" + title);
                }
            });
            // Cancel hides the keyboard and dismisses without calling editList. The edited text
            // stays in the EditText but is replaced on the next opening by the value or hint
            // passed then.
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InputTools.HideKeyboard(et); //收起键盘
                    dialog.dismiss();
                }
            });
            tv_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String text = et.getText().toString();
                    // Empty input is refused with a toast and the dialog stays open, so nothing
                    // reaches editList.
                    if (StringUtils.isEmpty(text)) {
                        ToastUtils.showMessage("内容不能为空");
                        return;
                    }
                    editList.edit(EditDialog.this.position, EditDialog.this.id, text);
                    InputTools.HideKeyboard(et); //收起键盘
                    dialog.dismiss();
                }
            });
            // Width is three quarters of the window width, so 1080 px gives 810, and height wraps
            // the content.
            dialog.getWindow().setLayout(3 * MyUtil.getWindowWidth(context) / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.show();
        } else {
            dialog.show();
        }
        // A title is set only when one exists at this position, so an out-of-range or empty entry
        // leaves the previous opening's title on screen.
        String title = position < titleArr.length ? titleArr[position] : null;
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title + "");
        }
        // Values that are empty or start with the "请填写" placeholder are treated as unset and shown
        // as a hint instead of text, with the text of an earlier opening cleared. hintArr has no
        // bounds check, so position must be a valid index into it.
        if (!TextUtils.isEmpty(value) && !value.startsWith("请填写")) {
            et.setText(value);
        } else {
            et.setText("");
            et.setHint(hintArr[position]);
        }
    }

    private void setEtHint() {
        String title = position < titleArr.length ? titleArr[position] : null;
        title = !TextUtils.isEmpty(title) ? title : "";
        et.setHint("填写" + title);
    }
}
