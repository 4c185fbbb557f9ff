package com.prideto.wear;

import static org.junit.Assert.assertEquals;

import com.prideto.wear.host.Accounts;
import com.prideto.wear.host.Host;
import com.prideto.wear.host.HostApplication;
import com.prideto.wear.ui.activity.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Starting with a token this device stored: the launcher leads to Main, with the user the server knows. */
@RunWith(RobolectricTestRunner.class)

public class StoredTokenStartTest {

    @BeforeClass
    public static void storeToken() throws Exception {
        // The token has to be in the property before the app launches. Signing in also starts the
        // backend if it is not running yet.
        System.setProperty(HostApplication.TOKEN, Accounts.signIn(TestBackend.get(), "13900000001", "secret1"));
    }

    @AfterClass
    public static void forgetToken() {
        // Cleared so that later classes in the same JVM start without a token.
        System.clearProperty(HostApplication.TOKEN);
    }

    @Test
    public void withStoredTokenTheLauncherLeadsToMain() {
        Host host = new Host(new File("target/test-screens")).launch().idle(1500);
        assertEquals(MainActivity.class, host.current().getClass());
        // The phone must equal the one signed in above. This shows the user came from the stored
        // token, not from a new login.
        host.click("tab_mine").idle(1000);
        assertEquals("13900000001", AppApplication.getInstance().getCurrentUser().getPhone());
    }
}
