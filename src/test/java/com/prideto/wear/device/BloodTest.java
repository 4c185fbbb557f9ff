package com.prideto.wear.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.prideto.wear.host.Host;
import com.prideto.wear.ui.activity.blood.BloodActivity;
import com.prideto.wear.ui.activity.blood.BloodDayChartActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.ble.StandInDevice;

/** Blood pressure from the Home row: the month fetched from the server, a live reading stored, charted, uploaded, alarmed. */
@RunWith(RobolectricTestRunner.class)
public class BloodTest {

    @After
    public void off() {
        Devices.off();
    }

    @Test
    public void bloodRowMeasuresStoresUploadsAndCharts() throws Exception {
        Host host = Devices.home("13900000602");
        // Dated 00:01 today so it falls in this month's fetch. The count of 1 below shows it
        // arrived.
        Devices.upload("highValue", "118", "lowValue", "76", "bloodpressureStartTime", Devices.today() + " 00:01:00");
        // Without this the alarm notification asserted below would not be posted.
        Devices.noticesOn("blood_notice_open");
        StandInDevice device = Devices.connect(host, "SHUSHENYI-602", "AA:BB:CC:00:06:02");

        host.click("blood_rl").idle(1000);
        assertEquals(BloodActivity.class, host.current().getClass());
        assertEquals(1, Devices.db().getBloodBeanDao().count());

        // 150/95 is a reading the app must mark as high pressure and alarm on.
        device.setBloodPressure(150, 95);
        // 4 s gives the live reading time to arrive, be stored and be uploaded.
        host.idle(4000).screen();
        assertEquals("150/95", ((TextView) host.find("result_tv")).getText().toString());
        assertEquals("高血压", ((TextView) host.find("unusual_tv")).getText().toString());
        // 76 comes from the fetched upload and 95 from the live reading, so both sources reach the
        // chart.
        assertTrue(Devices.ys((LineChart) host.find("chartView")).containsAll(List.of(76f, 95f))); // diastolic line
        assertTrue(Devices.notices().contains("高血压:150/95"));
        // The live reading must have reached the server, not only the local store.
        assertTrue(Devices.history("bloodpressure").toString().contains("\"highValue\":150,\"lowValue\":95"));

        host.click("go_land_iv").idle(1000).screen();
        assertEquals(BloodDayChartActivity.class, host.current().getClass());
        assertTrue(Devices.ys((LineChart) host.find("chartView")).containsAll(List.of(76f, 95f)));
    }
}
