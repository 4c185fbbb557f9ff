package com.prideto.wear.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.github.mikephil.charting.charts.LineChart;
import com.prideto.wear.bean.BaseEvent;
import com.prideto.wear.host.Host;
import com.prideto.wear.service.BleService;
import com.prideto.wear.ui.activity.calorie.CalorieActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ble.StandInDevice;

/** Steps and calories from the Home step row: the month fetched from the server, synchroStep stored, uploaded, charted. */
@RunWith(RobolectricTestRunner.class)
public class CalorieTest {

    @After
    public void off() {
        Devices.off();
    }

    @Test
    public void stepRowSyncsStepsAndChartsCalories() throws Exception {
        Host host = Devices.home("13900000607");
        // Start and end are the same minute today, so this falls in this month's fetch as a single
        // point.
        Devices.upload("step", "100", "exercise", "130", "exerciseStartTime", Devices.today() + " 00:01:00",
                "exerciseEndTime", Devices.today() + " 00:01:00");
        StandInDevice device = Devices.connect(host, "SHUSHENYI-607", "AA:BB:CC:00:06:07");

        host.click("step_rl").idle(1000).screen();
        assertEquals(CalorieActivity.class, host.current().getClass());
        assertEquals(1, Devices.db().getCalorieBeanDao().count());
        assertEquals(1, Devices.points((LineChart) host.find("chartView")));

        // A write that fails once (a brief link drop) does not stop the polling.
        EventBus.getDefault().post(new BaseEvent(BleService.EVENT_WRITEFAIL, null));
        // 500 steps synced must come out as 650 calories in the chart value below.
        device.setSteps(500);
        // 6 s covers at least one poll after the failed write.
        host.idle(6000).screen();
        assertTrue(Devices.history("exercise").toString().contains("\"step\":500"));
        assertTrue(Devices.db().getStepBeanDao().count() > 0);
        LineChart chart = (LineChart) host.find("chartView");
        // The synced steps add to today's point instead of making a second one.
        assertEquals(1, Devices.points(chart));
        assertEquals(780f, chart.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0f); // 130 fetched + 650 synced
    }
}
