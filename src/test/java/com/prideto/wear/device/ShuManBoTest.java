package com.prideto.wear.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.prideto.wear.host.Host;
import com.prideto.wear.ui.activity.ShuManBoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ble.StandInDevice;

/** The Schumann wave screen (nothing in the app opens it): it shows the device's state and switches it on and off. */
@RunWith(RobolectricTestRunner.class)
public class ShuManBoTest {

    @After
    public void off() {
        Devices.off();
    }

    @Test
    public void tapSwitchesTheWaveOnAndOff() throws Exception {
        Host host = Devices.home("13900000608");
        StandInDevice device = Devices.connect(host, "SHUSHENYI-608", "AA:BB:CC:00:06:08");
        // Position 0 is the one device connected above. Nothing in the app opens this screen, so
        // it is started directly.
        host.current().startActivity(new Intent(host.current(), ShuManBoActivity.class).putExtra("BleDevicePosi", 0));
        host.idle(1000);
        assertEquals(ShuManBoActivity.class, host.current().getClass());
        // The device starts with the wave off, so the closed icon shows.
        assertEquals(View.VISIBLE, host.find("qingxu_close_iv").getVisibility());

        // The click listener is on the parent, so the icon's parent is clicked.
        View button = (View) host.find("qingxu_open_iv").getParent();
        button.performClick();
        // 500 ms lets the command reach the device and the icons switch.
        host.idle(500);
        assertTrue(device.isSmbOpen());
        assertEquals(View.VISIBLE, host.find("qingxu_open_iv").getVisibility());

        button.performClick();
        host.idle(500);
        // A second tap switches the wave off and hides the open icon again.
        assertTrue(!device.isSmbOpen());
        assertEquals(View.GONE, host.find("qingxu_open_iv").getVisibility());
    }
}
