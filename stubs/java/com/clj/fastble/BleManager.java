// Replacement for the FastBle library's BleManager, written from the app's calls (service/BleService, AppApplication,
// BleConnectActivity, BraBleConnectActivity, HomeFragment). There is no radio: the peripherals are the stand-in
// devices of standin.ble. A scan reports the switched-on ones, connect() opens a BluetoothGatt with
// BluetoothDevice.connectGatt (Robolectric's shadow under tests), lets the stand-in add its services and discovers
// them; write/read/notify go to and from that stand-in. Every callback is posted to the main looper.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.utils.HexUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import standin.ble.StandInDevice;
import standin.ble.StandInDevices;

public class BleManager {

    private static final String TAG = "FastBle";
    private static final BleManager INSTANCE = new BleManager();

    private Application context;
    private Handler handler;
    private boolean log;
    private int reConnectCount;
    private long connectOverTime = 10000;
    private int operateTimeout = 5000;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();

    private BleScanCallback scanCallback;
    private final List<BleDevice> scanResults = new ArrayList<>();
    private final Map<String, Connection> connections = new LinkedHashMap<>();
    private Application receiverContext;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    /**
     * Bluetooth being switched off (ACTION_STATE_CHANGED) ends the scan and drops every connection, as the system
     * does.
     */
    public void init(Application app) {
        context = app;
        if (app == null || app == receiverContext) {
            return;
        }
        receiverContext = app;
        BroadcastReceiver stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_TURNING_OFF || state == BluetoothAdapter.STATE_OFF) {
                    cancelScan();
                    for (Connection conn : new ArrayList<>(connections.values())) {
                        drop(conn, false, 0);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(stateReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            app.registerReceiver(stateReceiver, filter);
        }
    }

    public BleManager enableLog(boolean enable) {
        log = enable;
        return this;
    }

    /** Further connect attempts after a failed one, each waiting the connect timeout again. */
    public BleManager setReConnectCount(int count) {
        reConnectCount = Math.max(0, count);
        return this;
    }

    public BleManager setConnectOverTime(long time) {
        connectOverTime = time;
        return this;
    }

    /** Kept for the app's configuration; the stand-ins answer every operation at once, so it never runs out. */
    public BleManager setOperateTimeout(int time) {
        operateTimeout = time;
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    public boolean isBlueEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    // ---------------------------------------------------------------- scan

    /**
     * Reports each switched-on, unconnected stand-in that passes the scan rule once (onLeScan then onScanning),
     * looking again every second, and finishes after the rule's scan timeout or on cancelScan.
     */
    public void scan(final BleScanCallback callback) {
        if (!isBlueEnable() || scanCallback != null) {
            post(() -> callback.onScanStarted(false));
            return;
        }
        scanCallback = callback;
        scanResults.clear();
        post(() -> callback.onScanStarted(true));
        main().post(scanTick);
        if (scanRule.getScanTimeOut() > 0) {
            main().postDelayed(scanEnd, scanRule.getScanTimeOut());
        }
    }

    private final Runnable scanTick = new Runnable() {
        @Override
        public void run() {
            if (scanCallback == null) {
                return;
            }
            for (StandInDevice remote : StandInDevices.switchedOn()) {
                if (remote.isConnected() || seen(remote.getMac()) || !scanRule.matches(remote.getName(), remote.getMac())) {
                    continue;
                }
                BleDevice bleDevice = new BleDevice(remote.bluetoothDevice(), remote.getRssi());
                scanResults.add(bleDevice);
                // FastBle calls onLeScan for every advertisement, repeats included, and onScanning
                // only for devices not seen before. Here both are called once per device.
                scanCallback.onLeScan(bleDevice);
                scanCallback.onScanning(bleDevice);
            }
            main().postDelayed(this, 1000);
        }
    };

    private final Runnable scanEnd = this::cancelScan;

    private boolean seen(String mac) {
        for (BleDevice d : scanResults) {
            if (d.getMac().equalsIgnoreCase(mac)) {
                return true;
            }
        }
        return false;
    }

    public void cancelScan() {
        main().removeCallbacks(scanTick);
        main().removeCallbacks(scanEnd);
        final BleScanCallback callback = scanCallback;
        if (callback == null) {
            return;
        }
        scanCallback = null;
        final List<BleDevice> results = new ArrayList<>(scanResults);
        post(() -> callback.onScanFinished(results));
    }

    // ---------------------------------------------------------------- connection

    public BluetoothGatt connect(String mac, BleGattCallback callback) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac.toUpperCase());
        return connect(new BleDevice(device), callback);
    }

    /**
     * onStartConnect, then onConnectSuccess once a switched-on stand-in with this MAC has taken the connection and
     * its services are discovered; otherwise onConnectFail after the connect timeout (and the reconnect count).
     * The same BleDevice instance is handed to every later callback of this connection.
     */
    public BluetoothGatt connect(final BleDevice bleDevice, final BleGattCallback callback) {
        post(callback::onStartConnect);
        if (!isBlueEnable()) {
            post(() -> callback.onConnectFail(bleDevice, new BleException(102, "Bluetooth not enable!")));
            return null;
        }
        Connection conn = new Connection(bleDevice, callback);
        conn.gatt = bleDevice.getDevice().connectGatt(context, scanRule.isAutoConnect(), new BluetoothGattCallback() {
        });
        attempt(conn, reConnectCount);
        return conn.gatt;
    }

    private void attempt(final Connection conn, final int retries) {
        final String mac = conn.device.getMac();
        StandInDevice remote = StandInDevices.find(mac);
        if (remote != null && isBlueEnable() && remote.accept(conn.gatt, conn)) {
            if (conn.gatt.discoverServices()) {
                conn.remote = remote;
                // Link set-up and service discovery take a moment on a phone.
                main().postDelayed(() -> {
                    connections.put(mac, conn);
                    conn.callback.onConnectSuccess(conn.device, conn.gatt, BluetoothGatt.GATT_SUCCESS);
                }, 300);
                return;
            }
            remote.drop();
        }
        main().postDelayed(() -> {
            if (retries > 0) {
                attempt(conn, retries - 1);
            } else {
                conn.gatt.close();
                conn.callback.onConnectFail(conn.device, new BleException(100, "Timeout Exception Occurred!"));
            }
        }, connectOverTime);
    }

    public void disconnect(BleDevice bleDevice) {
        Connection conn = connection(bleDevice);
        if (conn != null) {
            drop(conn, true, 0);
        }
    }

    /** Ends the scan and drops every connection without further callbacks. */
    public void destroy() {
        main().removeCallbacks(scanTick);
        main().removeCallbacks(scanEnd);
        scanCallback = null;
        scanResults.clear();
        for (Connection conn : new ArrayList<>(connections.values())) {
            connections.remove(conn.device.getMac());
            conn.gatt.disconnect();
            conn.gatt.close();
            conn.remote.drop();
        }
    }

    public List<BleDevice> getAllConnectedDevice() {
        List<BleDevice> list = new ArrayList<>();
        for (Connection conn : connections.values()) {
            list.add(conn.device);
        }
        return list;
    }

    public BluetoothGatt getBluetoothGatt(BleDevice bleDevice) {
        Connection conn = connection(bleDevice);
        return conn == null ? null : conn.gatt;
    }

    // ---------------------------------------------------------------- operations

    public void notify(final BleDevice bleDevice, final String uuidService, final String uuidNotify, final BleNotifyCallback callback) {
        post(() -> {
            Connection conn = connection(bleDevice);
            BluetoothGattCharacteristic c = characteristic(conn, uuidService, uuidNotify);
            if (c == null || (c.getProperties() & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) == 0) {
                callback.onNotifyFailure(new BleException(101, "this characteristic not support notify!"));
                return;
            }
            conn.notifies.put(c.getUuid(), callback);
            callback.onNotifySuccess();
        });
    }

    /** Exactly one onWriteSuccess per call; the stand-in handles the bytes right after it. */
    public void write(final BleDevice bleDevice, final String uuidService, final String uuidWrite, final byte[] data, final BleWriteCallback callback) {
        post(() -> {
            Connection conn = connection(bleDevice);
            BluetoothGattCharacteristic c = characteristic(conn, uuidService, uuidWrite);
            if (data == null || data.length == 0) {
                callback.onWriteFailure(new BleException(101, "the data to be written is empty"));
                return;
            }
            if (c == null || (c.getProperties() & (BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) == 0) {
                callback.onWriteFailure(new BleException(101, "this characteristic not support write!"));
                return;
            }
            byte[] sent = data.clone();
            if (log) {
                Log.d(TAG, conn.device.getMac() + " write " + HexUtil.formatHexString(sent, true));
            }
            // FastBle splits data longer than 20 bytes into packets and calls onWriteSuccess once
            // per packet. Here the whole array goes out as packet 1 of 1.
            callback.onWriteSuccess(1, 1, sent);
            if (connections.get(conn.device.getMac()) == conn) {
                conn.remote.write(c.getUuid(), sent);
            }
        });
    }

    public void read(final BleDevice bleDevice, final String uuidService, final String uuidRead, final BleReadCallback callback) {
        post(() -> {
            Connection conn = connection(bleDevice);
            BluetoothGattCharacteristic c = characteristic(conn, uuidService, uuidRead);
            byte[] value = c == null || (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) == 0 ? null : conn.remote.read(c.getUuid());
            if (value == null) {
                callback.onReadFailure(new BleException(101, "this characteristic not support read!"));
            } else {
                callback.onReadSuccess(value);
            }
        });
    }

    // ---------------------------------------------------------------- internals

    private Connection connection(BleDevice bleDevice) {
        return bleDevice == null || bleDevice.getMac() == null ? null : connections.get(bleDevice.getMac().toUpperCase());
    }

    private static BluetoothGattCharacteristic characteristic(Connection conn, String uuidService, String uuidCharacteristic) {
        if (conn == null || uuidService == null || uuidCharacteristic == null) {
            return null;
        }
        BluetoothGattService service = conn.gatt.getService(UUID.fromString(uuidService));
        return service == null ? null : service.getCharacteristic(UUID.fromString(uuidCharacteristic));
    }

    private void drop(final Connection conn, final boolean active, final int status) {
        if (connections.get(conn.device.getMac()) != conn) {
            return;
        }
        connections.remove(conn.device.getMac());
        conn.gatt.disconnect();
        conn.gatt.close();
        if (active) {
            conn.remote.drop();
        }
        post(() -> conn.callback.onDisConnected(active, conn.device, conn.gatt, status));
    }

    private Handler main() {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    private void post(Runnable r) {
        main().post(r);
    }

    /** One connection as the stand-in sees it: notifications come in through it, and so does a lost link. */
    private class Connection implements StandInDevice.Link {
        final BleDevice device;
        final BleGattCallback callback;
        final Map<UUID, BleNotifyCallback> notifies = new HashMap<>();
        BluetoothGatt gatt;
        StandInDevice remote;

        Connection(BleDevice device, BleGattCallback callback) {
            this.device = device;
            this.callback = callback;
        }

        @Override
        public void notify(final UUID characteristic, byte[] value) {
            final byte[] data = value.clone();
            post(() -> {
                BleNotifyCallback cb = notifies.get(characteristic);
                if (cb != null && connections.get(device.getMac()) == this) {
                    if (log) {
                        Log.d(TAG, device.getMac() + " notify " + HexUtil.formatHexString(data, true));
                    }
                    cb.onCharacteristicChanged(data);
                }
            });
        }

        /** The stand-in was switched off: the link times out (status 8). */
        @Override
        public void lost() {
            drop(this, false, 8);
        }
    }
}
