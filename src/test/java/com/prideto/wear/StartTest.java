package com.prideto.wear;

import static org.junit.Assert.assertEquals;

import com.prideto.wear.host.Host;
import com.prideto.wear.ui.activity.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Starting without a stored token: the launcher leads to Login. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void withoutTokenTheLauncherLeadsToLogin() {
        // Called only for its side effect: the backend starts and prideto.host is set before the
        // app launches.
        TestBackend.get();
        // The 1.5 s idle lets the launcher finish routing before the current screen is read.
        Host host = new Host(new File("target/test-screens")).launch().idle(1500);
        assertEquals(LoginActivity.class, host.current().getClass());
    }
}
