/*
 * Lets the user pick a number on a RuleView between a minimum and a maximum and returns it as text
 * through OnOkClickListener. The Dialog and its listeners are made on the first showDialog call.
 * Each call then resets the title, the unit, the shown value and the ruler's range and position.
 * The label above the ruler follows each change the ruler reports, and confirm returns that
 * label's text.
 */
package com.prideto.wear.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prideto.wear.R;
import com.prideto.wear.ui.view.RuleView;
import com.prideto.wear.util.MyUtil;
import com.prideto.wear.util.StringUtils;

public class RulerDialog {

    private Dialog dialog;
    private OnOkClickListener onOkClickListener;
    private Context context;
    private TextView tv_unit, tv_title, tv_value, tv_cancel, tv_content;
    private RuleView ruler;

    public RulerDialog(Context context, OnOkClickListener onOkClickListener) {
        this.context = context;
        this.onOkClickListener = onOkClickListener;
    }

    public void showDialog(float min, float max, String value, String unit, String title) {
        //如果当前数值无数值 则赋默认值
        if (StringUtils.isEmpty(value)) value = "0";
        // An empty value becomes "0", and a non-numeric string makes Float.parseFloat throw
        // NumberFormatException.
        float selectValue = Float.parseFloat(value);
        // Zero or anything below min starts the ruler at the midpoint, so min 30 and max 200 give
        // 115. A value above max is passed through unchanged.
        if (selectValue == 0 || selectValue < min) selectValue = (min + max) / 2;
        if (dialog == null) {
            dialog = new Dialog(context, R.style.DialogStyle);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.dialog_ruler);
            ruler = dialog.findViewById(R.id.ruler);
            tv_title = dialog.findViewById(R.id.tv_title);
            tv_value = dialog.findViewById(R.id.tv_value);
            tv_unit = dialog.findViewById(R.id.tv_unit);
            tv_cancel = dialog.findViewById(R.id.tv_cancel);
            tv_content = dialog.findViewById(R.id.tv_content);
            ruler.setOnValueChangedListener(new RuleView.OnValueChangedListener() {
                @Override
                public void onValueChanged(float v) {
                    tv_value.setText(Float.toString(v));
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null) dialog.dismiss();
                }
            });
            tv_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The result is the label text, not a float, so the caller gets the last value
                    // the ruler reported or the value string passed to showDialog.
                    if (onOkClickListener != null) onOkClickListener.onOk(tv_value.getText().toString());
                    if (dialog != null) dialog.dismiss();
                }
            });
            dialog.getWindow().setLayout(MyUtil.getWindowWidth(context) - 30, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        tv_title.setText(title);
        tv_value.setText(value);
        tv_unit.setText(unit);
        ruler.setValue(min, max, selectValue, 0.1f, 10);
        dialog.show();
    }

    public interface OnOkClickListener {
        void onOk(String value);
    }
}
