package com.prideto.wear.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.luck.picture.lib.config.PictureConfig;
import com.prideto.wear.host.Host;
import com.prideto.wear.ui.activity.user.BodyInfoActivity;
import com.prideto.wear.ui.activity.user.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;

/** Editing the profile (avatar, nickname, gender, birthday) and the body info from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private static String text(Host host, String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    @Test
    public void editProfile() throws Exception {
        String token = MineHost.signIn("13900004011");
        Host host = MineHost.onMineTab(token).click("head_iv");
        assertEquals(UserInfoActivity.class, host.current().getClass());

        // The image comes back as the picture chooser's result, the way the app receives it after
        // the user picks.
        File img = MineHost.image("head.png");
        MineHost.picked(host, PictureConfig.CHOOSE_REQUEST, img);
        assertEquals("修改成功", Host.toast());
        String url = MineHost.user(token).get("headImgUrl").getAsString();
        // Fetch the URL the server stores and compare bytes exactly, so any resizing or
        // re-encoding on upload fails here.
        byte[] served = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).build(),
                HttpResponse.BodyHandlers.ofByteArray()).body();
        assertArrayEquals(Files.readAllBytes(img.toPath()), served);

        MineHost.clickText(host, "昵称");
        // Confirming an empty nickname is refused with a toast, and the dialog stays open.
        host.click("tv_content");
        assertEquals("内容不能为空", Host.toast());
        // Text typed and then cancelled is not kept: the dialog reopens empty.
        host.type("et", "小").click("tv_cancel");
        MineHost.clickText(host, "昵称");
        assertEquals("", text(host, "et"));
        host.type("et", "小美").click("tv_content").idle(1000);
        assertEquals("小美", text(host, "nickname_tv"));

        MineHost.clickText(host, "性别");
        host.click("male_tv").click("tv_content").idle(1000);
        assertEquals("男", text(host, "gender_tv"));

        MineHost.clickText(host, "生日");
        // Confirming before the wheel has moved is refused; a date counts as chosen only after a
        // scroll.
        host.click("tv_confirm");
        assertEquals("你还没有选择日期", Host.toast());
        // Setting the year also needs the change listener to run. NumberPicker.setValue does not
        // notify, so the call goes through setValueInternal with notify set to true.
        scrollYear(host, 1990);
        host.click("tv_confirm").idle(1000);
        assertTrue(text(host, "birthday_tv").startsWith("1990-"));
        MineHost.clickText(host, "生日");
        scrollYear(host, 1985);
        host.click("tv_cancel");
        MineHost.clickText(host, "生日");   // opens again at the saved birthday, not where it was left
        assertEquals(1990, year(host).getValue());
        host.click("tv_cancel");

        JsonObject u = MineHost.user(token);
        assertEquals("小美", u.get("nickName").getAsString());
        assertEquals(1, u.get("gender").getAsInt());
        assertEquals(text(host, "birthday_tv"), u.get("birthday").getAsString());
        // The age comes from the server and is only bounded, because the month and day picked are
        // not controlled here.
        assertTrue(u.get("age").getAsInt() >= 35);
    }

    @Test
    public void birthdayAsDateTime() throws Exception {
        String token = MineHost.signIn("13900004013");
        // A birthday stored with a time part, "1990-05-03T00:00:00", must still open the picker
        // rather than fail to parse.
        MineHost.api("modifyUserBaseInfo?token=" + token + "&birthday=1990-05-03T00:00:00");
        Host host = MineHost.onMineTab(token).click("head_iv");
        MineHost.clickText(host, "生日");
        assertTrue(host.dialog().isShowing());
    }

    private static NumberPicker year(Host host) {
        // The year wheel is found by position: first child of the first child of rl_dtae. A layout
        // change there breaks this lookup.
        return (NumberPicker) ((ViewGroup) ((ViewGroup) host.find("rl_dtae")).getChildAt(0)).getChildAt(0);
    }

    private static void scrollYear(Host host, int value) {
        ReflectionHelpers.callInstanceMethod(year(host), "setValueInternal",
                ReflectionHelpers.ClassParameter.from(int.class, value), ReflectionHelpers.ClassParameter.from(boolean.class, true));
    }

    @Test
    public void editBodyInfo() throws Exception {
        String token = MineHost.signIn("13900004012");
        Host host = MineHost.onMineTab(token).click("health_tv");
        assertEquals(BodyInfoActivity.class, host.current().getClass());

        MineHost.clickText(host, "身高");
        View ruler = host.find("ruler");
        // Dragging the ruler left by 50 marks at 8 dp each, converted to px, moves it from 165.0
        // to 165 + 50 × 0.1 = 170.0.
        float px = 50 * 8 * ruler.getResources().getDisplayMetrics().density;   // 50 marks of 0.1 cm to the right of 165
        long t = SystemClock.uptimeMillis();
        // The down point is 10 px past the drag distance, so the move back to x=10 covers exactly
        // px.
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px + 10, 20, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 20, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, 20, 0));
        assertEquals("170.0", text(host, "tv_value"));
        host.click("tv_content").idle(1000);
        assertEquals("修改成功", Host.toast());
        assertEquals("170.0cm", text(host, "tall_tv"));
        assertEquals(170.0, MineHost.user(token).get("height").getAsDouble(), 0.01);

        // Body info has no gender editor of its own. The tap opens the profile screen, and saving
        // there must return to body info showing the new value.
        MineHost.clickText(host, "性别");
        assertEquals(UserInfoActivity.class, host.current().getClass());
        host.click("male_tv").click("tv_content").idle(1500);
        assertEquals(BodyInfoActivity.class, host.current().getClass());
        assertEquals("男", text(host, "sex_tv"));
        assertEquals(1, MineHost.user(token).get("gender").getAsInt());
    }
}
