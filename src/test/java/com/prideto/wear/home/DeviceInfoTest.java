package com.prideto.wear.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.clj.fastble.BleManager;
import com.prideto.wear.TestBackend;
import com.prideto.wear.host.Accounts;
import com.prideto.wear.host.Host;
import com.prideto.wear.host.HostApplication;
import com.prideto.wear.service.DfuService;
import com.prideto.wear.ui.activity.ble.BleConnectActivity;
import com.prideto.wear.ui.activity.ble.BleInfoActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import no.nordicsemi.android.dfu.DfuBaseService;
import standin.ble.StandInDevices;

/** Device info and firmware update: the connect screen's detail button opens BleInfoActivity for the connected device. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private static final String MAC = "C0:00:00:00:05:21";

    @BeforeClass
    public static void signIn() throws Exception {
        System.setProperty(HostApplication.TOKEN, Accounts.signIn(TestBackend.get(), "13900000503", "secret5"));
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
    public void versionsAreReadAndTheUpdateIsFlashedThroughDfu() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        StandInDevices.useAppNamePrefixes(app);
        // Compared byte for byte with the file DfuService is given.
        byte[] firmware = {0x50, 0x4b, 3, 4, 9};
        // Keyed by the hardware version the device reports (HW1); V2.0 is newer than its V1.0.
        TestBackend.get().setHardwareUpdate("HW1", "V2.0", firmware);
        StandInDevices.switchOn("YAODAI01", MAC).setBattery(90, false).setHardwareVersion("HW1").setFirmwareVersion("V1.0");

        Host host = new Host(new File("target/test-screens")).launch().idle(1500);
        // A single device is listed when the 10 s scan ends.
        host.click("tab_mine").click("device_rl").idle(11000).click("btn_connect").idle(3000).click("btn_detail").idle(2000);
        assertEquals(BleInfoActivity.class, host.current().getClass());
        String texts = host.texts();
        // The values set on the device at switch-on, plus the version from the backend.
        assertTrue(texts, texts.contains("[电量：90%] [硬件版本：HW1] [固件版本：V1.0] [发现新版本：V2.0]"));

        host.click("update_bt").idle(3000);
        // Robolectric records started services in order, and others may start before DfuService,
        // so those are skipped.
        Intent dfu = shadowOf(app).getNextStartedService();
        while (dfu != null && !DfuService.class.getName().equals(dfu.getComponent().getClassName())) {
            dfu = shadowOf(app).getNextStartedService();
        }
        assertEquals(MAC, dfu.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        // The downloaded firmware is written to a file whose path goes to the DFU service.
        assertArrayEquals(firmware, Files.readAllBytes(Paths.get(dfu.getStringExtra(DfuBaseService.EXTRA_FILE_PATH))));

        // Robolectric does not run DfuService: its progress broadcasts, as the DFU library sends them.
        progress(app, 50);
        // The message argument is evaluated first, so the idle lets the broadcast arrive before
        // the condition reads the texts.
        assertTrue(host.idle(300).texts(), host.texts().contains("[正在升级：50%]"));
        // Completion returns to the connect screen with a success toast.
        progress(app, DfuBaseService.PROGRESS_COMPLETED);
        host.idle(1000);
        assertEquals(BleConnectActivity.class, host.current().getClass());
        assertEquals("升级成功", Host.toast());
    }

    /**
     * Carries the device address and the percent in EXTRA_DATA, sent locally, as the DFU library
     * sends them.
     */
    private static void progress(Application app, int percent) {
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(DfuBaseService.BROADCAST_PROGRESS)
                .putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, MAC).putExtra(DfuBaseService.EXTRA_DATA, percent));
    }
}
