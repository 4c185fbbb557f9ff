/*
 * Shows whether the current user has a phone number and a WeChat account bound, and leads to
 * binding, changing or deleting the account. The labels come from the cached user in
 * AppApplication: initView fills them, and onResume refreshes them, so a change made in
 * BindPhoneActivity shows on return. WeChat binding takes two steps. loginweixin sends an auth
 * request through the WeChat SDK, and the reply comes back to parentEvent as a "WXLOGIN" event,
 * whose code bindWXNetWrok posts to the server. Account deletion asks for confirmation, replaces
 * the cached user with an empty one and goes to the login screen.
 */
package com.prideto.wear.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.prideto.wear.AppApplication;
import com.prideto.wear.R;
import com.prideto.wear.bean.BaseEvent;
import com.prideto.wear.bean.UserInfo;
import com.prideto.wear.network.subscribe.UserSubscribe;
import com.prideto.wear.network.util.HttpResultListener;
import com.prideto.wear.ui.activity.BaseTitleBarActivity;
import com.prideto.wear.util.ActivityCollector;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AccountSafeActivity extends BaseTitleBarActivity {

    private TextView phone_tv;
    private TextView wx_tv;
    private TextView qq_tv;
    private IWXAPI wxAPI;

    /**
     * The same ID is used both to create the API object and to register the app with WeChat in
     * initView.
     */
    private String wxAppId = "YOUR_WX_APP_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_safe, R.color.white);
        getTitleBar().setColorRId(R.color.black, R.color.black, R.color.white);

        initView();
    }


    private void initView() {
        // loginweixin calls sendReq on this object, so it depends on initView having created and
        // registered it first. The true flag asks the SDK to check the app signature.
        wxAPI = WXAPIFactory.createWXAPI(getApplicationContext(), wxAppId, true);
        wxAPI.registerApp(wxAppId);
        phone_tv = findViewById(R.id.phone_tv);
        wx_tv = findViewById(R.id.wx_tv);
        qq_tv = findViewById(R.id.qq_tv);
        // A missing user or an empty phone shows "未绑定"; otherwise the number itself is shown.
        // WeChat only ever shows a bound or unbound label, never the open ID.
        phone_tv.setText(AppApplication.getInstance().getCurrentUser()==null|| TextUtils.isEmpty(AppApplication.getInstance().getCurrentUser().getPhone())?"未绑定":AppApplication.getInstance().getCurrentUser().getPhone());
        wx_tv.setText(AppApplication.getInstance().getCurrentUser()==null||TextUtils.isEmpty(AppApplication.getInstance().getCurrentUser().getWxOpenId())?"未绑定":"已绑定");
    }

    /**
     * The extra tells BindPhoneActivity its mode: 0 to bind a first number, 1 to replace the
     * existing one. It is chosen by the same null-or-empty test the label uses.
     */
    public void changePhone(View view){
        if(AppApplication.getInstance().getCurrentUser()==null||TextUtils.isEmpty(AppApplication.getInstance().getCurrentUser().getPhone())){
            Intent intent=new Intent(this,BindPhoneActivity.class);
            intent.putExtra("type",0);
            startActivity(intent);
        }else {
            Intent intent=new Intent(this,BindPhoneActivity.class);
            intent.putExtra("type",1);
            startActivity(intent);
        }
    }
    public void bindWX(View view){
        // Auth starts only when there is no cached user or its open ID is null; otherwise the tap
        // does nothing.
        if(AppApplication.getInstance().getCurrentUser()==null||AppApplication.getInstance().getCurrentUser().getWxOpenId()==null){
          loginweixin();
        }
    }
    public void bindQQ(View view){

    }

    public void loginweixin() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state is the current time in milliseconds, so each request carries a different
        // value.
        req.state =String.valueOf(System.currentTimeMillis());
        wxAPI.sendReq(req);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the cached user on every resume, so a number bound or changed in
        // BindPhoneActivity appears when the user comes back.
        if(phone_tv!=null){
            phone_tv.setText(AppApplication.getInstance().getCurrentUser()==null|| TextUtils.isEmpty(AppApplication.getInstance().getCurrentUser().getPhone())?"未绑定":AppApplication.getInstance().getCurrentUser().getPhone());
        }
        if(wx_tv!=null){
            wx_tv.setText(AppApplication.getInstance().getCurrentUser()==null||TextUtils.isEmpty(AppApplication.getInstance().getCurrentUser().getWxOpenId())?"未绑定":"已绑定");
        }

    }

    @Override
    public void parentEvent(BaseEvent event) {
        // Events of any other type, or with no BaseResp payload, are ignored.
        if (event.getType().equals("WXLOGIN") && event.getObject() != null && event.getObject() instanceof BaseResp) {
            BaseResp resp=(BaseResp)event.getObject();
            // Only an auth response is cast to SendAuth.Resp. A cancelled or denied auth carries no
            // code and binds nothing.
            if(resp.getType()==ConstantsAPI.COMMAND_SENDAUTH && resp.errCode==BaseResp.ErrCode.ERR_OK){
                bindWXNetWrok(((SendAuth.Resp) resp).code);
            }
        }
    }

    private void bindWXNetWrok(String code){
        UserSubscribe.bindWeChat(code, new HttpResultListener() {
            @Override
            public void onSuccess(String msg, Object object) {
                showToast(msg);
             UserInfo info= AppApplication.getInstance().getCurrentUser();
             // The cached user, if any, gets a placeholder open ID so the bound/unbound checks see
             // a non-empty value until the profile is reloaded.
             if(info!=null){
                 info.setWxOpenId("1111");
                 AppApplication.getInstance().setUser(info);
             }
             if(wx_tv!=null){
                 wx_tv.setText("已绑定");
             }
            }

            @Override
            public void onFaild(String err) {
                showToast(err);
            }
        });
    }

    public void destroy(View view) {
        // The arguments are the title, message, confirm and cancel labels, then a confirm handler
        // and an empty cancel handler. The confirm handler goes ahead only when which equals 17,
        // the same value passed after the two handlers.
        showConfirmDialog("注销账号", "注销账号将会清除账号及所有信息数据，请谨慎操作", "注销", "取消", which -> {
            if (which == 17) {
                UserSubscribe.destroyAccount(new HttpResultListener() {
                    @Override
                    public void onSuccess(String msg, Object object) {
                        // The cached user becomes a fresh UserInfo, and LoginActivity is started
                        // before ActivityCollector.finishAll is called.
                        AppApplication.getInstance().setUser(new UserInfo());
                        Intent intent = new Intent(AccountSafeActivity.this, LoginActivity.class);
                        startActivity(intent);
                        ActivityCollector.finishAll();
                    }

                    @Override
                    public void onFaild(String err) {
                        showToast(err);
                    }
                });
            }
        }, which -> {
        }, 17, true);
    }


}
