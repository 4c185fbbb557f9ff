/*
 * Runs a single weight reading over BLE and hands the result back to the caller. On each resume it
 * waits 600 ms and then checks the connection. If the device is not connected, it offers to open
 * BleConnectActivity. If it is connected, it first authorizes the CsAlgoBuilderEx library when
 * needed, using the inherited bleDevice's MAC, and then writes the get-weight command. The reply
 * arrives in characteristicChanged, which parses the weight, sets it as the "weight" extra with
 * RESULT_OK and finishes.
 */
package com.prideto.wear.ui.activity.weight;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.solbevio.healthscale.CsAlgoBuilderEx;
import com.solbevio.healthscale.ScaleActivateStatusEvent;
import com.clj.fastble.data.BleDevice;
import com.prideto.wear.R;
import com.prideto.wear.ui.activity.ble.BleBaseActivity;
import com.prideto.wear.ui.activity.ble.BleConnectActivity;
import com.prideto.wear.util.bltutil.BleCommandUtil;

public class WeightTestActivity extends BleBaseActivity {

    /**
     * Holds the delayed connection check; onDestroy clears it so the check cannot run after the
     * screen is gone.
     */
    private Handler mHandler = new Handler();
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight_test, R.color.bluegreen);
        getTitleBar().setColorRId(R.color.white, R.color.white, R.color.bluegreen);
        initView();
        initEvent();
    }

    /**
     * 初始化相关View
     */
    private void initView() {
        imageView = findViewById(R.id.loading_imgv);
        Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_loading_dialog);
        imageView.setAnimation(operatingAnim);
        imageView.startAnimation(operatingAnim);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted again on every onResume, so coming back from BleConnectActivity runs the
        // connection check again.
        mHandler.postDelayed(() -> {
            if (!isConectedWithoutToast()) {
                imageView.setVisibility(View.GONE);
                showdailog();
            } else {
                CsAlgoBuilderEx builderEx = new CsAlgoBuilderEx(getApplicationContext());
                if (!builderEx.getAuthStatus()) {
                    // Authorization is keyed by the upper-cased MAC, and the weight command is
                    // only sent after it succeeds. On failure or a network error only a toast
                    // appears and no command is written.
                    builderEx.Authorize(bleDevice.getMac().toUpperCase(), new ScaleActivateStatusEvent() {
                        @Override
                        public void onActivateSuccess() {
                            imageView.setVisibility(View.VISIBLE);
                            writeCMD(BleCommandUtil.getWeight());
                        }

                        @Override
                        public void onActivateFailed() {
                            showToast("测脂功能激活失败！");
                        }

                        @Override
                        public void onHttpError(int i, String s) {
                            showToast("网络错误！");

                        }
                    });

                } else {
                    imageView.setVisibility(View.VISIBLE);
                    writeCMD(BleCommandUtil.getWeight());
                }
            }

        }, 600);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (imageView != null) {
            imageView.clearAnimation();
        }
        // Drops the pending delayed check, if any, so it cannot touch views or the dialog after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void showdailog() {
        showConfirmDialog("连接设备", "未连接设备，是否前往？", "确定", "返回", type -> {
            // Both listeners get back the type given below, Gravity.CENTER (17). Confirm opens
            // device connection, and cancel finishes this screen.
            if (type == 17) {
                Intent intent = new Intent(WeightTestActivity.this, BleConnectActivity.class);
                startActivity(intent);
            }
        }, type -> {
            if (type == 17) {
                finish();
            }
        }, Gravity.CENTER, false);
    }

    @Override
    protected void characteristicChanged(BleDevice device, String characteristic) {
        // Only notifications beginning with "c0 b7" are treated as a weight reply; any other
        // notification is ignored and the screen stays open.
        if (characteristic.startsWith("c0 b7")) {
            int weight = BleCommandUtil.getWeightResult(characteristic);
            Log.e("SSS", weight + characteristic);
            Intent intent = new Intent();
            intent.putExtra("weight", weight);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void writeFailure() {

    }

    @Override
    protected void notifySuccess() {

    }

    @Override
    protected void notifyFailure() {

    }

    /**
     * 事件初始化
     */
    private void initEvent() {

    }
}
