package com.prideto.wear.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.BleManager;
import com.prideto.wear.AppApplication;
import com.prideto.wear.TestBackend;
import com.prideto.wear.database.DaoManager;
import com.prideto.wear.host.Accounts;
import com.prideto.wear.host.Host;
import com.prideto.wear.host.HostApplication;
import com.prideto.wear.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.time.Duration;

import standin.ble.StandInDevice;
import standin.ble.StandInDevices;

/** Home: the device saved by the connect screen is reconnected, bound, polled, stored, uploaded and shown. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private static final String MAC = "C0:00:00:00:05:11";

    @BeforeClass
    public static void signIn() throws Exception {
        System.setProperty(HostApplication.TOKEN, Accounts.signIn(TestBackend.get(), "13900000502", "secret5"));
    }

    @AfterClass
    public static void signOut() {
        System.clearProperty(HostApplication.TOKEN);
    }

    @After
    public void switchOff() {
        StandInDevices.switchOffAll();
        BleManager.getInstance().destroy();
    }

    /**
     * Seeds the saved device as the connect screen does, then switches on a shaper whose readings
     * the first test asserts.
     */
    private StandInDevice savedShaper(Application app) {
        StandInDevices.useAppNamePrefixes(app);
        // What BleConnectActivity stored when this shaper was connected in an earlier run.
        SharedPreferencesUtils.putValue(app, "SHUSHENYI", "SHUSHENYI02-" + MAC);
        // Heart 120, battery 80, and 20 as the first pressure appear on Home and on the server.
        return StandInDevices.switchOn("SHUSHENYI02", MAC).setHeartRate(120).setPosture(30, 0, 0)
                .setBattery(80, false).setPressures(20, 21, 22, 23, 24, 25, 26, 27);
    }

    @Test
    public void savedDeviceIsReconnectedPolledAndNotifiedOnceSettingsAllow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInDevice shaper = savedShaper(app);
        // 12 s covers the reconnect and at least one 10 s polling round.
        Host host = new Host(new File("target/test-screens")).launch().idle(12000);
        assertTrue(shaper.isConnected());
        assertEquals(MAC, AppApplication.getInstance().getBleDevice().get(0).getMac());
        String texts = host.texts();
        assertTrue(texts, texts.contains("[当前已连设备1件]") && texts.contains("[80%]") && texts.contains("[120]")
                && texts.contains("[向左倾斜]") && texts.contains("[左胸20]"));
        assertTrue(DaoManager.getInstance().getDaoSession().getHeartBeanDao().loadAll().stream().anyMatch(h -> h.getHeart() == 120));
        assertTrue(Server.get("noticeList?page=1").toString().contains("设备 " + MAC + " 已于"));
        assertTrue(Server.history("heartrate"), Server.history("heartrate").contains("\"heartrate\":120"));
        assertTrue(Server.history("restrain"), Server.history("restrain").contains("\"chestLeft\":20"));
        ShadowNotificationManager notices = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Nothing is posted before the notice and posture switches are turned on.
        assertEquals(0, notices.size());

        // Turns on the notice and posture switches, then returns to Home.
        host.click("tab_mine").click("news_rl").click("notice_switch").click("posture_switch").back();
        // 11 s is more than one 10 s round, so the next poll runs with the new settings.
        host.click("tab_home").idle(11000);
        // Only the posture notification, id 3, is posted; id 2 stays empty.
        assertNull(notices.getNotification(2));
        Notification posture = notices.getNotification(3);
        assertEquals("身姿", posture.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void beltBatteryIsAskedAgainAfterItsQuietRounds() {
        Application app = RuntimeEnvironment.getApplication();
        StandInDevices.useAppNamePrefixes(app);
        SharedPreferencesUtils.putValue(app, "YAODAI", "YAODAI02-C0:00:00:00:05:12");
        StandInDevice belt = StandInDevices.switchOn("YAODAI02", "C0:00:00:00:05:12").setBattery(90, false);
        Host host = new Host(new File("target/test-screens")).launch().idle(12000);
        RecyclerView list = (RecyclerView) host.find("recyclerview");
        // The belt's card is last, so it is scrolled into view before its text can be read.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(host.idle(300).texts(), host.texts().contains("[90%]"));

        // Home asks a belt for its battery again once 120 rounds of 10 s have passed without asking.
        belt.setBattery(50, false);
        // 130 rounds of 10 s is 1300 s, past the 120 × 10 s = 1200 s without asking.
        for (int round = 0; round < 130; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            // The looper jump fires the timers; the short idle lets the work they post finish.
            host.idle(100);
        }
        assertTrue(host.texts(), host.texts().contains("[50%]"));
    }

    @Test
    public void autoConnectOffLeavesSavedDeviceAlone() {
        Application app = RuntimeEnvironment.getApplication();
        StandInDevice shaper = savedShaper(app);
        // With this flag set, the launch must neither connect nor list the saved shaper.
        SharedPreferencesUtils.putValue(app, "autoConnectClosed", true);
        new Host(new File("target/test-screens")).launch().idle(3000);
        assertTrue(!shaper.isConnected() && AppApplication.getInstance().getBleDevice().isEmpty());
    }
}
