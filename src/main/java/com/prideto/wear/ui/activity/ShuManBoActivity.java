/*
 * Turns a feature on the connected BLE device on or off, showing an animated image while it is on
 * and a still image while it is off. Once notifications are set up, it asks the device for the
 * current state. Replies that begin "c0 a7" decide which image is shown.
 */
package com.prideto.wear.ui.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.clj.fastble.data.BleDevice;
import com.prideto.wear.R;
import com.prideto.wear.ui.activity.ble.BleBaseActivity;
import com.prideto.wear.util.bltutil.BleCommandUtil;

public class ShuManBoActivity extends BleBaseActivity {

    private ImageView qingxu_open_iv;
    private ImageView qingxu_close_iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qingxu,R.color.white);
        getTitleBar().setColorRId(R.color.black,R.color.black,R.color.white);

        qingxu_open_iv = findViewById(R.id.qingxu_open_iv);
        // The animation is started once here and keeps running; only visibility switches between
        // the on and off images.
        AnimationDrawable animationDrawable = (AnimationDrawable) qingxu_open_iv.getBackground();
        animationDrawable.start();
        qingxu_close_iv = findViewById(R.id.qingxu_close_iv);
    }

    public void openOrClose(View view){
        // A visible open image means the feature is on, so a tap sends the off command, and
        // without a connection the tap does nothing. The images switch right after the write,
        // without waiting for the device's reply.
        if(qingxu_open_iv.getVisibility()==View.VISIBLE){
            if(isConected()){
                writeCMD(BleCommandUtil.setSMB(false));
                qingxu_open_iv.setVisibility(View.GONE);
                qingxu_close_iv.setVisibility(View.VISIBLE);
            }
        }else{
            if(isConected()){
                writeCMD(BleCommandUtil.setSMB(true));
                qingxu_open_iv.setVisibility(View.VISIBLE);
                qingxu_close_iv.setVisibility(View.GONE);
            }
        }
    }


    @Override
    protected void notifySuccess() {
        writeCMD(BleCommandUtil.getSMB());
    }

    @Override
    protected void characteristicChanged(BleDevice bleDevice, String result) {
        if (result.startsWith("c0 a7")) {
            //设置
            if(BleCommandUtil.getSMBResult(result)){
                qingxu_open_iv.setVisibility(View.VISIBLE);
                qingxu_close_iv.setVisibility(View.GONE);
            }else{
                qingxu_open_iv.setVisibility(View.GONE);
                qingxu_close_iv.setVisibility(View.VISIBLE);
            }
        }else if(result.startsWith("c0 a6")){
            // 获取：c0 a6
        }
    }

}
