package com.prideto.wear.weight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.prideto.wear.AppApplication;
import com.prideto.wear.database.DaoManager;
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

/** Dashboard from Home's scale row: today's reading from the server, a new measurement computed by the algorithm, the month's averages. */
@RunWith(RobolectricTestRunner.class)
public class WeightDashboardTest {

    @After
    public void off() {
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

        measured(host, 500);
        // Fat-free mass for a man of 65 kg, 170 cm at 500 ohm is 51.54 kg: fat 20.7 %, score 93.
        assertTrue(host.texts(), host.texts().contains("[脂肪率] [20.7%] [标准]"));
        assertEquals("93", Scale.text(day, "score_tv"));
        assertEquals(1, trial().getInt("UseCount", 0));
        int user = AppApplication.getInstance().getUser_2().getId();
        assertEquals(2, DaoManager.getInstance().getDaoSession().getWeightBeanDao().queryBuilder()
                .where(WeightBeanDao.Properties.User.eq(user)).count());
        assertTrue(Scale.history("bmi"), Scale.history("bmi").contains("\"bfp\":20.7"));

        View month = Scale.tab(host, 2);
        month.findViewById(month.getResources().getIdentifier("weight_rl", "id", month.getContext().getPackageName())).performClick();
        host.idle(300).screen();
        assertEquals("65.0公斤", Scale.text(month, "avg_weight_tv"));
        assertEquals("20.0%", Scale.text(month, "avg_fat_tv"));
    }

    @Test
    public void earlierMonthComesFromTheServersWeightHistory() throws Exception {
        Scale.user("13900000708");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        Scale.uploadReading(new SimpleDateFormat("yyyy-MM-01").format(c.getTime()), "70");
        Host host = Scale.weight(null);
        View month = Scale.tab(host, 2);
        month.findViewById(month.getResources().getIdentifier("img_time_subtract", "id", month.getContext().getPackageName())).performClick();
        for (int i = 0; i < 40 && Scale.text(month, "avg_weight_tv").equals("--"); i++) host.idle(250);
        host.screen();
        assertEquals("70.0公斤", Scale.text(month, "avg_weight_tv"));
    }

    @Test
    public void usedUpTrialGivesNoBodyComposition() throws Exception {
        Scale.user("13900000709");
        trial().edit().putInt("UseCount", 501).commit();
        Host host = Scale.weight(null);
        measured(host, 500);
        assertTrue(host.texts(), host.texts().contains("[脂肪率] [0.0%]"));
        assertEquals("0", Scale.text(Scale.tab(host, 0), "score_tv"));
        assertEquals(501, trial().getInt("UseCount", 0));
    }

    /** The scale screen's answer (impedance in ohm), handed back as WeightTestActivity does once the scale replies. */
    private static void measured(Host host, int ohm) {
        ReflectionHelpers.callInstanceMethod(Activity.class, host.current(), "onActivityResult",
                ClassParameter.from(int.class, 19), ClassParameter.from(int.class, Activity.RESULT_OK),
                ClassParameter.from(Intent.class, new Intent().putExtra("weight", ohm)));
        host.idle(1500).screen();
    }

    private static SharedPreferences trial() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("solbevio_prefs", Context.MODE_PRIVATE);
    }
}
