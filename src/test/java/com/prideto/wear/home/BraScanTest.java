package com.prideto.wear.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.clj.fastble.BleManager;
import com.prideto.wear.AppApplication;
import com.prideto.wear.TestBackend;
import com.prideto.wear.host.Accounts;
import com.prideto.wear.host.Host;
import com.prideto.wear.host.HostApplication;
import com.prideto.wear.ui.activity.ble.BleInfoActivity;
import com.prideto.wear.ui.activity.bra.BraBleConnectActivity;
import com.prideto.wear.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import standin.ble.StandInDevices;

/** The bra scan screen (nothing in the app opens it, so the test starts it): lists bras only, connects and binds. */
@RunWith(RobolectricTestRunner.class)
public class BraScanTest {
    /**
     * Used as the connected and bound address in the first test's asserts.
     */
    private static final String MAC = "C0:00:00:00:05:31";

    @BeforeClass
    public static void signIn() throws Exception {
        // Set before any Host launches; Server also reads this property as the token for its
        // checks.
        System.setProperty(HostApplication.TOKEN, Accounts.signIn(TestBackend.get(), "13900000504", "secret5"));
    }

    @AfterClass
    public static void signOut() {
        // Cleared so the next class signs in as its own account.
        System.clearProperty(HostApplication.TOKEN);
    }

    @After
    public void switchOff() {
        // Devices and the BleManager singleton are reset so no scan or connection carries into the
        // next test.
        StandInDevices.switchOffAll();
        BleManager.getInstance().destroy();
    }

    @Test
    public void listsBrasOnlyThenConnectsAndBinds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the screen starts, since the scan runs as soon as it opens.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        StandInDevices.useAppNamePrefixes(app);
        StandInDevices.switchOn("Micruan01", MAC);
        // A shaper in range that the bra screen must leave out of its list.
        StandInDevices.switchOn("SHUSHENYI09", "C0:00:00:00:05:32");

        Host host = new Host(new File("target/test-screens")).launch().idle(1500);
        host.current().startActivity(new Intent(host.current(), BraBleConnectActivity.class));
        host.idle(3000);
        String texts = host.texts();
        // Texts are joined as "[text] [text]", so name and address must be adjacent on one row.
        assertTrue(texts, texts.contains("[Micruan01] [" + MAC + "]"));
        assertFalse(texts, texts.contains("SHUSHENYI09"));

        host.click("btn_connect").idle(2000);
        assertEquals(MAC, AppApplication.getInstance().getBleDevice().get(0).getMac());
        assertEquals(MAC, SharedPreferencesUtils.getString(app, "BleMac"));
        // Binding leaves a notice on the server naming the device's address.
        assertTrue(Server.get("noticeList?page=1").toString().contains("设备 " + MAC + " 已于"));
    }

    @Test
    public void braInBootloaderIsOfferedTheBraFirmware() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Firmware V1.1 for the Micruan hardware, one byte long.
        TestBackend.get().setHardwareUpdate("Micruan", "V1.1", new byte[]{1});
        // No name prefixes are set up here; the only device in range is named DfuTarg.
        StandInDevices.switchOn("DfuTarg", "C0:00:00:00:05:33");

        Host host = new Host(new File("target/test-screens")).launch().idle(1500);
        host.current().startActivity(new Intent(host.current(), BraBleConnectActivity.class));
        // The scan runs its full 10 s before the device is listed.
        host.idle(11000).click("btn_connect").idle(1000);
        assertTrue(host.texts(), host.texts().contains("[此设备无法正常工作，需要升级]"));
        host.click("tv_ok").idle(1000);
        assertEquals(BleInfoActivity.class, host.current().getClass());
        // The info screen is for DfuTarg, yet it offers V1.1, the version set for Micruan
        // hardware.
        assertTrue(host.texts(), host.texts().contains("[DfuTarg]") && host.texts().contains("[发现新版本：V1.1]"));
    }
}
