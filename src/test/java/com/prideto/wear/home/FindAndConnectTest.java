package com.prideto.wear.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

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

import java.io.File;

import standin.ble.StandInDevice;
import standin.ble.StandInDevices;

/** Find and connect: Mine's device entry opens BleConnectActivity, which scans, groups, connects and imports history. */
@RunWith(RobolectricTestRunner.class)
public class FindAndConnectTest {
    private static final String MAC = "C0:00:00:00:05:01";

    @BeforeClass
    public static void signIn() throws Exception {
        System.setProperty(HostApplication.TOKEN, Accounts.signIn(TestBackend.get(), "13900000501", "secret5"));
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

    @Test
    public void scanGroupsByFamilyThenConnectBindsAndImportsHistory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        StandInDevices.useAppNamePrefixes(app);
        long t = System.currentTimeMillis() / 1000 - 600;
        StandInDevice shaper = StandInDevices.switchOn("SHUSHENYI01", MAC).addStepRecord(t, 300, 1000, 80)
                .addOtherRecord(t, 72, 118, 76, 0, 0, 0, 10, 10, 10, 10, 10, 10, 10, 10);
        StandInDevices.switchOn("BEIJIA01", "C0:00:00:00:05:02");

        Host host = new Host(new File("target/test-screens")).launch().idle(1500);
        host.click("tab_mine").click("device_rl").idle(3000);
        String texts = host.texts();
        assertTrue(texts, texts.contains("[塑身衣] [SHUSHENYI01] [" + MAC + "]") && texts.contains("[背夹] [BEIJIA01]"));

        host.click("btn_connect").idle(5000);
        assertEquals(MAC, AppApplication.getInstance().getBleDevice().get(0).getMac());
        assertEquals("SHUSHENYI01-" + MAC, SharedPreferencesUtils.getString(app, "SHUSHENYI"));
        assertEquals(0, shaper.getStepRecordCount() + shaper.getOtherRecordCount());
        assertEquals(72, DaoManager.getInstance().getDaoSession().getHeartBeanDao().loadAll().get(0).getHeart());
        assertTrue(Server.get("noticeList?page=1").toString().contains("设备 " + MAC + " 已于"));
        assertTrue(Server.history("heartrate"), Server.history("heartrate").contains("\"heartrate\":72"));
        assertTrue(Server.history("exercise"), Server.history("exercise").contains("\"step\":1000"));
    }
}
