/*
 * Drives a Bluetooth LE heat-and-vibration wearable from one screen with two on/off toggles, two
 * level seek bars and a six-slice pie chart that picks the vibration mode. User actions only send
 * commands through writeCMD. The widgets change when the device's reply arrives in
 * characteristicChanged, which dispatches on the reply's leading text. The heat and vibration
 * on/off states live in the tags of heat_tv and vibrate_tv, and the click handlers, reply handlers
 * and dealClosed all read them from there. A usage session starts when either function turns on
 * and its start second is kept in lastStartTime and in shared preferences; once both are off, the
 * elapsed time, capped at three hours, is uploaded.
 */
package com.prideto.wear.ui.activity.bra;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;
import com.prideto.wear.R;
import com.prideto.wear.network.subscribe.UserSubscribe;
import com.prideto.wear.network.util.HttpResultListener;
import com.prideto.wear.ui.activity.ble.BleBaseActivity;
import com.prideto.wear.ui.view.BatteryView;
import com.prideto.wear.ui.view.CustomSeekbar;
import com.prideto.wear.ui.view.mpchart.MyPieChart;
import com.prideto.wear.ui.view.mpchart.MyPieEntry;
import com.prideto.wear.util.SharedPreferencesUtils;
import com.prideto.wear.util.bltutil.BleCommandUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * Overrides the base class's connection callbacks (disconneted, notifySuccess,
 * characteristicChanged) and sends every device command through its writeCMD.
 */
public class BraActivity extends BleBaseActivity {

    /**
     * entries and colors are parallel lists: index i in both is slice i. changePieChart edits them
     * in place, and setData rebuilds the chart from them.
     */
    private MyPieChart chart;
    private ArrayList<PieEntry> entries;
    private ArrayList<Integer> colors;

    private TextView ble_status_tv;
    private TextView ble_battery_tv;
    private BatteryView batteryview;
    private TextView level_vibrate_tv;
    private TextView level_heat_tv;
    private TextView vibrate_tv;
    private TextView heat_tv;

    private ImageView vibrate_iv;
    /**
     * Shown only while vibration is on, hidden when it is off or the link drops.
     */
    private View anim_rv;
    private CustomSeekbar heat_seek_bar;
    private CustomSeekbar vibrate_seek_bar;
    /**
     * Session start in epoch seconds, where 0 means no open session; it is restored from
     * preferences in onCreate so a session outlives a recreated activity.
     */
    private long lastStartTime;
    private TextView tips_tv;

    /**
     * Last known heat level, set by the seek bar or a state report; a heat-on reply reuses it for
     * the label and the bar.
     */
    private int lelelheat;
    private int levelvibrate;
    /**
     * Mode number 1 to 6 as sent to the device, one more than the chosen slice index.
     */
    private int vibratemodel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bra, R.color.color_divider);
        getTitleBar().setColorRId(R.color.black, R.color.black, R.color.color_divider);

        lastStartTime = SharedPreferencesUtils.getLong(this, "braLastStartTime", 0L);

        // Order matters: initPieChart and initEvent both use views that initView binds.
        initView();
        initPieChart();
        initEvent();
    }

    private void initView() {
        chart = findViewById(R.id.pie_chart);
        ble_status_tv = findViewById(R.id.ble_status_tv);
        ble_battery_tv = findViewById(R.id.ble_battery_tv);
        batteryview = findViewById(R.id.batteryview);
        level_vibrate_tv = findViewById(R.id.level_vibrate_tv);

        level_heat_tv = findViewById(R.id.level_heat_tv);
        vibrate_tv = findViewById(R.id.vibrate_tv);
        heat_tv = findViewById(R.id.heat_tv);
        tips_tv = findViewById(R.id.tips_tv);

        vibrate_iv = findViewById(R.id.vibrate_iv);
        anim_rv = findViewById(R.id.anim_rv);
        vibrate_seek_bar = findViewById(R.id.vibrate_seek_bar);
        heat_seek_bar = findViewById(R.id.heat_seek_bar);

        // Both bars start disabled at level 0 until a state report or an on reply enables them.
        heat_seek_bar.setEnabled(false);
        heat_seek_bar.setProgress(0);
        vibrate_seek_bar.setEnabled(false);
        vibrate_seek_bar.setProgress(0);
    }

    private void initEvent() {
        // 加热调档
        heat_seek_bar.setResponseOnTouch(new CustomSeekbar.ResponseOnTouch() {
            @Override
            public void onTouchResponse(int level) {
                // The level is stored and shown before the device confirms it; a failed "c0 a2"
                // reply only shows a toast and leaves the value as it is.
                lelelheat = level;
                level_heat_tv.setText("加热：" + lelelheat + "档");
                writeCMD(BleCommandUtil.setHeatLevel(lelelheat));
            }

            @Override
            public void onEnableError() {
                showToast("请先打开加热功能");
            }
        });

        // 按摩调档
        vibrate_seek_bar.setResponseOnTouch(new CustomSeekbar.ResponseOnTouch() {
            @Override
            public void onTouchResponse(int level) {
                // Same as heat: stored and shown at once, with a failed "c0 a6" reply producing
                // only a toast.
                levelvibrate = level;
                level_vibrate_tv.setText("按摩：" + levelvibrate + "档");
                writeCMD(BleCommandUtil.setVibrateLevel(levelvibrate));
            }

            @Override
            public void onEnableError() {
                showToast("请先打开按摩功能");
            }
        });

        // 打开或关闭按摩
        vibrate_tv.setOnClickListener(view -> {
            // A missing tag counts as closed. The click sends the opposite command, and the
            // widgets and tag change only when the "c0 a3" reply arrives.
            boolean open = vibrate_tv.getTag() == null ? false : (Boolean) vibrate_tv.getTag();
            if (open) {
                writeCMD(BleCommandUtil.openVibrate(false));
            } else {
                writeCMD(BleCommandUtil.openVibrate(true));
            }
        });
        // 打开或关闭按摩
        vibrate_iv.setOnClickListener(view -> {
            // Reads vibrate_tv's tag, not its own, so the play icon and the text button share one
            // state.
            boolean open = vibrate_tv.getTag() == null ? false : (Boolean) vibrate_tv.getTag();
            if (open) {
                writeCMD(BleCommandUtil.openVibrate(false));
            } else {
                writeCMD(BleCommandUtil.openVibrate(true));
            }
        });

        // 打开或关闭加热
        heat_tv.setOnClickListener(view -> {
            // Same toggle pattern for heat; its confirmation comes back as the "c0 a1" reply.
            boolean open = heat_tv.getTag() == null ? false : (boolean) heat_tv.getTag();
            if (open) {
                writeCMD(BleCommandUtil.openHeat(false));
            } else {
                writeCMD(BleCommandUtil.openHeat(true));
            }
        });

        // 模式调节
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Slice index 0 to 5 maps to tip and mode 1 to 6; for example, tapping slice 2
                // shows tip 3 and sends mode 3. The tip shows even when disconnected, but
                // recoloring and the command happen only when connected.
                showTips((int) (h.getX() + 1.0f));
                if (!isConected()) {
                    return;
                }

                changePieChart(h.getX(), false);
                vibratemodel = (int) (h.getX() + 1);
                writeCMD(BleCommandUtil.setVibrateModel(vibratemodel));
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    private void initPieChart() {
        entries = new ArrayList<PieEntry>();
        // Six equal slices of 20, each one sixth of the 120 total; their order fixes mode numbers
        // 1 to 6 and must match showTips.
        MyPieEntry pieEntry0 = new MyPieEntry(20, "点柔");
        pieEntry0.setSelected(false);
        pieEntry0.setPicId(R.drawable.ic_menu_7);
        pieEntry0.setSelectedPicId(R.drawable.ic_menu_7_pre);
        entries.add(pieEntry0);

        MyPieEntry pieEntry1 = new MyPieEntry(20, "丰胸");
        pieEntry1.setSelected(false);
        pieEntry1.setPicId(R.drawable.ic_menu_fe_2);
        pieEntry1.setSelectedPicId(R.drawable.ic_menu_fe_2_pre);
        entries.add(pieEntry1);

        MyPieEntry pieEntry2 = new MyPieEntry(20, "理疗");
        pieEntry2.setSelected(false);
        pieEntry2.setPicId(R.drawable.ic_menu_8);
        pieEntry2.setSelectedPicId(R.drawable.ic_menu_8_pre);
        entries.add(pieEntry2);

        MyPieEntry pieEntry3 = new MyPieEntry(20, "减压");
        pieEntry3.setSelected(false);
        pieEntry3.setPicId(R.drawable.ic_menu_4);
        pieEntry3.setSelectedPicId(R.drawable.ic_menu_4_pre);
        entries.add(pieEntry3);

        MyPieEntry pieEntry4 = new MyPieEntry(20, "疏通");
        pieEntry4.setSelected(false);
        pieEntry4.setPicId(R.drawable.ic_menu_1);
        pieEntry4.setSelectedPicId(R.drawable.ic_menu_1_pre);
        entries.add(pieEntry4);

        MyPieEntry pieEntry5 = new MyPieEntry(20, "推拿");
        pieEntry5.setSelected(false);
        pieEntry5.setPicId(R.drawable.ic_menu_6);
        pieEntry5.setSelectedPicId(R.drawable.ic_menu_6_pre);
        entries.add(pieEntry5);


        // One white per slice; changePieChart swaps a slice to red to mark the chosen mode.
        colors = new ArrayList<Integer>();
        colors.add(Color.WHITE);
        colors.add(Color.WHITE);
        colors.add(Color.WHITE);
        colors.add(Color.WHITE);
        colors.add(Color.WHITE);
        colors.add(Color.WHITE);

        chart.setUsePercentValues(true);
        chart.getDescription().setEnabled(false);
        chart.setExtraOffsets(5, 5, 5, 5);

        chart.setDragDecelerationFrictionCoef(0.95f);

        chart.setCenterText("");

        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(Color.parseColor("#e8e8e8"));

        chart.setTransparentCircleColor(Color.WHITE);
        chart.setTransparentCircleAlpha(110);

        chart.setHoleRadius(50f);
        chart.setTransparentCircleRadius(50f);

        chart.setDrawCenterText(true);

        // The angle is fixed and touch rotation is off, so each slice stays where the user taps
        // it.
        chart.setRotationAngle(90);
        // disable rotation of the chart by touch
        chart.setRotationEnabled(false);
        // Taps produce highlights that onValueSelected turns into mode changes.
        chart.setHighlightPerTapEnabled(true);
        chart.setEntryLabelTextSize(13);
        chart.setEntryLabelColor(getResources().getColor(R.color.gray));
        // Zero duration, so the chart appears without visible animation.
        chart.animateY(0, Easing.EaseInOutQuad);

        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        // The alignment settings above have no visible effect while the legend is disabled.
        l.setEnabled(false);
        setData();
    }

    private void setData() {
        // Builds a fresh data set from the current entries and colors on each call, which is how
        // color changes from changePieChart reach the screen.
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(0f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        // With no selection shift the tapped slice does not pop out; the chosen mode is shown by
        // color.
        dataSet.setSelectionShift(0f);
        dataSet.setColors(colors);
        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter(chart));
        data.setValueTextSize(25f);
        data.setValueTextColor(getResources().getColor(R.color.gray));
        chart.setData(data);
        // Clears the library's own highlight so only the red color marks the selection.
        chart.highlightValues(null);
        chart.invalidate();
    }

    /**
     * Marks slice x red and selected and the rest white, or all white when clearSelect is true. x
     * is a float compared to the int index, so 2.0 matches i = 2; an x outside 0 to 5 leaves every
     * slice white.
     */
    private void changePieChart(float x, boolean clearSelect) {
        for (int i = 0; i < entries.size(); i++) {
            MyPieEntry pieEntry = (MyPieEntry) entries.get(i);
            int color;
            if (i == x && !clearSelect) {
                color = getResources().getColor(R.color.bra_red);
                pieEntry.setSelected(true);
            } else {
                color = getResources().getColor(R.color.white);
                pieEntry.setSelected(false);
            }
            colors.set(i, color);
            entries.set(i, pieEntry);
        }
        setData();
    }

    @Override
    protected void disconneted() {
        // Returns before touching any view when initView has not bound them yet.
        if(batteryview == null){
            return;
        }

        // lastStartTime is left alone here, so an open session is closed later by a state report
        // or an off reply.
        ble_status_tv.setText("断开");
        ble_battery_tv.setText("0%");
        batteryview.setPower(0);

        heat_tv.setBackgroundResource(R.drawable.shape_circle_gray);
        heat_tv.setTextColor(Color.parseColor("#8a8a8a"));
        heat_tv.setTag(false);
        level_heat_tv.setText("加热：关");
        heat_seek_bar.setEnabled(false);
        heat_seek_bar.setProgress(0);

        // 重置模式
        changePieChart(0, true);

        vibrate_iv.setImageResource(R.drawable.bra_btn_play);
        anim_rv.setVisibility(View.GONE);
        vibrate_tv.setTag(false);
        vibrate_tv.setBackgroundResource(R.drawable.shape_circle_gray);
        vibrate_tv.setTextColor(Color.parseColor("#8a8a8a"));
        level_vibrate_tv.setText("按摩：关");
        vibrate_seek_bar.setEnabled(false);
        vibrate_seek_bar.setProgress(0);
    }

    @Override
    protected void notifySuccess() {
        ble_status_tv.setText("已连接");
        // The state reply "c0 b0" fills the screen and then asks for the battery, so connecting
        // triggers both queries in turn.
        writeCMD(BleCommandUtil.getBraInfo());
    }

    @Override
    protected void characteristicChanged(BleDevice device, String deviceData) {
        // Replies are matched on their leading text; a reply that matches none of the prefixes is
        // ignored.
        if(deviceData.startsWith("c0 b0")){
            Map<String, Integer> braInfoResult = BleCommandUtil.getBraInfoResult(deviceData);
            lelelheat = braInfoResult.get("heatlevel");
            levelvibrate = braInfoResult.get("vibratelevel");
            vibratemodel = braInfoResult.get("vibratemodel");

            // Model m selects slice m - 1, so 3 selects slice 2; a reported model of 0 also
            // selects slice 0.
            changePieChart(vibratemodel > 0 ? vibratemodel- 1 : vibratemodel, false);
            if (braInfoResult.get("heatopen") == 1) {
                heat_tv.setBackgroundResource(R.drawable.shape_circle_red);
                heat_tv.setTextColor(Color.WHITE);
                heat_tv.setTag(true);
                level_heat_tv.setText("加热：" + lelelheat + "档");
                heat_seek_bar.setEnabled(true);
                heat_seek_bar.setProgress(lelelheat);
            } else {
                heat_tv.setBackgroundResource(R.drawable.shape_circle_gray);
                heat_tv.setTextColor(Color.parseColor("#8a8a8a"));
                heat_tv.setTag(false);
                level_heat_tv.setText("加热：关");
                heat_seek_bar.setEnabled(false);
                heat_seek_bar.setProgress(0);
            }

            if (braInfoResult.get("vibrateopen") == 1) {
                vibrate_iv.setImageResource(R.drawable.bra_btn_pause);
                anim_rv.setVisibility(View.VISIBLE);
                vibrate_tv.setBackgroundResource(R.drawable.shape_circle_red);
                vibrate_tv.setTextColor(Color.WHITE);
                vibrate_tv.setTag(true);
                level_vibrate_tv.setText("按摩：" + levelvibrate + "档");
                vibrate_seek_bar.setEnabled(true);
                vibrate_seek_bar.setProgress(levelvibrate);
            } else {
                vibrate_iv.setImageResource(R.drawable.bra_btn_play);
                anim_rv.setVisibility(View.GONE);
                vibrate_tv.setTag(false);
                vibrate_tv.setBackgroundResource(R.drawable.shape_circle_gray);
                vibrate_tv.setTextColor(Color.parseColor("#8a8a8a"));
                level_vibrate_tv.setText("按摩：关");
                vibrate_seek_bar.setEnabled(false);
                vibrate_seek_bar.setProgress(0);
            }

            // Session bookkeeping follows the reported state: either function on starts a session
            // if none is recorded, and both off ends a recorded one.
            if (braInfoResult.get("heatopen") == 1 || braInfoResult.get("vibrateopen") == 1) {
                if (lastStartTime == 0) {
                    // 记录开始时间
                    lastStartTime = System.currentTimeMillis() / 1000;
                    SharedPreferencesUtils.putValue(this, "braLastStartTime", lastStartTime);
                }
            } else if (lastStartTime > 0) {
                // 上报的使用时长最多 3 小时
                long time = System.currentTimeMillis() / 1000 - lastStartTime;
                // Example: a start 4 hours ago gives 14400 s, which is cut to 10800 before upload.
                if (time > 3 * 60 * 60) {
                    time = 3 * 60 * 60;
                }
                updateBraTime(time);
                // Cleared in memory and in preferences so the same session is not uploaded twice.
                lastStartTime = 0;
                SharedPreferencesUtils.putValue(this, "braLastStartTime", 0L);
            }

            // 获取电量
            writeCMD(BleCommandUtil.getBraBatteryCount());
        } else if(deviceData.startsWith("c0 a5")){
            Map<String, Integer> batteryCountResult = BleCommandUtil.getBatteryCountResult(deviceData);
            int status = batteryCountResult.get("status");
            int value = batteryCountResult.get("value");

            // Status 2 is shown as charging, and value is shown as the battery percentage.
            batteryview.setCharge(status == 2);
            batteryview.setPower(value);
            ble_battery_tv.setText(value + "%");
        } else if(deviceData.startsWith("c0 a1")){
            // A reply reporting failure leaves the heat state and the session untouched.
            if(!BleCommandUtil.openHeatResult(deviceData)){
                return;
            }
            // The new state is the flip of the tag, not read from the reply, so it relies on the
            // reply answering the last toggle command.
            boolean open = heat_tv.getTag() == null ? false : (boolean) heat_tv.getTag();
            if (!open) {
                if (lastStartTime == 0) {
                    // 记录开始时间
                    lastStartTime = System.currentTimeMillis() / 1000;
                    SharedPreferencesUtils.putValue(this, "braLastStartTime", lastStartTime);
                }

                heat_tv.setBackgroundResource(R.drawable.shape_circle_red);
                heat_tv.setTextColor(Color.WHITE);
                level_heat_tv.setText("加热：" + lelelheat + "档");
                heat_seek_bar.setProgress(lelelheat);
            } else {
                heat_tv.setBackgroundResource(R.drawable.shape_circle_gray);
                heat_tv.setTextColor(Color.parseColor("#8a8a8a"));
                level_heat_tv.setText("加热：关");
                heat_seek_bar.setProgress(0);
            }
            heat_tv.setTag(!open);
            // The bar is enabled only while heat is on, so touches while off reach onEnableError.
            heat_seek_bar.setEnabled(!open);

            // Runs after the tag flip so it sees the new state; turning heat off while vibration
            // is still on keeps the session open.
            dealClosed();
        } else if(deviceData.startsWith("c0 a2")){
            if(!BleCommandUtil.setHeatLevelResult(deviceData)){
                showToast("调档失败");
            }
        } else if(deviceData.startsWith("c0 a3")){
            if(!BleCommandUtil.openVibrateResult(deviceData)){
                return;
            }
            // Same flip-the-tag logic as heat, for the vibration toggle and its play/pause icon.
            boolean open = vibrate_tv.getTag() == null ? false : (boolean) vibrate_tv.getTag();
            if (!open) {
                if (lastStartTime == 0) {
                    // 记录开始时间
                    lastStartTime = System.currentTimeMillis() / 1000;
                    SharedPreferencesUtils.putValue(this, "braLastStartTime", lastStartTime);
                }
                vibrate_iv.setImageResource(R.drawable.bra_btn_pause);

                anim_rv.setVisibility(View.VISIBLE);
                vibrate_tv.setBackgroundResource(R.drawable.shape_circle_red);
                vibrate_tv.setTextColor(Color.WHITE);
                level_vibrate_tv.setText("按摩：" + levelvibrate + "档");
                vibrate_seek_bar.setProgress(levelvibrate);
            } else {
                vibrate_iv.setImageResource(R.drawable.bra_btn_play);

                anim_rv.setVisibility(View.GONE);
                vibrate_tv.setBackgroundResource(R.drawable.shape_circle_gray);
                vibrate_tv.setTextColor(Color.parseColor("#8a8a8a"));
                level_vibrate_tv.setText("按摩：关");
                vibrate_seek_bar.setProgress(0);
            }
            vibrate_tv.setTag(!open);
            // Enabled only while vibration is on, matching the heat bar.
            vibrate_seek_bar.setEnabled(!open);

            // Ends the session only if heat is also off.
            dealClosed();
        } else if(deviceData.startsWith("c0 a6")){
            if(!BleCommandUtil.setVibrateLevelResult(deviceData)){
                showToast("调档失败");
            }
        } else if(deviceData.startsWith("c0 a4")){
            if(!BleCommandUtil.setHeatLevelResult(deviceData)){
                showToast("模式调节失败");
            }
        }
    }

    // 处理关闭操作
    private void dealClosed(){
        // 判断是否都关闭了
        boolean heatopen = heat_tv.getTag() == null ? false : (boolean) heat_tv.getTag();
        boolean vibrateopen = vibrate_tv.getTag() == null ? false : (boolean) vibrate_tv.getTag();
        // With no session start recorded (e.g. the state report already closed it), there is
        // nothing to send.
        if(heatopen || vibrateopen || lastStartTime == 0){
            return;
        }
        // 上报的使用时长最多 3 小时，同状态上报
        long time = System.currentTimeMillis() / 1000 - lastStartTime;
        if (time > 3 * 60 * 60) {
            time = 3 * 60 * 60;
        }
        updateBraTime(time);
        // Resetting to 0 also keeps the state-report path, which checks lastStartTime > 0, from
        // uploading this session again.
        lastStartTime = 0;
        SharedPreferencesUtils.putValue(this, "braLastStartTime", 0L);
    }

    /**
     * Set on every pause so onResume resends the state query only after a real return, not on the
     * first resume following onCreate.
     */
    private boolean isPause;
    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isPause stays true while isnotify() is false, so the query is sent on a later resume
        // once it becomes true.
        if (isnotify() && isPause) {
            writeCMD(BleCommandUtil.getBraInfo());
            isPause = false;
        }
    }

    private void updateBraTime(long time){
        // Zero or negative durations, such as from a clock set back, are not uploaded.
        if(time <= 0){
            return;
        }
        // Success is ignored and failure shows the server message; the callers clear the session
        // right after this call, whatever the outcome.
        UserSubscribe.updateBraTime(time, new HttpResultListener() {
            @Override
            public void onSuccess(String message, Object obj) {

            }

            @Override
            public void onFaild(String message) {
                showToast(message);
            }
        });
    }


    /**
     * Created with the activity on the main thread, so the delayed hides it posts run on the UI
     * thread.
     */
    private final Handler tipsHandler = new Handler();

    private void showTips(int position) {
        String text = null;
        // Positions 1 to 6 follow the slice order in initPieChart; any other value shows nothing.
        if (position == 1) {
            text = "点揉：通过该按摩可以延缓衰老，使胸部皮肤更加有弹性不易下垂。";
        } else if (position == 2) {
            text = "丰胸：通过该按摩可促进血液循环以及淋巴循环，刺激卵巢分泌雌激素，让乳房达到丰满效果。";
        } else if (position == 3) {
            text = "理疗：通过该按摩可调整血压循环、改善营养代谢提高免疫功能。";
        } else if (position == 4) {
            text = "减压：通过该按摩可达到促进微循环通经活络，达到身心舒缓的效果。";
        } else if (position == 5) {
            text = "疏通：通过该按摩可达到乳腺疏通、活血化淤、排毒的保健效果。";
        } else if (position == 6) {
            text = "推拿：通过该按摩使乳房更加充分的吸收营养，达到保养胸部的效果。";
        }

        if (text == null) {
            return;
        }

        // Fades in while sliding down from one own height above into place over 600 ms; fill-after
        // holds the end state.
        AnimationSet set = new AnimationSet(true);
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        TranslateAnimation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1,
                Animation.RELATIVE_TO_SELF, 0);

        set.addAnimation(alpha);
        set.addAnimation(translate);
        set.setDuration(600);
        set.setFillAfter(true);
        tips_tv.startAnimation(set);
        tips_tv.setText(text);
        tips_tv.setVisibility(View.VISIBLE);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After fading in, the tip stays up for 1.5 s before hideTips runs. A new tip
                // during that time replaces the earlier hide.
                tipsHandler.removeCallbacksAndMessages(null);
                tipsHandler.postDelayed(() -> hideTips(), 1500);
            }
        });
    }


    /**
     * Fades out while sliding up one own height over 600 ms, then hides the view; the handler
     * calls it 1.5 s after a tip finishes appearing.
     */
    public void hideTips() {
        TextView tips_tv = findViewById(R.id.tips_tv);
        AnimationSet set = new AnimationSet(true);
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        set.addAnimation(alpha);
        set.addAnimation(translate);
        set.setDuration(600);
        set.setFillAfter(true);
        tips_tv.startAnimation(set);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tips_tv.setVisibility(View.GONE);
            }
        });

    }
}
