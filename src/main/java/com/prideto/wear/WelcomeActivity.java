/*
 * Splash screen that shows the welcome layout under a translucent status bar, then after 1000 ms
 * opens MainActivity if the application reports a saved login, otherwise LoginActivity.
 */
package com.prideto.wear;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.prideto.wear.ui.BaseActivity;
import com.prideto.wear.ui.activity.MainActivity;
import com.prideto.wear.ui.activity.user.LoginActivity;
import com.prideto.wear.util.statustool.StatusBarUtil;

/**
 * 欢迎页
 */
public class WelcomeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent;
                if (AppApplication.getInstance().isLogined()) {
                    intent = new Intent(WelcomeActivity.this, MainActivity.class);
                } else {
                    intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                }
                startActivity(intent);
                // Finishing removes the splash from the back stack, so pressing Back on the next
                // screen does not return here.
                finish();
            }
        }, 1000);
    }
}
