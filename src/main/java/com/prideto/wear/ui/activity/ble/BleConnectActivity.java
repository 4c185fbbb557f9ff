/*
 * Finds, lists, connects and disconnects Bluetooth LE devices, grouping them by name prefix, then
 * pulls each connected device's stored history. Startup registers a Bluetooth on/off receiver,
 * shows devices that are already connected or connecting, and then enables Bluetooth and checks
 * location permission and location services before asking the application's BleService to scan.
 * Scan, connect, notify and write results arrive as typed events in parentEvent, which updates
 * eleven per-category lists that dealData flattens into header and device rows for the adapter.
 * Once notifications are enabled, a chain of commands is written, one for each successful write,
 * and notification text is buffered per MAC until a full batch can be parsed, stored in the local
 * database and uploaded. Step and other-history buffers, expected record counts and command
 * indexes are all kept in maps keyed by device MAC.
 */
package com.prideto.wear.ui.activity.ble;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.google.gson.Gson;
import com.prideto.wear.AppApplication;
import com.prideto.wear.R;
import com.prideto.wear.adapter.SectionQuickAdapter;
import com.prideto.wear.bean.BaseEvent;
import com.prideto.wear.bean.BleOtherHistoryBean;
import com.prideto.wear.bean.HealthUpdateBean;
import com.prideto.wear.bean.MySection;
import com.prideto.wear.database.DaoManager;
import com.prideto.wear.database.bean.BloodBean;
import com.prideto.wear.database.bean.CalorieBean;
import com.prideto.wear.database.bean.HeartBean;
import com.prideto.wear.database.bean.PostureBean;
import com.prideto.wear.database.bean.PressureBean;
import com.prideto.wear.database.bean.StepBean;
import com.prideto.wear.network.subscribe.HealthSubscribe;
import com.prideto.wear.network.subscribe.UserSubscribe;
import com.prideto.wear.network.util.HttpResultListener;
import com.prideto.wear.service.BleService;
import com.prideto.wear.ui.activity.BaseTitleBarActivity;
import com.prideto.wear.ui.view.BleConnectImageView;
import com.prideto.wear.util.CalculateUtil;
import com.prideto.wear.util.DateUtils;
import com.prideto.wear.util.L;
import com.prideto.wear.util.SharedPreferencesUtils;
import com.prideto.wear.util.ToastUtils;
import com.prideto.wear.util.bltutil.BleCommandUtil;
import com.prideto.wear.util.statustool.StatusBarUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * MissingPermission lint is suppressed for every Bluetooth call in the class; the only runtime
 * permission this class requests itself is fine location, in checkPermissions.
 */
@SuppressLint("MissingPermission")
public class BleConnectActivity extends BaseTitleBarActivity {


    private RecyclerView list_device;
    private TextView repeat_btn, tips_tv, stauts_tv;
    private BleConnectImageView anim_iv;
    /**
     * Frame animation taken from anim_iv's background; initView and EVENT_SCANSTARTED start it,
     * and scan finish, a refused Bluetooth enable, location still off and the receiver's STATE_OFF
     * branch stop it.
     */
    private AnimationDrawable anim;
    private SectionQuickAdapter mDeviceAdapter;
    /**
     * Application-wide BleService fetched in onCreate; it does the scanning, connecting,
     * notification setup and command writing for this screen.
     */
    private BleService mService = null;
    /**
     * Command sequence built by initHeadShake and walked by EVENT_WRITESUCCESS; it is a single
     * list rather than one per device, so the most recent initHeadShake call replaces it for all
     * devices.
     */
    private List<String> hexs;
    /**
     * Per-MAC index into hexs of the command last written; it starts at 0 in initHeadShake,
     * advances on each successful write and is removed when a write starting with C0B60006
     * succeeds.
     */
    private final Map<String, Integer> cmdcurrentMap = new HashMap<>();
    /**
     * Per-MAC record count announced by a c0 ac response; c1 step data keeps buffering until the
     * buffered record count equals it, and it is reset to 0 after each parsed batch.
     */
    private final Map<String, Integer> dataStepSumMap = new HashMap<>();
    /**
     * Per-MAC step text accumulated across c1 notifications, reset to an empty string after each
     * parsed batch and on connect.
     */
    private final Map<String, String> dataStepStrMap = new HashMap<>();
    /**
     * Per-MAC record count announced by a c0 b5 response, used the same way for c2 data as
     * dataStepSumMap is for step data.
     */
    private final Map<String, Integer> dataOtherSumMap = new HashMap<>();
    /**
     * Per-MAC other-history text accumulated across c2 notifications, reset after each parsed
     * batch and on connect.
     */
    private final Map<String, String> dataOtherStrMap = new HashMap<>();
    private BluetoothListenerReceiver receiver;
    /**
     * Set when this screen starts a scan, so that onDestroy cancels only a scan it started itself.
     */
    private boolean isScaned = false;
    /**
     * Stamped on every step, calorie, blood, heart, pressure and posture row this screen saves.
     */
    private int user;//当前登录用户id

    /**
     * Flattened header and device rows that dealData rebuilds and hands to the adapter.
     */
    private final List<MySection> dataList = new ArrayList<>();
    /**
     * One device list per name-prefix string resource; a device goes into each list whose prefix
     * its name starts with, and dealData shows the lists in this declaration order.
     */
    private final List<BleDevice> shushenyiList = new ArrayList<>();
    private final List<BleDevice> zhendongwenxiongList = new ArrayList<>();
    private final List<BleDevice> zhinengwenxiongList = new ArrayList<>();
    private final List<BleDevice> yundongweiList = new ArrayList<>();
    private final List<BleDevice> beibeijiaList = new ArrayList<>();
    private final List<BleDevice> beijiaList = new ArrayList<>();
    private final List<BleDevice> changkuList = new ArrayList<>();
    private final List<BleDevice> shukuList = new ArrayList<>();
    private final List<BleDevice> yaofengList = new ArrayList<>();
    private final List<BleDevice> liantipingjiaoList = new ArrayList<>();
    private final List<BleDevice> yaodaiList = new ArrayList<>();

    //请求码
    private static final int REQUEST_CODE_OPEN_GPS = 1;
    /**
     * Request codes passed to startActivityForResult and requestPermissions; onActivityResult also
     * handles the literal code 23 that the detail screen is opened with.
     */
    private static final int REQUEST_CODE_PERMISSION_LOCATION = 2;
    private static final int REQUEST_ENABLE_BT = 3;

    /**
     * Baseline roll and pitch angles for the posture rules, used only when ischecked is true; the
     * constructor overwrites the 361 initializers with stored values, which default to 0.
     */
    private int zhiroll = 361, zhipitch = 361;
    /**
     * Whether the stored baseline applies; when false, both dealOL and dealBeijiaOL measure angles
     * against 0.
     */
    private boolean ischecked;

    /**
     * Reads the baseline angles and the flag from SharedPreferences through the application
     * instance, so they stay fixed for this activity instance and a baseline changed elsewhere
     * takes effect only in a newly created one.
     */
    public BleConnectActivity() {
        zhipitch = SharedPreferencesUtils.getInteger(AppApplication.getInstance(), "zhipitch", 0);
        zhiroll = SharedPreferencesUtils.getInteger(AppApplication.getInstance(), "zhiroll", 0);
        ischecked = SharedPreferencesUtils.getBoolean(AppApplication.getInstance(), "shenzichecked", false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_connect, R.color.connect_bar);
        getTitleBar().setColorRId(R.color.black, R.color.black, R.color.connect_bar);
        StatusBarUtil.setStatusBarDarkTheme(this, true);
        // Requires a logged-in user; the id is stored on every local database row written later.
        user = AppApplication.getInstance().getCurrentUser().getId();
        // Views and adapter must exist before the show methods below run and before any event
        // reaches parentEvent.
        initView();
        // Fetched before the show methods, which return early when it is null.
        mService = AppApplication.getInstance().getService();
        receiver = new BluetoothListenerReceiver();
        //注册广播接收器，作用是监听蓝牙开关的变化
        registerReceiver(receiver, makeFilter());
        //获取已经连接的设备，显示到页面
        showConnectedDevice();
        // Runs after showConnectedDevice, so connecting devices join the same category lists; each
        // call ends in dealData, which rebuilds the rows from everything gathered so far.
        showConnectingDevice();
        //检查权限是否打开，打开蓝牙搜索设备，如果有的话，显示到页面
        checkAndOpenBle();
    }

    /**
     * Binds the views, starts the search animation and sets up the sectioned adapter, whose row
     * buttons connect the row's device, open its details, or disconnect it.
     */
    private void initView() {
        anim_iv = (BleConnectImageView) findViewById(R.id.anim_iv);
        stauts_tv = (TextView) findViewById(R.id.stauts_tv);
        tips_tv = (TextView) findViewById(R.id.tips_tv);
        repeat_btn = (TextView) findViewById(R.id.repeat_btn);
        anim = (AnimationDrawable) anim_iv.getBackground();
        // The animation runs from the moment the screen opens, before any scan has started.
        anim.start();
        list_device = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        list_device.setLayoutManager(layoutManager);//给RecyclerView设置布局管理器
        // The adapter takes a device-row layout and a header-row layout; it starts empty and
        // dealData fills it.
        mDeviceAdapter = new SectionQuickAdapter(R.layout.item_ble_device, R.layout.item_ble_class, new ArrayList<>());
        mDeviceAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            MySection mySection = mDeviceAdapter.getItem(position);
            // The row's section object is cast to BleDevice, so these child buttons must only
            // appear in device rows.
            BleDevice bleDevice = (BleDevice) mySection.getObject();
            switch (view.getId()) {
                case R.id.btn_connect:
                    // With Bluetooth off the list is emptied and no connection is attempted.
                    if (!BleManager.getInstance().isBlueEnable()) {
                        showToast(getString(R.string.please_open_blue));
                        mDeviceAdapter.setList(new ArrayList<>());
                        return;
                    }
                    //判断是否已经连接了手机
                    if (!AppApplication.getInstance().isBleConnect(bleDevice)) {
                        // Skips a device that the service is already connecting to, matched by
                        // name. Scanning is cancelled before the connect call, and the MAC is
                        // marked as connecting so the adapter can draw that state until a success,
                        // failure or disconnect event removes the mark.
                        if (mService != null && !mService.isConecting(bleDevice.getName())) {
                            mService.cancelScan();
                            mService.connect(bleDevice);
                            mDeviceAdapter.addConnectingKey(bleDevice.getMac());
                            mDeviceAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case R.id.btn_detail:
                    Intent intent = new Intent(getActivity(), BleInfoActivity.class);
                    // Index of the device in the application's device list, or -1 when it is
                    // absent; BleInfoActivity receives that index rather than the device itself.
                    int posi = getPosiForAppDeviceList(bleDevice.getMac());
                    intent.putExtra("BleDevicePosi", posi);
                    // Request code 23 is handled in onActivityResult, which runs the Bluetooth and
                    // permission checks again when the detail screen returns RESULT_OK.
                    startActivityForResult(intent, 23);
                    break;
                case R.id.disconnect_bt:
                    // Only a connected device is disconnected; the row changes later, in the
                    // EVENT_DISCONNECTED handler.
                    if (AppApplication.getInstance().isBleConnect(bleDevice)) {
                        mService.disconnect(bleDevice);
                    }
                    break;
            }
        });
        //设置控件显示效果
        list_device.setAdapter(mDeviceAdapter);
    }

    /**
     * Takes a View so it can serve as a click handler; it only closes the screen.
     */
    public void onBack(View view) {
        finish();
    }

    //获取设备在AppApplication.getInstance().getBleDevice()的序号,过程：遍历已连接的数据，与传入的MAC比较
    private int getPosiForAppDeviceList(String mac) {
        // Linear search by MAC string equality that returns the first match. Example: with devices
        // A and B and the MAC of B the result is 1; an unknown MAC gives -1.
        List<BleDevice> bleDevices = AppApplication.getInstance().getBleDevice();
        for (int i = 0; i < bleDevices.size(); i++) {
            if (bleDevices.get(i).getMac().equals(mac)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The scan is cancelled only if this screen started one, and the receiver registered in
        // onCreate is unregistered here.
        if (mService != null && isScaned) {
            isScaned = false;
            mService.cancelScan();
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    //重写这个方法主要用来验证权限
    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Ignores other request codes and an empty result array, which the platform delivers when
        // the request is interrupted.
        if (requestCode != REQUEST_CODE_PERMISSION_LOCATION || grantResults.length <= 0) {
            return;
        }
        // Each granted entry is passed to onPermissionGranted; denied entries are dropped, which
        // leaves the screen without a scan.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted(permissions[i]);//验证权限的方法
            }
        }
    }

    /**
     * 再创建广播接收器的时候需要使用到这个类里面的东西，BluetoothAdapter.ACTION_STATE_CHANGED这个变量的值为
     * “android.bluetooth.adapter.action.STATE_CHANGED”,主要的作用是监听蓝牙开关的打开和关闭
     * 这条广播代表本地蓝牙开关状态的变化
     */
    private IntentFilter makeFilter() {
        // Only Bluetooth on/off state changes are received; BluetoothListenerReceiver acts on
        // STATE_OFF and STATE_ON.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return intentFilter;
    }

    /**
     * Shows the devices the service reports as connected, sorted into the category lists; nothing
     * changes when the service is missing, Bluetooth is off, or the list is null or empty.
     */
    private void showConnectedDevice() {
        if (mService == null || !BleManager.getInstance().isBlueEnable()) {
            return;
        }
        List<BleDevice> deviceList = mService.getAllConnectedDevice();
        if (deviceList == null || deviceList.size() == 0) {
            return;
        }
        list_device.setVisibility(View.VISIBLE);
        anim_iv.setVisibility(View.GONE);
        mDeviceAdapter.clearConnectedDevice();
        for (BleDevice bleDevice : deviceList) {
            // Each prefix test is a separate if, not else-if, so a name that starts with several
            // prefix strings lands in every matching list, and a name matching none is never
            // shown. The same eleven tests repeat in showConnectingDevice, EVENT_SCANNING and
            // EVENT_CONNECTSUCCESS, so a new category must be added there and also in dealData,
            // clearBleData and the count in EVENT_SCANFINISHED.
            if (bleDevice.getName() != null && bleDevice.getName().startsWith(getString(R.string.shushenyi_name))) {
                shushenyiList.add(bleDevice);
            }
            if (bleDevice.getName() != null && bleDevice.getName().startsWith(getString(R.string.zhendongwenxiong_name))) {
                zhendongwenxiongList.add(bleDevice);
            }
            if (bleDevice.getName() != null && bleDevice.getName().startsWith(getString(R.string.zhinengwengxiong_name))) {
                zhinengwenxiongList.add(bleDevice);
            }
            if (bleDevice.getName() != null && bleDevice.getName().startsWith(getString(R.string.yundongwei_name))) {
                yundongweiList.add(bleDevice);
            }
            if (bleDevice.getName() != null && bleDevice.getName().startsWith(getString(R.string.beibeijia_name))) {
                beibeijiaList.add(bleDevice);
            }
            if (bleDevice.getName() != null && bleDevice.getName().startsWith(getString(R.string.beijia_name))) {
                beijiaList.add(bleDevice);
            }
            if (bleDevice.getName() != null && bleDevice.getName().startsWith(getString(R.string.changku_name))) {
                changkuList.add(bleDevice);
            }
            if (bleDevice.getName() != null && bleDevice.getName().startsWith(getString(R.string.shuku_name))) {
                shukuList.add(bleDevice);
            }
            if (bleDevice.getName() != null && bleDevice.getName().startsWith(getString(R.string.yaofeng_name))) {
                yaofengList.add(bleDevice);
            }
            if (bleDevice.getName() != null && bleDevice.getName().startsWith(getString(R.string.liantishushenyi_name))) {
                liantipingjiaoList.add(bleDevice);
            }
            if (bleDevice.getName() != null && bleDevice.getName().startsWith(getString(R.string.yaodai_name))) {
                yaodaiList.add(bleDevice);
            }
        }

        // Rebuilds the adapter rows from all eleven lists, including any devices already there
        // from earlier calls.
        dealData();
    }

    //显示正在连接的设备
    private void showConnectingDevice() {
        // Nothing to show without a service, without connecting MACs, or with Bluetooth off.
        if (mService == null || mService.isConectingsMacsNull()) {
            return;
        }
        if (!BleManager.getInstance().isBlueEnable()) {
            return;
        }
        // Returns early when checkInList finds a connecting MAC among the leading device rows, so
        // the same devices are not grouped a second time.
        if (checkInList()) {
            return;
        }
        // Each connecting MAC becomes a BleDevice built from the default adapter's remote device,
        // and the name comes from that device, so a MAC whose name is null is marked connecting
        // but put in no list. A null remote device ends the method at once, skipping dealData and
        // the view changes below.
        for (String mac : mService.getConectingMacs()) {
            BluetoothDevice bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
            if(bluetoothDevice == null){
                return;
            }
            BleDevice bleDevice = new BleDevice(bluetoothDevice);
            // Marked before grouping so that the row is drawn in its connecting state.
            mDeviceAdapter.addConnectingKey(bleDevice.getMac());
            if (bleDevice.getName() != null && bleDevice.getName().startsWith(getString(R.string.shushenyi_name))) {
                shushenyiList.add(bleDevice);
            }
            if (bleDevice.getName() != null && bleDevice.getName().startsWith(getString(R.string.zhendongwenxiong_name))) {
                zhendongwenxiongList.add(bleDevice);
            }
            if (bleDevice.getName() != null && bleDevice.getName().startsWith(getString(R.string.zhinengwengxiong_name))) {
                zhinengwenxiongList.add(bleDevice);
            }
            if (bleDevice.getName() != null && bleDevice.getName().startsWith(getString(R.string.yundongwei_name))) {
                yundongweiList.add(bleDevice);
            }
            if (bleDevice.getName() != null && bleDevice.getName().startsWith(getString(R.string.beibeijia_name))) {
                beibeijiaList.add(bleDevice);
            }
            if (bleDevice.getName() != null && bleDevice.getName().startsWith(getString(R.string.beijia_name))) {
                beijiaList.add(bleDevice);
            }
            if (bleDevice.getName() != null && bleDevice.getName().startsWith(getString(R.string.changku_name))) {
                changkuList.add(bleDevice);
            }
            if (bleDevice.getName() != null && bleDevice.getName().startsWith(getString(R.string.shuku_name))) {
                shukuList.add(bleDevice);
            }
            if (bleDevice.getName() != null && bleDevice.getName().startsWith(getString(R.string.yaofeng_name))) {
                yaofengList.add(bleDevice);
            }
            if (bleDevice.getName() != null && bleDevice.getName().startsWith(getString(R.string.liantishushenyi_name))) {
                liantipingjiaoList.add(bleDevice);
            }
            if (bleDevice.getName() != null && bleDevice.getName().startsWith(getString(R.string.yaodai_name))) {
                yaodaiList.add(bleDevice);
            }
        }
        dealData();
        // The animation and retry button are hidden and the list shown even when no connecting
        // device matched a category.
        anim_iv.setVisibility(View.GONE);
        repeat_btn.setVisibility(View.GONE);
        list_device.setVisibility(View.VISIBLE);
    }

    /**
     * Walks the adapter rows from the top and returns true at the first device row whose MAC the
     * service is connecting. The walk ends with false at the first row holding something other
     * than a BleDevice, such as a header, and an empty adapter also gives false.
     */
    private boolean checkInList() {
        if (mDeviceAdapter.getData().size() == 0) {
            return false;
        }
        for (MySection mySection : mDeviceAdapter.getData()) {
            if (mySection.getObject() instanceof BleDevice) {
                BleDevice bleDevice = (BleDevice) mySection.getObject();
                if (mService.getConectingMacs().contains(bleDevice.getMac())) {
                    return true;
                }
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Retry button handler; it runs the same Bluetooth and permission checks as startup.
     */
    public void reScan(View view) {
        checkAndOpenBle();
    }

    private void checkAndOpenBle() {
        // With Bluetooth off the system enable prompt is shown and its result returns as
        // REQUEST_ENABLE_BT; otherwise the permission check runs, which can start the scan.
        if (!BleManager.getInstance().isBlueEnable()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else {
            checkPermissions();
        }
    }

    private void checkPermissions() {
        //Android6.0之后需要动态申请权限
        final String[] PERMISSIONS = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
        };
        // Permissions already granted are acted on at once; the rest are requested together and
        // handled in onRequestPermissionsResult. The array holds only fine location, so at most
        // one request is made.
        List<String> mPermissionList = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted(permission);
            } else {
                mPermissionList.add(permission);
            }
        }
        if (!mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
            ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]), REQUEST_CODE_PERMISSION_LOCATION);
        }
    }

    private void onPermissionGranted(String permission) {
        // Only fine location leads to any action. With location services off, a dialog that cannot
        // be cancelled either closes the screen or opens location settings, whose return arrives
        // as REQUEST_CODE_OPEN_GPS; with them on, the scan starts.
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
                if (!checkGPSIsOpen()) {
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.notifyTitle)
                            .setMessage(R.string.gpsNotifyMsg)
                            .setNegativeButton(R.string.cancel, (dialog, which) -> finish())
                            .setPositiveButton(R.string.setting, (dialog, which) -> {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivityForResult(intent, REQUEST_CODE_OPEN_GPS);
                            })
                            .setCancelable(false)
                            .show();
                } else {
                    mService.startScan();//开启扫描
                    // Recorded so that onDestroy cancels this scan.
                    isScaned = true;
                }
                break;
        }
    }

    private boolean checkGPSIsOpen() {
        // Location counts as on when either the GPS or the network provider is enabled; a missing
        // LocationManager reads as off.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null)
            return false;
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /***
     * ActivityResult分发
     * 定位设置返回，打开蓝牙返回，设备详情返回
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After location settings, the scan starts only if a provider is now on; otherwise the
        // error text and the retry button are shown. A refused Bluetooth enable shows the
        // Bluetooth-off state; an accepted one needs nothing here, because the receiver's STATE_ON
        // branch reruns checkPermissions.
        switch (requestCode) {
            case REQUEST_CODE_OPEN_GPS:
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
                break;
            case REQUEST_ENABLE_BT:
                if (resultCode != Activity.RESULT_OK) {
                    anim.stop();
                    anim_iv.setVisibility(View.GONE);
                    repeat_btn.setVisibility(View.VISIBLE);
                    list_device.setVisibility(View.GONE);
                    stauts_tv.setText("手机蓝牙已关闭");
                    tips_tv.setText("请打开蓝牙后再试");
                }
                break;
            // Return from BleInfoActivity; only RESULT_OK runs the Bluetooth and permission checks
            // again.
            case 23:
                if (resultCode == RESULT_OK) {
                    checkAndOpenBle();
                }
                break;
        }
    }

    @Override
    protected void parentEvent(BaseEvent event) {
        // Each block compares the type with a fixed event name; the names differ, so at most one
        // block runs, and an early return inside a block ends the whole method.
        String type = event.getType();

        if (type.equals("EVENT_SCANSTARTED")) {
            // Lists are reset and the searching state shown only when the adapter is empty, so
            // rows already shown, such as connected or connecting devices, survive a rescan and
            // new finds are appended to the same lists.
            if (mDeviceAdapter.getData().size() == 0) {
                clearBleData();
                mDeviceAdapter.setList(new ArrayList<>());
                stauts_tv.setText("正在搜寻您的设备");
                tips_tv.setText("请穿设备衣靠近手机");
                anim_iv.setVisibility(View.VISIBLE);
                list_device.setVisibility(View.GONE);
                repeat_btn.setVisibility(View.GONE);
                anim.start();
            }
        }

        if (type.equals("EVENT_LESCAN")) {
        }

        if (type.equals("EVENT_SCANNING")) {
            // A scan result without a device is ignored.
            if (event.getObject() == null) {
                return;
            }
            // The first result that arrives once rows exist switches the view from the animation
            // to the list.
            if (mDeviceAdapter.getData().size() > 0) {
                anim.stop();
                anim_iv.setVisibility(View.GONE);
                repeat_btn.setVisibility(View.GONE);
                list_device.setVisibility(View.VISIBLE);
            }
            BleDevice device = (BleDevice) event.getObject();
            // Devices without a name are never listed, because grouping works by name prefix.
            if (TextUtils.isEmpty(device.getName())) {
                return;
            }
            //判断是否重复添加
            for (MySection mySection : mDeviceAdapter.getData()) {
                // The duplicate test compares MACs against device rows only; header rows are
                // skipped.
                if (mySection.getObject() instanceof BleDevice) {
                    BleDevice bleDevice = (BleDevice) mySection.getObject();
                    if (bleDevice.getMac().equals(device.getMac())) {
                        return;
                    }
                }
            }
            //判断是否已连接
            if (AppApplication.getInstance().isBleConnect(device)) {
                // Scan results for devices that are already connected are dropped here.
                return;
            }
            if (device.getName() != null && device.getName().startsWith(getString(R.string.shushenyi_name))) {
                shushenyiList.add(device);
            }
            if (device.getName() != null && device.getName().startsWith(getString(R.string.zhendongwenxiong_name))) {
                zhendongwenxiongList.add(device);
            }
            if (device.getName() != null && device.getName().startsWith(getString(R.string.zhinengwengxiong_name))) {
                zhinengwenxiongList.add(device);
            }
            if (device.getName() != null && device.getName().startsWith(getString(R.string.yundongwei_name))) {
                yundongweiList.add(device);
            }
            if (device.getName() != null && device.getName().startsWith(getString(R.string.beibeijia_name))) {
                beibeijiaList.add(device);
            }
            if (device.getName() != null && device.getName().startsWith(getString(R.string.beijia_name))) {
                beijiaList.add(device);
            }
            if (device.getName() != null && device.getName().startsWith(getString(R.string.changku_name))) {
                changkuList.add(device);
            }
            if (device.getName() != null && device.getName().startsWith(getString(R.string.shuku_name))) {
                shukuList.add(device);
            }
            if (device.getName() != null && device.getName().startsWith(getString(R.string.yaofeng_name))) {
                yaofengList.add(device);
            }
            if (device.getName() != null && device.getName().startsWith(getString(R.string.liantishushenyi_name))) {
                liantipingjiaoList.add(device);
            }
            if (device.getName() != null && device.getName().startsWith(getString(R.string.yaodai_name))) {
                yaodaiList.add(device);
            }
            // All rows are rebuilt for each accepted scan result.
            dealData();

        }

        if (type.equals("EVENT_SCANFINISHED")) {
            // Whether anything was found is judged by the adapter rows, while the number shown
            // sums the eleven lists. Example: two devices in one list and one in another show 3; a
            // device listed under two prefixes counts twice.
            anim.stop();
            anim_iv.setVisibility(View.GONE);
            if (mDeviceAdapter.getData().size() == 0) {
                repeat_btn.setVisibility(View.VISIBLE);
                list_device.setVisibility(View.GONE);
                stauts_tv.setText("未搜寻到设备");
                tips_tv.setText("设备未开启或距离过远");
            } else {
                repeat_btn.setVisibility(View.GONE);
                list_device.setVisibility(View.VISIBLE);
                stauts_tv.setText("搜寻完成");
                tips_tv.setText("搜寻到" + (shushenyiList.size()
                        + zhendongwenxiongList.size()
                        + zhinengwenxiongList.size()
                        + yundongweiList.size()
                        + beibeijiaList.size()
                        + beijiaList.size()
                        + changkuList.size()
                        + shukuList.size()
                        + yaofengList.size()
                        + liantipingjiaoList.size()
                        + yaodaiList.size()
                ) + "件设备");
            }
        }

        if (type.equals("EVENT_STARTCONNECT")) {
            // Shows a loading indicator that the fail, disconnect, write and empty-history paths
            // hide.
            showLoadingSmallToast();
        }

        if (type.equals("EVENT_CONNECTFAIL")) {
            // For a failure the event object is the MAC string, not a BleDevice; removing the
            // connecting mark redraws that row without its connecting state.
            String mac = (String) event.getObject();
            hideLoadingSmallToast();
            showToast(getString(R.string.connect_fail));
            mDeviceAdapter.removeConnectingKey(mac);
            mDeviceAdapter.notifyDataSetChanged();
        }

        if (type.equals("EVENT_CONNECTSUCCESS")) {
            if (event.getObject() == null) {
                return;
            }
            BleDevice device = (BleDevice) event.getObject();
            // An existing row with the same MAC is replaced in place by the connected device
            // object, and isAdd records this so the device is not added to a category list a
            // second time.
            mDeviceAdapter.removeConnectingKey(device.getMac());
            boolean isAdd = false;
            for (int i = 0; i < mDeviceAdapter.getData().size(); i++) {
                MySection mySection = mDeviceAdapter.getData().get(i);
                if (mySection.getObject() instanceof BleDevice) {
                    BleDevice bleDevice = (BleDevice) mySection.getObject();
                    if (device.getMac().equals(bleDevice.getMac())) {
                        // setData replaces only the adapter row; the category list keeps the
                        // object it already held for that MAC.
                        mDeviceAdapter.setData(i, new MySection(false, device));
                        isAdd = true;
                    }
                }
            }
            if (device.getName() != null && device.getName().startsWith(getString(R.string.shushenyi_name))) {
                if (!isAdd) {
                    shushenyiList.add(device);
                }
                // Saves the connected device as name, a hyphen and the MAC, under a key equal to
                // the prefix string; a later connection in the same category overwrites it.
                SharedPreferencesUtils.putValue(AppApplication.getInstance(), getString(R.string.shushenyi_name), device.getName() + "-" + device.getMac());
            }
            if (device.getName() != null && device.getName().startsWith(getString(R.string.zhendongwenxiong_name))) {
                if (!isAdd) {
                    zhendongwenxiongList.add(device);
                }
                SharedPreferencesUtils.putValue(AppApplication.getInstance(), getString(R.string.zhendongwenxiong_name), device.getName() + "-" + device.getMac());
            }
            if (device.getName() != null && device.getName().startsWith(getString(R.string.zhinengwengxiong_name))) {
                if (!isAdd) {
                    zhinengwenxiongList.add(device);
                }
                SharedPreferencesUtils.putValue(AppApplication.getInstance(), getString(R.string.zhinengwengxiong_name), device.getName() + "-" + device.getMac());
            }
            if (device.getName() != null && device.getName().startsWith(getString(R.string.yundongwei_name))) {
                if (!isAdd) {
                    yundongweiList.add(device);
                }
                SharedPreferencesUtils.putValue(AppApplication.getInstance(), getString(R.string.yundongwei_name), device.getName() + "-" + device.getMac());
            }
            if (device.getName() != null && device.getName().startsWith(getString(R.string.beibeijia_name))) {
                if (!isAdd) {
                    beibeijiaList.add(device);
                }
                SharedPreferencesUtils.putValue(AppApplication.getInstance(), getString(R.string.beibeijia_name), device.getName() + "-" + device.getMac());
            }
            if (device.getName() != null && device.getName().startsWith(getString(R.string.beijia_name))) {
                if (!isAdd) {
                    beijiaList.add(device);
                }
                SharedPreferencesUtils.putValue(AppApplication.getInstance(), getString(R.string.beijia_name), device.getName() + "-" + device.getMac());
            }
            if (device.getName() != null && device.getName().startsWith(getString(R.string.changku_name))) {
                if (!isAdd) {
                    changkuList.add(device);
                }
                SharedPreferencesUtils.putValue(AppApplication.getInstance(), getString(R.string.changku_name), device.getName() + "-" + device.getMac());
            }
            if (device.getName() != null && device.getName().startsWith(getString(R.string.shuku_name))) {
                if (!isAdd) {
                    shukuList.add(device);
                }
                SharedPreferencesUtils.putValue(AppApplication.getInstance(), getString(R.string.shuku_name), device.getName() + "-" + device.getMac());
            }
            if (device.getName() != null && device.getName().startsWith(getString(R.string.yaofeng_name))) {
                if (!isAdd) {
                    yaofengList.add(device);
                }
                SharedPreferencesUtils.putValue(AppApplication.getInstance(), getString(R.string.yaofeng_name), device.getName() + "-" + device.getMac());
            }
            if (device.getName() != null && device.getName().startsWith(getString(R.string.liantishushenyi_name))) {
                if (!isAdd) {
                    liantipingjiaoList.add(device);
                }
                SharedPreferencesUtils.putValue(AppApplication.getInstance(), getString(R.string.liantishushenyi_name), device.getName() + "-" + device.getMac());
            }
            if (device.getName() != null && device.getName().startsWith(getString(R.string.yaodai_name))) {
                if (!isAdd) {
                    yaodaiList.add(device);
                }
                SharedPreferencesUtils.putValue(AppApplication.getInstance(), getString(R.string.yaodai_name), device.getName() + "-" + device.getMac());
            }
            // Rows are rebuilt only for a device that was not already shown.
            if (!isAdd) {
                dealData();
            }

            // Asks the service to enable notifications; when EVENT_NOTIFYSUCCESS arrives,
            // initHeadShake starts the command chain. The buffers and counts for this MAC are then
            // reset so that text from an earlier connection cannot mix in, and the MAC is sent to
            // UserSubscribe.bindDevice.
            initBleNotify(device);
            dataOtherStrMap.put(device.getMac(), "");
            dataOtherSumMap.put(device.getMac(), 0);
            dataStepStrMap.put(device.getMac(), "");
            dataStepSumMap.put(device.getMac(), 0);
            bindDevice(device.getMac());
        }

        if (type.equals("EVENT_DISCONNECTED")) {
            hideLoadingSmallToast();
            // With Bluetooth itself off, every row, connecting mark and per-MAC buffer is dropped.
            // Otherwise only the disconnected device's entries are cleared and its row is handed
            // to replaceDevice; in that case the event object must be a BleDevice.
            if (!BleManager.getInstance().isBlueEnable()) {
                anim_iv.setVisibility(View.GONE);
                repeat_btn.setVisibility(View.VISIBLE);
                list_device.setVisibility(View.GONE);
                stauts_tv.setText("手机蓝牙已关闭");
                tips_tv.setText("请打开蓝牙后再试");
                mDeviceAdapter.remvoeAllConectingKey();
                mDeviceAdapter.setList(new ArrayList<>());
                dataOtherStrMap.clear();
                dataOtherSumMap.clear();
                dataStepStrMap.clear();
                dataStepSumMap.clear();
            } else {
                BleDevice device = (BleDevice) event.getObject();
                mDeviceAdapter.removeConnectingKey(device.getMac());
                mDeviceAdapter.replaceDevice(device);
                dataOtherStrMap.remove(device.getMac());
                dataOtherSumMap.remove(device.getMac());
                dataStepStrMap.remove(device.getMac());
                dataStepSumMap.remove(device.getMac());
            }
        }

        if (type.equals("EVENT_READFAIL")) {
        }

        if (type.equals("EVENT_NOTIFYSUCCESS")) {
            // The command chain starts only while the device is still connected; isConected shows
            // a prompt otherwise.
            BleDevice device = (BleDevice) event.getObject();
            if (isConected(device)) {
                initHeadShake(device);
            }
        }

        if (type.equals("EVENT_NOTIFYFAIL")) {
        }

        if (type.equals("EVENT_NOTIFYRESULT")) {
            if (event.getObject() == null) {
                return;
            }
            // The payload is a map holding the BleDevice under "device" and the notification text
            // under "response", which characteristicChanged expects in lower case with spaces, as
            // its prefix checks show.
            Map<String, Object> map = (Map<String, Object>) event.getObject();
            BleDevice device = (BleDevice) map.get("device");
            String response = (String) map.get("response");
            characteristicChanged(device, response);
        }

        if (type.equals("EVENT_WRITESUCCESS")) {
            if (event.getObject() == null) {
                return;
            }
            // The payload map holds "device" and "write"; the text of the command that was written
            // decides the next step.
            Map<String, Object> map = (Map<String, Object>) event.getObject();
            BleDevice device = (BleDevice) map.get("device");
            String write = (String) map.get("write");

            // A successful write starting with this prefix, in either letter case, is followed by
            // the other-history request instead of advancing hexs.
            if (write.startsWith("C0B40006") || write.startsWith("c0b40006")) {
                getOtherHistory(device);
                return;
            }

            // A successful write starting with this prefix ends the sequence for that device: the
            // loader is hidden and its index removed.
            if (write.startsWith("C0B60006") || write.startsWith("c0b60006")) {
                hideLoadingSmallToast();
                cmdcurrentMap.remove(device.getMac());
                return;
            }
            // Any other successful write, acknowledgments included, advances the index and sends
            // the next command from hexs. Example: initHeadShake sets 0; after the first write
            // succeeds the index becomes 1 and hexs[1] is sent; after the fourth, the index
            // reaches 4, equal to hexs.size(), and nothing more from hexs is written.
            int index = cmdcurrentMap.get(device.getMac()) == null ? 0 : cmdcurrentMap.get(device.getMac());
            index += 1;
            cmdcurrentMap.put(device.getMac(), index);
            if (index < hexs.size()) {
                writeCMD(device, hexs.get(index));
            }
        }

        if (type.equals("EVENT_WRITEFAIL")) {
            // A failed write only hides the loader; the chain stops there because the index
            // advances only on success.
            hideLoadingSmallToast();
        }
    }

    public void initBleNotify(BleDevice device) {
        // Notifications are requested only for a non-null device that the application reports as
        // connected.
        if (device != null && AppApplication.getInstance().isBleConnect(device)) {
            mService.initBleNotify(device);
        }
    }

    //判断是否已经连接
    public boolean isConected(BleDevice device) {
        // The prompt is shown every time the check fails, so each writeCMD to a disconnected
        // device also shows it.
        if (device != null && AppApplication.getInstance().isBleConnect(device)) {
            return true;
        } else {
            ToastUtils.showMessage("请连接设备");
            return false;
        }
    }

    //写入命令
    public void writeCMD(BleDevice device, String cmd) {
        if (!isConected(device)) {
            return;
        }
        // A timestamped copy of each command is appended to the file cmd.txt through L.writeData
        // before the service writes it.
        L.writeData(DateUtils.timeToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss") + cmd, "cmd.txt");
        mService.writeCMD(device, cmd);
    }

    private void characteristicChanged(BleDevice device, String response) {

        /*
            1：步数历史数据
        */
        if (response.startsWith("c0 ac")) {
            // Step header: stores the announced record count; a count of 0 means there is no step
            // history, so the other-history request is sent at once.
            int dataStepSum = BleCommandUtil.getStepDataSum(response);
            dataStepSumMap.put(device.getMac(), dataStepSum);
            if (dataStepSum == 0) {
                getOtherHistory(device);
            }
        }

        /*
            1：步数历史数据结束
        */
        if (response.startsWith("c0 b4")) {
            // Step end: a nonzero count that differs from the stored one, or arrives with none
            // stored, sends the step acknowledgment with false; a matching count sends nothing
            // here.
            int dataStepSum = BleCommandUtil.getStepDataSum(response);
            if (dataStepSum > 0) {
                if (dataStepSumMap.get(device.getMac()) == null || dataStepSum != dataStepSumMap.get(device.getMac())) {
                    writeCMD(device, BleCommandUtil.setStepHistorySuccess(false));
                }
            }
        }

        /*
            1：步数数据
         */
        if (response.startsWith("c1 ")) {
            // The first six characters of the notification are dropped and the rest is appended to
            // this MAC's step buffer.
            String temData = response.substring(6);
            String dataStr = dataStepStrMap.get(device.getMac()) != null ?
                    dataStepStrMap.get(device.getMac()) + temData : "" + temData;
            //判断是否接收到了所有步数数据，之前的通知，没有把步数数据字符串传输完成
            int lastNum = dataStr.replace(" ", "").length() / 18;
            if (dataStepSumMap.get(device.getMac()) != null && lastNum != dataStepSumMap.get(device.getMac())) {
                dataStr += " ";
                dataStepStrMap.put(device.getMac(), dataStr);
            } else {
                //存储并上传步数
                List<Map<String, Long>> dataList = BleCommandUtil.getStepDataResult(dataStr);
                List<HealthUpdateBean> beans = new ArrayList<>();
                // Buffer and count are reset before the records are stored so that the next batch
                // starts empty.
                dataStepStrMap.put(device.getMac(), "");
                dataStepSumMap.put(device.getMac(), 0);
                for (Map<String, Long> datas : dataList) {
                    // Record times arrive in seconds and are converted to milliseconds for
                    // formatting and storage.
                    long startTime = datas.get("start");
                    startTime *= 1000;
                    HealthUpdateBean stepBean = new HealthUpdateBean();
                    long step = datas.get("step");
                    // Records with zero steps are neither stored nor uploaded.
                    if (step > 0) {
                        stepBean.setStep((int) step);
                        // The exercise value is steps times 1.3 truncated to an int, so 100 steps
                        // give 130; start, end and record time all use the one timestamp.
                        stepBean.setExercise((int) CalculateUtil.mul(step, 1.3));
                        stepBean.setExerciseStartTime(DateUtils.timeToString(startTime, "yyyy-MM-dd HH:mm:ss"));
                        stepBean.setExerciseEndTime(DateUtils.timeToString(startTime, "yyyy-MM-dd HH:mm:ss"));
                        stepBean.setExerciseRecordTime(DateUtils.timeToString(startTime, "yyyy-MM-dd HH:mm:ss"));
                        beans.add(stepBean);
                        saveStepData(startTime, step);
                        saveCalorieData(startTime, step);
                    }
                }
                // The day-list arguments are empty for step data, and upDatas sends nothing when
                // no record had steps; the step acknowledgment with true is written either way.
                upDatas("", "", beans);
                writeCMD(device, BleCommandUtil.setStepHistorySuccess(true));
            }
        }

        /*
            1：其他历史数据
        */
        if (response.startsWith("c0 b5")) {
            // Other-history header: stores the announced record count; 0 means nothing follows, so
            // the loader is hidden.
            int dataOtherSum = BleCommandUtil.getOtherDataSum(response);
            dataOtherSumMap.put(device.getMac(), dataOtherSum);
            if (dataOtherSum == 0) {
                hideLoadingSmallToast();
            }
        }

        /*
            1：其他历史数据结束
        */
        if (response.startsWith("c0 b6")) {
            // Other-history end: a nonzero count that differs from the stored one, or arrives with
            // none stored, sends the acknowledgment with false.
            int dataOtherSum = BleCommandUtil.getOtherDataSum(response);
            if (dataOtherSum > 0) {
                if (dataOtherSumMap.get(device.getMac()) == null || dataOtherSum != dataOtherSumMap.get(device.getMac())) {
                    writeCMD(device, BleCommandUtil.setOtherHistorySuccess(false));
                }
            }
        }

        /*
            1：其他设备历史数据
         */
        if (response.startsWith("c2")) {
            // Same buffering as for step data but with 42 characters per record; note that this
            // prefix check is "c2" with no trailing space.
            String temData = response.substring(6);
            String dataStr = dataOtherStrMap.get(device.getMac()) != null ?
                    dataOtherStrMap.get(device.getMac()) + temData : "" + temData;
            //判断是否接收到了所有其他数据，之前的通知，没有把数据字符串传输完成
            int lastNum = dataStr.replace(" ", "").length() / 42;

            if (dataOtherSumMap.get(device.getMac()) != null && lastNum != dataOtherSumMap.get(device.getMac())) {
                dataStr += " ";
                dataOtherStrMap.put(device.getMac(), dataStr);
            } else {
                List<HealthUpdateBean> beans = new ArrayList<>();
                List<BleOtherHistoryBean> dataList = BleCommandUtil.getOtherDataResult(dataStr, device.getName());
                //存入历史数据
                dataOtherStrMap.put(device.getMac(), "");
                dataOtherSumMap.put(device.getMac(), 0);

                // lastTime and lastTarget carry the previous record's start, in seconds, and its
                // running day total from one iteration to the next; diaoke holds the date string
                // of the current day.
                long lastTime = 0;
                long lastTarget = 0;
                String diaoke = "";
                List<String> diaokelist = new ArrayList<>();
                Map<String, Long> diaokeListNum = new LinkedHashMap<>();
                for (BleOtherHistoryBean bean : dataList) {
                    HealthUpdateBean otherBean = new HealthUpdateBean();
                    String startTimeStr = DateUtils.timeToString(bean.getStart() * 1000L, "yyyy-MM-dd HH:mm:ss");

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(bean.getStart() * 1000L);
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH) + 1;
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    int week = calendar.get(Calendar.DAY_OF_WEEK);
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);

                    //按日期累计时长（秒）
                    long target = 10 * 60;
                    // Per-day duration in seconds: a record counts 600 by default, or its gap to
                    // the previous record when that gap is at most 1200, added to the running
                    // total. A new day restarts at 600 and adds its first start time to
                    // diaokelist. Example for one day: 08:00:00 gives 600, 08:05:00 adds 300 for
                    // 900, and 09:00:00, 3300 seconds later, adds 600 for 1500.
                    if (!TextUtils.isEmpty(diaoke) && diaoke.equals(DateUtils.timeToString(bean.getStart() * 1000L, "yyyy-MM-dd"))) {
                        if ((bean.getStart() - lastTime) <= 1200) {
                            target = bean.getStart() - lastTime;
                        }
                        target = lastTarget + target;
                        diaokeListNum.put(diaoke, target);
                    } else {
                        diaoke = DateUtils.timeToString(bean.getStart() * 1000L, "yyyy-MM-dd");
                        // diaokelist holds each day's first start time and diaokeListNum that
                        // day's total, with entries added in the same order.
                        diaokelist.add(startTimeStr);
                        diaokeListNum.put(diaoke, (long) 10 * 60);
                    }

                    //血压
                    if (bean.getBloodsbp() > 0 && bean.getBlooddbp() > 0) {
                        otherBean.setHighValue(bean.getBloodsbp());
                        otherBean.setLowValue(bean.getBlooddbp());
                        otherBean.setBloodpressureStartTime(startTimeStr);
                        BloodBean bloodBean = new BloodBean();
                        bloodBean.setShou(bean.getBloodsbp());
                        bloodBean.setShu(bean.getBlooddbp());
                        bloodBean.setYear(year);
                        bloodBean.setMonth(month);
                        bloodBean.setDay(day);
                        bloodBean.setWeek(week);
                        bloodBean.setHour(hour);
                        bloodBean.setX((int) ((bean.getStart() * 1000L - DateUtils.getZeroTime(bean.getStart() * 1000L)) / 60000));
                        bloodBean.setTime(bean.getStart() * 1000L);
                        bloodBean.setUser(user);
                        DaoManager.getInstance().getDaoSession().getBloodBeanDao().insert(bloodBean);
                    }

                    //心率
                    if (bean.getHeart() > 0) {
                        otherBean.setHeartrate(bean.getHeart());
                        otherBean.setHeartrateStartTime(startTimeStr);
                        HeartBean heartBean = new HeartBean();
                        heartBean.setYear(year);
                        heartBean.setMonth(month);
                        heartBean.setDay(day);
                        heartBean.setWeek(week);
                        heartBean.setHour(hour);
                        heartBean.setHeart(bean.getHeart());
                        heartBean.setX((int) ((bean.getStart() * 1000L - DateUtils.getZeroTime(bean.getStart() * 1000L)) / 60000));
                        heartBean.setTime(bean.getStart() * 1000L);
                        heartBean.setUser(user);
                        DaoManager.getInstance().getDaoSession().getHeartBeanDao().insert(heartBean);
                    }

                    //体姿及体位
                    String olStr = "";
                    // Names starting with the liantishushenyi or beijia prefix use dealBeijiaOL
                    // and all others use dealOL; either one saves a posture row when it produces a
                    // label, and an empty label leaves the bearing fields unset.
                    if (device.getName().startsWith(AppApplication.getInstance().getString(R.string.liantishushenyi_name)) ||
                            device.getName().startsWith(AppApplication.getInstance().getString(R.string.beijia_name))) {
                        olStr = dealBeijiaOL(bean.getStart() * 1000L, calendar, (int) bean.getRoll(), (int) bean.getPitch());
                    } else {
                        olStr = dealOL(bean.getStart() * 1000L, calendar, (int) bean.getRoll(), (int) bean.getPitch());
                    }
                    if (!TextUtils.isEmpty(olStr)) {
                        otherBean.setBearing(olStr);
                        otherBean.setBearingStartTime(startTimeStr);
                        otherBean.setBearingEndTime(startTimeStr);
                    }

                    //体压
                    if (bean.getAn0() == 0
                            && bean.getAn1() == 0
                            && bean.getAn2() == 0
                            && bean.getAn3() == 0
                            && bean.getAn4() == 0
                            && bean.getAn5() == 0
                            && bean.getAn6() == 0
                            && bean.getAn7() == 0
                    ) {
                        beans.add(otherBean);
                    } else {
                        otherBean.setChestLeft(bean.getAn0());
                        otherBean.setChestRight(bean.getAn1());
                        otherBean.setBellyFront(bean.getAn2());
                        otherBean.setBellyBack(bean.getAn3());
                        otherBean.setButtocksLeft(bean.getAn4());
                        otherBean.setButtocksRight(bean.getAn5());
                        otherBean.setLegLeft(bean.getAn6());
                        otherBean.setLegRight(bean.getAn7());
                        otherBean.setRestrainStartTime(startTimeStr);
                        beans.add(otherBean);

                        PressureBean pressureBean = new PressureBean();
                        pressureBean.setYear(year);
                        pressureBean.setMonth(month);
                        pressureBean.setDay(day);
                        pressureBean.setWeek(week);
                        pressureBean.setHour(hour);
                        pressureBean.setAn0(bean.getAn0());
                        pressureBean.setAn1(bean.getAn1());
                        pressureBean.setAn2(bean.getAn2());
                        pressureBean.setAn3(bean.getAn3());
                        pressureBean.setAn4(bean.getAn4());
                        pressureBean.setAn5(bean.getAn5());
                        pressureBean.setAn6(bean.getAn6());
                        pressureBean.setAn7(bean.getAn7());
                        pressureBean.setX((int) ((bean.getStart() * 1000L - DateUtils.getZeroTime(bean.getStart() * 1000L)) / 60000));
                        pressureBean.setTime(bean.getStart() * 1000L);
                        pressureBean.setUser(user);
                        DaoManager.getInstance().getDaoSession().getPressureBeanDao().insert(pressureBean);
                    }
                    // Kept for the gap and running-total step of the next record.
                    lastTime = bean.getStart();
                    lastTarget = target;
                }

                // diaokeListNum keeps insertion order, so values().toString() follows the order
                // in diaokelist.
                upDatas(new Gson().toJson(diaokelist), diaokeListNum.values().toString(), beans);
                // The other-history acknowledgment with true is written once the batch is stored,
                // whether or not upDatas sent anything.
                writeCMD(device, BleCommandUtil.setOtherHistorySuccess(true));
            }
        }
    }

    /**
     * Builds the four-command list from fixed arguments, the current time in seconds and this MAC,
     * resets this MAC's index to 0 and writes the first command; EVENT_WRITESUCCESS sends the
     * remaining three one at a time. The last one is the step-history request, whose replies reach
     * characteristicChanged.
     */
    private void initHeadShake(BleDevice device) {
        String handShakeStr = BleCommandUtil.getHandsHake(40, 100, 107, 0, device.getMac());
        String dateStr = BleCommandUtil.setDate(System.currentTimeMillis() / 1000L);
        String durationStr = BleCommandUtil.setDuration(180);
        String historyStr = BleCommandUtil.getStepHistoryData();
        hexs = new ArrayList<>();
        hexs.add(handShakeStr);
        hexs.add(dateStr);
        hexs.add(durationStr);
        hexs.add(historyStr);
        cmdcurrentMap.put(device.getMac(), 0);
        writeCMD(device, hexs.get(0));
    }

    /**
     * Splits the millisecond time into calendar fields, with the month made 1-based, and writes a
     * step row with insertOrReplace, so a row with a matching key is overwritten rather than
     * duplicated; the time is stored as a decimal string.
     */
    private void saveStepData(long timestamp, long step) {
        StepBean stepBean = new StepBean();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        stepBean.setYear(year);
        stepBean.setMonth(month);
        stepBean.setWeek(week);
        stepBean.setDay(day);
        stepBean.setHour(hour);
        stepBean.setStep(step);
        stepBean.setTime(timestamp + "");
        stepBean.setUser(user);
        DaoManager.getInstance().getDaoSession().getStepBeanDao().insertOrReplace(stepBean);
    }

    /**
     * Returns for zero steps; otherwise the calorie value is steps times 1.3 truncated, so 77
     * steps give 100.1 and store 100, the same factor used for the uploaded exercise value.
     */
    private void saveCalorieData(long timestamp, long step) {
        if (step == 0) {
            return;
        }
        CalorieBean calorieBean = new CalorieBean();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        double totalStep = CalculateUtil.mul(step, 1.3);
        double sep = CalculateUtil.mul(1.2, minute);
        calorieBean.setYear(year);
        calorieBean.setMonth(month);
        calorieBean.setWeek(week);
        calorieBean.setDay(day);
        calorieBean.setHour(hour);
        calorieBean.setCalorie((long) totalStep);
        calorieBean.setTime(timestamp + "");
        calorieBean.setUser(user);
        DaoManager.getInstance().getDaoSession().getCalorieBeanDao().insertOrReplace(calorieBean);
    }

    //获取其他数据
    private void getOtherHistory(BleDevice device) {
        // Called when the step history turns out empty and after a write starting with C0B40006
        // succeeds.
        writeCMD(device, BleCommandUtil.getOtherHistory());
    }

    //体姿检测及体位规则
    private String dealOL(long time, Calendar calendar, int roll, int pitch) {
        // Classifies roll and pitch against the baseline, which is 0 unless ischecked, with an
        // 8-degree dead band. Roll more than 8 above the baseline, up to 180, is left; more than 8
        // below, down to 180 below, is right. Pitch uses 90 as the outer limit for front and back.
        // Values beyond the limits make that axis abnormal, so no label matches, nothing is saved
        // and an empty string is returned. Example: baseline 0, roll 20 and pitch -5 give left and
        // straight, the left-tilt label.
        int zhi_roll = 0;
        int zhi_pitch = 0;
        if (ischecked) {
            zhi_roll = zhiroll;
            zhi_pitch = zhipitch;
        }
        String dir_roll = "";
        if (roll > zhi_roll + 8 && roll <= (zhi_roll + 180)) {
            dir_roll = "左";
        } else if (roll < zhi_roll - 8 && roll >= (zhi_roll - 180)) {
            dir_roll = "右";
        } else if (roll >= (zhi_roll - 8) && roll <= (zhi_roll + 8)) {
            dir_roll = "直";
        } else {
            dir_roll = "异常";
        }
        String dir_pitch = "";
        if (pitch > zhi_pitch + 8 && pitch <= (zhi_pitch + 90)) {
            dir_pitch = "前";
        } else if (pitch < zhi_pitch - 8 && pitch >= (zhi_pitch - 90)) {
            dir_pitch = "后";
        } else if (pitch >= (zhi_pitch - 8) && pitch <= (zhi_pitch + 8)) {
            dir_pitch = "直";
        } else {
            dir_pitch = "异常";
        }

        String desc = "";
        if (dir_roll.equals("直") && dir_pitch.equals("直")) {
            desc = "直立";
        } else if (dir_roll.equals("左") && dir_pitch.equals("直")) {
            desc = "向左倾斜";
        } else if (dir_roll.equals("右") && dir_pitch.equals("直")) {
            desc = "向右倾斜";
        } else if (dir_roll.equals("直") && dir_pitch.equals("前")) {
            desc = "俯身";
        } else if (dir_roll.equals("直") && dir_pitch.equals("后")) {
            desc = "仰身";
        } else if (dir_roll.equals("左") && dir_pitch.equals("前")) {
            desc = "左前倾斜";
        } else if (dir_roll.equals("左") && dir_pitch.equals("后")) {
            desc = "左后倾斜";
        } else if (dir_roll.equals("右") && dir_pitch.equals("前")) {
            desc = "右前倾斜";
        } else if (dir_roll.equals("右") && dir_pitch.equals("后")) {
            desc = "右后倾斜";
        }
        if (TextUtils.isEmpty(desc)) {
            return "";
        }

        // The caller already set the calendar to this record's time, so these fields match time.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        PostureBean bean = new PostureBean();
        bean.setDesc(desc);
        bean.setTime(time);
        bean.setYear(year);
        bean.setMonth(month);
        bean.setDay(day);
        bean.setWeek(week);
        bean.setHour(hour);
        bean.setUser(user);
        DaoManager.getInstance().getDaoSession().getPostureBeanDao().insert(bean);

        return desc;
    }

    private String dealBeijiaOL(long time, Calendar calendar, int roll, int pitch) {
        // Uses the same labels as dealOL but a 10-degree dead band, no outer limits and no
        // abnormal case. Directions are reversed compared with dealOL unless both the baseline and
        // the reading are below -90. Example: baseline 0 and roll 15 give right; baseline -120 and
        // roll -100, which is above -110, give left.
        int zhi_roll = 0;
        int zhi_pitch = 0;
        if (ischecked) {
            zhi_roll = zhiroll;
            zhi_pitch = zhipitch;
        }

        String dir_roll;
        if (zhi_roll < -90 && roll < -90) {
            if (roll > (zhi_roll + 10)) {
                dir_roll = "左";
            } else if (roll < (zhi_roll - 10)) {
                dir_roll = "右";
            } else {
                dir_roll = "直";
            }
        } else {
            if (roll > (zhi_roll + 10)) {
                dir_roll = "右";
            } else if (roll < (zhi_roll - 10)) {
                dir_roll = "左";
            } else {
                dir_roll = "直";
            }
        }

        String dir_pitch;
        // Pitch follows the same rule: above baseline plus 10 is back in the usual case, and front
        // when both baseline and reading are below -90.
        if (zhi_pitch < -90 && pitch < -90) {
            if (pitch > (zhi_pitch + 10)) {
                dir_pitch = "前";
            } else if (pitch < (zhi_pitch - 10)) {
                dir_pitch = "后";
            } else {
                dir_pitch = "直";
            }
        } else {
            if (pitch > (zhi_pitch + 10)) {
                dir_pitch = "后";
            } else if (pitch < (zhi_pitch - 10)) {
                dir_pitch = "前";
            } else {
                dir_pitch = "直";
            }
        }

        String desc = "";
        if (dir_roll.equals("直") && dir_pitch.equals("直")) {
            desc = "直立";
        } else if (dir_roll.equals("左") && dir_pitch.equals("直")) {
            desc = "向左倾斜";
        } else if (dir_roll.equals("右") && dir_pitch.equals("直")) {
            desc = "向右倾斜";
        } else if (dir_roll.equals("直") && dir_pitch.equals("前")) {
            desc = "俯身";
        } else if (dir_roll.equals("直") && dir_pitch.equals("后")) {
            desc = "仰身";
        } else if (dir_roll.equals("左") && dir_pitch.equals("前")) {
            desc = "左前倾斜";
        } else if (dir_roll.equals("左") && dir_pitch.equals("后")) {
            desc = "左后倾斜";
        } else if (dir_roll.equals("右") && dir_pitch.equals("前")) {
            desc = "右前倾斜";
        } else if (dir_roll.equals("右") && dir_pitch.equals("后")) {
            desc = "右后倾斜";
        }
        if (TextUtils.isEmpty(desc)) {
            return "";
        }

        // Sets the calendar to time, the same instant the caller had already set.
        calendar.setTimeInMillis(time);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        PostureBean bean = new PostureBean();
        bean.setDesc(desc);
        bean.setTime(time);
        bean.setYear(year);
        bean.setMonth(month);
        bean.setDay(day);
        bean.setWeek(week);
        bean.setHour(hour);
        bean.setUser(user);
        DaoManager.getInstance().getDaoSession().getPostureBeanDao().insert(bean);

        return desc;
    }

    private void bindDevice(String mac) {
        // Called after each connect; a failure message is shown as a toast and success is ignored.
        UserSubscribe.bindDevice(mac, new HttpResultListener() {
            @Override
            public void onFaild(String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String msg, Object data) {

            }
        });
    }

    private void upDatas(String diaokelistStr, String diaokeListNumStr, List<HealthUpdateBean> beans) {
        // Uploads nothing for a null or empty list; otherwise sends the two day strings and the
        // records serialized to JSON, showing a toast only on failure.
        if (beans == null || beans.size() == 0) {
            return;
        }
        HealthSubscribe.upHealthDatas(diaokelistStr, diaokeListNumStr, new Gson().toJson(beans), new HttpResultListener() {
            @Override
            public void onFaild(String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String msg, Object data) {

            }
        });
    }

    //规划顺序
    private void dealData() {
        // Rebuilds the rows from scratch: for each non-empty category, in fixed order, one header
        // row with a title and then one row per device, while empty categories get no header.
        // Example: two devices in shushenyiList and one in yaodaiList give five rows.
        dataList.clear();
        if (shushenyiList.size() > 0) {
            dataList.add(new MySection(true, "塑身衣"));
            for (BleDevice bleDevice : shushenyiList) {
                dataList.add(new MySection(false, bleDevice));
            }
        }
        if (zhendongwenxiongList.size() > 0) {
            dataList.add(new MySection(true, "按摩文胸"));
            for (BleDevice bleDevice : zhendongwenxiongList) {
                dataList.add(new MySection(false, bleDevice));
            }
        }
        if (zhinengwenxiongList.size() > 0) {
            dataList.add(new MySection(true, "智能文胸"));
            for (BleDevice bleDevice : zhinengwenxiongList) {
                dataList.add(new MySection(false, bleDevice));
            }
        }
        if (yundongweiList.size() > 0) {
            dataList.add(new MySection(true, "运动围"));
            for (BleDevice bleDevice : yundongweiList) {
                dataList.add(new MySection(false, bleDevice));
            }
        }
        if (beibeijiaList.size() > 0) {
            dataList.add(new MySection(true, "背背佳"));
            for (BleDevice bleDevice : beibeijiaList) {
                dataList.add(new MySection(false, bleDevice));
            }
        }
        if (beijiaList.size() > 0) {
            dataList.add(new MySection(true, "背夹"));
            for (BleDevice bleDevice : beijiaList) {
                dataList.add(new MySection(false, bleDevice));
            }
        }
        if (changkuList.size() > 0) {
            dataList.add(new MySection(true, "长裤"));
            for (BleDevice bleDevice : changkuList) {
                dataList.add(new MySection(false, bleDevice));
            }
        }
        if (shukuList.size() > 0) {
            dataList.add(new MySection(true, "束裤"));
            for (BleDevice bleDevice : shukuList) {
                dataList.add(new MySection(false, bleDevice));
            }
        }
        if (yaofengList.size() > 0) {
            dataList.add(new MySection(true, "腰丰"));
            for (BleDevice bleDevice : yaofengList) {
                dataList.add(new MySection(false, bleDevice));
            }
        }
        // Header for liantipingjiaoList, whose devices are matched by the liantishushenyi_name
        // prefix.
        if (liantipingjiaoList.size() > 0) {
            dataList.add(new MySection(true, "后拖式连体平脚塑身衣"));
            for (BleDevice bleDevice : liantipingjiaoList) {
                dataList.add(new MySection(false, bleDevice));
            }
        }
        if (yaodaiList.size() > 0) {
            dataList.add(new MySection(true, "腰带"));
            for (BleDevice bleDevice : yaodaiList) {
                dataList.add(new MySection(false, bleDevice));
            }
        }

        mDeviceAdapter.setList(dataList);
    }

    private void clearBleData() {
        // Empties the row list and all eleven category lists but not the adapter; the caller then
        // sets an empty list on the adapter.
        dataList.clear();
        shushenyiList.clear();
        zhendongwenxiongList.clear();
        zhinengwenxiongList.clear();
        yundongweiList.clear();
        beibeijiaList.clear();
        beijiaList.clear();
        changkuList.clear();
        shukuList.clear();
        yaofengList.clear();
        liantipingjiaoList.clear();
        yaodaiList.clear();
    }

    /**
     * Description：定义广播接收器，用来对蓝牙开关状态的变化做出响应
     */
    private class BluetoothListenerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            //监听蓝牙开关状态
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                // A missing state extra reads as 0, which matches neither case. STATE_OFF shows
                // the Bluetooth-off state; STATE_ON shows the searching text and reruns
                // checkPermissions, which starts the scan once permission and location are on.
                int bleState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (bleState) {
                    case BluetoothAdapter.STATE_OFF:
                        anim.stop();
                        anim_iv.setVisibility(View.GONE);
                        repeat_btn.setVisibility(View.VISIBLE);
                        list_device.setVisibility(View.GONE);
                        stauts_tv.setText("手机蓝牙已关闭");
                        tips_tv.setText("请打开蓝牙后再试");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        stauts_tv.setText("正在搜寻您的设备");
                        tips_tv.setText("请穿设备衣靠近手机");
                        checkPermissions();
                        break;
                }
            }
        }
    }
}
