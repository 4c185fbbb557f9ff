package com.prideto.wear.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.prideto.wear.AppApplication;
import com.prideto.wear.database.DaoManager;
import com.prideto.wear.service.BleService;
import com.prideto.wear.util.SharedPreferencesUtils;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's Application as the host starts it, doing Android's part that Robolectric leaves out: the phone's
 * Bluetooth is on, the app's BleService runs and answers bindService, and the data this device kept from an
 * earlier run (a stored token) is put back, since Robolectric begins each run with empty app data. Each run is a
 * new app process: the statics an earlier run in this JVM left (EventBus, database connection, cached user,
 * FileProvider paths) start afresh.
 */
public class HostApplication extends AppApplication {
    public static final String TOKEN = "host.storedToken";

    @Override
    public void onCreate() {
        String token = System.getProperty(TOKEN, "");
        if (!token.isEmpty()) {
            SharedPreferencesUtils.putValue(this, "token", token);
        }
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(DaoManager.class, "instance", null);
        ReflectionHelpers.setStaticField(AppApplication.class, "userInfo", null);
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        BluetoothAdapter.getDefaultAdapter().enable();
        BleService service = Robolectric.setupService(BleService.class);
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, BleService.class),
                service.onBind(new Intent(this, BleService.class)));
        super.onCreate();
    }
}
