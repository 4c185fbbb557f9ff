package com.prideto.wear.host;

import com.prideto.wear.AppApplication;
import com.prideto.wear.util.SharedPreferencesUtils;

/**
 * The app's Application as the host starts it, with this device's stored data: Robolectric begins each
 * run with empty app data, so a token the device kept from an earlier sign-in is put back first.
 */
public class HostApplication extends AppApplication {
    public static final String TOKEN = "host.storedToken";

    @Override
    public void onCreate() {
        String token = System.getProperty(TOKEN, "");
        if (!token.isEmpty()) {
            SharedPreferencesUtils.putValue(this, "token", token);
        }
        super.onCreate();
    }
}
