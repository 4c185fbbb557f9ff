package com.prideto.wear.ui.activity.ble;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.prideto.wear.AppApplication;
import com.prideto.wear.R;
import com.prideto.wear.bean.BaseEvent;
import com.prideto.wear.network.download.FileDownloadListener;
import com.prideto.wear.network.subscribe.CommonSubscribe;
import com.prideto.wear.network.subscribe.HttpSubscribe;
import com.prideto.wear.network.util.HttpResultListener;
import com.prideto.wear.service.BleService;
import com.prideto.wear.service.DfuService;

import org.json.JSONObject;

import java.io.File;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

/**
 * 设备信息与固件升级：读取电量、硬件版本、固件版本，向服务器检查"<硬件版本> <固件版本>"的更新
 * （data为{"version","url"}），下载固件zip后用DFU升级，升级成功返回RESULT_OK。
 * 不带"BleDevicePosi"打开时（升级模式的DfuTarg设备）直接按文胸固件检查更新。
 */
public class BleInfoActivity extends BleBaseActivity {

    private TextView name_tv, mac_tv, battery_tv, hardware_tv, firmware_tv, update_tv;
    private ProgressBar update_pb;
    private Button update_bt;

    /**
     * 正在读取的信息：1 电量，2 硬件版本，3 固件版本，0 没有读取
     */
    private int readType;
    /**
     * Empty until the hardware read returns; an empty value blocks the update check.
     */
    private String hardware = "";
    /**
     * Null until a check returns a URL; download() sends this address.
     */
    private String firmwareUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_info, R.color.white);
        getTitleBar().setColorRId(R.color.black, R.color.black, R.color.white);
        name_tv = findViewById(R.id.name_tv);
        mac_tv = findViewById(R.id.mac_tv);
        battery_tv = findViewById(R.id.battery_tv);
        hardware_tv = findViewById(R.id.hardware_tv);
        firmware_tv = findViewById(R.id.firmware_tv);
        update_tv = findViewById(R.id.update_tv);
        update_pb = findViewById(R.id.update_pb);
        update_bt = findViewById(R.id.update_bt);
        update_bt.setOnClickListener(v -> download());
        // Registered before the early return below so that unregister in onDestroy always has a
        // match.
        DfuServiceListenerHelper.registerProgressListener(this, dfuListener);

        // Without a position, use a listed device whose name starts with DfuTarg; with several,
        // the last one wins.
        if (bleDevice == null) {
            for (BleDevice device : AppApplication.getInstance().getBleDevice()) {
                if (device.getName() != null && device.getName().startsWith("DfuTarg")) {
                    bleDevice = device;
                }
            }
        }
        // isConected() also shows the connect toast.
        if (!isConected()) {
            name_tv.setText("设备未连接");
            return;
        }
        name_tv.setText(bleDevice.getName());
        mac_tv.setText(bleDevice.getMac());
        if (bleDevice.getName() != null && bleDevice.getName().startsWith("DfuTarg")) {
            // A DfuTarg device gets no reads; the check string is bra_name followed by firmware
            // "0".
            checkUpdate(getString(R.string.bra_name) + " 0");
        } else {
            // Starts the read chain battery (1), hardware (2), firmware (3); parentEvent issues
            // each next read.
            readType = 1;
            AppApplication.getInstance().getService().readBleInfo(bleDevice, readType);
        }
    }

    @Override
    protected void parentEvent(BaseEvent event) {
        super.parentEvent(event);
        boolean success = BleService.EVENT_READSUCCESS.equals(event.getType());
        // Only read results count, and only while a chain runs (readType 1 to 3).
        if (readType == 0 || !success && !BleService.EVENT_READFAIL.equals(event.getType())) {
            return;
        }
        // A failed read becomes an empty value, so the chain moves on instead of stalling.
        String value = success ? ((String) event.getObject()).trim() : "";
        if (readType == 1) {
            battery_tv.setText("电量：" + value);
        } else if (readType == 2) {
            hardware = value;
            hardware_tv.setText("硬件版本：" + value);
        } else {
            firmware_tv.setText("固件版本：" + value);
            readType = 0;
            // Both versions are needed; if either read failed, no check is made.
            if (TextUtils.isEmpty(hardware) || TextUtils.isEmpty(value)) {
                update_tv.setText("无法获取版本信息");
            } else {
                // Example: hardware "H1" and firmware "2" give the check string "H1 2".
                checkUpdate(hardware + " " + value);
            }
            return;
        }
        // 1 goes to 2, 2 goes to 3; the firmware step returned above.
        readType++;
        // If the device dropped mid-chain, no further read is sent and readType keeps its value.
        if (isConectedWithoutToast()) {
            AppApplication.getInstance().getService().readBleInfo(bleDevice, readType);
        }
    }

    private void checkUpdate(String version) {
        update_tv.setText("正在检查更新…");
        CommonSubscribe.checkBleUpdate(version, new HttpResultListener() {
            @Override
            public void onSuccess(String msg, Object data) {
                String newVersion = "";
                // Reset first so that a failed parse or an empty "url" reads as "up to date".
                firmwareUrl = null;
                try {
                    JSONObject json = new JSONObject((String) data);
                    // optString gives "" for a missing key, which the isEmpty check below treats
                    // as no update.
                    firmwareUrl = json.optString("url");
                    newVersion = json.optString("version");
                } catch (Exception e) {
                }
                if (TextUtils.isEmpty(firmwareUrl)) {
                    update_tv.setText("已是最新版本");
                } else {
                    update_tv.setText("发现新版本：" + newVersion);
                    // The button appears only once a URL is known.
                    update_bt.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFaild(String msg) {
                update_tv.setText(TextUtils.isEmpty(msg) ? "检查更新失败" : msg);
            }
        });
    }

    private void download() {
        if (!isConected()) {
            return;
        }
        update_bt.setVisibility(View.GONE);
        update_pb.setVisibility(View.VISIBLE);
        update_pb.setProgress(0);
        update_tv.setText("正在下载固件…");
        // Saved as firmware.zip in the app cache dir; callbacks are posted to the UI thread before
        // touching views.
        HttpSubscribe.downloadFile(firmwareUrl, getCacheDir().getPath(), "firmware.zip", new FileDownloadListener() {
            @Override
            public void onDownLoadSuccess(File file) {
                runOnUiThread(() -> startDfu(file));
            }

            @Override
            public void onDownLoadFail(String msg) {
                runOnUiThread(() -> updateFailed("下载失败：" + msg));
            }

            @Override
            public void onProgress(int progress, long totoal) {
                runOnUiThread(() -> update_pb.setProgress(progress));
            }
        });
    }

    private void startDfu(File file) {
        update_tv.setText("正在升级…");
        update_pb.setProgress(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8.0 and later the DFU service's notification needs this channel.
            DfuServiceInitiator.createDfuNotificationChannel(this);
        }
        // Bond is not kept after the update. The buttonless flag lets the library switch a running
        // device into bootloader mode without a button press.
        new DfuServiceInitiator(bleDevice.getMac())
                .setDeviceName(bleDevice.getName())
                .setKeepBond(false)
                .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true)
                .setZip(file.getPath())
                .start(this, DfuService.class);
    }

    private void updateFailed(String msg) {
        update_tv.setText(msg);
        update_pb.setVisibility(View.GONE);
        update_bt.setVisibility(View.VISIBLE);
    }

    /**
     * Delivered through the receiver registered in onCreate, so views can be updated here.
     */
    private final DfuProgressListener dfuListener = new DfuProgressListenerAdapter() {
        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            update_pb.setProgress(percent);
            update_tv.setText("正在升级：" + percent + "%");
        }

        @Override
        public void onDfuCompleted(String deviceAddress) {
            showToast("升级成功");
            // RESULT_OK tells the caller that the firmware changed.
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onDfuAborted(String deviceAddress) {
            updateFailed("升级已取消");
        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            updateFailed("升级失败：" + message);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DfuServiceListenerHelper.unregisterProgressListener(this, dfuListener);
    }
}
