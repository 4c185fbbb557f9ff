package com.prideto.wear.ui.activity;

import android.os.Bundle;

import com.prideto.wear.R;
import com.prideto.wear.ui.fragment.MySportClassFragment;

/**
 * 我的课程：承载课程列表fragment
 */
public class MySportClassActivity extends BaseTitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_sport_class, R.color.white);
        getTitleBar().setColorRId(R.color.black, R.color.black, R.color.white);
        // After recreation the fragment manager restores the existing fragment; adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.class_container, MySportClassFragment.newInstants(0))
                    .commit();
        }
    }
}
