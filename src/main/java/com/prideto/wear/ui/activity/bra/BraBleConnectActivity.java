/*
 * Drives discovery and connection of bra devices over BLE. It first makes sure Bluetooth is on,
 * fine location is granted and (from Android M) location services are enabled, and only then asks
 * the shared BleService to scan. The service reports scan and connection progress as typed
 * BaseEvents delivered to parentEvent, which fills the device list adapter and the status texts. A
 * tap on a row hands the device to the service. A successful connection either stores and binds
 * the MAC on the server, or, for a device named "DfuTarg…", offers the upgrade screen.
 * isConnecting and the adapter's connecting key together mark the single connection in progress,
 * and a Bluetooth state receiver restarts or stops the flow when the adapter is toggled.
 */
package com.prideto.wear.ui.activity.bra;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.prideto.wear.AppApplication;
import com.prideto.wear.R;
import com.prideto.wear.adapter.BleDeviceAdapter;
import com.prideto.wear.bean.BaseEvent;
import com.prideto.wear.network.subscribe.UserSubscribe;
import com.prideto.wear.network.util.HttpResultListener;
import com.prideto.wear.service.BleService;
import com.prideto.wear.ui.activity.BaseTitleBarActivity;
import com.prideto.wear.ui.activity.ble.BleInfoActivity;
import com.prideto.wear.ui.view.BleConnectImageView;
import com.prideto.wear.util.SharedPreferencesUtils;
import com.prideto.wear.util.statustool.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class BraBleConnectActivity extends BaseTitleBarActivity {

    /**
     * Request codes that tell the results of the location-settings screen, the permission prompt
     * and the Bluetooth-enable prompt apart in the two result callbacks.
     */
    private static final int REQUEST_CODE_OPEN_GPS = 1;
    private static final int REQUEST_CODE_PERMISSION_LOCATION = 2;
    private static final int REQUEST_ENABLE_BT = 3;

    /**
     * Shared service taken from the application in onCreate; every scan, connect and disconnect
     * goes through it.
     */
    private BleService mService = null;
    public BleDevice connectDevice;
    /**
     * Set when a connection starts, cleared on fail, on disconnect or on a normal successful
     * connect; while true, connect taps are ignored.
     */
    private boolean isConnecting = false;
    private AnimationDrawable anim;

    private BleDeviceAdapter mDeviceAdapter;
    private RecyclerView list_device;

    private BleConnectImageView anim_iv;
    private TextView repeat_btn;
    private TextView stauts_tv;
    private TextView tips_tv;
    /**
     * True only after this activity has asked the service to scan, so onDestroy cancels a scan it
     * started itself.
     */
    private boolean isScaned = false;

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private BluetoothListenerReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_connect, R.color.connect_bar);

        getTitleBar().setColorRId(R.color.black, R.color.black, R.color.connect_bar);
        StatusBarUtil.setStatusBarDarkTheme(this, true);

        initView();
        mService = AppApplication.getInstance().getService();

        receiver = new BluetoothListenerReceiver();
        // The filter carries only ACTION_STATE_CHANGED, so the receiver sees nothing but adapter
        // on/off changes.
        registerReceiver(receiver, makeFilter());

        // 已连接设备
        showConnectedDevice();
        // 正在连接的设备
        showConnectingDevice();

        // Starts the enable, permission, location and scan chain; each step needing user input
        // resumes in onActivityResult, onRequestPermissionsResult or the receiver.
        checkAndOpenBle();
    }

    private void initView() {
        anim_iv = findViewById(R.id.anim_iv);
        stauts_tv = findViewById(R.id.stauts_tv);
        tips_tv = findViewById(R.id.tips_tv);
        tips_tv.setText("请穿戴文胸靠近手机");
        repeat_btn = findViewById(R.id.repeat_btn);

        // The cast needs the image view's background to be an AnimationDrawable; this one instance
        // is stopped and restarted by every state change below.
        anim = (AnimationDrawable) anim_iv.getBackground();
        anim.start();

        list_device = findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        list_device.setLayoutManager(layoutManager);
        //设置适配器
        mDeviceAdapter = new BleDeviceAdapter();
        mDeviceAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            BleDevice bleDevice = mDeviceAdapter.getItem(position);
            switch (view.getId()) {
                case R.id.btn_connect:
                    // With Bluetooth off, the list is emptied and nothing is connected.
                    if (!BleManager.getInstance().isBlueEnable()) {
                        showToast(getString(R.string.please_open_blue));
                        mDeviceAdapter.setNewInstance(new ArrayList<>());
                        return;
                    }
                    // Ignores the tap while another connection is pending or when this device is
                    // already connected.
                    if (isConnecting || AppApplication.getInstance().isBleConnect(bleDevice)) {
                        return;
                    }
                    // A connect starts only when no device is connected at all and the service has
                    // no connection in progress; otherwise the tap does nothing.
                    if (BleManager.getInstance().getAllConnectedDevice() != null
                            && BleManager.getInstance().getAllConnectedDevice().size() != 0) {

                    } else if (mService != null && mService.isConectingsMacsNull()) {
                        // The scan is cancelled before connecting, and the chosen device is kept
                        // in connectDevice.
                        mService.cancelScan();
                        connectDevice = bleDevice;
                        mService.connect(bleDevice);
                        isConnecting = true;
                        // The connecting key marks this row in the adapter until a fail, success
                        // or disconnect event resets it to an empty string.
                        mDeviceAdapter.setConnectingKey(bleDevice.getKey());
                        mDeviceAdapter.notifyDataSetChanged();
                    }
                    break;
                case R.id.disconnect_bt:
                    // Only a device the application reports as connected is passed to disconnect.
                    if (AppApplication.getInstance().isBleConnect(bleDevice)) {
                        mService.disconnect(bleDevice);
                    }
                    break;
                case R.id.btn_detail:
                    startActivity(new Intent(this, BraActivity.class));
                    break;
            }
        });
        list_device.setAdapter(mDeviceAdapter);
    }

    /**
     * 返回
     */
    public void onBack(View view) {
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The scan is cancelled only if this activity started one, and the flag is cleared first.
        if (mService != null && isScaned) {
            isScaned = false;
            mService.cancelScan();
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    private class BluetoothListenerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The state extra defaults to 0, which matches neither STATE_OFF nor STATE_ON, so a
            // missing value is ignored.
            switch (intent.getAction()) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                        case BluetoothAdapter.STATE_OFF:
                            anim.stop();
                            anim_iv.setVisibility(View.GONE);
                            repeat_btn.setVisibility(View.VISIBLE);
                            list_device.setVisibility(View.GONE);

                            stauts_tv.setText("手机蓝牙已关闭");
                            tips_tv.setText("请打开蓝牙后再试");
                            break;
                        case BluetoothAdapter.STATE_ON:
                            // Turning Bluetooth back on skips the enable request and resumes at
                            // the permission check, which can lead straight to a new scan.
                            checkPermissions();
                            break;
                    }
                    break;
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                 int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results pair with permissions by index; only granted entries continue, and a denial
        // leaves the screen as it is.
        if (requestCode == REQUEST_CODE_PERMISSION_LOCATION && grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    onPermissionGranted(permissions[i]);
                }
            }
        }
    }

    private IntentFilter makeFilter() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return filter;
    }

    /**
     * 展示已连接设备
     */
    private void showConnectedDevice() {
        // Nothing is shown while Bluetooth is off or before the service exists.
        if (mService == null || !BleManager.getInstance().isBlueEnable()) {
            return;
        }
        List<BleDevice> deviceList = mService.getAllConnectedDevice();
        if (deviceList == null || deviceList.size() == 0) {
            return;
        }
        list_device.setVisibility(View.VISIBLE);
        anim_iv.setVisibility(View.GONE);
        // Old connected rows are cleared before the service's current list is added, so repeated
        // calls don't duplicate them.
        mDeviceAdapter.clearConnectedDevice();
        for (BleDevice device : deviceList) {
            mDeviceAdapter.addData(device);
        }
    }

    private void showConnectingDevice() {
        // onCreate calls this after showConnectedDevice, so connected devices take precedence and
        // a pending connection is shown only on an empty list.
        if (mDeviceAdapter.getData().size() > 0) {
            return;
        }
        if (mService == null || mService.isConectingsMacsNull() || !BleManager.getInstance().isBlueEnable()) {
            return;
        }
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        // Only the first MAC in the service's connecting list is shown, rebuilt into a BleDevice
        // for the adapter.
        final BluetoothDevice device = defaultAdapter.getRemoteDevice(mService.getConectingMacs().get(0));
        if (device == null) {
            return;
        }
        BleDevice bleDevice = new BleDevice(device);
        // Marks the restored connection as pending so taps are ignored until a connect event
        // arrives.
        isConnecting = true;
        mDeviceAdapter.setConnectingKey(bleDevice.getKey());
        mDeviceAdapter.addData(bleDevice);
        anim_iv.setVisibility(View.GONE);
        repeat_btn.setVisibility(View.GONE);
        list_device.setVisibility(View.VISIBLE);
    }


    public void reScan(View view) {
        // Restarts the same chain onCreate starts.
        checkAndOpenBle();
    }


    private void checkAndOpenBle() {
        if (!BleManager.getInstance().isBlueEnable()) {
            // Only a refusal is handled in onActivityResult; when the user accepts, the receiver's
            // STATE_ON branch continues the flow.
            final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else {
            checkPermissions();
        }
    }

    private void checkPermissions() {
        // The single permission needed here is fine location.
        String[] permissions = {
                Manifest.permission.ACCESS_FINE_LOCATION
        };

        List<String> deniedPermissions = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(this, p) == PackageManager.PERMISSION_GRANTED) {
                // An already granted permission proceeds at once; the rest go out together in one
                // request.
                onPermissionGranted(p);
            } else {
                deniedPermissions.add(p);
            }
        }

        if (!deniedPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, deniedPermissions.toArray(new String[deniedPermissions.size()]),
                    REQUEST_CODE_PERMISSION_LOCATION);
        }
    }

    private void onPermissionGranted(String permission) {
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
                // Below Android M the location-service check is skipped and scanning starts at
                // once.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkGPSIsOpen())) {
                    // The dialog can't be dismissed: cancel closes the activity, and settings
                    // opens the location screen whose return is handled under
                    // REQUEST_CODE_OPEN_GPS.
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.notifyTitle)
                            .setMessage(R.string.gpsNotifyMsg)
                            .setNegativeButton(R.string.cancel,
                                    (dialog, which) -> finish())
                            .setPositiveButton(R.string.setting,
                                    (dialog, which) -> {
                                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        startActivityForResult(intent, REQUEST_CODE_OPEN_GPS);
                                    })
                            .setCancelable(false)
                            .show();
                } else {
                    mService.startScan();
                    isScaned = true;
                }
                break;
        }
    }

    private boolean checkGPSIsOpen() {
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null)
            return false;
        // Either the GPS or the network provider being on counts as enabled; a missing
        // LocationManager counts as off.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_OPEN_GPS) {
            // The result code is not checked; the location state is read again after the user
            // returns from settings.
            if (checkGPSIsOpen()) {
                mService.startScan();
                isScaned = true;
            } else {
                stauts_tv.setText("手机地位服务未开启");
                tips_tv.setText("请打开手机地位服务");
                repeat_btn.setVisibility(View.VISIBLE);
                list_device.setVisibility(View.GONE);
                anim.stop();
            }
        }

        if (requestCode == REQUEST_ENABLE_BT) {
            // Only a refusal changes the screen; RESULT_OK is left to the receiver.
            if (resultCode != Activity.RESULT_OK) {
                anim.stop();
                anim_iv.setVisibility(View.GONE);
                repeat_btn.setVisibility(View.VISIBLE);
                list_device.setVisibility(View.GONE);

                stauts_tv.setText("手机蓝牙已关闭");
                tips_tv.setText("请打开蓝牙后再试");
            }
        }

        if (requestCode == 23) {
            // After the upgrade screen returns with RESULT_OK, the old device reference is dropped
            // and discovery starts again.
            if (resultCode == Activity.RESULT_OK) {
                connectDevice = null;
                checkAndOpenBle();
            }
        }
    }


    @Override
    protected void parentEvent(BaseEvent event) {
        // Each event type is tested by string in its own if; an early return inside a branch ends
        // the whole method.
        String status = event.getType();

        if (status.equals("EVENT_SCANSTARTED")) {
            // The list is reset only when no device is connected, so connected rows stay visible
            // while a new scan runs.
            if (mService == null || (mService != null && (mService.getAllConnectedDevice() == null || mService.getAllConnectedDevice().size() == 0))) {
                mDeviceAdapter.setNewInstance(new ArrayList<>());

                stauts_tv.setText("正在搜寻您的设备");
                tips_tv.setText("请穿戴文胸靠近手机");
                anim_iv.setVisibility(View.VISIBLE);
                list_device.setVisibility(View.GONE);
                repeat_btn.setVisibility(View.GONE);
                anim.start();
            }
        }

        if (status.equals("EVENT_LESCAN")) {
        }

        if (status.equals("EVENT_SCANNING")) {
            if (event.getObject() == null) {
                return;
            }
            // This check runs before the add below, so after the first matching device is added
            // the list appears on the next scanning event or at scan finish.
            if (mDeviceAdapter.getData().size() > 0) {
                anim.stop();
                anim_iv.setVisibility(View.GONE);
                repeat_btn.setVisibility(View.GONE);
                list_device.setVisibility(View.VISIBLE);
            }
            BleDevice device = (BleDevice) event.getObject();
            // Only names starting with "DfuTarg" or with the bra_name string pass; an empty name
            // is dropped.
            if (TextUtils.isEmpty(device.getName()) || !(device.getName().startsWith("DfuTarg")
                    || device.getName().startsWith(getString(R.string.bra_name)))) {
                return;
            }
            // Duplicates are found by MAC, so a device reported many times during one scan appears
            // once.
            for (BleDevice bleDevice : mDeviceAdapter.getData()) {
                if (device.getMac().equals(bleDevice.getMac())) {
                    return;
                }
            }
            // Connected devices are not added again from scan results.
            if (!AppApplication.getInstance().isBleConnect(device)) {
                mDeviceAdapter.addData(device);
            }
        }

        if (status.equals("EVENT_SCANFINISHED")) {
            anim.stop();
            anim_iv.setVisibility(View.GONE);
            // An empty adapter shows the retry button; otherwise the status text includes the
            // number of listed devices, e.g. 2.
            if (mDeviceAdapter.getData().size() == 0) {
                repeat_btn.setVisibility(View.VISIBLE);
                list_device.setVisibility(View.GONE);

                stauts_tv.setText("未搜寻到设备");
                tips_tv.setText("请穿戴文胸靠近手机");
            } else {
                repeat_btn.setVisibility(View.GONE);
                list_device.setVisibility(View.VISIBLE);

                stauts_tv.setText("搜寻完成");
                tips_tv.setText("搜寻到" + mDeviceAdapter.getData().size() + "件文胸设备");
            }
        }
        if (status.equals("EVENT_STARTCONNECT")) {
            showLoadingSmallToast();
        }

        if (status.equals("EVENT_CONNECTFAIL")) {
            hideLoadingSmallToast();
            showToast(getString(R.string.connect_fail));
            isConnecting = false;
            // An empty key clears the connecting marker, and the refresh redraws the row.
            mDeviceAdapter.setConnectingKey("");
            mDeviceAdapter.notifyDataSetChanged();
        }

        if (status.equals("EVENT_CONNECTSUCCESS")) {
            if (event.getObject() == null) {
                return;
            }

            BleDevice bleDevice = (BleDevice) event.getObject();
            hideLoadingSmallToast();
            mDeviceAdapter.setConnectingKey("");
            boolean isExist = false;
            // The row with the same MAC is replaced with the connected instance; if none matches,
            // the device is appended.
            for (int i = 0; i < mDeviceAdapter.getData().size(); i++) {
                BleDevice item = mDeviceAdapter.getData().get(i);
                if (bleDevice.getMac().equals(item.getMac())) {
                    mDeviceAdapter.setData(i, bleDevice);
                    isExist = true;
                }
            }
            if (!isExist) {
                mDeviceAdapter.addData(bleDevice);
            }

            // On this path isConnecting stays true, so further connect taps are ignored until a
            // disconnect or fail event.
            if (bleDevice.getName() != null && bleDevice.getName().startsWith("DfuTarg")) {
                // 升级
                hideLoadingSmallToast();
                showConfirmDialog("设备升级", "此设备无法正常工作，需要升级", "升级", "取消", which -> {
                    // The callback gets back the type passed as the dialog's second-to-last
                    // argument (17); 23 must match the request code checked in onActivityResult.
                    if (which == 17) {
                        startActivityForResult(new Intent(BraBleConnectActivity.this, BleInfoActivity.class), 23);
                    }
                }, which -> {
                }, 17, true);
            } else {
                hideLoadingSmallToast();
                // The MAC is saved under "BleMac" before the server bind request is sent.
                SharedPreferencesUtils.putValue(AppApplication.getInstance(), "BleMac", bleDevice.getMac());
                bindDevice(bleDevice.getMac());
                isConnecting = false;
            }
        }

        if (status.equals("EVENT_DISCONNECTED")) {
            hideLoadingSmallToast();
            // With Bluetooth off, the whole list is dropped and the retry state is shown.
            if (!BleManager.getInstance().isBlueEnable()) {
                anim_iv.setVisibility(View.GONE);
                repeat_btn.setVisibility(View.VISIBLE);
                list_device.setVisibility(View.GONE);

                stauts_tv.setText("手机蓝牙已关闭");
                tips_tv.setText("请打开蓝牙后再试");
                mDeviceAdapter.setConnectingKey("");
                mDeviceAdapter.setNewInstance(new ArrayList<>());
            } else {
                BleDevice bleDevice = (BleDevice) event.getObject();
                mDeviceAdapter.setConnectingKey("");
                // With Bluetooth on, the adapter swaps in the disconnected device object from the
                // event.
                mDeviceAdapter.replaceDevice(bleDevice);
            }
            isConnecting = false;
        }
        // notify成功

        if (status.equals("EVENT_NOTIFYSUCCESS")) {

        }
        // 读取失败

        if (status.equals("EVENT_READFAIL")) {
        } // notify成功

        if (status.equals("EVENT_NOTIFYSUCCESS")) {
        } // notify失败

        if (status.equals("EVENT_NOTIFYFAIL")) {

        } // 接收蓝牙推送的数据

        if (status.equals("EVENT_NOTIFYRESULT")) {
            // Like the write-success branch, a null payload ends processing here.
            if (event.getObject() == null) {
                return;
            }
        } // 写成功

        if (status.equals("EVENT_WRITESUCCESS")) {
            if (event.getObject() == null) {
                return;
            }
        } // 写失败

        if (status.equals("EVENT_WRITEFAIL")) {
            hideLoadingSmallToast();
        }
    }

    /**
     * Posts the MAC to the server through UserSubscribe; success is ignored and a failure shows
     * the server's description as a toast.
     */
    private void bindDevice(String mac) {
        UserSubscribe.bindBraDevice(mac, new HttpResultListener() {
            @Override
            public void onSuccess(String msg, Object obj) {

            }

            @Override
            public void onFaild(String desc) {
                showToast(desc);
            }
        });
    }
}
