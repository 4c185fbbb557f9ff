package com.prideto.wear.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.prideto.wear.host.Host;
import com.prideto.wear.ui.activity.blood.BloodActivity;
import com.prideto.wear.ui.activity.heart.HeartActivity;
import com.prideto.wear.ui.activity.heart.HeartDayChartActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.ble.StandInDevice;

/** Heart rate from the Home row (and the not-worn answer, shared with blood pressure): the month fetched from the server, a live reading stored, charted, uploaded, alarmed. */
@RunWith(RobolectricTestRunner.class)
public class HeartTest {

    @After
    public void off() {
        Devices.off();
    }

    @Test
    public void heartRowMeasuresStoresUploadsAndCharts() throws Exception {
        Host host = Devices.home("13900000601");
        // Dated 00:01 today so this month's fetch returns it. The count of 1 below checks it
        // arrived.
        Devices.upload("heartrate", "66", "heartrateStartTime", Devices.today() + " 00:01:00");
        Devices.noticesOn("heart_notice_open");
        StandInDevice device = Devices.connect(host, "SHUSHENYI-601", "AA:BB:CC:00:06:01");

        host.click("heart_rl").idle(1000);
        assertEquals(HeartActivity.class, host.current().getClass());
        assertEquals(1, Devices.db().getHeartBeanDao().count());

        // 120 must be shown as unusual, charted next to the fetched 66 and alarmed as too high.
        device.setHeartRate(120);
        host.idle(4000).screen();
        assertEquals("120", ((TextView) host.find("result_tv")).getText().toString());
        assertEquals("心率异常", ((TextView) host.find("unusual_tv")).getText().toString());
        assertTrue(Devices.ys((LineChart) host.find("chartView")).containsAll(List.of(66f, 120f)));
        assertTrue(Devices.notices().contains("心率过高"));
        assertTrue(Devices.history("heartrate").toString().contains("\"heartrate\":120"));

        host.click("month_tv");
        // The month view averages the day's readings, 66 and 120, into one point.
        assertEquals(1, Devices.points((LineChart) host.find("chartView"))); // one day's average
        host.click("day_tv").click("go_land_iv").idle(1000).screen();
        assertEquals(HeartDayChartActivity.class, host.current().getClass());
        assertTrue(Devices.ys((LineChart) host.find("chartView")).containsAll(List.of(66f, 120f)));
    }

    @Test
    public void weekAcrossTwoMonthsFetchesAndChartsBothInWeekdayOrder() throws Exception {
        Host host = Devices.home("13900000611");
        String[] week = Devices.crossingWeek();
        // Sunday gets 66 and Saturday 80, so the asserted order shows weekday order across the
        // month change.
        Devices.upload("heartrate", "66", "heartrateStartTime", week[1] + " 08:00:00");
        Devices.upload("heartrate", "80", "heartrateStartTime", week[2] + " 08:00:00");
        host.click("heart_rl").idle(1000).click("week_tv");
        // Steps back week[0] times, once for each week crossingWeek went back.
        for (int i = Integer.parseInt(week[0]); i > 0; i--) host.click("img_time_subtract").idle(500);
        host.screen();
        assertEquals(List.of(66f, 80f), Devices.ys((LineChart) host.find("chartView")));
    }

    @Test
    public void notWornHeartAndBloodAskToWearTheDevice() throws Exception {
        Host host = Devices.home("13900000610");
        // The device reports that it is not worn, so both screens must ask the user to wear it.
        Devices.connect(host, "SHUSHENYI-610", "AA:BB:CC:00:06:10").setWorn(false);
        host.click("heart_rl").idle(1000);
        assertEquals("请先佩戴好设备", Host.toast());
        // Cleared so the second check sees the blood screen's toast, not the heart screen's.
        ShadowToast.reset();
        host.back().click("blood_rl").idle(1000);
        // The blood screen still opens, and only the toast asks to wear the device. The heart row
        // is checked by its toast alone.
        assertEquals(BloodActivity.class, host.current().getClass());
        assertEquals("请先佩戴好设备", Host.toast());
    }
}
