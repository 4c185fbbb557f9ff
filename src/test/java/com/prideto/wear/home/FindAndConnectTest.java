package com.prideto.wear.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.prideto.wear.AppApplication;
import com.prideto.wear.TestBackend;
import com.prideto.wear.database.DaoManager;
import com.prideto.wear.host.Accounts;
import com.prideto.wear.host.Host;
import com.prideto.wear.host.HostApplication;
import com.prideto.wear.ui.activity.MainActivity;
import com.prideto.wear.ui.activity.ble.BleConnectActivity;
import com.prideto.wear.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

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
        // Unix seconds, ten minutes back, e.g. 1700000600000 ms now gives t = 1700000000.
        long t = System.currentTimeMillis() / 1000 - 600;
        // Step 1000 and heart 72 are what the import must store and upload.
        StandInDevice shaper = StandInDevices.switchOn("SHUSHENYI01", MAC).addStepRecord(t, 300, 1000, 80)
                .addOtherRecord(t, 72, 118, 76, 0, 0, 0, 10, 10, 10, 10, 10, 10, 10, 10);
        // A second family, so the list must show two groups.
        StandInDevices.switchOn("BEIJIA01", "C0:00:00:00:05:02");

        Host host = new Host(new File("target/test-screens")).launch().idle(1500);
        host.click("tab_mine").click("device_rl").idle(3000);
        String texts = host.texts();
        // Each family heading appears before the devices whose names carry its prefix.
        assertTrue(texts, texts.contains("[塑身衣] [SHUSHENYI01] [" + MAC + "]") && texts.contains("[背夹] [BEIJIA01]"));

        host.click("btn_connect").idle(5000);
        assertEquals(MAC, AppApplication.getInstance().getBleDevice().get(0).getMac());
        // Saved under the family key as "name-MAC", the form HomeTest and the later test here seed
        // directly.
        assertEquals("SHUSHENYI01-" + MAC, SharedPreferencesUtils.getString(app, "SHUSHENYI"));
        // Zero means every record was read off the device during the import.
        assertEquals(0, shaper.getStepRecordCount() + shaper.getOtherRecordCount());
        assertTrue(DaoManager.getInstance().getDaoSession().getHeartBeanDao().loadAll().stream().anyMatch(h -> h.getHeart() == 72));
        assertTrue(Server.get("noticeList?page=1").toString().contains("设备 " + MAC + " 已于"));
        assertTrue(Server.history("heartrate"), Server.history("heartrate").contains("\"heartrate\":72"));
        assertTrue(Server.history("exercise"), Server.history("exercise").contains("\"step\":1000"));
    }

    @Test
    public void locationOffAsksForSettingsAndDeclinedBluetoothIsShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers off, so location counts as off and the dialog appears before any scan.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Host host = new Host(new File("target/test-screens")).launch().idle(1500);
        host.click("tab_mine").click("device_rl");
        assertTrue(host.texts(), host.texts().contains("dialog: [提示] [搜索蓝牙设备需要打开定位服务，请前往设置打开GPS定位]"));
        // Declining settings leaves the user on MainActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.idle(300);
        assertEquals(MainActivity.class, host.current().getClass());

        // With Bluetooth off, opening the device entry asks the system to enable it.
        BluetoothAdapter.getDefaultAdapter().disable();
        host.click("device_rl");
        // The system's enable-Bluetooth request, declined by the user.
        ReflectionHelpers.callInstanceMethod(Activity.class, host.current(), "onActivityResult",
                ClassParameter.from(int.class, ReflectionHelpers.getStaticField(BleConnectActivity.class, "REQUEST_ENABLE_BT")),
                ClassParameter.from(int.class, Activity.RESULT_CANCELED), ClassParameter.from(Intent.class, null));
        assertTrue(host.texts(), host.texts().contains("[手机蓝牙已关闭] [请打开蓝牙后再试]"));
    }

    @Test
    public void savedDeviceAbsentAtLaunchCanBeConnectedLater() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        StandInDevices.useAppNamePrefixes(app);
        // Saved in an earlier run; the phone has not seen it since, so its address has no name yet.
        SharedPreferencesUtils.putValue(app, "SHUSHENYI", "SHUSHENYI04-C0:00:00:00:05:04");
        // The saved device is absent for this whole launch wait, so nothing it triggers can find
        // it.
        Host host = new Host(new File("target/test-screens")).launch().idle(32000);
        // Only now does the saved device come into range.
        StandInDevices.switchOn("SHUSHENYI04", "C0:00:00:00:05:04");
        host.click("tab_mine").click("device_rl").idle(11000).click("btn_connect").idle(5000);
        assertEquals("C0:00:00:00:05:04", AppApplication.getInstance().getBleDevice().get(0).getMac());
    }

    @Test
    public void deviceGoneBeforeConnectingShowsConnectFail() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        StandInDevices.useAppNamePrefixes(app);
        StandInDevice shaper = StandInDevices.switchOn("SHUSHENYI03", "C0:00:00:00:05:03");
        Host host = new Host(new File("target/test-screens")).launch().idle(1500);
        host.click("tab_mine").click("device_rl").idle(11000);
        // Switched off after it was listed, so the connect attempt has nothing to reach.
        shaper.switchOff();
        host.click("btn_connect");
        // The label changes at the click, before any idle.
        assertEquals("正在连接", ((TextView) host.find("btn_connect")).getText().toString());
        // 30 s lets the connect attempt run out.
        host.idle(30000);
        assertEquals("连接失败", Host.toast());
        // The label returns to its idle text, two spaces included.
        assertEquals("连  接", ((TextView) host.find("btn_connect")).getText().toString());
        // A failed connect adds nothing to the connected list.
        assertTrue(AppApplication.getInstance().getBleDevice().isEmpty());
    }
}
