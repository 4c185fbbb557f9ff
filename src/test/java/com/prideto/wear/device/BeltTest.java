package com.prideto.wear.device;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.prideto.wear.AppApplication;
import com.prideto.wear.database.bean.BeltBean;
import com.prideto.wear.host.Host;
import com.prideto.wear.ui.activity.belt.BeltActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** The belt from the Home row: measure (waistline, front/back pressure) stored and charted, zero, last month from the server. */
@RunWith(RobolectricTestRunner.class)
public class BeltTest {

    @After
    public void off() {
        // Switches the device off after each test, so none is still connected when the next test
        // starts.
        Devices.off();
    }

    @Test
    public void beltRowMeasuresZeroesAndFetchesLastMonth() throws Exception {
        Host host = Devices.home("13900000605");
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        // Dated the first of last month, so it is fetched only when the month view steps back one
        // month.
        Devices.upload("chestLeft", "30", "restrainStartTime", new SimpleDateFormat("yyyy-MM-01 08:00:00").format(lastMonth.getTime()));
        // Belt length 80 and pressures 12/9 are the figures the texts below must show.
        Devices.connect(host, "YAODAI-605", "AA:BB:CC:00:06:05").setBeltLength(80).setPressures(12, 9);

        Devices.scrollHome(host).click("yaodai_ll").idle(1000);
        assertEquals(BeltActivity.class, host.current().getClass());
        host.click("check_tv").idle(1000).screen();
        assertEquals("腰围:80cm", text(host, "waistline_tv"));
        assertEquals("前腰压力:12kpa", text(host, "front_tv"));
        assertEquals("后腰压力:9kpa", text(host, "back_tv"));
        // One measure gives one stored row and one chart point.
        assertEquals(1, Devices.db().getBeltBeanDao().count());
        assertEquals(1, Devices.points((LineChart) host.find("chartView")));

        host.click("zero_tv").idle(1000);
        assertEquals("腰围:0cm", text(host, "waistline_tv"));

        // Stepping back a month fetches the upload above, so the count goes from 1 to 2.
        host.click("month_tv").click("img_time_subtract").idle(1000);
        assertEquals(2, Devices.db().getBeltBeanDao().count());
    }

    @Test
    public void homeCardShowsTheLastStoredMeasure() throws Exception {
        Host host = Devices.home("13900000606");
        BeltBean last = new BeltBean();
        // The row must belong to the signed-in user, or the Home card would not pick it up.
        last.setUser(AppApplication.getInstance().getCurrentUser().getId());
        last.setWaistline(80);
        last.setBeltfront(12);
        last.setBeltback(9);
        Devices.db().getBeltBeanDao().insert(last);
        Devices.connect(host, "YAODAI-606", "AA:BB:CC:00:06:06");

        Devices.scrollHome(host);
        // The three texts are joined with spaces so that a single assert checks all of them.
        assertEquals("80 12 9", text(host, "yaodai_waistline_tv") + " " + text(host, "yaodai_chest_front_tv") + " " + text(host, "yaodai_chest_back_tv"));
    }

    private static String text(Host host, String id) {
        return ((TextView) host.find(id)).getText().toString();
    }
}
