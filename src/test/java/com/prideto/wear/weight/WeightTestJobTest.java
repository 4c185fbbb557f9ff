package com.prideto.wear.weight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.prideto.wear.host.Host;
import com.prideto.wear.ui.activity.weight.WeightTestActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.licence.LicenceServer;

/** Weighing on the scale: the algorithm asks for activation, the licence server refuses, the weighing is not started. */
@RunWith(RobolectricTestRunner.class)
public class WeightTestJobTest {
    /**
     * Each test instance gets its own licence server, and off() stops it again.
     */
    private final LicenceServer licence = LicenceServer.start(0);

    @After
    public void off() {
        Scale.off();
        licence.stop();
        // Cleared so that later tests in the same JVM do not reach this test's stopped server.
        System.clearProperty("solbevio.licenceHost");
    }

    @Test
    public void refusedActivationSaysSoAndSendsNoWeighing() throws Exception {
        System.setProperty("solbevio.licenceHost", licence.baseUrl());
        Scale.user("13900000702");
        Host host = Scale.weight("AA:BB:CC:00:07:02");
        Scale.tap(host, "测量体重");
        // Waits for the toast for up to 40 × 250 ms = 10 s, and stops as soon as one shows.
        for (int i = 0; i < 40 && Host.toast() == null; i++) host.idle(250);
        host.idle(1000).screen();
        assertEquals(WeightTestActivity.class, host.current().getClass());
        assertEquals("测脂功能激活失败！", Host.toast());
        // The message lists every command the scale received, so a failure shows what was sent.
        assertFalse(Scale.scale("AA:BB:CC:00:07:02").getReceived().toString(),
                Scale.scale("AA:BB:CC:00:07:02").getReceived().stream().anyMatch(c -> c.startsWith("C0B7")));
    }
}
