package com.prideto.wear.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.prideto.wear.BuildConfig;
import com.prideto.wear.R;

/**
 * 关于我们：应用名称和版本
 */
public class AboutUsActivity extends BaseTitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us, R.color.white);
        // getTitleBar() is null until setContentView(View) has run, so this must follow the layout
        // call.
        getTitleBar().setColorRId(R.color.black, R.color.black, R.color.white);
        TextView version_tv = findViewById(R.id.version_tv);
        // Shows the versionName of this build.
        version_tv.setText("版本 " + BuildConfig.VERSION_NAME);
    }
}
