package com.prideto.wear.ui.activity.ble;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * DFU通知的点击目标：应用已在运行时直接关闭，回到下面的设备信息页；否则先启动应用
 */
public class NotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Being the task root means no app screen lies underneath, so the app is launched first;
        // otherwise finishing reveals the screen below.
        if (isTaskRoot()) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (intent != null) {
                startActivity(intent);
            }
        }
        finish();
    }
}
