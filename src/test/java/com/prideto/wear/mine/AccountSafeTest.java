package com.prideto.wear.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.prideto.wear.AppApplication;
import com.prideto.wear.TestBackend;
import com.prideto.wear.host.Host;
import com.prideto.wear.ui.activity.user.AccountSafeActivity;
import com.prideto.wear.ui.activity.user.BindPhoneActivity;
import com.prideto.wear.ui.activity.user.ChangePassWordActivity;
import com.prideto.wear.ui.activity.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Account and safety from the Mine tab: phone, WeChat, deleting the account. */
@RunWith(RobolectricTestRunner.class)
public class AccountSafeTest {

    /**
     * Opens Account and safety from the Mine tab and checks that it is the screen shown.
     */
    private static Host accountSafe(String token) {
        Host host = MineHost.onMineTab(token).click("account_rl");
        assertEquals(AccountSafeActivity.class, host.current().getClass());
        return host;
    }

    private static String phoneShown(Host host) {
        return ((TextView) host.find("phone_tv")).getText().toString();
    }

    @Test
    public void changePhone() throws Exception {
        String token = MineHost.signIn("13900004021");
        Host host = accountSafe(token);
        assertEquals("13900004021", phoneShown(host));
        MineHost.clickText(host, "手机号");
        assertEquals(BindPhoneActivity.class, host.current().getClass());
        // With both fields empty, confirming asks for the new phone, and requesting a code asks
        // for a phone.
        MineHost.clickText(host, "确定");
        assertEquals("请输入新手机号", Host.toast());
        host.click("code_tv");
        assertEquals("请输入手机号", Host.toast());
        // The current number is refused before any code is sent.
        host.type("phone_et", "13900004021").click("code_tv").idle(1000);
        assertEquals("与原手机号相同", Host.toast());

        host.type("phone_et", "13900004022").click("code_tv").idle(1000);
        assertEquals("验证码已发送，请耐心等待", Host.toast());
        String code = TestBackend.get().lastCode("13900004022");
        // A code other than the real one, so the change must be refused.
        host.type("code_et", code.equals("000000") ? "000001" : "000000");
        MineHost.clickText(host, "确定").idle(1000);
        assertEquals("更改失败", Host.toast());
        host.type("code_et", code);
        MineHost.clickText(host, "确定").idle(1000);
        assertEquals("更改成功", Host.toast());
        assertEquals(AccountSafeActivity.class, host.current().getClass());
        assertEquals("13900004022", phoneShown(host));
        // Checked on the server too, not only on screen.
        assertEquals("13900004022", MineHost.user(token).get("phone").getAsString());
    }

    @Test
    public void bindPhoneThenSetPassword() throws Exception {
        // Signed in through thirdLogin, so the account starts with no phone bound.
        String token = MineHost.api("thirdLogin?code=mine4023").getAsJsonObject("data").get("token").getAsString();
        Host host = accountSafe(token);
        assertEquals("未绑定", phoneShown(host));
        MineHost.clickText(host, "手机号");
        host.type("phone_et", "13900004023").click("code_tv").idle(1000);
        host.type("code_et", TestBackend.get().lastCode("13900004023"));
        MineHost.clickText(host, "确定").idle(1000);
        assertEquals("绑定成功", Host.toast());
        // Binding a phone leads on to setting a password.
        assertEquals(ChangePassWordActivity.class, host.current().getClass());
        assertEquals("设置密码", ((TextView) host.find("title_tv")).getText().toString());
        host.type("psd_new_et", "secret9").type("psd_et", "secret9");
        MineHost.clickText(host, "确定").idle(1000);
        assertEquals("设置成功", Host.toast());
        assertEquals(AccountSafeActivity.class, host.current().getClass());
        assertEquals("13900004023", phoneShown(host));
        // The new password must now work for userLogin.
        assertTrue(MineHost.api("userLogin?account=13900004023&password=secret9").get("success").getAsBoolean());
    }

    @Test
    public void bindWeChat() throws Exception {
        String token = MineHost.signIn("13900004024");
        Host host = accountSafe(token);
        assertEquals("未绑定", ((TextView) host.find("wx_tv")).getText().toString());
        MineHost.clickText(host, "微信");
        MineHost.weChatAnswers(host, "mine4024");
        assertEquals("绑定成功", Host.toast());
        assertEquals(AccountSafeActivity.class, host.current().getClass());
        assertEquals("已绑定", ((TextView) host.find("wx_tv")).getText().toString());
        // The backend stores the open id as "wx-" followed by the auth code.
        assertEquals("wx-mine4024", MineHost.user(token).get("wxOpenId").getAsString());
    }

    @Test
    public void destroyAccount() throws Exception {
        String token = MineHost.signIn("13900004025");
        Host host = accountSafe(token);
        MineHost.clickText(host, "注销账号");
        host.click("tv_ok").idle(1000);
        assertEquals(LoginActivity.class, host.current().getClass());
        // The local token is emptied on the way back to login.
        assertEquals("", AppApplication.getInstance().getToken());
        // secret1 is the password MineHost.signIn gave this account.
        assertFalse(MineHost.api("userLogin?account=13900004025&password=secret1").get("success").getAsBoolean());
    }
}
