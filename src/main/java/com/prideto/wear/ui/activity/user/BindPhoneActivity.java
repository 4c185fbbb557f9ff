/*
 * Binds a first phone number to the account (type 0) or replaces the existing one (type 1). The
 * type comes from the intent extra set by AccountSafeActivity. getCode asks for an SMS code and,
 * once the server accepts, starts a 60-second countdown on the code button. changePhone submits
 * the number and the code. On success it updates the cached user's phone; a first-time bind then
 * opens ChangePassWordActivity before this screen finishes.
 */
package com.prideto.wear.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prideto.wear.AppApplication;
import com.prideto.wear.R;
import com.prideto.wear.bean.UserInfo;
import com.prideto.wear.network.subscribe.UserSubscribe;
import com.prideto.wear.network.util.HttpResultListener;
import com.prideto.wear.ui.activity.BaseTitleBarActivity;
import com.prideto.wear.util.StringUtils;

public class BindPhoneActivity extends BaseTitleBarActivity {

    private EditText phone_et;
    private EditText code_et;
    private TextView get_code_btn;
    private CheckCodeCountTimer mCountDownTimer;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone, R.color.white);
        getTitleBar().setColorRId(R.color.black, R.color.black, R.color.white);
        // A missing extra defaults to 0, the first-bind mode, which also sets the title and the
        // hint.
        type=getIntent().getIntExtra("type",0);
        setTitle(type==1?"更换手机":"绑定手机");

        initView();
    }


    private void initView() {
        phone_et = findViewById(R.id.phone_et);
        phone_et.setHint(type==1?"新手机号码":"手机号码");
        code_et = findViewById(R.id.code_et);
        get_code_btn = findViewById(R.id.code_tv);
        // Counts down 60000 ms in 1000 ms ticks. The same timer object is reused on each
        // successful send.
        mCountDownTimer = new CheckCodeCountTimer(60000, 1000);

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from touching get_code_btn once the activity is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    public void getCode(View v) {
        // Changing a number needs the old one from the cached user, so type 1 stops here when
        // there is no user. A first bind sends an empty string in its place.
        if(type==1&&AppApplication.getInstance().getCurrentUser()==null){
            showToast("登录信息错误，请重新登陆再试");
            return;
        }
        if (StringUtils.isEditEmpty(phone_et)) {
            showToast("请输入手机号");
            return;
        }
        UserSubscribe.getChangePhoneSmsCode(type==1?AppApplication.getInstance().getCurrentUser().getPhone():"", phone_et.getText().toString(), new HttpResultListener() {
            @Override
            public void onSuccess(String msg, Object object) {
                    showToast("验证码已发送，请耐心等待");
                    // The countdown starts only after the server reports success, so a failed send
                    // leaves the button label unchanged.
                    mCountDownTimer.start();
            }

            @Override
            public void onFaild(String err) {
                showToast(err);
            }
        });
    }


    public void setSendSmsButtonStatus(boolean status) {
        if (status) {
            get_code_btn.setEnabled(true);
        } else {
            get_code_btn.setEnabled(false);
        }

    }

    public void changePhone(View v) {
        // Only emptiness is checked here; no format check is made on the number or the code before
        // sending.
        if (StringUtils.isEditEmpty(phone_et)) {
            showToast("请输入新手机号");
            return;
        }
        if (StringUtils.isEditEmpty(code_et)) {
            showToast("请输入验证码");
            return;
        }
       UserSubscribe.changePhone(phone_et.getText().toString(), code_et.getText().toString(), new HttpResultListener() {
           @Override
           public void onSuccess(String msg, Object object) {
               showToast(type==1?"更改成功":"绑定成功");
               // The phone is taken from the field when the callback runs, so
               // AccountSafeActivity.onResume shows the new number. finish runs for both types, so
               // going back does not return to this screen.
               UserInfo info=AppApplication.getInstance().getCurrentUser();
               info.setPhone(phone_et.getText().toString());
               AppApplication.getInstance().setUser(info);
               if(type==0){
                   Intent intent = new Intent(BindPhoneActivity.this, ChangePassWordActivity.class);
                   intent.putExtra("isForBindPhone", true);
                   startActivity(intent);
               }
               finish();
           }

           @Override
           public void onFaild(String err) {
               // Falls back to a generic failure message for the current mode when the server
               // gives no text.
               if(TextUtils.isEmpty(err)){
                   showToast(type==1?"更改失败":"绑定失败");
               }else {
                   showToast(err);
               }
           }
       });
    }

    /**
     * Drives the label of the code button while the countdown runs, and restores its text and
     * enabled state at the end.
     */
    private class CheckCodeCountTimer extends CountDownTimer {
        CheckCodeCountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the seconds; for example, 42500 ms left shows "42S".
            get_code_btn.setText(millisUntilFinished / 1000 + "S");
        }

        @Override
        public void onFinish() {
            get_code_btn.setText("获取验证码");
            setSendSmsButtonStatus(true);
        }
    }


}
