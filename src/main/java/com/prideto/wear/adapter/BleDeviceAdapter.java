/*
 * Adapter for scanned BLE devices. Each row shows the name, MAC and RSSI, and switches between an
 * idle layout with a connect button and a connected layout, based on a live call to the
 * application's isBleConnect. Taps on the connect, disconnect and detail buttons are reported as
 * child clicks.
 */
package com.prideto.wear.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.clj.fastble.data.BleDevice;
import com.prideto.wear.AppApplication;
import com.prideto.wear.R;

/**
 * 蓝牙列表数据
 */
public class BleDeviceAdapter extends BaseQuickAdapter<BleDevice, BaseViewHolder> implements LoadMoreModule {

    private String connectingKey;

    public BleDeviceAdapter() {
        super(R.layout.item_ble_device);
        addChildClickViewIds(R.id.btn_connect,R.id.disconnect_bt,R.id.btn_detail);
    }

    public void setConnectingKey(String connectingKey) {
        // Only stores the key, and row text changes on the next bind, so callers must refresh the
        // list themselves.
        this.connectingKey = connectingKey;
    }

    @Override
    protected void convert(BaseViewHolder holder, BleDevice device) {
        if (device == null) {
            return;
        }

        boolean isConnect = AppApplication.getInstance().isBleConnect(device);
        String name = TextUtils.isEmpty(device.getName()) ? "" : device.getName();
        // Names starting with "DfuTarg" and empty names are both shown as "Micruan".
        name = name.startsWith("DfuTarg") ? "Micruan" : name;
        String mac = device.getMac();
        holder.setText(R.id.rssi_tv, device.getRssi() + "");
        holder.setText(R.id.txt_name, TextUtils.isEmpty(name) ? "Micruan" : name);
        holder.setText(R.id.txt_mac, mac);
        if (isConnect) {
            holder.setVisible(R.id.layout_idle, false);
            holder.setVisible(R.id.layout_connected, true);
            holder.setText(R.id.btn_connect, "连  接");
        } else {
            // A row that is not connected reads "正在连接" only when its key matches the stored
            // connecting key.
            if (connectingKey != null && device.getKey().equals(connectingKey)) {
                holder.setText(R.id.btn_connect, "正在连接");
            } else {
                holder.setText(R.id.btn_connect, "连  接");
            }
            holder.setVisible(R.id.layout_idle, true);
            holder.setVisible(R.id.layout_connected, false);
        }
    }
    public void clearConnectedDevice() {
        for (int i = 0; i < getData().size(); i++) {
            BleDevice device = getData().get(i);
            if (AppApplication.getInstance().isBleConnect(device)) {
                removeAt(i);
                // the next item has moved into index i
                i--;
            }
        }
    }
    public void replaceDevice(BleDevice bleDevice) {
        for (int i = 0; i < getData().size(); i++) {
            BleDevice device = getData().get(i);
            // Every row with the same MAC is replaced, not just the first.
            if (bleDevice.getMac().equals(device.getMac())) {
                setData(i, bleDevice);
            }
        }
    }
}
