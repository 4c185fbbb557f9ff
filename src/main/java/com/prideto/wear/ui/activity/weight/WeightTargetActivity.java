/*
 * Lets the user pick a target weight on a ruler that starts at 60, mirrors each change into
 * value_tv, and returns value_tv's text to the caller as the "target" extra with RESULT_OK.
 */
package com.prideto.wear.ui.activity.weight;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prideto.wear.R;
import com.prideto.wear.ui.activity.BaseTitleBarActivity;
import com.prideto.wear.ui.activity.user.BodyInfoActivity;
import com.prideto.wear.ui.view.RuleView;

public class WeightTargetActivity extends BaseTitleBarActivity {

    private RuleView ruler;
    private TextView value_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight_target, R.color.white);
        getTitleBar().setColorRId(R.color.black, R.color.black, R.color.white);
        initView();
        initEvent();
    }

    /**
     * 初始化相关View
     */
    private void initView() {
        ruler = findViewById(R.id.ruler);
        // The ruler starts at 60, but value_tv is only written by the change listener, so until
        // the ruler moves the label shows its layout text.
        ruler.setCurrentValue(60f);
        value_tv = findViewById(R.id.value_tv);

    }

    /**
     * 事件初始化
     */
    private void initEvent() {
        ruler.setOnValueChangedListener(newValue -> value_tv.setText(Float.toString(newValue)));
    }

    public void goUserInfo(View v) {
        startActivity(new Intent(WeightTargetActivity.this, BodyInfoActivity.class));
    }

    public void ok(View v) {
        Intent intent = new Intent();
        // Returns the label's text rather than a number, so the caller receives whatever the label
        // shows, including the layout's initial text if the ruler was never moved.
        intent.putExtra("target", value_tv.getText().toString());
        this.setResult(RESULT_OK, intent);
        finish();
    }
}
