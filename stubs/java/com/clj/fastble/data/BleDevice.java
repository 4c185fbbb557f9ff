// Replacement for the FastBle library's BleDevice, written from the app's calls: a BluetoothDevice plus the RSSI it
// was seen with. Name and MAC come from the BluetoothDevice (under Robolectric the stand-in devices of standin.ble
// name it); the key is the MAC.
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

public class BleDevice {

    private final BluetoothDevice mDevice;
    private final int mRssi;

    public BleDevice(BluetoothDevice device) {
        this(device, 0);
    }

    public BleDevice(BluetoothDevice device, int rssi) {
        mDevice = device;
        mRssi = rssi;
    }

    public String getName() {
        return mDevice == null ? null : mDevice.getName();
    }

    /** Colon form "AA:BB:CC:DD:EE:FF", as BluetoothDevice gives it. */
    public String getMac() {
        return mDevice == null ? null : mDevice.getAddress();
    }

    /**
     * Only the MAC here. FastBle's getKey joins the device name and the MAC.
     */
    public String getKey() {
        return getMac();
    }

    public int getRssi() {
        return mRssi;
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }
}
