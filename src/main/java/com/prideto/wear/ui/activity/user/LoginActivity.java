/*
 * Combines login and registration on one screen and adds a WeChat sign-in option. Two tab labels
 * switch the same form between modes: they resize themselves, move an underline drawable, rename
 * ok_btn, and show or hide the SMS code row and the forgot-password link. okClick later reads
 * ok_btn's text to choose between logging in and registering. Password login, registration and
 * WeChat login all end the same way: the returned UserInfo is stored on AppApplication,
 * MainActivity is started and this screen finishes. WeChat auth replies reach parentEvent as a
 * "WXLOGIN" BaseEvent, and the code they carry is passed to wxLogin.
 */
package com.prideto.wear.ui.activity.user;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prideto.wear.AppApplication;
import com.prideto.wear.R;
import com.prideto.wear.bean.BaseEvent;
import com.prideto.wear.bean.UserInfo;
import com.prideto.wear.network.URLConstant;
import com.prideto.wear.network.subscribe.UserSubscribe;
import com.prideto.wear.network.util.HttpResultListener;
import com.prideto.wear.ui.BaseActivity;
import com.prideto.wear.ui.activity.CommonWebActivity;
import com.prideto.wear.ui.activity.MainActivity;
import com.prideto.wear.util.MyUtil;
import com.prideto.wear.util.StringUtils;
import com.prideto.wear.util.statustool.StatusBarUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class LoginActivity extends BaseActivity {

    /**
     * get_code_btn is bound to R.id.code_tv; it is the button that the countdown disables and
     * relabels.
     */
    private TextView login_tag_tv, register_tag_tv, ok_btn, forget_tv, get_code_btn;

    private EditText phone_et, psd_et, code_et;

    private RelativeLayout code_rl;

    private ImageView show_pwd_iv;

    /**
     * Created in initView and cancelled in onDestroy; only code 1 from getSmsCode starts it.
     */
    private CheckCodeCountTimer mCountDownTimer;

    private boolean mPwdOpen = false;


    //微信登录要用的
    private IWXAPI wxAPI;
    private String wxAppId = "YOUR_WX_APP_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        //微信登录要用的
        wxAPI = WXAPIFactory.createWXAPI(getApplicationContext(), wxAppId, true);
        // Registration happens in onCreate, so the API is set up before loginweixin can call
        // sendReq.
        wxAPI.registerApp(wxAppId);

        initView();

    }

    private void initView() {
        login_tag_tv = findViewById(R.id.login_tag_tv);
        register_tag_tv = findViewById(R.id.register_tag_tv);
        ok_btn = findViewById(R.id.ok_btn);
        phone_et = findViewById(R.id.phone_et);
        psd_et = findViewById(R.id.psd_et);
        code_et = findViewById(R.id.code_et);
        show_pwd_iv = findViewById(R.id.show_pwd_iv);
        forget_tv = findViewById(R.id.forget_tv);
        code_rl = findViewById(R.id.code_rl);
        get_code_btn = findViewById(R.id.code_tv);

        // One minute in total, with a label update about every second.
        mCountDownTimer = new CheckCodeCountTimer(60000, 1000);


        // Login tab: enlarges its own label to 27 and shrinks the other to 18, moves the underline
        // under itself, sets ok_btn to the login text that okClick checks for, hides the SMS code
        // row and shows the forgot-password link.
        login_tag_tv.setOnClickListener(view -> {
            register_tag_tv.setTextSize(18);
            register_tag_tv.setCompoundDrawables(null, null, null, null);

            login_tag_tv.setTextSize(27);
            // setCompoundDrawables draws a drawable only within its bounds, so the bounds are set
            // to the drawable's minimum width and height before it is attached.
            Drawable drawable = getDrawable(R.drawable.line_login);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            login_tag_tv.setCompoundDrawables(null, null, null, drawable);

            ok_btn.setText("登录");

            code_rl.setVisibility(View.GONE);
            forget_tv.setVisibility(View.VISIBLE);
        });
        // Register tab mirrors the login tab: it swaps the sizes and the underline, sets ok_btn to
        // a text other than the login label so okClick routes to doRegister, shows the code row
        // and hides the forgot-password link.
        register_tag_tv.setOnClickListener(view -> {
            login_tag_tv.setTextSize(18);
            login_tag_tv.setCompoundDrawables(null, null, null, null);

            register_tag_tv.setTextSize(27);
            Drawable drawable = getDrawable(R.drawable.line_login);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            register_tag_tv.setCompoundDrawables(null, null, null, drawable);

            ok_btn.setText("注册");

            code_rl.setVisibility(View.VISIBLE);
            forget_tv.setVisibility(View.GONE);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Placed in onResume rather than onCreate, so the status-bar settings are applied again
        // each time the screen returns to the foreground.
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this);
    }

    public void loginweixin(View view) {

        //微信登录要用的
        SendAuth.Req req = new SendAuth.Req();
        // Requests the user-info scope; state holds the current time in milliseconds, so
        // successive requests carry different values.
        req.scope = "snsapi_userinfo";
        req.state = String.valueOf(System.currentTimeMillis());
        // No result is read here; the auth reply is handled later in parentEvent.
        wxAPI.sendReq(req);

    }

    @Override
    public void parentEvent(BaseEvent event) {
        // Only "WXLOGIN" events are acted on; every other event type falls through without effect.
        switch (event.getType()) {
            case "WXLOGIN":
                if (event.getObject() != null && event.getObject() instanceof BaseResp) {
                    BaseResp resp = (BaseResp) event.getObject();
                    switch (resp.getType()) {
                        // Only auth responses are handled; any other response type inside a
                        // WXLOGIN event is ignored.
                        case ConstantsAPI.COMMAND_SENDAUTH: //登录回调
                            // A cancelled or denied auth carries no code and does not reach wxLogin.
                            if (resp.errCode != BaseResp.ErrCode.ERR_OK) break;
                            // The cast holds because responses of type COMMAND_SENDAUTH are
                            // SendAuth.Resp instances; the code they carry is valid for one
                            // exchange.
                            SendAuth.Resp authResp = (SendAuth.Resp) resp;
                            String wxCode = authResp.code;
                            wxLogin(wxCode);
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Exchanges the WeChat auth code for the app's own UserInfo through UserSubscribe.thirdLogin;
     * the success path matches loginaccount.
     */
    public void wxLogin(String wxCode) {
        showLoadingSmallToast();
        UserSubscribe.thirdLogin(wxCode,
                new HttpResultListener() {
                    @Override
                    public void onSuccess(String msg, Object data) {
                        hideLoadingSmallToast();
                        // A null payload hides the loader only, so the user stays on the login
                        // screen.
                        if (data == null) return;
                        showToast(msg);
                        UserInfo userInfo = (UserInfo) data;
                        AppApplication.getInstance().setUser(userInfo);

                        startActivity(new Intent(getContext(), MainActivity.class));
                        finish();
                    }

                    @Override
                    public void onFaild(String msg) {
                        hideLoadingSmallToast();
                        showToast(msg);
                    }
                });
    }

    /**
     * Opens the agreement and privacy page in CommonWebActivity, passing the page title and a URL
     * built on URLConstant.BASE_HOST as the "title" and "web_url" extras.
     */
    public void goWeb(View view) {
        Intent intent = new Intent(LoginActivity.this, CommonWebActivity.class);
        intent.putExtra("title", "用户协议与隐私政策");
        intent.putExtra("web_url", URLConstant.BASE_HOST + "/memberBase/wrsmuser/app/base/getPrivatePolicy");
        startActivity(intent);
    }

    public void forgetPsd(View view) {
        // Returns early when MyUtil.isFastClick() reports a rapid repeat tap, so repeated taps do
        // not start several reset screens.
        if (MyUtil.isFastClick()) return;
        // Request code 17 is matched in onActivityResult so that a successful reset also closes
        // this screen.
        startActivityForResult(new Intent(this, FindPassWordActivity.class), 17);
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
        if (!StringUtils.isEditEmpty(psd_et)) {
            psd_et.setSelection(psd_et.getText().length());
        }
    }

    public void okClick(View view) {
        // The button text set by the tab listeners is the only record of the mode; any text other
        // than the login label routes to doRegister.
        if (ok_btn.getText().toString().equals("登录")) {
            loginaccount();
        } else {
            doRegister();
        }
    }

    //登录的，看是否正确了
    private void loginaccount() {
        if (StringUtils.isEditEmpty(phone_et)) {
            showToast("请输入手机号");
            return;
        }
        if (StringUtils.isEditEmpty(psd_et)) {
            showToast("请输入密码");
            return;
        }
        // Only the minimum length of 6 is checked locally; for example, "12345" stops here.
        if (psd_et.getText().length() < 6) {
            showToast("密码长度为6~18位");
            return;
        }
        showLoadingSmallToast();
        UserSubscribe.userLogin(phone_et.getText().toString(), psd_et.getText().toString(),
                new HttpResultListener() {
                    @Override
                    public void onSuccess(String msg, Object data) {
                        hideLoadingSmallToast();
                        // A null payload leaves the user on this screen with the loader hidden and
                        // no toast.
                        if (data == null) return;
                        // Shows the server's message before the screen moves on to MainActivity.
                        showToast(msg);
                        UserInfo userInfo = (UserInfo) data;
                        AppApplication.getInstance().setUser(userInfo);

                        startActivity(new Intent(getContext(), MainActivity.class));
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
        UserSubscribe.getSmsCode(phone_et.getText().toString(),
                new HttpResultListener() {
                    @Override
                    public void onSuccess(String msg, Object data) {
                        hideLoadingSmallToast();
                        if (data == null) return;
                        // The payload is unboxed as an int status code. Only code 1 starts the
                        // countdown and disables the button; values outside 1 to 5 match no case,
                        // so nothing is shown.
                        int code = (int) data;
                        //返回code码 1 发送成功;2 手机号已被注册;3 手机号码不能为空;4 请填写正确的手机号码;5操作频繁,请稍后再试
                        switch (code) {
                            case 1:
                                showToast("验证码已发送，请耐心等待");
                                mCountDownTimer.start();//启动计时器
                                setSendSmsButtonStatus(false);
                                break;
                            case 2:
                                showToast("该手机号码已被注册");
                                break;
                            case 3:
                                showToast("手机号码不能为空");
                                break;
                            case 4:
                                showToast("请填写正确的手机号码");
                                break;
                            case 5:
                                showToast("操作频繁,请稍后再试");
                                break;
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
        // True re-enables the code button and false disables it; in this file only the timer's
        // onFinish passes true.
        if (isSend) {
            get_code_btn.setEnabled(true);
        } else {
            get_code_btn.setEnabled(false);
        }
    }

    /**
     * Registration needs the SMS code on top of the login fields and uses the same minimum length
     * of 6. On success it logs the new user in exactly as password login does.
     */
    public void doRegister() {
        if (StringUtils.isEditEmpty(phone_et)) {
            showToast("请输入手机号");
            return;
        }
        if (StringUtils.isEditEmpty(code_et)) {
            showToast("请输入验证码");
            return;
        }
        if (StringUtils.isEditEmpty(psd_et)) {
            showToast("请设置登录密码");
            return;
        }
        if (psd_et.getText().length() < 6) {
            showToast("密码长度为6~18位");
            return;
        }
        showLoadingSmallToast();

        UserSubscribe.userRegist(phone_et.getText().toString(), code_et.getText().toString(), psd_et.getText().toString(),
                new HttpResultListener() {
                    @Override
                    public void onSuccess(String msg, Object data) {
                        hideLoadingSmallToast();
                        if (data == null) return;
                        showToast(msg);
                        UserInfo userInfo = (UserInfo) data;
                        AppApplication.getInstance().setUser(userInfo);

                        startActivity(new Intent(getContext(), MainActivity.class));
                        // RESULT_OK is set for any screen that started this one for a result; a
                        // plain start ignores it.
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



    /**
     * 计时器
     */
    private class CheckCodeCountTimer extends CountDownTimer {
        CheckCodeCountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction; for example, 12900 ms remaining shows "12S".
            get_code_btn.setText((millisUntilFinished / 1000) + "S");
        }

        @Override
        public void onFinish() {
            // Restores the prompt text and re-enables the button, so a new code can be requested
            // after the minute.
            get_code_btn.setText("获取验证码");
            setSendSmsButtonStatus(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against onDestroy running before initView has created the timer; cancelling stops
        // ticks on views that are being destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 17 is the code used by forgetPsd. FindPassWordActivity has already opened MainActivity
        // when it returns RESULT_OK, so this screen closes too; a cancelled reset keeps it open.
        if (requestCode == 17 && resultCode == RESULT_OK) {
            finish();
        }
    }
}
