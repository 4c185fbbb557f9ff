/*
 * Runs a five-step posture calibration dialog whose prompt text follows the current step. Each
 * press of the next button reports the current step to the registered listener; the dialog never
 * advances the step itself, so the caller moves it on with setStep, which also updates the prompt.
 * The cancel button resets the step to 1, notifies the listener and closes the dialog.
 */
package com.prideto.wear.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.prideto.wear.R;

/**
 * Des: 身姿校准dialog
 */
public class ShenziCorrectDialog extends Dialog{

    private TextView step_tv;
    private Button cancel_btn;
    private Button next_btn;

    /**
     * Valid steps are 1 to 5; the prompt only changes after setStep is called, not from this
     * initial value.
     */
    private int step = 1;

    private onOkListener onOkListener;

    public ShenziCorrectDialog(Context context) {
        super(context, R.style.DialogStyle);
        // Back key and outside taps cannot close the dialog, so only the two buttons end it.
        setCancelable(false);
        initView(context);
    }

    private void initView(Context context) {

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_shenzi_correct, null);

        step_tv = (TextView) view.findViewById(R.id.step_tv);
        cancel_btn = (Button) view.findViewById(R.id.cancel_btn);
        next_btn = (Button) view.findViewById(R.id.next_btn);

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset first so a reused dialog starts again from step 1.
                step = 1;
                if(onOkListener!=null){
                    onOkListener.onCancel();
                }
                ShenziCorrectDialog.this.cancel();
            }
        });
        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks below use the step being confirmed, even after the listener's setStep.
                int confirmed = step;
                if(onOkListener!=null){
                    onOkListener.onOk(step);
                }

                // Example: the listener handles step 4 and calls setStep(5); confirmed is still 4,
                // so the button label changes to mark completion, and the next press confirms 5
                // and closes.
                if(confirmed == 4){
                    next_btn.setText("完成");
                } else if(confirmed == 5){
                    cancel();
                }
            }
        });

        setContentView(view);

        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.gravity = Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL;
        wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.horizontalMargin = 0;
        getWindow().setAttributes(wl);

    }

    /**
     * Steps outside 1 to 5 are stored but leave the prompt text unchanged.
     */
    public void setStep(int step){
        this.step = step;
        if(step==1){
            step_tv.setText("第一步：请穿戴好设备后坐直或站直");
        } else if(step ==2){
            step_tv.setText("第二步：请穿戴好设备后向左稍稍倾斜");
        } else if(step ==3){
            step_tv.setText("第三步：请穿戴好设备后向右稍稍倾斜");
        } else if(step ==4){
            step_tv.setText("第四步：请穿戴好设备后稍稍躬身");
        } else if(step ==5){
            step_tv.setText("第五步：请穿戴好设备后稍稍仰身");
        }
    }



    public ShenziCorrectDialog.onOkListener getOnOkListener() {
        return onOkListener;
    }

    public void setOnOkListener(ShenziCorrectDialog.onOkListener onOkListener) {
        this.onOkListener = onOkListener;
    }

    /**
     * onOk receives the step being confirmed; onCancel fires only from the cancel button.
     */
    public interface onOkListener{
        void onOk(int step);
        void onCancel();
    }

}
