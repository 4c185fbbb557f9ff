package com.prideto.wear.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.clj.fastble.data.BleDevice;
import com.prideto.wear.AppApplication;
import com.prideto.wear.R;
import com.prideto.wear.bean.MySection;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists BLE devices under String section headers and shows each device's connection state.
 */
public class SectionQuickAdapter extends BaseSectionQuickAdapter<MySection, BaseViewHolder> {

    /**
     * MAC addresses of devices with a connection in progress, kept without duplicates by
     * addConnectingKey.
     */
    private List<String> connectingKeys = new ArrayList<>();

    /**
     * The header layout goes to the base class and the device row layout is set separately; taps
     * on the three listed child ids are delivered to the adapter's child click listener.
     */
    public SectionQuickAdapter(int layoutResId, int sectionHeadResId, List<MySection> data) {
        super(sectionHeadResId, data);
        setNormalLayout(layoutResId);
        addChildClickViewIds(R.id.btn_connect, R.id.disconnect_bt, R.id.btn_detail);
    }

    @Override
    protected void convertHeader(BaseViewHolder viewHolder, MySection item) {
        // A header whose object is not a String keeps whatever text its view already had.
        if(item.getObject() instanceof String){
            viewHolder.setText(R.id.ble_class_tv, (String) item.getObject());
        }
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, MySection item) {
        // Device rows expect a BleDevice object; a null object leaves the row unchanged.
        BleDevice bleDevice = (BleDevice) item.getObject();
        if(bleDevice == null){
            return;
        }

        boolean isConnect = AppApplication.getInstance().isBleConnect(bleDevice);

        String name = TextUtils.isEmpty(bleDevice.getName()) ? "" : bleDevice.getName();
        if (name.startsWith("DfuTarg")) {
            name = "Micruan";
        }
        String mac = bleDevice.getMac();

        viewHolder.setText(R.id.rssi_tv, bleDevice.getRssi() + "");
        viewHolder.setText(R.id.txt_name, TextUtils.isEmpty(name) ? "Micruan" : name);
        viewHolder.setText(R.id.txt_mac, mac);
        // For a connected device the idle layout is hidden and the connected layout is shown,
        // whatever connectingKeys holds.
        if(isConnect){
            viewHolder.setVisible(R.id.layout_idle, false);
            viewHolder.setVisible(R.id.layout_connected, true);
            viewHolder.setText(R.id.btn_connect,  "连  接");
        }else{
            // While not connected, the button shows the in-progress label only if this MAC was
            // added with addConnectingKey.
            if(connectingKeys.contains(bleDevice.getMac()))
                viewHolder.setText(R.id.btn_connect,  "正在连接");
            else
                viewHolder.setText(R.id.btn_connect,  "连  接");
            viewHolder.setVisible(R.id.layout_idle, true);
            viewHolder.setVisible(R.id.layout_connected, false);
        }
    }

    public void addConnectingKey(String key){
        if(!connectingKeys.contains(key)){
            connectingKeys.add(key);
        }
    }

    public void removeConnectingKey(String key){
        connectingKeys.remove(key);
    }

    public void remvoeAllConectingKey(){
        connectingKeys.clear();
    }

    //移除全部已连接设备
    public void clearConnectedDevice(){
        // The loop index is decremented after removeAt because the next row shifts into slot i.
        // For example, if rows 2 and 3 are both connected, removing row 2 moves row 3 to index 2,
        // and i-- lets the loop check it.
        for (int i = 0; i < getData().size(); i++) {
            MySection section = getData().get(i);
            if(section.getObject() instanceof BleDevice){
                BleDevice bleDevice = (BleDevice) section.getObject();
                boolean isConnect = AppApplication.getInstance().isBleConnect(bleDevice);
                if(isConnect){
                    removeAt(i);
                    i--;
                }
            }
        }
    }

    /**
     * Every row whose device has the same MAC as the given device is replaced by a new MySection
     * wrapping it. The given device's MAC must not be null.
     */
    public void replaceDevice(BleDevice device) {
        for (int i = 0; i < getData().size(); i++) {
            MySection section = getData().get(i);
            if(section.getObject() instanceof BleDevice){
                BleDevice bleDevice = (BleDevice) section.getObject();
                if(device.getMac().equals(bleDevice.getMac())){
                    setData(i, new MySection(false, device));
                }
            }
        }
    }
}
