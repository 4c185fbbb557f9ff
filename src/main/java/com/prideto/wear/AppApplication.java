/*
 * Holds process-wide state for the app. On create it restores the login flag from the saved
 * "token" preference, installs a StrictMode VM policy, starts crash reporting, binds BleService
 * and initializes DaoManager. Other code reaches it through the static getInstance(), which is
 * null until onCreate has run. It keeps the current UserInfo and token in step with
 * SharedPreferences, and it holds an ordered list of BLE devices. It decides whether a device is
 * connected by matching MACs against BleManager's connected list.
 */
package com.prideto.wear;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.StrictMode;
import android.text.TextUtils;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.prideto.wear.bean.UserInfo;
import com.prideto.wear.database.DaoManager;
import com.prideto.wear.service.BleService;
import com.prideto.wear.util.SharedPreferencesUtils;
import com.prideto.wear.util.statustool.StatusBarUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

public class AppApplication extends Application {

    protected static AppApplication instance;

    private static UserInfo userInfo;
    private boolean isLogined;
    public static int statusBarHeight;

    public static final boolean isLog = true;

    private List<BleDevice> bleDevices = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Logged in means a non-empty token was saved earlier, and saveToken keeps this flag and
        // the preference matching afterwards.
        isLogined = !TextUtils.isEmpty(SharedPreferencesUtils.getString(getInstance(), "token"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 on, a VM policy built with no detections replaces whatever policy was in
            // force.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        initService();
        DaoManager.getInstance();
    }

    public static AppApplication getInstance() {
        return instance;
    }

    public UserInfo getCurrentUser() {
        // The bean is read from preferences lazily, and a read failure is printed and swallowed,
        // so a fresh UserInfo is used and the result is never null. That blank object is cached in
        // the static field, so later calls return it without re-reading preferences until setUser
        // runs.
        if (userInfo == null) {
            try {
                userInfo = SharedPreferencesUtils.getBean(UserInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        return userInfo;
    }

    /**
     * Caches the user, persists it and then stores its token, where a null or empty token marks
     * the app logged out. userInfo must not be null.
     */
    public void setUser(UserInfo userInfo) {
        AppApplication.userInfo = userInfo;
        SharedPreferencesUtils.saveBean(userInfo);
        if (!TextUtils.isEmpty(userInfo.getToken())) {
            getInstance().saveToken(userInfo.getToken());
        } else {
            getInstance().saveToken("");
        }
    }

    private void saveToken(String token) {
        if (TextUtils.isEmpty(token)) {
            isLogined = false;
            SharedPreferencesUtils.putValue(this, "token", "");
        } else {
            isLogined = true;
            SharedPreferencesUtils.putValue(this, "token", token);
        }
    }

    public String getToken(){
        return SharedPreferencesUtils.getString(this, "token");
    }

    public boolean isLogined() {
        return isLogined;
    }

    public List<BleDevice> getBleDevice() {
        return bleDevices;
    }

    public void addBleDevice(BleDevice bleDevice) {
        // Devices whose name starts with either shushenyi_name or liantishushenyi_name go to the
        // front, and all others are appended. If index 0 already holds such a device, the new one
        // goes to index 1, so the first one stays first: adding S1, S2 and S3 to [A, B] gives [S1,
        // S3, S2, A, B]. A null name counts as other.
        if (bleDevice.getName() != null && (bleDevice.getName().startsWith(getString(R.string.shushenyi_name))
                || bleDevice.getName().startsWith(getString(R.string.liantishushenyi_name)))) {
            if (bleDevices.size() > 0 && bleDevices.get(0) != null && bleDevices.get(0).getName() != null
             && (bleDevices.get(0).getName().startsWith(getString(R.string.shushenyi_name))
                || bleDevices.get(0).getName().startsWith(getString(R.string.liantishushenyi_name)))) {
                bleDevices.add(1, bleDevice);
            } else {
                bleDevices.add(0, bleDevice);
            }
        } else {
            bleDevices.add(bleDevice);
        }
    }

    public void removBleDevice(BleDevice bleDevice) {
        bleDevices.remove(bleDevice);
    }

    public int getStatusBarHeight() {
        // Zero means not yet measured, so a helper result of 0 is asked for again on every call.
        if (statusBarHeight == 0) {
            statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
        }
        return statusBarHeight;
    }

    /*绑定蓝牙服务*/
    private void initService() {
        Intent bindIntent = new Intent(this, BleService.class);
        // BIND_AUTO_CREATE creates the service if needed, and mService stays null until
        // onServiceConnected runs, so getService can return null.
        bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection mServiceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            if (rawBinder instanceof BleService.LocalBinder) {
                mService = ((BleService.LocalBinder) rawBinder).getService();
                // If initialization fails, the binding is dropped and the service is stopped,
                // which leaves getService() returning null.
                if (!mService.initialize()) {
                    unbindService(mServiceConnection);//解绑
                    mService.stopSelf();//停止
                    mService = null;
                }
            }
        }

        public void onServiceDisconnected(ComponentName classname) {
            mService = null;
        }
    };
    private BleService mService;

    public BleService getService() {
        return mService;
    }

    public boolean isBleConnect(BleDevice bleDevice) {
        // A device counts as connected when its MAC equals that of any device BleManager reports
        // as connected, and a null or empty list means false.
        List<BleDevice> connectedDevices = BleManager.getInstance().getAllConnectedDevice();
        if (connectedDevices == null || connectedDevices.size() == 0) {
            return false;
        } else {
            for (BleDevice device : connectedDevices) {
                if (device.getMac().equals(bleDevice.getMac())) {
                    return true;
                }
            }
            return false;
        }
    }
}
