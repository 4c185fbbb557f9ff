package com.prideto.wear.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;
import android.widget.TextView;

import com.prideto.wear.AppApplication;
import com.prideto.wear.BuildConfig;
import com.prideto.wear.host.Host;
import com.prideto.wear.ui.activity.AboutUsActivity;
import com.prideto.wear.ui.activity.NoticeSettingActivity;
import com.prideto.wear.ui.activity.SettingActivity;
import com.prideto.wear.ui.activity.user.ChangePassWordActivity;
import com.prideto.wear.ui.activity.user.LoginActivity;
import com.prideto.wear.util.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings (auto-connect, change password, About, log out) and the notification switches. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settings() throws Exception {
        String token = MineHost.signIn("13900004031");
        Host host = MineHost.onMineTab(token).click("about_rl");
        assertEquals(SettingActivity.class, host.current().getClass());
        Switch auto = (Switch) host.find("switch_bt");
        // Auto-connect starts on. Turning it off stores "autoConnectClosed" as true, so an absent
        // key means on.
        assertTrue(auto.isChecked());
        auto.performClick();
        assertTrue(SharedPreferencesUtils.getBoolean(host.current(), "autoConnectClosed"));

        MineHost.clickText(host, "关于我们");
        assertEquals(AboutUsActivity.class, host.current().getClass());
        // The About text carries the build's version name, so it follows BuildConfig rather than a
        // fixed string.
        assertTrue(host.texts().contains("[智能穿戴] [版本 " + BuildConfig.VERSION_NAME + "]"));
        host.back();

        MineHost.clickText(host, "修改密码");
        assertEquals(ChangePassWordActivity.class, host.current().getClass());
        assertEquals("修改密码", ((TextView) host.find("title_tv")).getText().toString());
        // Checks run in order: new password empty, confirmation empty, length 6 to 18, mismatch.
        // Each toast shows only when every earlier check passes.
        MineHost.clickText(host, "确定");
        assertEquals("请设置登录密码", Host.toast());
        host.type("psd_new_et", "secret2");
        MineHost.clickText(host, "确定");
        assertEquals("请确认登录密码", Host.toast());
        // "12345" has 5 characters, so the confirmation fails on length before the two fields are
        // compared.
        host.type("psd_et", "12345");
        MineHost.clickText(host, "确定");
        assertEquals("密码长度为6~18位", Host.toast());
        host.type("psd_et", "secret3");
        MineHost.clickText(host, "确定");
        assertEquals("两次密码不一致", Host.toast());
        host.type("psd_et", "secret2");
        MineHost.clickText(host, "确定").idle(1000);
        assertEquals("修改成功", Host.toast());
        assertEquals(SettingActivity.class, host.current().getClass());
        // The change is proven on the server: the new password logs in.
        assertTrue(MineHost.api("userLogin?account=13900004031&password=secret2").get("success").getAsBoolean());

        MineHost.clickText(host, "退出登录");
        host.click("tv_ok").idle(1000);
        assertEquals(LoginActivity.class, host.current().getClass());
        assertEquals("", AppApplication.getInstance().getToken());
        // Logging out also ends the session on the server: index with the old token fails.
        assertFalse(MineHost.api("index?token=" + token).get("success").getAsBoolean());
    }

    @Test
    public void noticeSwitchesAreKept() throws Exception {
        Host host = MineHost.onMineTab(MineHost.signIn("13900004032")).click("news_rl");
        assertEquals(NoticeSettingActivity.class, host.current().getClass());
        // Every switch starts off. Each is saved under its id with "_switch" replaced by
        // "_notice_open".
        String[] ids = {"pressure_switch", "heart_switch", "blood_switch", "posture_switch", "notice_switch", "sound_switch", "vibrate_switch"};
        for (String id : ids) {
            assertFalse(((Switch) host.find(id)).isChecked());
        }
        // Leaving and reopening the screen shows that the switches come back from preferences, not
        // from the old view.
        host.click("heart_switch").click("vibrate_switch").back().click("news_rl");
        for (String id : ids) {
            boolean on = id.equals("heart_switch") || id.equals("vibrate_switch");
            assertEquals(id, on, ((Switch) host.find(id)).isChecked());
            assertEquals(id, on, SharedPreferencesUtils.getBoolean(host.current(), id.replace("_switch", "_notice_open")));
        }
    }
}
