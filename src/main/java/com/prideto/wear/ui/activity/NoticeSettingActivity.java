/*
 * Shows seven on/off switches, each bound to its own boolean key in SharedPreferences through
 * SharedPreferencesUtils. initView first shows each stored value. initEvent then attaches
 * listeners that write every later change back under the same key, so nothing is saved until the
 * user flips a switch.
 */
package com.prideto.wear.ui.activity;

import android.os.Bundle;
import android.widget.Switch;

import com.prideto.wear.R;
import com.prideto.wear.util.SharedPreferencesUtils;

public class NoticeSettingActivity extends BaseTitleBarActivity {

    /**
     * Seven switches, one per stored key; each key is the switch id with "_switch" replaced by
     * "_notice_open", for example pressure_switch and "pressure_notice_open".
     */
    private Switch pressure_switch,heart_switch,blood_switch, posture_switch;
    private Switch notice_switch;
    private Switch sound_switch;
    private Switch vibrate_switch;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_setting, R.color.white);
        getTitleBar().setColorRId(R.color.black, R.color.black, R.color.white);

        // initView must run before initEvent: setChecked fires any change listener already
        // attached, so loading the stored values after the listeners were set would write each
        // value straight back.
        initView();
        initEvent();
    }

    private void initView() {
        pressure_switch =  findViewById(R.id.pressure_switch);
        heart_switch =  findViewById(R.id.heart_switch);
        blood_switch =  findViewById(R.id.blood_switch);
        posture_switch =  findViewById(R.id.posture_switch);
        notice_switch =  findViewById(R.id.notice_switch);
        sound_switch =  findViewById(R.id.sound_switch);
        vibrate_switch =  findViewById(R.id.vibrate_switch);

        // Each switch reads the same key its listener writes, so the screen reopens showing the
        // last state the user set.
        pressure_switch.setChecked(SharedPreferencesUtils.getBoolean(this,"pressure_notice_open"));
        heart_switch.setChecked(SharedPreferencesUtils.getBoolean(this,"heart_notice_open"));
        blood_switch.setChecked(SharedPreferencesUtils.getBoolean(this,"blood_notice_open"));
        posture_switch.setChecked(SharedPreferencesUtils.getBoolean(this,"posture_notice_open"));
        notice_switch.setChecked(SharedPreferencesUtils.getBoolean(this,"notice_notice_open"));
        sound_switch.setChecked(SharedPreferencesUtils.getBoolean(this,"sound_notice_open"));
        vibrate_switch.setChecked(SharedPreferencesUtils.getBoolean(this,"vibrate_notice_open"));
    }

    /**
     * Each listener stores the new state at once. There is no separate save step, and the switches
     * don't affect one another.
     */
    private void initEvent() {
        pressure_switch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPreferencesUtils.putValue(this,"pressure_notice_open", isChecked);
        });
        heart_switch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPreferencesUtils.putValue(this,"heart_notice_open", isChecked);
        });
        blood_switch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPreferencesUtils.putValue(this,"blood_notice_open", isChecked);
        });
        posture_switch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPreferencesUtils.putValue(this,"posture_notice_open", isChecked);
        });
        notice_switch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPreferencesUtils.putValue(this,"notice_notice_open", isChecked);
        });
        sound_switch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPreferencesUtils.putValue(this,"sound_notice_open", isChecked);
        });
        vibrate_switch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            SharedPreferencesUtils.putValue(this,"vibrate_notice_open", isChecked);
        });
    }

}
