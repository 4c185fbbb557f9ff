/*
 * Bound Android service that drives the FastBle BleManager singleton to scan for, connect to and
 * exchange data with BLE devices. Results are not returned to callers but posted on the default
 * EventBus as BaseEvent objects. Clients bind, take this instance from LocalBinder and call its
 * public methods. BleManager is set up in onCreate and destroyed on unbind. Pending connections
 * are tracked in two parallel lists, name prefix and mac, which connect consults to refuse
 * duplicate attempts. Notify, write and read each look up a characteristic in the device's GATT
 * table and stop without posting an event if any step is missing.
 */
package com.prideto.wear.service;

import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.utils.HexUtil;
import com.prideto.wear.AppApplication;
import com.prideto.wear.R;
import com.prideto.wear.bean.BaseEvent;
import com.prideto.wear.util.DateUtils;
import com.prideto.wear.util.L;
import com.prideto.wear.util.bltutil.BleCommandUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * 蓝牙服务
 */
public class BleService extends Service {

    // 扫描到ble设备
    public static final String EVENT_LESCAN = "EVENT_LESCAN";
    // 扫描设备
    public static final String EVENT_SCANNING = "EVENT_SCANNING";
    // 开始扫描
    public static final String EVENT_SCANSTARTED = "EVENT_SCANSTARTED";
    // 结束扫描
    public static final String EVENT_SCANFINISHED = "EVENT_SCANFINISHED";

    /**
     * STARTCONNECT and CONNECTFAIL carry the mac string as payload, while CONNECTSUCCESS and
     * DISCONNECTED carry the BleDevice, so subscribers must cast the payload differently per
     * event.
     */
    public static final String EVENT_STARTCONNECT = "EVENT_STARTCONNECT";
    public static final String EVENT_CONNECTFAIL = "EVENT_CONNECTFAIL";
    public static final String EVENT_CONNECTSUCCESS = "EVENT_CONNECTSUCCESS";
    public static final String EVENT_DISCONNECTED = "EVENT_DISCONNECTED";

    /**
     * NOTIFYSUCCESS carries the BleDevice, but NOTIFYFAIL carries null, so its payload does not
     * say which device it concerns.
     */
    public static final String EVENT_NOTIFYSUCCESS = "EVENT_NOTIFYSUCCESS";
    public static final String EVENT_NOTIFYFAIL = "EVENT_NOTIFYFAIL";

    /**
     * NOTIFYRESULT and WRITESUCCESS carry a Map with key "device" plus "response" or "write"
     * holding hex text; WRITEFAIL carries null.
     */
    public static final String EVENT_NOTIFYRESULT = "EVENT_NOTIFYRESULT";
    public static final String EVENT_WRITESUCCESS = "EVENT_WRITESUCCESS";
    public static final String EVENT_WRITEFAIL = "EVENT_WRITEFAIL";

    /**
     * READSUCCESS carries only the decoded string, with neither device nor read type, and READFAIL
     * carries null.
     */
    public static final String EVENT_READSUCCESS = "EVENT_READSUCCESS";
    public static final String EVENT_READFAIL = "EVENT_READFAIL";

    /**
     * Parallel lists of pending connections. Each addConecting match appends a product-name prefix
     * here and the mac to conectingMacs. They are emptied again by the fail, success and
     * disconnect callbacks through removeConecting.
     */
    private List<String> conectingNames = new ArrayList<>();
    private List<String> conectingMacs = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // init must precede every other BleManager call in this class. setReConnectCount(0) makes
        // a failed attempt end in onConnectFail without retries; the connect and per-operation
        // timeouts are 30 s and 20 s.
        BleManager.getInstance().init(getApplication());
        BleManager.getInstance()
                .enableLog(true)
                .setReConnectCount(0)
                .setConnectOverTime(30 * 1000)
                .setOperateTimeout(20 * 1000);
    }

    /**
     * Builds the scan filter from local values. Because the UUID and name strings are empty here,
     * both uuids and names stay null, so no service-UUID or name filter is set. The scan then ends
     * after the 10000 ms timeout.
     */
    private void setScanRule() {
        String[] uuids;
        String str_uuid = "";
        if (TextUtils.isEmpty(str_uuid)) {
            uuids = null;
        } else {
            uuids = str_uuid.split(",");
        }
        UUID[] serviceUuids = null;
        // An entry is parsed only if it has five dash-separated groups; any other entry leaves a
        // null slot instead of throwing. For example "a,0000180f-0000-1000-8000-00805f9b34fb"
        // gives [null, that UUID].
        if (uuids != null && uuids.length > 0) {
            serviceUuids = new UUID[uuids.length];
            for (int i = 0; i < uuids.length; i++) {
                String name = uuids[i];
                String[] components = name.split("-");
                if (components.length != 5) {
                    serviceUuids[i] = null;
                } else {
                    serviceUuids[i] = UUID.fromString(uuids[i]);
                }
            }
        }

        String[] names;
        String str_name = "";
        if (TextUtils.isEmpty(str_name)) {
            names = null;
        } else {
            names = str_name.split(",");
        }

        String mac = "";

        boolean isAutoConnect = false;

        // 单位  毫秒
        long timeOut = 10000;

        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setServiceUuids(serviceUuids)      // 只扫描指定的服务的设备，可选
                .setDeviceName(true, names)   // 只扫描指定广播名的设备，可选
                .setDeviceMac(mac)                      // 只扫描指定mac的设备，可选
                .setAutoConnect(isAutoConnect)      // 连接时的autoConnect参数，可选
                .setScanTimeOut(timeOut)              // 扫描超时时间，可选
                .build();
        // The rule is stored in BleManager and used by the next scan, which is why startScan
        // rebuilds it before each scan.
        BleManager.getInstance().initScanRule(scanRuleConfig);
    }

    /**
     * 扫描设备
     */
    public void startScan() {
        setScanRule();
        // Every callback only forwards to EventBus. onLeScan posts EVENT_LESCAN without the
        // device, so device details reach subscribers only through EVENT_SCANNING.
        // EVENT_SCANFINISHED drops scanResultList, so subscribers must collect devices themselves.
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                // 开始扫描（主线程）
                BaseEvent event = new BaseEvent(EVENT_SCANSTARTED,null);
                sendEvent(event);
            }

            @Override
            public void onLeScan(BleDevice bleDevice) {
                BaseEvent event = new BaseEvent(EVENT_LESCAN,null);
                sendEvent(event);
            }

            @Override
            public void onScanning(BleDevice bleDevice){
                // 扫描到一个符合扫描规则的BLE设备（主线程）
                BaseEvent event = new BaseEvent(EVENT_SCANNING,bleDevice);
                sendEvent(event);
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                // 扫描结束，列出所有扫描到的符合扫描规则的BLE设备（主线程）
                BaseEvent event = new BaseEvent(EVENT_SCANFINISHED,null);
                sendEvent(event);
            }
        });
    }

    public void cancelScan() {
        // When Bluetooth is off the call returns at once, so cancelling then is a no-op.
        if (!BleManager.getInstance().isBlueEnable()) {
            return;
        }
        BleManager.getInstance().cancelScan();
    }

    public void disconnect(BleDevice device) {
        BleManager.getInstance().disconnect(device);
    }

    public List<BleDevice> getAllConnectedDevice() {
        return BleManager.getInstance().getAllConnectedDevice();
    }

    public void connect(BleDevice bleDevice) {
        // Guarded by the advertised name: if another device whose name starts with an already
        // registered prefix is connecting, the call returns with no event. The callbacks'
        // bleDevice parameter shadows this argument, so the later callbacks use the device the
        // library reports.
        if (isConecting(bleDevice.getName())){
            return;
        }
        BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                // Registration happens when the library starts the attempt, not when connect is
                // called, so two calls made before onStartConnect fires both pass the guard.
                addConecting(bleDevice.getName(), bleDevice.getMac());
                // 开始连接
                BaseEvent event = new BaseEvent(EVENT_STARTCONNECT,bleDevice.getMac());
                sendEvent(event);
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                // 连接失败
                removeConecting(bleDevice.getName(), bleDevice.getMac());
                BaseEvent event = new BaseEvent(EVENT_CONNECTFAIL,bleDevice.getMac());
                sendEvent(event);
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // 连接成功，BleDevice即为所连接的BLE设备
                removeConecting(bleDevice.getName(), bleDevice.getMac());
                // The device is handed to AppApplication before the event is posted, so that step
                // is done by the time EVENT_CONNECTSUCCESS goes out.
                AppApplication.getInstance().addBleDevice(bleDevice);
                BaseEvent event = new BaseEvent(EVENT_CONNECTSUCCESS, bleDevice);
                sendEvent(event);
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // removeConecting returns early when the mac has no entry. A drop after a
                // successful connect therefore only updates AppApplication and posts the event.
                removeConecting(bleDevice.getName(), bleDevice.getMac());
                AppApplication.getInstance().removBleDevice(bleDevice);
                BaseEvent event = new BaseEvent(EVENT_DISCONNECTED, bleDevice);
                sendEvent(event);
            }
        });
    }

    /**
     * 连接设备
     *
     * @param mac
     */
    public void connect(String name, final String mac) {
        // The caller-supplied name drives both the guard and the bookkeeping. A null or empty name
        // is therefore never blocked and never registered, whatever name the device advertises.
        if (isConecting(name)) {
            return;
        }
        // The attempt is keyed by the mac string, and STARTCONNECT and CONNECTFAIL report that
        // captured mac rather than the callback's device.
        BleManager.getInstance().connect(mac, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                // The entry is registered under the name passed in by the caller, and removed
                // under the same name, since the callback's device may carry no name.
                addConecting(name, mac);
                // 开始连接
                BaseEvent event = new BaseEvent(EVENT_STARTCONNECT,mac);
                sendEvent(event);
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                // 连接失败
                removeConecting(name, mac);
                BaseEvent event = new BaseEvent(EVENT_CONNECTFAIL,mac);
                sendEvent(event);
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // 连接成功，BleDevice即为所连接的BLE设备
                removeConecting(name, mac);
                AppApplication.getInstance().addBleDevice(bleDevice);
                BaseEvent event = new BaseEvent(EVENT_CONNECTSUCCESS, bleDevice);
                sendEvent(event);
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // 连接断开，isActiveDisConnected是主动断开还是被动断开
                removeConecting(name, mac);
                AppApplication.getInstance().removBleDevice(bleDevice);
                BaseEvent event = new BaseEvent(EVENT_DISCONNECTED, bleDevice);
                sendEvent(event);
            }
        });
    }

    private void sendEvent(BaseEvent event) {
        // Every event goes to the default EventBus; the delivery thread depends on how each
        // subscriber registered.
        EventBus.getDefault().post(event);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every binding gets the same LocalBinder, and with it this same service instance.
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Release all BLE resources when the UI unbinds from the Service.
        close();
        return super.onUnbind(intent);
    }

    private final IBinder mBinder = new LocalBinder();

    /**
     * Initializes a reference to the local Bluetooth adapter.
     *
     * @return Return true if the initialization is successful.
     */
    public boolean initialize() {
        // For API level 18 and above, get a reference to BluetoothAdapter
        // through
        // BluetoothManager.
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // Returns true only when both the system BluetoothManager and its adapter exist. It does
        // not check that Bluetooth is switched on; cancelScan tests that separately through
        // isBlueEnable.
        if (bluetoothManager == null) {
            return false;
        }

        if (bluetoothManager.getAdapter() == null) {
            return false;
        }

        return true;
    }

    public void close() {
        // Tears down the BleManager singleton configured in onCreate; in this class it is called
        // only from onUnbind.
        BleManager.getInstance().destroy();
    }

    /**
     * Binder for same-process clients: getService hands back this instance, so callers invoke its
     * methods directly instead of through IPC.
     */
    public class LocalBinder extends Binder {
        public BleService getService() {
            return BleService.this;
        }
    }

    public void initBleNotify(final BleDevice bleDevice) {
        // Returns silently when BleManager has no GATT for the device, or the service or
        // characteristic is absent. Callers waiting for EVENT_NOTIFYSUCCESS or EVENT_NOTIFYFAIL
        // then receive nothing.
        BluetoothGatt bluetoothGatt = BleManager.getInstance().getBluetoothGatt(bleDevice);
        if (bluetoothGatt == null) {
            return;
        }
        BluetoothGattService bluetoothGattService = bluetoothGatt.getService(UUID.fromString("A899FFC0-B5A3-F393-E0A9-E50E24DCCA9E"));
        if (bluetoothGattService == null) {
            return;
        }
        BluetoothGattCharacteristic characteristic = bluetoothGattService.getCharacteristic(UUID.fromString("A899FFC2-B5A3-F393-E0A9-E50E24DCCA9E"));
        if (characteristic == null) {
            return;
        }

        // BleManager.notify takes the UUIDs as strings, so they are read back from the
        // characteristic found above; the lookup only confirms it exists on the device.
        BleManager.getInstance().notify(bleDevice,
                characteristic.getService().getUuid().toString(),
                characteristic.getUuid().toString(),
                new BleNotifyCallback() {

                    @Override
                    public void onNotifySuccess() {
                        // 打开通知操作成功
                        BaseEvent event = new BaseEvent(EVENT_NOTIFYSUCCESS,bleDevice);
                        sendEvent(event);
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        // 打开通知操作失败
                        BaseEvent event = new BaseEvent(EVENT_NOTIFYFAIL,null);
                        sendEvent(event);
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        // 1.获取数据data
                        String notify = HexUtil.formatHexString(data, true);
                        Map<String, Object> map = new HashMap<>();
                        map.put("device", bleDevice);
                        map.put("response", notify);
                        BaseEvent event = new BaseEvent(EVENT_NOTIFYRESULT, map);
                        sendEvent(event);
                    }
                });
    }

    public void writeCMD(final BleDevice bleDevice, String cmd) {
        // Uses the same service UUID as initBleNotify but a different characteristic, the one
        // commands are written to. A missing GATT, service or characteristic returns with no
        // event.
        BluetoothGatt bluetoothGatt = BleManager.getInstance().getBluetoothGatt(bleDevice);
        if (bluetoothGatt == null) {
            return;
        }
        BluetoothGattService bluetoothGattService = bluetoothGatt.getService(UUID.fromString("A899FFC0-B5A3-F393-E0A9-E50E24DCCA9E"));
        if (bluetoothGattService == null) {
            return;
        }
        BluetoothGattCharacteristic characteristic = bluetoothGattService.getCharacteristic(UUID.fromString("A899FFC1-B5A3-F393-E0A9-E50E24DCCA9E"));
        if (characteristic == null) {
            return;
        }
        // The timestamped command is passed on before the write is queued, so it is recorded even
        // when the write later fails.
        L.writeData(DateUtils.timeToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss") + cmd, "cmd.txt");
        // cmd must be a hex string: HexUtil.hexStringToBytes turns "A10B" into the two bytes 0xA1
        // 0x0B.
        BleManager.getInstance().write(
                bleDevice,
                characteristic.getService().getUuid().toString(),
                characteristic.getUuid().toString(),
                HexUtil.hexStringToBytes(cmd),
                new BleWriteCallback() {

                    @Override
                    public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
                        // 发送数据到设备成功（分包发送的情况下，可以通过方法中返回的参数可以查看发送进度）
                        String write = HexUtil.formatHexString(justWrite, false);
                        Map<String, Object> map = new HashMap<>();
                        map.put("device", bleDevice);
                        map.put("write", write);
                        BaseEvent event = new BaseEvent(EVENT_WRITESUCCESS, map);
                        sendEvent(event);
                    }

                    @Override
                    public void onWriteFailure(final BleException exception) {
                        // 发送数据到设备失败
                        BaseEvent event = new BaseEvent(EVENT_WRITEFAIL, null);
                        sendEvent(event);
                    }
                });
    }

    /**
     * type selects the read. 1 reads the standard Battery Level characteristic of the Battery
     * Service. 2 reads the Hardware Revision String, and any other value the Firmware Revision
     * String, both from the Device Information Service. The same type picks the decoding in
     * onReadSuccess. A missing GATT, service or characteristic returns with no event.
     */
    public void readBleInfo(final BleDevice bleDevice, final int type) {
        BluetoothGatt bluetoothGatt = BleManager.getInstance().getBluetoothGatt(bleDevice);
        if (bluetoothGatt == null) {
            return;
        }

        BluetoothGattCharacteristic characteristic;
        if (type == 1) {
            BluetoothGattService bluetoothGattService = bluetoothGatt.getService(UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb"));
            if (bluetoothGattService == null) {
                return;
            }
            characteristic = bluetoothGattService.getCharacteristic(UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb"));
            if (characteristic == null) {
                return;
            }
        } else if (type == 2) {
            BluetoothGattService bluetoothGattService = bluetoothGatt.getService(UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb"));
            if (bluetoothGattService == null) {
                return;
            }
            characteristic = bluetoothGattService.getCharacteristic(UUID.fromString("00002a27-0000-1000-8000-00805f9b34fb"));
            if (characteristic == null) {
                return;
            }
        } else {
            BluetoothGattService bluetoothGattService = bluetoothGatt.getService(UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb"));
            if (bluetoothGattService == null) {
                return;
            }
            characteristic = bluetoothGattService.getCharacteristic(UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb"));
            if (characteristic == null) {
                return;
            }
        }

        BleManager.getInstance().read(
                bleDevice,
                characteristic.getService().getUuid().toString(),
                characteristic.getUuid().toString(),
                new BleReadCallback() {

                    @Override
                    public void onReadSuccess(byte[] data) {
                        // 读特征值数据成功
                        String readValue = HexUtil.formatHexString(data, false);

                        if (type == 1) {
                            // The battery level is one byte, converted here to a percent string.
                            // For example, the byte 0x5A becomes "90%".
                            readValue = BleCommandUtil.get16ForString(readValue) + "%";
                        } else {
                            // Every type other than 1 is read as text, so the hex is turned back
                            // into characters.
                            readValue = BleCommandUtil.hexStr2Str(readValue);
                        }
                        // Only the value is posted, so a subscriber that issues several reads must
                        // match results to requests by their order.
                        BaseEvent event = new BaseEvent(EVENT_READSUCCESS, readValue);
                        sendEvent(event);
                    }

                    @Override
                    public void onReadFailure(final BleException exception) {
                        // 读特征值数据失败
                        BaseEvent event = new BaseEvent(EVENT_READFAIL, null);
                        sendEvent(event);
                    }
                });
    }

    /**
     * Tracks an attempt only for names that start with one of the configured product-name strings;
     * a null or unmatched name is never tracked, so isConecting never blocks it. The prefix itself
     * is stored, not the full name: a device named P-01 is stored as P. A name matching several
     * prefixes adds one pair per match.
     */
    private void addConecting(String name, String mac) {
        if (name != null && name.startsWith(getString(R.string.shushenyi_name))) {
            conectingNames.add(getString(R.string.shushenyi_name));
            conectingMacs.add(mac);
        }

        if (name != null && name.startsWith(getString(R.string.zhendongwenxiong_name))) {
            conectingNames.add(getString(R.string.zhendongwenxiong_name));
            conectingMacs.add(mac);
        }

        if (name != null && name.startsWith(getString(R.string.zhinengwengxiong_name))) {
            conectingNames.add(getString(R.string.zhinengwengxiong_name));
            conectingMacs.add(mac);
        }

        if (name != null && name.startsWith(getString(R.string.yundongwei_name))) {
            conectingNames.add(getString(R.string.yundongwei_name));
            conectingMacs.add(mac);
        }

        if (name != null && name.startsWith(getString(R.string.beibeijia_name))) {
            conectingNames.add(getString(R.string.beibeijia_name));
            conectingMacs.add(mac);
        }

        if (name != null && name.startsWith(getString(R.string.beijia_name))) {
            conectingNames.add(getString(R.string.beijia_name));
            conectingMacs.add(mac);
        }

        if (name != null && name.startsWith(getString(R.string.changku_name))) {
            conectingNames.add(getString(R.string.changku_name));
            conectingMacs.add(mac);
        }

        if (name != null && name.startsWith(getString(R.string.shuku_name))) {
            conectingNames.add(getString(R.string.shuku_name));
            conectingMacs.add(mac);
        }

        if (name != null && name.startsWith(getString(R.string.yaofeng_name))) {
            conectingNames.add(getString(R.string.yaofeng_name));
            conectingMacs.add(mac);
        }

        if (name != null && name.startsWith(getString(R.string.liantishushenyi_name))) {
            conectingNames.add(getString(R.string.liantishushenyi_name));
            conectingMacs.add(mac);
        }
    }

    /**
     * Mirrors addConecting. Each matching prefix removes one copy of that prefix and one of the
     * mac, since List.remove(Object) drops only the first equal element. The lists therefore
     * shrink by what addConecting added for the same name.
     */
    private void removeConecting(String name, String mac) {
        // A device that is not connecting (e.g. one that was connected and now drops) has no entry.
        if (!conectingMacs.contains(mac)) return;
        if (name != null && name.startsWith(getString(R.string.shushenyi_name))) {
            conectingNames.remove(getString(R.string.shushenyi_name));
            conectingMacs.remove(mac);
        }

        if (name != null && name.startsWith(getString(R.string.zhendongwenxiong_name))) {
            conectingNames.remove(getString(R.string.zhendongwenxiong_name));
            conectingMacs.remove(mac);
        }

        if (name != null && name.startsWith(getString(R.string.zhinengwengxiong_name))) {
            conectingNames.remove(getString(R.string.zhinengwengxiong_name));
            conectingMacs.remove(mac);
        }

        if (name != null && name.startsWith(getString(R.string.yundongwei_name))) {
            conectingNames.remove(getString(R.string.yundongwei_name));
            conectingMacs.remove(mac);
        }

        if (name != null && name.startsWith(getString(R.string.beibeijia_name))) {
            conectingNames.remove(getString(R.string.beibeijia_name));
            conectingMacs.remove(mac);
        }

        if (name != null && name.startsWith(getString(R.string.beijia_name))) {
            conectingNames.remove(getString(R.string.beijia_name));
            conectingMacs.remove(mac);
        }

        if (name != null && name.startsWith(getString(R.string.changku_name))) {
            conectingNames.remove(getString(R.string.changku_name));
            conectingMacs.remove(mac);
        }

        if (name != null && name.startsWith(getString(R.string.shuku_name))) {
            conectingNames.remove(getString(R.string.shuku_name));
            conectingMacs.remove(mac);
        }

        if (name != null && name.startsWith(getString(R.string.yaofeng_name))) {
            conectingNames.remove(getString(R.string.yaofeng_name));
            conectingMacs.remove(mac);
        }

        if (name != null && name.startsWith(getString(R.string.liantishushenyi_name))) {
            conectingNames.remove(getString(R.string.liantishushenyi_name));
            conectingMacs.remove(mac);
        }
    }

    /**
     * True when the name starts with any stored prefix. With prefix P stored for one device, a
     * device named P-02 is refused although its mac differs. A null or empty name always gives
     * false.
     */
    public boolean isConecting(String name) {
        if (name == null || name.equals("")) {
            return false;
        }
        for (String item : conectingNames) {
            if (name.startsWith(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when no attempt is pending. It checks only the mac list, which addConecting and
     * removeConecting change in step with the name list.
     */
    public boolean isConectingsMacsNull() {
        return conectingMacs.size() == 0;
    }

    /**
     * Returns the live list, not a copy, so callers see later changes, and any change they make
     * alters this service's bookkeeping.
     */
    public List<String> getConectingMacs() {
        return conectingMacs;
    }
}
