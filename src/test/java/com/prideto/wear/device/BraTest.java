package com.prideto.wear.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.highlight.Highlight;
import com.prideto.wear.host.Host;
import com.prideto.wear.ui.activity.bra.BraActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ble.StandInDevice;

/** The massage bra from the Home row: its state shown, mode from the pie, heat level from the seekbar, wear time sent. */
@RunWith(RobolectricTestRunner.class)
public class BraTest {

    @After
    public void off() {
        Devices.off();
    }

    @Test
    public void braRowControlsTheBraAndSendsWearTime() throws Exception {
        Host host = Devices.home("13900000606");
        StandInDevice device = Devices.connect(host, "ZHENDONGWENXIONG-606", "AA:BB:CC:00:06:06").setHeat(true, 2);

        Devices.scrollHome(host).click("bra_ll").idle(1000).screen();
        assertEquals(BraActivity.class, host.current().getClass());
        assertEquals("加热：2档", ((TextView) host.find("level_heat_tv")).getText().toString());

        ((PieChart) host.find("pie_chart")).highlightValue(new Highlight(2, 0, 0), true);
        host.idle(500);
        // Highlight index 2 is the third slice of the pie, which must send vibrate mode 3.
        assertEquals(3, device.getVibrateModel());
        assertTrue(((TextView) host.find("tips_tv")).getText().toString().startsWith("理疗："));

        View seekbar = host.find("heat_seek_bar");
        // The press lands at the right end of the bar, so the level set is the maximum, 9.
        touch(seekbar, MotionEvent.ACTION_DOWN);
        touch(seekbar, MotionEvent.ACTION_UP);
        host.idle(500);
        assertEquals(9, device.getHeatLevel());

        // Idles 15 s so there is wear time to send. The tap on heat_tv then switches heat off.
        host.idle(15000).click("heat_tv").idle(500).screen();
        assertTrue(!device.isHeatOpen());
        assertTrue(Devices.wearTime() > 0);
        // With heat off, moving the seekbar only raises this toast.
        touch(seekbar, MotionEvent.ACTION_UP);
        assertEquals("请先打开加热功能", Host.toast());
    }

    private static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        // Width − 1 and half the height put the touch on the bar's right end, still inside the
        // view.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, v.getWidth() - 1, v.getHeight() / 2f, 0));
    }
}
