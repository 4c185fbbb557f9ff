/*
 * Lets the user pick a weight on a RuleView ruler, shows the current date and time, and echoes the
 * ruler value in value_tv as it moves. The ruler starts at the logged-in user's stored weight, or
 * keeps its own starting value when there is no current user. ok sends the ruler value as the
 * "weight" field through UserSubscribe.changeUserHealthInfo, shows a loading toast until the
 * callback arrives, and closes the screen only on a true result.
 */
package com.prideto.wear.ui.activity.weight;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prideto.wear.AppApplication;
import com.prideto.wear.R;
import com.prideto.wear.bean.UserInfo;
import com.prideto.wear.network.subscribe.UserSubscribe;
import com.prideto.wear.network.util.HttpResultListener;
import com.prideto.wear.ui.activity.BaseTitleBarActivity;
import com.prideto.wear.ui.view.RuleView;
import com.prideto.wear.util.DateUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 手动输入体重
 */
public class WeightInputActivity  extends BaseTitleBarActivity {
    private TextView date_tv;
    private TextView time_tv;
    private RuleView ruler;
    private TextView value_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight_input, R.color.white);
        getTitleBar().setColorRId(R.color.black, R.color.black, R.color.white);

        initView();
        initEvent();
    }

    private void initView() {
        date_tv = findViewById(R.id.date_tv);
        time_tv = findViewById(R.id.time_tv);

        // One timestamp feeds both labels, so the date and the time cannot disagree if a minute or
        // day boundary passes between the two reads.
        long now = System.currentTimeMillis();

        date_tv.setText(DateUtils.timeToString(now, "yyyy年MM月dd日"));
        time_tv.setText(DateUtils.timeToString(now, "HH:mm"));


        ruler = (RuleView) findViewById(R.id.ruler);
        value_tv = findViewById(R.id.value_tv);

        UserInfo userInfo = AppApplication.getInstance().getCurrentUser();
        // Returning early only skips the preset value; every view field is already assigned, so
        // initEvent still works.
        if (userInfo == null)
            return;

        ruler.setCurrentValue(userInfo.getWeight());
    }

    private void initEvent() {
        // 设置监听
        ruler.setOnValueChangedListener(value -> {
            // value_tv changes only on ruler movement, so it stays as the layout left it until the
            // user drags.
            value_tv.setText(Float.toString(value));
        });
    }

    public void ok(View view) {
        changeHealthInfo("weight", ruler.getCurrentValue() + "");
    }

    /**
     * Each key is checked separately and the keys differ, so params holds at most one pair; a type
     * that matches none of them sends an empty map.
     */
    private void changeHealthInfo(String type, String value) {
        Map<String, String> params = new HashMap<>();

        if (type.equals("gender"))
            params.put("gender", value);
        if (type.equals("height"))
            params.put("height", value);
        if (type.equals("weight"))
            params.put("weight", value);
        if (type.equals("age"))
            params.put("age", value);
        if (type.equals("bmi"))
            params.put("bmi", value);
        if (type.equals("hipline"))
            params.put("hipline", value);
        if (type.equals("bust"))
            params.put("bust", value);
        if (type.equals("waistline"))
            params.put("waistline", value);

        showLoadingSmallToast();
        UserSubscribe.changeUserHealthInfo(params, new HttpResultListener() {
            @Override
            public void onSuccess(String msg, Object result) {
                hideLoadingSmallToast();
                // A null result only hides the loading toast and leaves the screen open without a
                // message.
                if (result == null)
                    return;
                // The cast unboxes result, so the listener must deliver a Boolean here; false
                // shows the server message and keeps the screen open.
                if ((boolean) result) {
                    showToast("修改成功");
                    // The saved weight is not returned to WeightActivity, which started this
                    // screen without a request code.
                    finish();
                } else
                    showToast(msg);
            }

            @Override
            public void onFaild(String msg) {
                // On failure the screen stays open with the ruler value unchanged, so the user can
                // tap ok again.
                hideLoadingSmallToast();
                showToast(msg);
            }
        });
    }
}
