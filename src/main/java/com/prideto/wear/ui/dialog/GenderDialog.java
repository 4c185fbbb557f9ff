/*
 * Asks for a gender with a radio group and returns it through OnOkClickListener as the string "女"
 * or "男". The Dialog is created on the first showDialog call and reused. Every call re-checks the
 * radio button from the given value, so a choice left unconfirmed last time is reset.
 */
package com.prideto.wear.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prideto.wear.R;
import com.prideto.wear.util.MyUtil;
import com.prideto.wear.util.StringUtils;

public class GenderDialog {

    private RadioGroup radiogroup;
    private OnOkClickListener onOkClickListener;
    private Context context;
    private Dialog dialog;
    private TextView tv_cancel;
    private TextView tv_content;

    public GenderDialog(Context context, OnOkClickListener onOkClickListener) {
        this.context = context;
        this.onOkClickListener = onOkClickListener;
    }

    public void showDialog(String gender) {
        // A null or empty value starts on "女", and any value other than "女" checks the male
        // button.
        if (StringUtils.isEmpty(gender)) gender = "女";
        if (dialog == null) {
            dialog = new Dialog(context, R.style.DialogStyle);
            // Touching outside does not close the window, and cancel closes it without calling the
            // listener.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.dialog_gender);
            radiogroup = dialog.findViewById(R.id.radiogroup);

            tv_cancel = dialog.findViewById(R.id.tv_cancel);
            tv_content = dialog.findViewById(R.id.tv_content);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null) dialog.dismiss();
                }
            });
            tv_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any checked id other than female_tv, including no check at all, is returned
                    // as "男".
                    String sex = radiogroup.getCheckedRadioButtonId() == R.id.female_tv ? "女" : "男";
                    if (onOkClickListener != null) onOkClickListener.onOk(sex);
                    if (dialog != null) dialog.dismiss();
                }
            });

            dialog.getWindow().setLayout(3 * MyUtil.getWindowWidth(context) / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (radiogroup != null) {
            radiogroup.check(gender.equals("女") ? R.id.female_tv : R.id.male_tv);
        }
        dialog.show();
    }

    public interface OnOkClickListener {
        void onOk(String value);
    }
}
