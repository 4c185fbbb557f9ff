package com.prideto.wear.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.prideto.wear.AppApplication;
import com.prideto.wear.host.Host;
import com.prideto.wear.ui.activity.pressure.PressureDayChartActivity;
import com.prideto.wear.ui.activity.pressure.PressureHistoryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import standin.ble.StandInDevice;

/** Pressure ("束力值") from the Home row: the month fetched from the server, Home's live readings charted, shared. */
@RunWith(RobolectricTestRunner.class)
public class PressureTest {

    @After
    public void off() {
        Devices.off();
    }

    @Test
    public void pressureRowChartsServerAndLiveReadings() throws Exception {
        Host host = Devices.home("13900000604");
        Devices.upload("chestLeft", "30", "chestRight", "20", "bellyFront", "25", "restrainStartTime", Devices.today() + " 00:01:00");
        StandInDevice device = Devices.connect(host, "SHUSHENYI-604", "AA:BB:CC:00:06:04");

        host.click("shushenyi_pressure_rl").idle(1000).screen();
        assertEquals(PressureHistoryActivity.class, host.current().getClass());
        assertEquals(List.of(30f), Devices.ys((LineChart) host.find("chartView"))); // left chest
        // Switching the tab changes both the label and the series charted.
        tab(host.find("indicator_part"), "腹");
        assertEquals("左腹", ((TextView) host.find("tag_tv1")).getText().toString());
        assertEquals(List.of(25f), Devices.ys((LineChart) host.find("chartView")));
        // Back to the chest tab, so the later chart checks read the left-chest series again.
        tab(host.find("indicator_part"), "胸");

        // Home reads the device's pressures (opens the ADC, then reads it each 10 s round), stores and uploads them
        device.setPressures(42, 37);
        // 25 s covers opening the ADC plus at least one 10 s read-and-upload round.
        host.back().idle(25000);
        // The live pressures must reach the server before the chart is checked.
        assertTrue(Devices.history("restrain").toString().contains("\"chestLeft\":42,\"chestRight\":37"));
        host.click("shushenyi_pressure_rl").idle(1000).screen();
        // The chart must hold both the fetched 30 and the live 42.
        assertTrue(Devices.ys((LineChart) host.find("chartView")).containsAll(List.of(30f, 42f)));

        ((PressureHistoryActivity) host.current()).share(null);
        // Sharing must leave a non-empty share.png in the cache directory.
        assertTrue(new File(AppApplication.getInstance().getCacheDir(), "share.png").length() > 0);

        host.click("go_land_iv").idle(1000).screen();
        assertEquals(PressureDayChartActivity.class, host.current().getClass());
        assertTrue(Devices.ys((LineChart) host.find("chartView")).containsAll(List.of(30f, 42f)));
    }

    @Test
    public void weekAcrossTwoMonthsFetchesAndChartsBothInWeekdayOrder() throws Exception {
        Host host = Devices.home("13900000612");
        String[] week = Devices.crossingWeek();
        // Sunday gets 30 and Saturday 40, so the order asserted below shows weekday order across
        // the month change.
        Devices.upload("chestLeft", "30", "chestRight", "20", "restrainStartTime", week[1] + " 08:00:00");
        Devices.upload("chestLeft", "40", "chestRight", "20", "restrainStartTime", week[2] + " 08:00:00");
        host.click("shushenyi_pressure_rl").idle(1000).click("week_tv");
        // Steps back week[0] times, once for each week crossingWeek went back.
        for (int i = Integer.parseInt(week[0]); i > 0; i--) host.click("img_time_subtract").idle(500);
        host.screen();
        assertEquals(List.of(30f, 40f), Devices.ys((LineChart) host.find("chartView")));
    }

    private static boolean tab(View v, String title) {
        // Depth-first search that clicks the first TextView whose text equals the title. It
        // returns false if none matches.
        if (v instanceof TextView && title.equals(((TextView) v).getText().toString())) return v.performClick();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            // Stops at the first match, so only one tab is clicked.
            if (tab(((ViewGroup) v).getChildAt(i), title)) return true;
        }
        return false;
    }
}
