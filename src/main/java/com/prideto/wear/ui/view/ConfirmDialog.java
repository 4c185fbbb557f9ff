package com.prideto.wear.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prideto.wear.R;
import com.prideto.wear.util.MyUtil;

/**
 * 确认框：标题、内容、确定和取消两个按钮
 */
public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Context context) {
        super(context, R.style.DialogStyle);
    }

    public interface ConfirmDialogListener {
        void clickOk(int type);
    }

    public interface ConfirmDialogCloseListener {
        void clickClose(int type);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private boolean canClose = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        //是否可以通过返回键或点击外部关闭
        public Builder canClose(boolean canClose) {
            this.canClose = canClose;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public ConfirmDialog create() {
            final ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setContentView(R.layout.dialog_confirm);
            // One flag governs both the back key and touches outside the dialog.
            dialog.setCancelable(canClose);
            dialog.setCanceledOnTouchOutside(canClose);
            TextView tv_title = dialog.findViewById(R.id.tv_title);
            TextView tv_message = dialog.findViewById(R.id.tv_message);
            TextView tv_cancel = dialog.findViewById(R.id.tv_cancel);
            TextView tv_ok = dialog.findViewById(R.id.tv_ok);
            // A null or empty title hides the view, so no blank line sits above the message.
            if (TextUtils.isEmpty(title)) {
                tv_title.setVisibility(View.GONE);
            } else {
                tv_title.setText(title);
            }
            tv_message.setText(message);
            // Null text keeps the label from the layout.
            if (positiveText != null) tv_ok.setText(positiveText);
            if (negativeText != null) tv_cancel.setText(negativeText);
            // With a listener set, the click does not dismiss; the listener must call dismiss
            // itself. Without one, the click only dismisses.
            tv_ok.setOnClickListener(v -> {
                if (positiveListener != null) {
                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                } else {
                    dialog.dismiss();
                }
            });
            tv_cancel.setOnClickListener(v -> {
                if (negativeListener != null) {
                    negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                } else {
                    dialog.dismiss();
                }
            });
            // Width is three quarters of the window, multiplied before dividing, e.g. 1080 * 3 / 4
            // = 810. Set after setContentView so the content is in place first.
            dialog.getWindow().setLayout(MyUtil.getWindowWidth(context) * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
            return dialog;
        }
    }
}
