/*
 * Shows a two-choice picker and reports the tapped choice to the listener passed at construction
 * as a number. The Dialog and its click handlers are built on the first showDialog call and kept.
 * Later calls only re-show the same window, and either choice closes it after the listener runs.
 */
package com.prideto.wear.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prideto.wear.R;
import com.prideto.wear.util.MyUtil;

public class DeviceSelectDialog {

    private Context context;
    private Dialog dialog;
    private OnSelectListener listener;

    public DeviceSelectDialog(Context context, OnSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void showDialog() {
        if (dialog == null) {
            dialog = new Dialog(context, R.style.DialogStyle);
            dialog.setContentView(R.layout.dialog_device_select);
            TextView sushenyi_tv = (TextView) dialog.findViewById(R.id.sushenyi_tv);
            TextView wenxiong_tv = (TextView) dialog.findViewById(R.id.wenxiong_tv);
            // The first option reports 1 and the second reports 2. A null listener only skips the
            // report; the dialog still closes.
            sushenyi_tv.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onOk(1);
                }
                dialog.dismiss();
            });
            wenxiong_tv.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onOk(2);
                }
                dialog.dismiss();
            });
            dialog.getWindow().setLayout(5 * MyUtil.getWindowWidth(context) / 6, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        dialog.show();
    }

    public interface OnSelectListener {
        void onOk(int position);
    }
}
