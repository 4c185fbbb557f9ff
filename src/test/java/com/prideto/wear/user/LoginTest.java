package com.prideto.wear.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.prideto.wear.AppApplication;
import com.prideto.wear.TestBackend;
import com.prideto.wear.bean.UserInfo;
import com.prideto.wear.host.Accounts;
import com.prideto.wear.host.Host;
import com.prideto.wear.ui.activity.CommonWebActivity;
import com.prideto.wear.ui.activity.MainActivity;
import com.prideto.wear.ui.activity.user.FindPassWordActivity;
import com.prideto.wear.ui.activity.user.LoginActivity;
import com.prideto.wear.util.SharedPreferencesUtils;
import com.prideto.wear.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import standin.backend.BackendServer;

/** Signing in from the Login screen against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * One backend serves every test in the class, so each test signs in with its own phone number
     * to keep accounts from colliding.
     */
    private static BackendServer server;

    @BeforeClass
    public static void backend() {
        server = TestBackend.get();
    }

    private static Host login() {
        // Each test starts from a fresh launch, and the check fails at once if the app did not
        // land on the login screen.
        Host host = new Host(new File("target/test-screens")).launch().idle(1500);
        assertEquals(LoginActivity.class, host.current().getClass());
        return host;
    }

    private static void assertMain(Host host, String phone) {
        assertEquals(MainActivity.class, host.current().getClass());
        UserInfo stored = SharedPreferencesUtils.getBean(UserInfo.class);
        assertEquals(phone, stored.getPhone());
        // The app's token must be 32 characters and equal to the one saved with the user bean, so
        // a login that stores only one of them fails here.
        assertEquals(32, AppApplication.getInstance().getToken().length());
        assertEquals(stored.getToken(), AppApplication.getInstance().getToken());
    }

    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        Accounts.signIn(server, "13900000101", "secret1");
        Host host = login().type("phone_et", "13900000101").type("psd_et", "secret1").click("ok_btn").idle(1500);
        assertMain(host, "13900000101");
    }

    @Test
    public void loginChecks() throws Exception {
        Accounts.signIn(server, "13900000102", "secret1");
        Host host = login().click("ok_btn");
        assertEquals("请输入手机号", Host.toast());
        // "12345" has five characters, one short of the 6 to 18 the check demands.
        host.type("phone_et", "13900000102").type("psd_et", "12345").click("ok_btn");
        assertEquals("密码长度为6~18位", Host.toast());
        // Only this click is followed by an idle, because the first two errors come from local
        // checks and this one comes from the server's answer.
        host.type("psd_et", "wrong12").click("ok_btn").idle(1500);
        assertEquals("账号或密码错误", Host.toast());
        assertEquals(LoginActivity.class, host.current().getClass());
    }

    @Test
    public void registerWithSmsCode() {
        Host host = login().click("register_tag_tv").type("phone_et", "13900000103").click("code_tv").idle(1000);
        assertEquals("验证码已发送，请耐心等待", Host.toast());
        host.type("code_et", server.lastCode("13900000103")).type("psd_et", "secret3").click("ok_btn").idle(1500);
        assertMain(host, "13900000103");
    }

    @Test
    public void registerChecks() throws Exception {
        Accounts.signIn(server, "13900000104", "secret1");
        Host host = login().click("register_tag_tv").type("phone_et", "13900000104").click("code_tv").idle(1000);
        assertEquals("该手机号码已被注册", Host.toast());
        // A code has been sent for the new number, so tapping ok with the code field empty trips
        // the empty-code check.
        host.type("phone_et", "13900000105").click("code_tv").idle(1000).click("ok_btn");
        assertEquals("请输入验证码", Host.toast());
        // This picks a six-digit code that always differs from the one the server issued, so the
        // error cannot pass by chance.
        String wrong = server.lastCode("13900000105").equals("000000") ? "000001" : "000000";
        host.type("code_et", wrong).type("psd_et", "secret5").click("ok_btn").idle(1500);
        assertEquals("验证码错误", Host.toast());
        assertEquals(LoginActivity.class, host.current().getClass());
    }

    @Test
    public void forgotPasswordResetsAndLogsIn() throws Exception {
        Accounts.signIn(server, "13900000106", "oldpass");
        Host host = login().click("forget_tv");
        assertEquals(FindPassWordActivity.class, host.current().getClass());
        host.type("phone_et", "13900000106").click("code_tv").idle(1000);
        host.type("code_et", server.lastCode("13900000106")).type("psd_et", "newpass");
        // The confirm button is found by its shown text rather than by an id.
        byText(host.current().getWindow().getDecorView(), "确定").performClick();
        host.idle(1500);
        assertMain(host, "13900000106");
        // Signing in with the new password shows that the server stored the reset, not only that
        // the app moved on.
        Accounts.signIn(server, "13900000106", "newpass");
    }

    @Test
    public void weChatLogin() {
        Host host = login();
        byText(host.current().getWindow().getDecorView(), "微信登录").performClick();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wxcode106";
        resp.state = "1";
        // This is delivered through the application, as WeChat's app would do, so WXEntryActivity
        // receives it in a new task.
        RuntimeEnvironment.getApplication().startActivity(fromWeChat(RuntimeEnvironment.getApplication(), resp));
        host.idle(1500);
        // A WeChat login carries no phone number, so the stored user's phone is expected to be
        // null.
        assertMain(host, null);
        assertEquals("微信用户", SharedPreferencesUtils.getBean(UserInfo.class).getNickName());
    }

    @Test
    public void privacyPolicyPage() {
        Host host = login();
        byText(host.current().getWindow().getDecorView(), "《用户协议与隐私政策》").performClick();
        host.idle(300);
        assertEquals(CommonWebActivity.class, host.current().getClass());
        assertTrue(host.texts().contains("用户协议与隐私政策"));
        WebView web = host.current().findViewById(host.current().getResources()
                .getIdentifier("web_view", "id", host.current().getPackageName()));
        // The policy page must load from the backend's own base URL.
        assertEquals(server.baseUrl() + "/memberBase/wrsmuser/app/base/getPrivatePolicy", shadowOf(web).getLastLoadedUrl());
    }

    /** The intent WeChat's app sends back to WXEntryActivity, as the SDK's handleIntent checks it. */
    private static Intent fromWeChat(Context ctx, SendAuth.Resp resp) {
        Bundle b = new Bundle();
        resp.toBundle(b);
        // The last extra is derived from content, sdk and the package name, so all three must stay
        // the same values that are passed below.
        String content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        int sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        return new Intent().setClassName(ctx.getPackageName(), WXEntryActivity.class.getName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, sdk, "com.tencent.mm"));
    }

    /**
     * This is a depth-first search for the first TextView whose text matches exactly. It returns
     * null when there is none, so a missing label fails with a NullPointerException at
     * performClick.
     */
    private static View byText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = byText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
