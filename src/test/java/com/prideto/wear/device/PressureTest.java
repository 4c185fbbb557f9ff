package com.prideto.wear.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        Devices.upload("chestLeft", "30", "chestRight", "20", "restrainStartTime", Devices.today() + " 00:01:00");
        StandInDevice device = Devices.connect(host, "SHUSHENYI-604", "AA:BB:CC:00:06:04");

        host.click("shushenyi_pressure_rl").idle(1000).screen();
        assertEquals(PressureHistoryActivity.class, host.current().getClass());
        assertEquals(List.of(30f), Devices.ys((LineChart) host.find("chartView"))); // left chest

        // Home reads the device's pressures (opens the ADC, then reads it each 10 s round), stores and uploads them
        device.setPressures(42, 37);
        host.back().idle(25000);
        assertTrue(Devices.history("restrain").toString().contains("\"chestLeft\":42,\"chestRight\":37"));
        host.click("shushenyi_pressure_rl").idle(1000).screen();
        assertTrue(Devices.ys((LineChart) host.find("chartView")).containsAll(List.of(30f, 42f)));

        ((PressureHistoryActivity) host.current()).share(null);
        assertTrue(new File(AppApplication.getInstance().getCacheDir(), "share.png").length() > 0);

        host.click("go_land_iv").idle(1000).screen();
        assertEquals(PressureDayChartActivity.class, host.current().getClass());
        assertTrue(Devices.ys((LineChart) host.find("chartView")).containsAll(List.of(30f, 42f)));
    }
}
