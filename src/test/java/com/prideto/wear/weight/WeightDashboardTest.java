package com.prideto.wear.weight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.prideto.wear.AppApplication;
import com.prideto.wear.database.DaoManager;
import com.prideto.wear.database.bean.WeightBean;
import com.prideto.wear.database.greendao.WeightBeanDao;
import com.prideto.wear.host.Host;
import com.prideto.wear.ui.activity.weight.WeightActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Dashboard from Home's scale row: today's reading from the server, a new measurement computed by the algorithm, the week's, month's and year's figures. */
@RunWith(RobolectricTestRunner.class)
public class WeightDashboardTest {

    @After
    public void off() {
        // Each test must leave no scale switched on for the next one.
        Scale.off();
    }

    @Test
    public void dayShowsServerReadingThenComputedMeasurementAndMonthAverages() throws Exception {
        Scale.user("13900000701");
        Scale.uploadReading(Scale.TODAY, "65");
        Host host = Scale.weight("AA:BB:CC:00:07:01").idle(1500).screen();
        assertEquals(WeightActivity.class, host.current().getClass());
        View day = Scale.tab(host, 0);
        assertEquals("88", Scale.text(day, "score_tv"));
        assertEquals("65.0", Scale.text(day, "weight_tv"));
        // The protein row is only laid out after scrolling. Its 16.9 % is 11.0 kg of 65 kg (11.0 /
        // 65 = 0.169).
        scroll(host, 9);
        assertTrue(host.texts(), host.texts().contains("[蛋白质] [16.9%] [标准]"));
        scroll(host, 0);

        measured(host, 500);
        // Fat-free mass for a man of 65 kg, 170 cm at 500 ohm is 51.54 kg: fat 20.7 %, score 93.
        assertTrue(host.texts(), host.texts().contains("[脂肪率] [20.7%] [标准]"));
        // water 59.4 % and fat 20.7 % of 65 kg, as masses like a stored reading's
        View footer = ((BaseQuickAdapter<?, ?>) ((RecyclerView) host.find("recyclerview")).getAdapter()).getFooterLayout();
        assertEquals("38.61", Scale.text(footer, "water_tv"));
        assertEquals("13.46", Scale.text(footer, "fat_tv"));
        assertEquals("93", Scale.text(day, "score_tv"));
        // The trial counter started unset, and one measurement adds one use.
        assertEquals(1, trial().getInt("UseCount", 0));
        int user = AppApplication.getInstance().getCurrentUser().getId();
        // After one measurement there are two local records for this user, so today's server
        // reading was stored too.
        assertEquals(2, DaoManager.getInstance().getDaoSession().getWeightBeanDao().queryBuilder()
                .where(WeightBeanDao.Properties.User.eq(user)).count());
        // The computed fat rate is also uploaded to the server's history.
        assertTrue(Scale.history("bmi"), Scale.history("bmi").contains("\"bfp\":20.7"));

        View month = Scale.tab(host, 2);
        month.findViewById(month.getResources().getIdentifier("weight_rl", "id", month.getContext().getPackageName())).performClick();
        host.idle(300).screen();
        assertEquals("65.0公斤", Scale.text(month, "avg_weight_tv"));
        // the average of 20.0 % and 20.7 %
        assertEquals("20.4%", Scale.text(month, "avg_fat_tv"));
    }

    @Test
    public void earlierMonthComesFromTheServersWeightHistory() throws Exception {
        Scale.user("13900000708");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        // The first of last month puts the reading wholly in the previous month, whatever today's
        // date is.
        Scale.uploadReading(new SimpleDateFormat("yyyy-MM-01").format(c.getTime()), "70");
        Host host = Scale.weight(null);
        View month = Scale.tab(host, 2);
        month.findViewById(month.getResources().getIdentifier("img_time_subtract", "id", month.getContext().getPackageName())).performClick();
        // This polls for up to 10 s while the average still shows "--", because the figure arrives
        // from the server.
        for (int i = 0; i < 40 && Scale.text(month, "avg_weight_tv").equals("--"); i++) host.idle(250);
        host.screen();
        assertEquals("70.0公斤", Scale.text(month, "avg_weight_tv"));
    }

    @Test
    public void weekAcrossMonthEndAndYearPointsKeepTheirDays() throws Exception {
        Scale.user("13900000710");
        // the latest week (Sunday to Saturday) that runs into another month, and how many weeks back it is
        Calendar sunday, saturday;
        int back = -1;
        do {
            sunday = Calendar.getInstance();
            // Each pass moves one more week back, so back ends as the number of steps. It is 0
            // when the current week already spans two months.
            sunday.add(Calendar.DAY_OF_WEEK, -7 * ++back);
            saturday = (Calendar) sunday.clone();
            sunday.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            saturday.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        } while (sunday.get(Calendar.MONTH) == saturday.get(Calendar.MONTH));
        // The ends of the week are 62.0 and 64.0, giving the range "62.0-64.0" and a change of
        // +2.0 kg.
        stored(sunday, 62.0f);
        stored(saturday, 64.0f);
        Calendar year = Calendar.getInstance();
        // These are two years back, on 10 January and 10 February, which average (62.6 + 62.8) / 2
        // = 62.7 kg.
        year.add(Calendar.YEAR, -2);
        year.set(Calendar.MONTH, Calendar.JANUARY);
        year.set(Calendar.DAY_OF_MONTH, 10);
        stored(year, 62.6f);
        // The same Calendar is reused, so year ends in February and gives the label's year below.
        year.set(Calendar.MONTH, Calendar.FEBRUARY);
        stored(year, 62.8f);
        Host host = Scale.weight(null);

        View week = Scale.tab(host, 1);
        // This steps the week tab back as many weeks as the search loop went.
        for (int i = 0; i < back; i++) click(week, "img_time_subtract");
        host.idle(300).screen();
        assertEquals("62.0-64.0", Scale.text(week, "weight_tv"));
        assertEquals("+2.0公斤", Scale.text(week, "change_weight_tv"));

        View months = Scale.tab(host, 3);
        click(months, "img_time_subtract");
        click(months, "img_time_subtract");
        host.idle(300).screen();
        assertEquals("62.7公斤", Scale.text(months, "avg_weight_tv"));
        LineChart chart = months.findViewById(months.getResources().getIdentifier("chartView", "id", months.getContext().getPackageName()));
        // Index 1 is the second point, February.
        Entry february = chart.getData().getDataSetByIndex(0).getEntryForIndex(1);
        chart.highlightValue(new Highlight(february.getX(), february.getY(), 0), true);
        assertEquals(year.get(Calendar.YEAR) + "-02  62.8公斤", Scale.text(months, "select_tv"));
    }

    @Test
    public void usedUpTrialGivesNoBodyComposition() throws Exception {
        Scale.user("13900000709");
        // The count is set past the trial's allowance, so the measurement yields no body
        // composition and the counter stays put.
        trial().edit().putInt("UseCount", 501).commit();
        Host host = Scale.weight(null);
        measured(host, 500);
        assertTrue(host.texts(), host.texts().contains("[脂肪率] [0.0%]"));
        assertEquals("0", Scale.text(Scale.tab(host, 0), "score_tv"));
        assertEquals(501, trial().getInt("UseCount", 0));
    }

    /** The scale screen's answer (impedance in ohm), handed back as WeightTestActivity does once the scale replies. */
    private static void measured(Host host, int ohm) {
        // onActivityResult is protected, so it is called by reflection. The request code 19 and
        // the "weight" extra holding the ohms are what the activity reads.
        ReflectionHelpers.callInstanceMethod(Activity.class, host.current(), "onActivityResult",
                ClassParameter.from(int.class, 19), ClassParameter.from(int.class, Activity.RESULT_OK),
                ClassParameter.from(Intent.class, new Intent().putExtra("weight", ohm)));
        host.idle(1500).screen();
    }

    /** A reading taken on this phone earlier, on the calendar's day. */
    private static void stored(Calendar c, float weight) {
        // The month is stored 1-based, while Calendar's is 0-based.
        DaoManager.getInstance().getDaoSession().getWeightBeanDao().insert(new WeightBean(null, c.get(Calendar.YEAR),
                c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.DAY_OF_WEEK), c.getTimeInMillis(),
                AppApplication.getInstance().getCurrentUser().getId(), weight, 170, 1, 30, 22.5f, 20.0f, 30.0f, 5, "标准型",
                1500, 55.0f, 3.0f, 11.0f, 28, 88));
    }

    private static void scroll(Host host, int position) {
        ((RecyclerView) host.find("recyclerview")).scrollToPosition(position);
        host.idle(300);
    }

    private static void click(View root, String idName) {
        root.findViewById(root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName())).performClick();
    }

    private static SharedPreferences trial() {
        // The trial counter is kept under "UseCount" in this preferences file.
        return RuntimeEnvironment.getApplication().getSharedPreferences("solbevio_prefs", Context.MODE_PRIVATE);
    }
}
