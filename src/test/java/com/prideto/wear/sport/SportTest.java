package com.prideto.wear.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.prideto.wear.TestBackend;
import com.prideto.wear.host.Accounts;
import com.prideto.wear.host.Host;
import com.prideto.wear.host.HostApplication;
import com.prideto.wear.ui.activity.MySportClassActivity;
import com.prideto.wear.ui.activity.SportActivity;
import com.prideto.wear.ui.activity.SportHistoryListActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

/** The Sport tab: its home page, the map pages, and recording a run from the fixes AMap's service would give. */
@RunWith(RobolectricTestRunner.class)
public class SportTest {

    @BeforeClass
    public static void signIn() throws Exception {
        // The token is set before any Host launches, and cleared after the class so later classes
        // do not start signed in.
        System.setProperty(HostApplication.TOKEN, Accounts.signIn(TestBackend.get(), "13900000008", "secret8"));
    }

    @AfterClass
    public static void signOut() {
        System.clearProperty(HostApplication.TOKEN);
    }

    private Host sportTab() {
        Host host = new Host(new File("target/test-screens/sport")).launch().idle(1500);
        return host.click("tab_sport").idle(500).screen();
    }

    /** The user's phone: location permitted and GPS on. */
    private static void locationOn() {
        Application app = RuntimeEnvironment.getApplication();
        // The run needs both the location permissions and the GPS provider. Without either, start
        // shows the prompt dialog instead.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** A fix as AMap's location service hands it to the app's listener. */
    private static AMapLocation fix(double lat, float speed) {
        // Longitude stays at 116.4 so steps run along a meridian: 1° of latitude is about 111.2
        // km, so 0.0002° is about 22.2 m.
        AMapLocation l = new AMapLocation("gps");
        l.setLatitude(lat);
        l.setLongitude(116.4);
        l.setSpeed(speed);
        return l;
    }

    @Test
    public void homeShowsBannerCoursesHistoryAndAllCourses() {
        Host host = sportTab();
        assertTrue(host.texts(), host.texts().contains("健康生活") && host.texts().contains("塑形健美操"));
        ViewPager banner = (ViewPager) ((ViewGroup) host.find("convenientBanner")).getChildAt(0);
        assertEquals(7, banner.getAdapter().getCount());
        // In 5.2 s the banner turns exactly one page, from 0 to 1.
        host.idle(5200);
        assertEquals(1, banner.getCurrentItem());

        host.click("history_tv").screen();
        assertEquals(SportHistoryListActivity.class, host.current().getClass());
        assertTrue(host.texts(), host.texts().contains("13分钟"));
        host.back().click("all_class_tv").idle(500).screen();
        assertEquals(MySportClassActivity.class, host.current().getClass());
        assertTrue(host.texts(), host.texts().contains("动作讲解：开合跳"));
    }

    @Test
    public void mapPageStartsItsSport() {
        Host host = sportTab();
        // Tapping the "跑步" entry turns the pager to page 1, the run page.
        host.click("跑步").idle(500).screen();
        assertEquals(1, ((ViewPager) host.find("viewpager")).getCurrentItem());
        assertTrue(host.texts(), host.texts().contains("累计跑步(公里)"));
        // The system rebuilds the screen (a rotation, say); the rebuilt map pages keep their sport.
        List<ActivityController<?>> screens = ReflectionHelpers.getField(host, "stack");
        screens.get(0).recreate();
        host.idle(500).screen();
        // Location is granted only after the rebuild, so the type button opens SportActivity
        // rather than the prompt.
        locationOn();
        host.click("type_iv").screen();
        assertEquals(SportActivity.class, host.current().getClass());
        assertEquals("跑步", ((TextView) host.find("title_tv")).getText().toString());
    }

    @Test
    public void runIsRecordedFromTheFixes() {
        Host host = sportTab();
        host.click("start_run_ll");
        assertTrue(host.texts(), host.texts().contains("请打开定位权限和GPS定位服务"));
        ShadowDialog.getLatestDialog().dismiss();
        locationOn();
        host.click("start_run_ll");
        SportActivity sport = (SportActivity) host.current();
        // The 3-2-1-GO cover has run (Robolectric runs a view animation's repeats back to back) and the clock started.
        host.idle(1000);
        assertEquals("GO", ((TextView) host.find("anim_tv")).getText().toString());
        assertEquals(View.GONE, host.find("anim_rl").getVisibility());

        // Three fixes skipped, then ~22 m steps; the 2 km jump is dropped and the run goes on from the last kept point.
        for (double lat : new double[] {39.9, 39.9, 39.9, 39.9000, 39.9002, 39.9004, 39.92, 39.9006}) {
            sport.onLocationChanged(fix(lat, lat == 39.92 ? 99f : 2.5f));
        }
        host.idle(300).screen();
        List<LatLng> path = ReflectionHelpers.getField(sport, "path");
        assertEquals(4, path.size());
        assertEquals(39.9006, path.get(3).latitude, 1e-9);
        assertEquals("0.07", ((TextView) host.find("count_tv")).getText().toString());
        // Speed shows the last kept location's 2.5, not the dropped jump's 99.
        assertEquals("2.5", ((TextView) host.find("speed_tv")).getText().toString());
        // The run clock has started; mStarted is read directly because the view does not expose
        // it.
        assertTrue((boolean) ReflectionHelpers.getField(host.find("timer"), "mStarted"));
        // Then ~1.8 m steps, each counted with its fraction: 66.7 m + 5 x 1.78 m shows as 0.08.
        for (int i = 1; i <= 5; i++) {
            // 0.000016° is about 1.78 m. If each step were cut to whole metres, 66 + 5 × 1 = 71 m
            // would still show 0.07.
            sport.onLocationChanged(fix(39.9006 + i * 0.000016, 2.5f));
        }
        assertEquals("0.08", ((TextView) host.find("count_tv")).getText().toString());
    }
}
