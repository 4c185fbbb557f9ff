/*
 * Shows a wearer's heart rate on a day, week or month line chart and keeps measuring while the
 * screen is open. A self-reposting handler task sends start and close commands to the BLE device.
 * Each positive reading that arrives in characteristicChanged updates the high/low/average labels,
 * is uploaded, is stored as a HeartBean row and triggers a chart rebuild. getDateList picks a
 * chart builder from mode and the offset adds; each builder aggregates stored rows with raw SQL
 * and calls getHistory to fetch a month from the server when the table holds nothing for it. Both
 * back paths hand the last displayed reading to the caller.
 */
package com.prideto.wear.ui.activity.heart;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.clj.fastble.data.BleDevice;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.prideto.wear.AppApplication;
import com.prideto.wear.R;
import com.prideto.wear.bean.HealthHistoryBean;
import com.prideto.wear.database.DaoManager;
import com.prideto.wear.database.bean.HeartBean;
import com.prideto.wear.database.greendao.HeartBeanDao;
import com.prideto.wear.network.subscribe.HealthSubscribe;
import com.prideto.wear.network.util.HttpResultListener;
import com.prideto.wear.ui.activity.BaseTitleBarActivity;
import com.prideto.wear.ui.activity.ble.BleBaseActivity;
import com.prideto.wear.util.DateUtils;
import com.prideto.wear.util.NotificationUtils;
import com.prideto.wear.util.SharedPreferencesUtils;
import com.prideto.wear.util.bltutil.BleCommandUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Depends on BleBaseActivity for the characteristicChanged callback, writeCMD and the
 * isConectedWithoutToast check that this screen's polling loop uses.
 */
public class HeartActivity extends BleBaseActivity {

    // 相对当前时间的偏移量（按当前模式的单位）
    private int adds = 0;
    // 模式：0：日、1：周、2：月、3：年
    private int mode = -1;
    // 当前时间，保存展示时间
    private String date = "";

    // 主视图
    private LineChart chartView;
    /**
     * Mode tabs; initEvent restyles all three on every click so only the selected one has the blue
     * background and white text.
     */
    private TextView day_tv;
    private TextView week_tv;
    private TextView month_tv;
    /**
     * Step the shown period back or forward by changing adds, then rebuild through getDateList.
     */
    private ImageView img_time_subtract;
    private ImageView img_time_add;
    private TextView tv_date;
    /**
     * Shows the time and value of the tapped chart point; getDateList clears it on every rebuild.
     */
    private TextView select_tv;
    /**
     * Visible only in day mode; opens HeartDayChartActivity.
     */
    private ImageView go_land_iv;
    /**
     * Highest and lowest readings seen, with their midpoint shown in avg_tv.
     */
    private TextView hight_tv;
    private TextView low_tv;
    private TextView time_tv;
    /**
     * Latest reading; its text is what both back handlers return and what dealUnusual parses, so
     * it is set either to a number or to "--".
     */
    private TextView result_tv;
    private TextView avg_tv;
    private TextView unusual_tv;

    // 测量数据
    private int hight = 90;
    /**
     * hight starts at 90 and low at 60, so the labels read 90/60/75 until a reading passes a
     * bound. Because of the else-if, one reading moves at most one bound: a reading of 50 sets low
     * to 50 and avg to (90+50)/2 = 70.
     */
    private int low = 60;

    // 上次测量时间
    long lastTime = 0;
    boolean isDestroy = false;
    // 心率周期控制
    private Handler mHandler = new Handler();
    /**
     * Created once in onCreate, removed and nulled in onDestroy; it reposts itself every 3
     * seconds.
     */
    private MyRunnable mRunnable;
    private int iscangetheartcount = 0;
    // 是否采集成功
    private boolean isheartsuccess;
    // 是否已经打开心率采集
    private boolean isheartopened;
    // 是否需要关闭心率采集
    private boolean isneedcloseheart;
    // 心率测试次数
    private int hearttcount;

    /**
     * Id of the current user; every query filters on it and every insert tags rows with it, so
     * different users' readings stay apart.
     */
    private int user;

    /**
     * Views are looked up before the chart and listeners are configured. selectMode(0) relies on
     * mode still being -1 so that the first day chart is actually drawn. getHistory(-1, -1) fills
     * the current month from the server when nothing is stored locally. The newest stored reading
     * loads after 500 ms, and polling starts after 100 ms.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart, R.color.white);
        getTitleBar().setColorRId(R.color.black, R.color.black, R.color.white);

        user = AppApplication.getInstance().getCurrentUser().getId();

        go_land_iv = findViewById(R.id.go_land_iv);
        select_tv = findViewById(R.id.select_tv);
        img_time_subtract = findViewById(R.id.img_time_subtract);
        img_time_add = findViewById(R.id.img_time_add);
        tv_date = findViewById(R.id.tv_date);

        day_tv = findViewById(R.id.day_tv);
        week_tv = findViewById(R.id.week_tv);
        month_tv = findViewById(R.id.month_tv);
        chartView = findViewById(R.id.chartView);
        avg_tv = findViewById(R.id.avg_tv);

        time_tv = findViewById(R.id.time_tv);
        result_tv = findViewById(R.id.result_tv);
        hight_tv = findViewById(R.id.hight_tv);
        low_tv = findViewById(R.id.low_tv);
        unusual_tv = findViewById(R.id.unusual_tv);

        // Shows the defaults before any reading exists: (90 + 60) / 2 = 75.
        avg_tv.setText((hight + low)/2+"");
        hight_tv.setText(hight+"");
        low_tv.setText(low+"");

        chartView = findViewById(R.id.chartView);
        // The description and legend are hidden. Touch stays on so that tapping a point fires the
        // listener below; dragging is allowed but scaling and pinch zoom are off.
        chartView.getDescription().setEnabled(false);
        chartView.setTouchEnabled(true);
        // 手势监听
        chartView.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, Highlight h) {
                // An entry's data holds the epoch millis set by the chart builders. Day mode shows
                // the clock time and the other modes show the date. The int cast truncates, so a y
                // of 72.6 is shown as "72次/分".
                if (mode == 0){
                    select_tv.setText(DateUtils.timeToString(entry.getData(), "HH:mm") + " " + (int)entry.getY() + "次/分");
                }else {
                    select_tv.setText(DateUtils.timeToString(entry.getData(), "yyyy-MM-dd") + " " + (int)entry.getY() + "次/分");
                }
            }

            @Override
            public void onNothingSelected() {
                // Tapping empty space or deselecting clears the readout.
                select_tv.setText("");
            }
        });
        chartView.setDrawGridBackground(false);
        chartView.setDragEnabled(true);
        chartView.setScaleEnabled(false);
        chartView.setPinchZoom(false);

        XAxis x = chartView.getXAxis();

        // Granularity 1 keeps labels on whole indices, which the week and month charts rely on to
        // show one label per weekday or day.
        x.enableGridDashedLine(10f, 10f, 0f);
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        x.setGranularity(1f);
        x.setDrawGridLines(false);

        YAxis y = chartView.getAxisLeft();
        YAxis y2 = chartView.getAxisRight();
        y2.setEnabled(false);
        y.enableGridDashedLine(10f, 10f, 0f);
        // The left axis is fixed at 0–200 whatever the data holds; the right axis is hidden.
        y.setAxisMaximum(200f);
        y.setAxisMinimum(0f);
        y.setDrawGridLines(false);

        chartView.animateX(1000);
        Legend l = chartView.getLegend();
        l.setEnabled(false);

        // Returns the latest reading to the caller. Blank text or "0" becomes an empty string; any
        // other text, including "--", is passed through unchanged.
        setOnBackLisenter(new BaseTitleBarActivity.onBackLisenter() {
            @Override
            public void onBack() {
                Intent intent = new Intent();
                String heart = result_tv.getText().toString();
                intent.putExtra("heart", TextUtils.isEmpty(heart) || heart.equals("0") ? "" : heart);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // Deferred so that the newest stored reading fills the labels after the screen is laid
        // out.
        mHandler.postDelayed(() -> getlastData(),500);

        // The null check keeps a single polling task. lastTime starts now, so the first upload's
        // duration is counted from when the screen opened.
        if (mRunnable == null){
            lastTime = System.currentTimeMillis();
            mRunnable = new MyRunnable();
            mHandler.postDelayed(mRunnable, 100);
        }

        initEvent();
        selectMode(0);
        getHistory(-1, -1);
    }

    /**
     * Wires the tabs, the period arrows and the day-detail button; each tab click restyles all
     * three tabs before switching mode.
     */
    private void initEvent(){
        day_tv.setOnClickListener(n -> {
            day_tv.setBackgroundResource(R.drawable.shape_login_blue);
            week_tv.setBackgroundResource(R.color.transparent);
            month_tv.setBackgroundResource(R.color.transparent);
            go_land_iv.setVisibility(View.VISIBLE);
            day_tv.setTextColor(getResources().getColor(R.color.white));
            week_tv.setTextColor(Color.parseColor("#949494"));
            month_tv.setTextColor(Color.parseColor("#949494"));
            selectMode(0);
        });
        week_tv.setOnClickListener(n -> {
            day_tv.setBackgroundResource(R.color.transparent);
            week_tv.setBackgroundResource(R.drawable.shape_login_blue);
            month_tv.setBackgroundResource(R.color.transparent);
            go_land_iv.setVisibility(View.GONE);
            day_tv.setTextColor(Color.parseColor("#949494"));
            week_tv.setTextColor(getResources().getColor(R.color.white));
            month_tv.setTextColor(Color.parseColor("#949494"));
            selectMode(1);
        });
        month_tv.setOnClickListener(n -> {
            day_tv.setBackgroundResource(R.color.transparent);
            week_tv.setBackgroundResource(R.color.transparent);
            month_tv.setBackgroundResource(R.drawable.shape_login_blue);
            go_land_iv.setVisibility(View.GONE);
            day_tv.setTextColor(Color.parseColor("#949494"));
            week_tv.setTextColor(Color.parseColor("#949494"));
            month_tv.setTextColor(getResources().getColor(R.color.white));
            selectMode(2);
        });
        // Steps back, and undoes the step if getDateList refuses it. For example, in day mode on
        // 2020-01-01, adds -1 gives 2019-12-31, getDay returns null, and adds returns to 0 with
        // the chart unchanged.
        img_time_subtract.setOnClickListener(n -> {
            adds--;
            if (!getDateList())
                adds++;
        });
        img_time_add.setOnClickListener(n -> {
            // Moves forward only while adds is below zero, so the current period is the latest one
            // that can be shown.
            if (adds < 0){
                adds++;
                if (!getDateList())
                    adds--;
            }
        });
        // Opens the day detail screen; the button is shown only in day mode.
        go_land_iv.setOnClickListener(n -> startActivity(new Intent(this, HeartDayChartActivity.class)));
    }

    /**
     * 选择模式
     */
    private void selectMode(int id){
        // Changing mode resets the offset to the current period. Clicking the tab that is already
        // active does nothing.
        if (mode != id){
            mode = id;
            adds = 0;
            getDateList();
        }
    }

    /**
     * 加载数据
     */
    private boolean getDateList(){
        // Dispatches to the builder for the current mode. Each builder redraws the chart and
        // returns a title, or returns null for periods before 2020. In that case this method
        // returns false and tv_date keeps the previous title.
        select_tv.setText("");
        switch (mode){
            case 3 :
                date = getYear();
                break;
            case 2 :
                date = getMonth();
                break;
            case 1 :
                date = getWeek();
                break;
            case 0 :
                date = getDay();
                break;
        }
        if (TextUtils.isEmpty(date))
            return false;
        setText(tv_date, date);
        return true;
    }
    /**
     * 日资料
     */
    private String getDay(){
        // year1 and month1 record the month before the offset is applied, so a shifted day in
        // another month triggers getHistory for that month.
        Calendar calendar = DateUtils.getCalendar();

        int year1 = calendar.get(Calendar.YEAR);
        int month1 = calendar.get(Calendar.MONTH) + 1;

        // Shifts by whole days. For example, adds -3 on March 2 of a non-leap year gives February
        // 27, so month differs and getHistory(year, 2) runs.
        calendar.add(Calendar.DAY_OF_MONTH, adds);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        if (year < 2020)
            return null;

        if (year != year1 || month != month1){
            getHistory(year, month);
        }

        // 0点
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // One averaged row per minute-of-day X for the chosen day.
        List<HeartBean> heartBeans = getDayHearts(year, month, day);
        List<Entry> entries = new ArrayList<>();
        BarEntry entry;
        for (HeartBean data : heartBeans){
            int X = data.getX();
            // 获取渲染的时间
            long heartTime = calendar.getTimeInMillis() + X * 60 * 1000;
            entry = new BarEntry(X, data.getHeart(), heartTime);
            // Minutes whose average is 0 are left out, leaving a gap in the line.
            if (entry.getY() > 0){
                entries.add(entry);
            }
        }
        XAxis xAxis = chartView.getXAxis();
        // Labels only the minute values 0, 360, 720, 1080 and 1440. setLabelCount(5, true) on a
        // 0–1440 axis forces labels exactly 360 apart, so each one lands on a labeled hour.
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (value == 0){
                    return "00:00";
                }else if (value == 60 * 6){
                    return "06:00";
                }else if (value == 60 * 12){
                    return "12:00";
                }else if (value == 60 * 18){
                    return "18:00";
                }else if (value == 60 * 24){
                    return "24:00";
                }
                return "";
            }
        });
        xAxis.setAxisMinimum(0);
        xAxis.setAxisMaximum(60 * 24);
        xAxis.setLabelCount(5, true);

        setChartData(entries);
        chartView.invalidate();

        // Title of the shown day, for example "2024年3月5日".
        return new SimpleDateFormat("yyyy年M月d日").format(calendar.getTime());
    }
    /**
     * 周资料
     */
    private String getWeek(){
        Calendar calendar = DateUtils.getCalendar();

        int year1 = calendar.get(Calendar.YEAR);
        int month1 = calendar.get(Calendar.MONTH) + 1;

        // Shifts by whole weeks: adds -2 moves 14 days back.
        calendar.add(Calendar.DAY_OF_WEEK, adds * 7);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;

        if (year < 2020)
            return null;

        if (year != year1 || month != month1){
            getHistory(year, month);
        }

        // 获取周日
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        // year_1/month_1 and year_2/month_2 are compared as strings below to shorten the title.
        String time = new SimpleDateFormat("yyyy年M月d日").format(calendar.getTime());
        String year_1 = new SimpleDateFormat("yyyy").format(calendar.getTime());
        String month_1 = new SimpleDateFormat("M").format(calendar.getTime());
        int year_start = calendar.get(Calendar.YEAR);
        int month_start = calendar.get(Calendar.MONTH) + 1;
        int day_start = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        String year_2 = new SimpleDateFormat("yyyy").format(calendar.getTime());
        String month_2 = new SimpleDateFormat("M").format(calendar.getTime());
        String day_2 = new SimpleDateFormat("d").format(calendar.getTime());
        int year_end = calendar.get(Calendar.YEAR);
        int month_end = calendar.get(Calendar.MONTH) + 1;
        int day_end = calendar.get(Calendar.DAY_OF_MONTH);
        // A week that crosses a month also needs the other month's readings.
        if (year_start != year || month_start != month){
            getHistory(year_start, month_start);
        }
        if (year_end != year || month_end != month){
            getHistory(year_end, month_end);
        }

        // The end date drops the parts it shares with the start. For example, Jan 28 to Feb 3 2024
        // gives "2024年1月28日至2月3日", and Mar 3 to Mar 9 2024 gives "2024年3月3日至9日".
        if (month_2.equals(month_1))
            time = time + "至" + day_2 + "日";
        else if (year_2.equals(year_1))
            time = time + "至" + month_2 + "月" + day_2 + "日";
        else
            time = time + "至" + year_2 + "年" + month_2 + "月" + day_2 + "日";

        // 0点
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Calendar.SUNDAY is 1, so with a Sunday-first week firstDayOfWeek + x maps back to the
        // row's weekday. For example, WEEK 4 gives x 3, placed on Wednesday and labeled "三".
        int firstDayOfWeek = calendar.getFirstDayOfWeek();

        List<HeartBean> heartBeans = getWeekHearts(year_start, month_start, day_start, year_end, month_end, day_end);
        List<Entry> entries = new ArrayList<>();
        BarEntry entry;
        for (HeartBean data : heartBeans){
            // WEEK holds Calendar.DAY_OF_WEEK (1 = Sunday … 7 = Saturday), so x runs from 0 to 6,
            // matching the indexes of section.
            int x = data.getWeek() - 1;
            calendar.set(Calendar.DAY_OF_WEEK, firstDayOfWeek + x);
            entry = new BarEntry(x, data.getHeart(), calendar.getTimeInMillis());
            if (entry.getY() > 0){
                entries.add(entry);
            }
        }

        XAxis xAxis = chartView.getXAxis();
        String[] section = {"日", "一", "二", "三", "四", "五", "六"};
        xAxis.setValueFormatter(new IndexAxisValueFormatter(section));
        // The range -1…7 pads one slot on each side so Sunday at 0 and Saturday at 6 do not sit on
        // the axis edges.
        xAxis.setAxisMinimum(-1);
        xAxis.setAxisMaximum(7);
        xAxis.setLabelCount(7, false);

        setChartData(entries);
        chartView.invalidate();

        return time;
    }

    /**
     * 月资料
     */
    private String getMonth(){
        Calendar calendar = DateUtils.getCalendar();

        int year1 = calendar.get(Calendar.YEAR);
        int month1 = calendar.get(Calendar.MONTH) + 1;

        // Shifts by whole months; for example, adds -1 in January moves to December of the
        // previous year.
        calendar.add(Calendar.MONTH, adds);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;

        if (year < 2020)
            return null;

        if (year != year1 || month != month1){
            getHistory(year, month);
        }

        // Sets the number of day labels and the axis end; for example, February 2024 gives 29
        // labels, "1" to "29".
        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH); // 获取当月最大天数
        String time = new SimpleDateFormat("yyyy年M月").format(calendar.getTime());

        // Day 0 is replaced for each point below before the time is read, so each point's
        // timestamp is midnight of its own day in the shown month.
        calendar.set(Calendar.DAY_OF_MONTH, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        List<HeartBean> heartBeans = getMonthHearts(year, month);

        List<Entry> entries = new ArrayList<>();
        String[] section = new String[maxDays];
        for (int i = 0; i < section.length; i++){
            section[i] = (i + 1) + "";
        }
        BarEntry entry;
        for (HeartBean data : heartBeans){
            // x is the day minus one, matching section's indexes: day 15 gives x 14, labeled "15".
            int x = data.getDay() - 1;
            calendar.set(Calendar.DAY_OF_MONTH, data.getDay());
            entry = new BarEntry(x,
                    data.getHeart(),
                    calendar.getTimeInMillis());
            if (entry.getY() > 0){
                entries.add(entry);
            }
        }
        XAxis xAxis = chartView.getXAxis();
        xAxis.setValueFormatter(new IndexAxisValueFormatter(section));
        // The axis runs from -1 to maxDays so the first and last days are not drawn on the edges.
        xAxis.setAxisMinimum(-1);
        xAxis.setAxisMaximum(maxDays);
        xAxis.setLabelCount(7, false);

        setChartData(entries);
        chartView.invalidate();

        return time;
    }

    /**
     * 年资料
     */
    private String getYear(){
        // Builds only the "yyyy年" title; unlike the other builders, it loads no rows and leaves
        // the chart as it was.
        Calendar calendar = DateUtils.getCalendar();

        calendar.add(Calendar.YEAR, this.adds);
        int year = calendar.get(Calendar.YEAR);
        if (year < 2020)
            return null;

        year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);

        // 起始时间
        String time = new SimpleDateFormat("yyyy年").format(calendar.getTime());
        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.DAY_OF_YEAR, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return time;
    }

    /**
     * 获取最后一条记录
     */
    private void getlastData(){
        // Takes the user's row with the highest Id, which is the most recently inserted one,
        // whether it came from the device or from the server.
        List<HeartBean> heartBeans = DaoManager.getInstance().getDaoSession().getHeartBeanDao().queryBuilder()
                .where(HeartBeanDao.Properties.User.eq(user))
                .orderDesc(HeartBeanDao.Properties.Id)
                .limit(1)
                .list();
        if (heartBeans == null) return;
        if (heartBeans.size() == 0) return;

        String time = DateUtils.timeToString(heartBeans.get(0).getTime(), "yyyy年MM月dd日 HH:mm:ss");
        // A stored 0 is shown as "--", which dealUnusual treats as no reading.
        result_tv.setText(heartBeans.get(0).getHeart() == 0 ? "--" : heartBeans.get(0).getHeart() + "");
        time_tv.setText(time);

        int heart = heartBeans.get(0).getHeart();
        // Widens the high/low bounds the same way characteristicChanged does, then refreshes the
        // labels and the anomaly state.
        if (heart > hight){
            hight = heart;
        }else if (heart < low){
            low = heart;
        }
        avg_tv.setText((hight + low)/2+"");
        hight_tv.setText(hight+"");
        low_tv.setText(low+"");
        dealUnusual();
    }

    /**
     * 加载图表数据
     */
    private void setChartData(List<Entry> values) {
        // A null list leaves the chart's current data in place, while an empty list replaces it
        // with an empty curve.
        if (values == null) {
            return;
        }
        LineDataSet set1;
        set1 = new LineDataSet(values, "");

        // 设置线宽
        set1.setLineWidth(0.8f);
        // 设置点的大小
        set1.setCircleRadius(1f);

        // A single point draws no line segment, so its circle is turned on to keep it visible.
        if (values.size() == 1) {
            set1.setDrawCircles(true);
        } else
            set1.setDrawCircles(false);

        set1.setDrawCircleHole(false);
        set1.setColor(Color.parseColor("#FF517C"));
        set1.setCircleColor(Color.parseColor("#FF517C"));
        set1.setFillColor(Color.parseColor("#FF517C"));
        set1.setDrawFilled(true);
        set1.setDrawValues(false);

        // The red gradient drawable fills the area under the line.
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.shape_chart_red);
        set1.setFillDrawable(drawable);

        List<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(set1);
        LineData data = new LineData(dataSets);

        chartView.setData(data);
    }

    @Override
    protected void characteristicChanged(BleDevice bleDevice, String result) {
        // Only notifications whose text starts with "c0 a2" are handled. Receiving one marks
        // collection as open, so onDestroy will send a close command.
        if (result.startsWith("c0 a2")){
            isheartopened = true;
            // The value is handled three ways: a positive value is a reading in beats per minute,
            // -11 prompts the user to wear the device, and anything else counts as a failed
            // attempt.
            int heart = BleCommandUtil.getHeartCountResullt(result);

            if (heart > 0) {
                if (heart > hight){
                    hight = heart;
                }else if (heart < low){
                    low = heart;
                }
                long nowTimeMillis = System.currentTimeMillis();
                avg_tv.setText((hight + low)/2+"");
                hight_tv.setText(hight+"");
                low_tv.setText(low+"");
                result_tv.setText(heart+"");
                time_tv.setText(DateUtils.timeToString(nowTimeMillis, "yyyy年MM月dd日 HH:mm:ss"));

                dealUnusual();

                isheartsuccess = true;
                isneedcloseheart = true;

                Map<String, String> params = new HashMap<>();
                params.put("heartrate", String.valueOf(heart));
                params.put("heartrateStartTime", DateUtils.timeToString(nowTimeMillis, "yyyy-MM-dd HH:mm:ss"));
                // Uploads the reading with the previous reading's time as the start and the
                // seconds elapsed as the duration. For example, lastTime 10:00:00 and now 10:00:45
                // give "45". lastTime then advances to now.
                upData(DateUtils.timeToString(lastTime, "yyyy-MM-dd HH:mm:ss"), (nowTimeMillis - lastTime) / 1000 + "", params);
                lastTime = nowTimeMillis;

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(nowTimeMillis);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); getWeek turns it into x 0–6.
                int week = calendar.get(Calendar.DAY_OF_WEEK);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                // Minutes since local midnight, truncated; for example, 08:30:59 gives 510, the
                // minute index that getDay plots.
                int x = (int) ((nowTimeMillis - DateUtils.getZeroTime(nowTimeMillis)) / 60/*s*/ / 1000/*ms*/);

                HeartBean heartBean = new HeartBean();
                heartBean.setYear(year);
                heartBean.setMonth(month);
                heartBean.setWeek(week);
                heartBean.setDay(day);
                heartBean.setHour(hour);
                heartBean.setX(x);
                heartBean.setHeart(heart);
                heartBean.setTime(nowTimeMillis);
                heartBean.setUser(user);

                // The row is stored before getDateList so the rebuilt chart includes the new
                // reading when the shown period covers today.
                DaoManager.getInstance().getDaoSession().getHeartBeanDao().insert(heartBean);

                getDateList();

            }else if (heart == -11){
                lastTime = System.currentTimeMillis();
                showToast("请先佩戴好设备");
                isheartsuccess = true;
                isneedcloseheart = true;
            }else {
                isheartsuccess = false;
                isneedcloseheart = false;
            }
        }
    }

    @Override
    protected void notifySuccess() {

    }

    @Override
    protected void writeFailure() {

    }

    @Override
    protected void onDestroy() {
        // A close command is sent only if a reading notification arrived after the last close that
        // initCmd sent.
        if (isheartopened){
            writeCMD(BleCommandUtil.closeHeartCount());
        }
        super.onDestroy();
        isDestroy = true;
        // Removing the callback ends the 3-second loop; without it, the task keeps reposting after
        // the screen is gone.
        if (mHandler != null && mRunnable != null){
            mHandler.removeCallbacks(mRunnable);
            mRunnable = null;
        }
    }

    /**
     * Same result as the title-bar back handler: blank or "0" returns an empty string.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        String heart = result_tv.getText().toString();
        intent.putExtra("heart", TextUtils.isEmpty(heart) || heart.equals("0") ? "" : heart);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Runs every 3 seconds and reposts itself even while disconnected, so commands resume once the
     * device reconnects.
     */
    private class MyRunnable implements Runnable {

        @Override
        public void run() {
            if (isConectedWithoutToast()){
                initCmd();
            }
            mHandler.postDelayed(this, 3000);
        }
    }

    /**
     * Cycle after a success: on the first tick the count is 0, so close is sent and the count
     * becomes 1. On the next tick the count becomes 2. On the tick after that, the count is above
     * 1, so it resets to 0 and start is sent again. While isheartsuccess is false, every tick
     * resends a start or reopen command.
     */
    private void initCmd(){
        if (hearttcount <= 1 && isheartsuccess){
            if (isneedcloseheart){
                // 手动关闭
                writeCMD(BleCommandUtil.closeHeartCount());
                isneedcloseheart = false;
                isheartopened = false;
            }
            hearttcount++;
        }else {
            hearttcount = 0;
            if (isheartopened){
                // 重新打开
                writeCMD(BleCommandUtil.getHeartCount(3));
            }else {
                // 启动
                writeCMD(BleCommandUtil.getHeartCount(1));
            }
            isneedcloseheart = false;
        }
    }

    /**
     * Uploads one reading; success is ignored and a failure message is shown as a toast.
     */
    private void upData(String startTime, String durationTime, Map<String, String> maps){
        HealthSubscribe.upHealthData(startTime, durationTime, maps, new HttpResultListener() {
            @Override
            public void onSuccess(String Message, Object json) {

            }

            @Override
            public void onFaild(String errorMessage) {
                showToast(errorMessage);
            }
        });
    }

    // 获取心率历史数据
    private void getHistory(int year1, int month1){
        // (-1, -1) means the current month; any other pair names the year and month to fill.
        int year, month;
        if (month1 == -1 && year1 == -1){
            Calendar calendar = DateUtils.getCalendar();
            year1 = year = calendar.get(Calendar.YEAR);
            month1 = month = calendar.get(Calendar.MONTH) + 1;
        }else {
            year = year1;
            month = month1;
        }
        // Periods before 2020 are never fetched, matching the limit used by the chart builders.
        if (year < 2020) return;

        List<HeartBean> heartBeans = DaoManager.getInstance().getDaoSession().getHeartBeanDao().queryBuilder()
                .where(HeartBeanDao.Properties.User.eq(user), HeartBeanDao.Properties.Year.eq(year), HeartBeanDao.Properties.Month.eq(month))
                .orderDesc(HeartBeanDao.Properties.Id)
                .limit(1)
                .list();
        // The server is asked only when the table holds no row for this user, year and month; a
        // single stored row is enough to skip the fetch.
        if (heartBeans != null && heartBeans.size() > 0)
            return;

        Map<String, String> maps = new HashMap<>();
        maps.put("heartrateYear", year1 + "");
        maps.put("heartrateMonth", month1 + "");

        HealthSubscribe.getHealthDatas(maps, new HttpResultListener() {
            @Override
            public void onSuccess(String Message, Object json) {
                if (json == null)
                    return;
                // Each server row is stored with the same fields as a live reading, including
                // minute index X and weekday, so all three chart queries find it.
                List<HealthHistoryBean> dataList = (List<HealthHistoryBean>) json;
                for (HealthHistoryBean data : dataList){
                    long timeMillis = data.getStartTime();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(timeMillis);
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH) + 1;
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    int week = calendar.get(Calendar.DAY_OF_WEEK);
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    int x = (int) ((timeMillis - DateUtils.getZeroTime(timeMillis)) / 60/*s*/ / 1000/*ms*/);

                    HeartBean heartBean = new HeartBean();
                    heartBean.setYear(year);
                    heartBean.setMonth(month);
                    heartBean.setWeek(week);
                    heartBean.setDay(day);
                    heartBean.setHour(hour);
                    heartBean.setX(x);
                    heartBean.setHeart(data.getHeartrate());
                    heartBean.setTime(timeMillis);
                    heartBean.setUser(user);

                    DaoManager.getInstance().getDaoSession().getHeartBeanDao().insert(heartBean);
                }
                // Rebuilds the chart only if rows arrived. The getHistory call that the rebuild
                // makes again then stops at the local check once the month has rows.
                if (dataList.size() > 0){
                    getDateList();
                }
            }

            @Override
            public void onFaild(String errorMessage) {
                showToast(errorMessage);
            }
        });
    }

    /**
     * Blank, "0" or "--" count as normal. Otherwise 60–100 inclusive is normal: 101 notifies
     * "心率过高" and 59 notifies "心率偏低".
     */
    private void dealUnusual(){
        if (result_tv.getText() == null || result_tv.getText().toString().equals("0")
                || result_tv.getText().toString().equals("--")){
            unusual_tv.setText("无异常");
            return;
        }
        // result_tv holds only a number or "--" at this point, both set by getlastData and
        // characteristicChanged.
        int heart = Integer.parseInt(result_tv.getText().toString());
        if (heart >= 60 && heart <= 100){
            unusual_tv.setText("无异常");
        }else {
            unusual_tv.setText("心率异常");
            if (heart < 60){
                notification("心率偏低");
            }else {
                notification("心率过高");
            }
        }
    }

    /**
     * A notification is posted only when the heart_notice_open preference is true; otherwise only
     * the on-screen label changes.
     */
    private void notification(String text){
        boolean heart_notice_open = SharedPreferencesUtils.getBoolean(this, "heart_notice_open");
        if (heart_notice_open){
            NotificationUtils notificationUtils = new NotificationUtils(
                    this,
                    2,
                    R.drawable.icon_home_heart,
                    "心率",
                    text
            );
            notificationUtils.notifyed();
        }
    }

    /**
     * Averages the user's readings per minute index X for one day. AVG yields a real number that
     * getInt truncates, so 72.5 becomes 72. An empty result returns an empty list.
     */
    private List<HeartBean> getDayHearts(int year, int month, int day){
        String sql = "SELECT X, AVG(HEART) AS HEART FROM HEART_BEAN WHERE YEAR = " + year + " AND MONTH = " + month + " AND DAY = " + day + " AND USER = " + user + " GROUP BY X ORDER BY X";
        Cursor cursor = DaoManager.getInstance().getDaoSession().getDatabase().rawQuery(sql, null);
        List<HeartBean> heartBeans = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()){
            do {
                // 通过Cursor获得数据
                @SuppressLint("Range") int heart = cursor.getInt(cursor.getColumnIndex("HEART"));
                @SuppressLint("Range") int x = cursor.getInt(cursor.getColumnIndex("X"));
                HeartBean heartBean = new HeartBean();
                heartBean.setX(x);
                heartBean.setHeart(heart);
                heartBeans.add(heartBean);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        return heartBeans;
    }

    /**
     * Both bounds are inclusive; for example, Jan 28 to Feb 3 2024 becomes 20240128 to 20240203.
     */
    private List<HeartBean> getWeekHearts(int year1, int month1, int day1, int year2, int month2, int day2){
        // YEAR, MONTH and DAY are compared as one yyyyMMdd number, so a week such as Jan 28 – Feb 3
        // is found whole. Rows are grouped by DAY alone (a week holds no day number twice) and
        // ordered by WEEK, the chart's x.
        String sql = "SELECT DAY, WEEK, AVG(HEART) AS HEART FROM HEART_BEAN WHERE YEAR * 10000 + MONTH * 100 + DAY >= " + (year1 * 10000 + month1 * 100 + day1) + " AND YEAR * 10000 + MONTH * 100 + DAY <= " + (year2 * 10000 + month2 * 100 + day2) + " AND USER = " + user + " GROUP BY DAY ORDER BY WEEK";
        Cursor cursor = DaoManager.getInstance().getDaoSession().getDatabase().rawQuery(sql, null);
        List<HeartBean> heartBeans = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()){
            do {
                // 通过Cursor获得数据
                @SuppressLint("Range") int heart = cursor.getInt(cursor.getColumnIndex("HEART"));
                @SuppressLint("Range") int day = cursor.getInt(cursor.getColumnIndex("DAY"));
                @SuppressLint("Range") int week = cursor.getInt(cursor.getColumnIndex("WEEK"));
                HeartBean heartBean = new HeartBean();
                heartBean.setDay(day);
                heartBean.setHeart(heart);
                heartBean.setWeek(week);
                heartBeans.add(heartBean);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        return heartBeans;
    }

    /**
     * Averages the user's readings per day of one month, ordered by day, for getMonth's x = day -
     * 1. Values are truncated and the cursor is closed, as in getDayHearts.
     */
    private List<HeartBean> getMonthHearts(int year, int month){
        String sql = "SELECT DAY, AVG(HEART) AS HEART FROM HEART_BEAN WHERE YEAR = " + year + " AND MONTH = " + month + " AND USER = " + user + " GROUP BY DAY ORDER BY DAY";
        Cursor cursor = DaoManager.getInstance().getDaoSession().getDatabase().rawQuery(sql, null);
        List<HeartBean> heartBeans = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()){
            do {
                // 通过Cursor获得数据
                @SuppressLint("Range") int heart = cursor.getInt(cursor.getColumnIndex("HEART"));
                @SuppressLint("Range") int day = cursor.getInt(cursor.getColumnIndex("DAY"));
                HeartBean heartBean = new HeartBean();
                heartBean.setDay(day);
                heartBean.setHeart(heart);
                heartBeans.add(heartBean);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        return heartBeans;
    }
}
