package com.prideto.wear.ui.activity.ble;

import android.os.Bundle;

import com.clj.fastble.data.BleDevice;
import com.prideto.wear.AppApplication;
import com.prideto.wear.bean.BaseEvent;
import com.prideto.wear.service.BleService;
import com.prideto.wear.ui.activity.BaseTitleBarActivity;

import java.util.List;
import java.util.Map;

/**
 * 蓝牙设备页面基类：设备来自Intent的"BleDevicePosi"（AppApplication.getBleDevice()的下标，-1表示未连接），
 * 打开通知后把BleService的事件按MAC分发给子类
 */
public class BleBaseActivity extends BaseTitleBarActivity {

    /**
     * Null when the extra is missing or outside the device list.
     */
    protected BleDevice bleDevice;
    private boolean isNotify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 when the extra is absent, which leaves bleDevice null.
        int posi = getIntent().getIntExtra("BleDevicePosi", -1);
        List<BleDevice> devices = AppApplication.getInstance().getBleDevice();
        if (posi >= 0 && posi < devices.size()) {
            bleDevice = devices.get(posi);
        }
        // Notifications are only set up when there is a device, a service and a live connection.
        if (isConectedWithoutToast()) {
            AppApplication.getInstance().getService().initBleNotify(bleDevice);
        }
    }

    /**
     * Checks bleDevice for null before isBleConnect uses it.
     */
    public boolean isConectedWithoutToast() {
        return bleDevice != null && AppApplication.getInstance().getService() != null
                && AppApplication.getInstance().isBleConnect(bleDevice);
    }

    public boolean isConected() {
        if (isConectedWithoutToast()) {
            return true;
        }
        showToast("请连接设备");
        return false;
    }

    public boolean isnotify() {
        return isNotify;
    }

    public void writeCMD(String cmd) {
        if (isConectedWithoutToast()) {
            AppApplication.getInstance().getService().writeCMD(bleDevice, cmd);
        }
    }

    /**
     * Compares MAC addresses, so any BleDevice object with the same address counts as this page's
     * device.
     */
    private boolean isMyDevice(Object device) {
        return bleDevice != null && device instanceof BleDevice && bleDevice.getMac().equals(((BleDevice) device).getMac());
    }

    @Override
    protected void parentEvent(BaseEvent event) {
        String type = event.getType();
        Object object = event.getObject();
        // Result and write events carry a map with "device" plus "response" or "write"; other
        // events carry a BleDevice or nothing.
        Map<String, Object> map = object instanceof Map ? (Map<String, Object>) object : null;
        if (BleService.EVENT_NOTIFYSUCCESS.equals(type) && isMyDevice(object)) {
            isNotify = true;
            notifySuccess();
        } else if (BleService.EVENT_NOTIFYFAIL.equals(type) && bleDevice != null && !isNotify) {
            notifyFailure();
        } else if (BleService.EVENT_NOTIFYRESULT.equals(type) && map != null && isMyDevice(map.get("device"))) {
            characteristicChanged(bleDevice, (String) map.get("response"));
        } else if (BleService.EVENT_WRITESUCCESS.equals(type) && map != null && isMyDevice(map.get("device"))) {
            writeSuccess(bleDevice, (String) map.get("write"));
        } else if (BleService.EVENT_WRITEFAIL.equals(type) && bleDevice != null) {
            writeFailure();
        } else if (BleService.EVENT_DISCONNECTED.equals(type) && isMyDevice(object)) {
            // Clearing isNotify lets a later notify failure be reported again.
            isNotify = false;
        }
    }

    protected void notifySuccess() {
    }

    protected void notifyFailure() {
    }

    protected void writeSuccess(BleDevice bleDevice, String write) {
    }

    protected void writeFailure() {
    }

    protected void characteristicChanged(BleDevice bleDevice, String result) {
    }
}
