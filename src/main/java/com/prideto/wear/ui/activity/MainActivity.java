package com.prideto.wear.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.prideto.wear.BuildConfig;
import com.prideto.wear.R;
import com.prideto.wear.network.subscribe.CommonSubscribe;
import com.prideto.wear.network.util.HttpResultListener;
import com.prideto.wear.service.DownloadService;
import com.prideto.wear.ui.BaseActivity;
import com.prideto.wear.ui.fragment.DiscoveryFragment;
import com.prideto.wear.ui.fragment.HomeFragment;
import com.prideto.wear.ui.fragment.MineFragment;
import com.prideto.wear.ui.fragment.SportFragment;
import com.prideto.wear.util.statustool.StatusBarUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页：首页、运动、发现、我的四个tab，切换时显示/隐藏，不重建
 */
public class MainActivity extends BaseActivity {

    /**
     * Indexed by tab: 0 home, 1 sport, 2 discovery, 3 mine. Each is created on its first show and
     * then kept.
     */
    private final Fragment[] fragments = new Fragment[4];
    /**
     * -1 until the first tab is shown, so there is nothing to hide yet.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this);
        RadioGroup tabs = findViewById(R.id.main_tabs);
        tabs.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.tab_home) {
                showTab(0);
            } else if (checkedId == R.id.tab_sport) {
                showTab(1);
            } else if (checkedId == R.id.tab_discovery) {
                showTab(2);
            } else if (checkedId == R.id.tab_mine) {
                showTab(3);
            }
        });
        // Checking the first tab fires the listener above and shows tab 0, so the listener must be
        // set first.
        tabs.check(R.id.tab_home);
        checkUpdate();
    }

    /**
     * 检查新版本：服务器有更新的版本时询问，确定后下载安装包
     */
    private void checkUpdate() {
        CommonSubscribe.checkAppUpdate(BuildConfig.VERSION_NAME, new HttpResultListener() {
            @Override
            public void onSuccess(String msg, Object data) {
                try {
                    // data is cast to a String holding JSON with "url" and "version"; a missing
                    // key throws JSONException and no dialog appears.
                    JSONObject json = new JSONObject((String) data);
                    String url = json.getString("url");
                    showConfirmDialog("发现新版本" + json.getString("version") + "，是否更新？", "版本更新", type -> {
                        Intent intent = new Intent(MainActivity.this, DownloadService.class);
                        intent.putExtra("url", url);
                        startService(intent);
                    }, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFaild(String msg) {
            }
        });
    }

    private void showTab(int index) {
        // Tapping the current tab again does nothing.
        if (index == current) return;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            ft.hide(fragments[current]);
        }
        // Hide and show keep each fragment's views and state across tab switches; only the first
        // visit adds it.
        if (fragments[index] == null) {
            fragments[index] = index == 0 ? new HomeFragment() : index == 1 ? new SportFragment()
                    : index == 2 ? new DiscoveryFragment() : new MineFragment();
            ft.add(R.id.main_container, fragments[index]);
        } else {
            ft.show(fragments[index]);
        }
        ft.commit();
        current = index;
    }
}
