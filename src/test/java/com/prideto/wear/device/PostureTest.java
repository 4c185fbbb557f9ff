package com.prideto.wear.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.prideto.wear.bean.BaseEvent;
import com.prideto.wear.host.Host;
import com.prideto.wear.service.BleService;
import com.prideto.wear.ui.activity.posture.PostureActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ble.StandInDevice;

/** Posture from the Home row: calibration in the dialog, then each 5 s reading classified, stored, uploaded, alarmed. */
@RunWith(RobolectricTestRunner.class)
public class PostureTest {

    @After
    public void off() {
        Devices.off();
    }

    @Test
    public void postureRowCalibratesThenClassifies() throws Exception {
        Host host = Devices.home("13900000603");
        Devices.noticesOn("posture_notice_open");
        // These values are read during calibration and serve as the upright baseline.
        StandInDevice device = Devices.connect(host, "SHUSHENYI-603", "AA:BB:CC:00:06:03").setPosture(3, 4, 0);

        host.click("shenzi_rl").idle(1000);
        assertEquals(PostureActivity.class, host.current().getClass());
        // 6 s covers calibration, which ends with the success toast.
        host.click("next_btn").idle(6000);
        assertEquals("校对成功！", Host.toast());

        // A write that fails once (a brief link drop) does not stop the polling.
        EventBus.getDefault().post(new BaseEvent(BleService.EVENT_WRITEFAIL, null));
        // The second value moves from 4 to 24 against the baseline, which must be classified as
        // the text asserted below.
        device.setPosture(3, 24, 0);
        // 6 s covers at least one 5 s reading after the failed write.
        host.idle(6000).screen();
        assertEquals("俯身", ((TextView) host.find("result_tv")).getText().toString());
        assertTrue(Devices.notices().contains("身姿不直，长时间容易使脊椎受损"));
        assertTrue(Devices.db().getPostureBeanDao().count() > 0);
        assertTrue(Devices.history("bearing").toString().contains("\"bearing\":\"俯身\""));
    }

    @Test
    public void withoutDeviceOrRowsTheMonthComesFromTheServer() throws Exception {
        Host host = Devices.home("13900000609");
        // Start and end are the same minute today, so the month fetch returns one row.
        Devices.upload("bearing", "仰身", "bearingStartTime", Devices.today() + " 00:01:00", "bearingEndTime", Devices.today() + " 00:01:00");

        host.click("shenzi_rl").idle(1000);
        assertEquals(PostureActivity.class, host.current().getClass());
        // With no device connected and no local rows, the only row stored must be the server's.
        assertEquals("仰身", Devices.db().getPostureBeanDao().loadAll().get(0).getDesc());
    }
}
