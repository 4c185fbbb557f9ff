package com.prideto.wear.weight;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.clj.fastble.BleManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prideto.wear.AppApplication;
import com.prideto.wear.TestBackend;
import com.prideto.wear.bean.UserInfo;
import com.prideto.wear.host.Accounts;
import com.prideto.wear.host.Host;
import com.prideto.wear.ui.activity.weight.WeightActivity;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import standin.ble.StandInDevice;
import standin.ble.StandInDevices;

/** What the weight tests share: a user with body info on Home, the scale row, the server's readings, user gestures. */
final class Scale {
    /**
     * This is computed once when the class loads, in the JVM's default time zone.
     */
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /** Signs the phone in, gives it body info (male, 30, 170 cm, 65 kg) on the server and makes it the app's user. */
    static void user(String phone) throws Exception {
        String token = Accounts.signIn(TestBackend.get(), phone, "secret1");
        get("/memberBase/wrsmuser/app/base/modifyUserBodyInfo?token=" + token + "&gender=1&age=30&height=170&weight=65");
        AppApplication.getInstance().setUser(new Gson().fromJson(
                get("/memberBase/wrsmuser/app/base/index?token=" + token).getAsJsonObject("data"), UserInfo.class));
    }

    /** A body-composition reading (score 88, fat 20.0 %, protein 11.0 kg) uploaded earlier on a day (yyyy-MM-dd) from another phone. */
    static void uploadReading(String day, String weight) throws Exception {
        get("/memberData/wrsmuser/app/uploadData/measureData?token=" + token() + "&timeZone="
                + java.util.TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000
                + "&bmiStartTime=" + URLEncoder.encode(day + " 08:00:00", StandardCharsets.UTF_8)
                + "&bmi=22.5&bfp=20.0&smm=30.0&vfr=5.0&bt=" + URLEncoder.encode("标准型", StandardCharsets.UTF_8)
                + "&bmr=1500&bwp=55.0&bmc=3.0&pp=11.0&score=88&ma=28&age=30&gender=1&height=170&weight=" + weight);
    }

    /** The app started; with a scale (a SHUKU stand-in) connected, Home's scale row is tapped, else Weight is started as Home does without a device. */
    static Host weight(String scaleMac) {
        Host host = new Host(new File("target/test-screens")).launch().idle(1500);
        if (scaleMac == null) {
            host.current().startActivity(new Intent(host.current(), WeightActivity.class).putExtra("BleDevicePosi", -1));
            return host.idle(1500);
        }
        // The name ends with the MAC's last two characters, so "AA:BB:CC:00:07:01" gives
        // "SHUKU-01".
        String name = "SHUKU-" + scaleMac.substring(scaleMac.length() - 2);
        StandInDevices.useAppNamePrefixes(RuntimeEnvironment.getApplication());
        StandInDevices.switchOn(name, scaleMac);
        AppApplication.getInstance().getService().connect(name, scaleMac);
        // This waits up to 40 × 250 ms = 10 s for the device to register, then goes on regardless.
        // A failed connection shows up later as a missing shuku_rl.
        for (int i = 0; i < 40 && AppApplication.getInstance().getBleDevice().isEmpty(); i++) host.idle(250);
        RecyclerView list = (RecyclerView) host.idle(1500).find("recyclerview");
        // The scale row is expected last, so the list is scrolled to the end to lay it out before
        // the click.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        return host.idle(300).screen().click("shuku_rl").idle(1500);
    }

    static StandInDevice scale(String mac) {
        return StandInDevices.find(mac);
    }

    static void off() {
        StandInDevices.switchOffAll();
        // This is run after each test, so the next test starts with no device switched on and
        // BleManager torn down.
        BleManager.getInstance().destroy();
    }

    /** The root view of a WeightActivity tab (0 day, 1 week, 2 month, 3 year). */
    static View tab(Host host, int i) {
        ViewPager pager = (ViewPager) host.find("viewpager");
        pager.setCurrentItem(i);
        // The idle lets the switched-to fragment create its view before it is read.
        host.idle(300);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    static String text(View root, String idName) {
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        // getIdentifier returns 0 for an unknown name, so a wrong id name fails here with a
        // NullPointerException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the shown, clickable text on the current screen (buttons without ids). */
    static void tap(Host host, String text) {
        host.find(text).performClick();
    }

    /** Drags a view horizontally by dx pixels. */
    static void drag(View v, float dx) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten equal moves and a final up at x + dx, spread over 120 ms, give the view a steady
        // drag rather than a jump.
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    /** The user's readings of a kind the server holds for this month. */
    static String history(String kind) throws Exception {
        // "yyyy-M" leaves the month unpadded, so March goes out as 3, not 03.
        String[] ym = new SimpleDateFormat("yyyy-M").format(new Date()).split("-");
        // kind prefixes both parameter names. For example, "bmi" gives bmiYear and bmiMonth.
        return get("/memberBase/wrsmuser/app/base/historyData/getHistory?token=" + token() + "&" + kind + "Year=" + ym[0]
                + "&" + kind + "Month=" + ym[1]).get("data").toString();
    }

    static JsonObject serverUser() throws Exception {
        return get("/memberBase/wrsmuser/app/base/index?token=" + token()).getAsJsonObject("data");
    }

    private static String token() {
        // These requests act as whichever user the app holds at the moment of the call.
        return AppApplication.getInstance().getToken();
    }

    private static JsonObject get(String path) throws Exception {
        HttpResponse<String> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                URI.create(TestBackend.get().baseUrl() + path)).build(), HttpResponse.BodyHandlers.ofString());
        // A body that is not a JSON object throws here, and the status code is never looked at.
        return JsonParser.parseString(r.body()).getAsJsonObject();
    }
}
