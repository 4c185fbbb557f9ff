package com.prideto.wear.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.BleManager;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prideto.wear.AppApplication;
import com.prideto.wear.TestBackend;
import com.prideto.wear.bean.UserInfo;
import com.prideto.wear.database.DaoManager;
import com.prideto.wear.database.greendao.DaoSession;
import com.prideto.wear.host.Accounts;
import com.prideto.wear.host.Host;
import com.prideto.wear.util.SharedPreferencesUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import standin.ble.StandInDevice;
import standin.ble.StandInDevices;

/** What the device-screen tests share: a signed-in user on Home, a connected stand-in, the backend's view of the data. */
final class Devices {
    /**
     * Signs the phone in over HTTP, makes it this app's user and starts the app: Main with the Home tab.
     */
    static Host home(String phone) throws Exception {
        // "secret1" is the password used for every phone in these tests.
        String token = Accounts.signIn(TestBackend.get(), phone, "secret1");
        // Reads the user as the server holds it, with the fresh token.
        JsonObject info = get("/memberBase/wrsmuser/app/base/index?token=" + token).getAsJsonObject("data");
        // Setting the user directly stands in for the login screen.
        AppApplication.getInstance().setUser(new Gson().fromJson(info, UserInfo.class));
        return new Host(new File("target/test-screens")).launch().idle(1500);
    }

    /** Switches a stand-in on and connects it as Home does for a saved device; waits until the app lists it. */
    static StandInDevice connect(Host host, String name, String mac) {
        // Takes the device-name prefixes from the app, so the names passed in must start with one
        // the app knows.
        StandInDevices.useAppNamePrefixes(RuntimeEnvironment.getApplication());
        StandInDevice device = StandInDevices.switchOn(name, mac);
        AppApplication.getInstance().getService().connect(name, mac);
        // Waits at most 40 × 250 ms = 10 s for the device list to fill. On timeout it goes on, and
        // the caller's asserts fail.
        for (int i = 0; i < 40 && AppApplication.getInstance().getBleDevice().isEmpty(); i++) host.idle(250);
        // Extra 1.5 s for what the app does once it is connected.
        host.idle(1500);
        return device;
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** The latest past week (Sunday to Saturday) that starts in one month and ends in the next: weeks back, Sunday, Saturday. */
    static String[] crossingWeek() {
        Calendar c = Calendar.getInstance();
        // Steps back one week per turn. Each month has a week that crosses into the next, so the
        // loop ends within a few turns.
        for (int back = 1; ; back++) {
            c.add(Calendar.DAY_OF_MONTH, -7);
            // Moves to the Sunday and then the Saturday of the same week. Once the loop has
            // stepped back, later steps start from the Saturday.
            c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            String sunday = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
            c.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
            // Compares year and month only. Example: a Sunday on the 29th with the Saturday on the
            // 4th crosses.
            if (!sunday.substring(0, 7).equals(new SimpleDateFormat("yyyy-MM").format(c.getTime()))) {
                return new String[]{"" + back, sunday, new SimpleDateFormat("yyyy-MM-dd").format(c.getTime())};
            }
        }
    }

    /** Scrolls Home's device list to its end (rows below the shaper's are off the screen), as the user does. */
    static Host scrollHome(Host host) {
        RecyclerView list = (RecyclerView) host.find("recyclerview");
        // Scrolling to the last position brings the rows below the shaper's onto the screen.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        return host.idle(300);
    }

    /** Switches the stand-ins off. */
    static void off() {
        StandInDevices.switchOffAll();
        // Destroys the BLE manager so the next test connects from a fresh state.
        BleManager.getInstance().destroy();
    }

    /** The user's readings of a kind ("heartrate", ...) the server holds for this month. */
    static JsonArray history(String kind) throws Exception {
        // "M" gives the month without a leading zero, for example 3 rather than 03.
        String[] ym = new SimpleDateFormat("yyyy-M").format(new Date()).split("-");
        return get("/memberBase/wrsmuser/app/base/historyData/getHistory?token=" + token() + "&" + kind + "Year=" + ym[0]
                + "&" + kind + "Month=" + ym[1]).getAsJsonArray("data");
    }

    /** The user's bra wear time the server has summed, in seconds. */
    static long wearTime() throws Exception {
        // duringTime=0 adds nothing, so the call only returns the current sum.
        return get("/memberBase/wrsmuser/app/braBase/updateWearTime?duringTime=0&token=" + token()).get("data").getAsLong();
    }

    /** A reading uploaded earlier from another phone: key=value pairs for measureData. */
    static void upload(String... kv) throws Exception {
        StringBuilder q = new StringBuilder("/memberData/wrsmuser/app/uploadData/measureData?token=" + token()
                + "&timeZone=" + TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000);
        // Arguments go in key/value pairs. An odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < kv.length; i += 2) {
            // Only the values are encoded, because they hold spaces and non-ASCII text. Keys must
            // already be URL-safe.
            q.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
        }
        get(q.toString());
    }

    /** Notices on in the settings, with the given kind ("heart_notice_open", ...). */
    static void noticesOn(String kind) {
        // The general switch and the switch for the kind must both be on for a notification.
        SharedPreferencesUtils.putValue(AppApplication.getInstance(), "notice_notice_open", true);
        SharedPreferencesUtils.putValue(AppApplication.getInstance(), kind, true);
    }

    /** The texts of the notifications posted, each once. */
    static Set<String> notices() {
        Set<String> texts = new LinkedHashSet<>();
        NotificationManager nm = (NotificationManager) AppApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // The set drops repeated texts and keeps the order in which they were posted.
        for (Notification n : shadowOf(nm).getAllNotifications()) texts.add(n.extras.getString(Notification.EXTRA_TEXT));
        return texts;
    }

    static DaoSession db() {
        return DaoManager.getInstance().getDaoSession();
    }

    static int points(Chart<?> chart) {
        return ys(chart).size();
    }

    /** The values the chart's first line (or pie) shows, in order. */
    static List<Float> ys(Chart<?> chart) {
        List<Float> ys = new ArrayList<>();
        // A chart with no data gives an empty list, not an error.
        IDataSet<?> set = chart.getData() == null ? null : chart.getData().getDataSetByIndex(0);
        for (int i = 0; set != null && i < set.getEntryCount(); i++) ys.add(set.getEntryForIndex(i).getY());
        return ys;
    }

    private static String token() {
        return AppApplication.getInstance().getToken();
    }

    private static JsonObject get(String path) throws Exception {
        HttpResponse<String> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                URI.create(TestBackend.get().baseUrl() + path)).build(), HttpResponse.BodyHandlers.ofString());
        // Throws if the body is not a JSON object.
        return JsonParser.parseString(r.body()).getAsJsonObject();
    }
}
