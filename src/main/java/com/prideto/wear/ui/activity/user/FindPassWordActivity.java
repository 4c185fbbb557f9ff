/*
 * Resets a forgotten password using a phone number, an SMS code and a new password, and then signs
 * the user straight in. getCode asks the server for a code, and only a true reply starts the
 * 60-second CheckCodeCountTimer and disables the code button; the timer writes the remaining
 * seconds onto that button until onFinish restores its label. okClick checks the three fields and
 * calls UserSubscribe.forgetPassWord. On success it stores the returned UserInfo on
 * AppApplication, opens MainActivity and returns RESULT_OK to the screen that started this one.
 * The timer is built in initView and cancelled in onDestroy.
 */
package com.prideto.wear.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prideto.wear.AppApplication;
import com.prideto.wear.R;
import com.prideto.wear.bean.UserInfo;
import com.prideto.wear.network.subscribe.UserSubscribe;
import com.prideto.wear.network.util.HttpResultListener;
import com.prideto.wear.ui.activity.BaseTitleBarActivity;
import com.prideto.wear.ui.activity.MainActivity;
import com.prideto.wear.util.StringUtils;
import com.prideto.wear.util.statustool.StatusBarUtil;

public class FindPassWordActivity extends BaseTitleBarActivity {

    /**
     * A single instance is created in initView and reused by every successful getCode call; start
     * is called again on each success.
     */
    private CheckCodeCountTimer mCountDownTimer;

    private EditText phone_et, psd_et, code_et;

    private ImageView show_pwd_iv;

    private TextView get_code_btn;

    /**
     * True while psd_et shows plain text; it starts false to match the masked field.
     */
    private boolean mPwdOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password, R.color.white);
        getTitleBar().setColorRId(R.color.back_color, R.color.white, R.color.white);
        setTitle("");

        StatusBarUtil.setStatusBarDarkTheme(this, true);


        initView();
    }

    private void initView() {
        get_code_btn = findViewById(R.id.code_tv);
        phone_et = findViewById(R.id.phone_et);
        code_et = findViewById(R.id.code_et);
        psd_et = findViewById(R.id.psd_et);
        show_pwd_iv = findViewById(R.id.show_pwd_iv);
        // 60000 ms total with 1000 ms ticks gives one label update about every second for one
        // minute.
        mCountDownTimer = new CheckCodeCountTimer(60000, 1000);
    }

    //密码的眼睛
    public void onPasswordVisiableClick(View view) {
        if (mPwdOpen) {
            show_pwd_iv.setImageResource(R.drawable.icon_login_psd_close);
            psd_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mPwdOpen = false;
        } else {
            show_pwd_iv.setImageResource(R.drawable.icon_login_psd_open);
            psd_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mPwdOpen = true;
        }
        // Moves the cursor after the last character once the masking method has changed; an empty
        // field is skipped.
        if (!StringUtils.isEditEmpty(psd_et)) {
            psd_et.setSelection(psd_et.getText().length());
        }
    }

    public void okClick(View view) {
        if (StringUtils.isEditEmpty(phone_et)) {
            showToast("请输入手机号");
            return;
        }
        if (StringUtils.isEditEmpty(code_et)) {
            showToast("请输入验证码");
            return;
        }
        if (StringUtils.isEditEmpty(psd_et)) {
            showToast("请输入新密码");
            return;
        }
        // Only the minimum length of 6 is checked here; for example, a 5-character password stops
        // with the length toast.
        if (psd_et.getText().length() < 6) {
            showToast("密码长度为6~18位");
            return;
        }
        showLoadingSmallToast();
        UserSubscribe.forgetPassWord(phone_et.getText().toString(), code_et.getText().toString(), psd_et.getText().toString(),
                new HttpResultListener() {
                    @Override
                    public void onSuccess(String msg, Object data) {
                        hideLoadingSmallToast();
                        // A null payload hides the loader and does nothing else, so the user stays
                        // on this screen.
                        if (data == null) return;
                        UserInfo userInfo = (UserInfo) data;
                        // The returned user is stored application-wide before MainActivity is
                        // started.
                        AppApplication.getInstance().setUser(userInfo);
                        startActivity(new Intent(getContext(), MainActivity.class));
                        // RESULT_OK tells the caller that the reset succeeded; LoginActivity
                        // finishes itself when it receives this for request code 17.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFaild(String msg) {
                        hideLoadingSmallToast();
                        showToast(msg);
                    }
                });
    }


    //获取验证码
    public void getCode(View view) {
        if (StringUtils.isEditEmpty(phone_et)) {
            showToast("请输入手机号");
            return;
        }
        showLoadingSmallToast();
        UserSubscribe.getForgetPwdCode(phone_et.getText().toString(),
                new HttpResultListener() {
                    @Override
                    public void onSuccess(String msg, Object data) {
                        hideLoadingSmallToast();
                        if (data == null) return;
                        // The payload is unboxed as a boolean; a false value shows the server
                        // message and leaves the button enabled.
                        boolean isSuccess = (boolean) data;
                        if (isSuccess) {
                            showToast("验证码已发送，请耐心等待");
                            // The timer only starts after the server confirms the send; the button
                            // stays disabled until onFinish re-enables it.
                            mCountDownTimer.start();//启动计时器
                            setSendSmsButtonStatus(false);
                        } else {
                            showToast(msg);
                        }
                    }

                    @Override
                    public void onFaild(String msg) {
                        hideLoadingSmallToast();
                        showToast(msg);
                    }
                });
    }

    /**
     * 设置请求验证码按钮是否可用
     */
    public void setSendSmsButtonStatus(boolean isSend) {
        // Passing false greys out the code button during the countdown; in this file, only the
        // timer's onFinish passes true.
        if (isSend) {
            get_code_btn.setEnabled(true);
        } else {
            get_code_btn.setEnabled(false);
        }
    }

    /**
     * 计时器
     */

    private class CheckCodeCountTimer extends CountDownTimer {

        CheckCodeCountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 45500 ms remaining shows "45S".
            get_code_btn.setText((millisUntilFinished / 1000) + "S");
        }

        @Override
        public void onFinish() {
            // Puts back the original prompt text that the ticks had replaced with the seconds
            // count.
            get_code_btn.setText("获取验证码");
            setSendSmsButtonStatus(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ticks that would otherwise touch this screen's views after it is gone.
        mCountDownTimer.cancel();
    }
}
