/*
 * Settings screen with a switch for automatic connecting, plus click handlers that open the
 * password change and about pages or, after confirmation, log the user out.
 */
package com.prideto.wear.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;

import com.prideto.wear.AppApplication;
import com.prideto.wear.R;
import com.prideto.wear.bean.UserInfo;
import com.prideto.wear.network.subscribe.UserSubscribe;
import com.prideto.wear.ui.activity.user.ChangePassWordActivity;
import com.prideto.wear.ui.activity.user.LoginActivity;
import com.prideto.wear.util.ActivityCollector;
import com.prideto.wear.util.SharedPreferencesUtils;

/**
 * 设置界面
 */
public class SettingActivity extends BaseTitleBarActivity {


    private boolean secondwrite=false;
    private Switch switch_bt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting,R.color.white);
        getTitleBar().setColorRId(R.color.black,R.color.black,R.color.white);
        switch_bt = findViewById(R.id.switch_bt);
        // The stored flag is the opposite of the switch: on means "autoConnectClosed" is false.
        // The listener is added after setChecked, so showing the stored value does not write it
        // back.
        switch_bt.setChecked(!SharedPreferencesUtils.getBoolean(this,"autoConnectClosed"));
        switch_bt.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPreferencesUtils.putValue(this,"autoConnectClosed", !isChecked);
        });
    }


    /**
     * 修改密码
     * @param view
     */
    public void goChangePassword(View view) {
        startActivity(new Intent(this, ChangePassWordActivity.class));
    }

    /**
     * 关于我们
     * @param view
     */
    public void goAbout(View view) {
        startActivity(new Intent(this, AboutUsActivity.class));
    }

    /**
     * 退出
     * @param view
     */
    public void logout(View view) {
        showConfirmDialog("确认退出登录吗!", "", flag -> {
            // Any flag other than 21, the code passed as the last argument, leaves the user logged
            // in.
            if(flag != 21)return;
            UserSubscribe.doLogout();
            // The current user is replaced by an empty UserInfo rather than null, and the login
            // screen is started before finishAll closes the collected activities.
            AppApplication.getInstance().setUser(new UserInfo());
            startActivity(new Intent(SettingActivity.this, LoginActivity.class));
            ActivityCollector.finishAll();
        },21);
    }


    /**
     * 手环震动时间跳转
     * @param view
     */
    public void goSetDuration(View view) {
    }

}
