/*
 * Shows a user's belt readings (waistline in cm, front and back waist pressure in kpa) as a
 * three-line chart over a day, week or month, and records new readings from the connected BLE
 * device. Button clicks write BLE commands: writeSuccess chains a follow-up command when a written
 * value matches a hex prefix, and characteristicChanged parses notifications, caching the
 * waistline from one kind and, on the other, showing the pressures, inserting a BeltBean row and
 * redrawing. The fields mode and adds choose the period and its offset from the current one, and
 * getDateList dispatches to getDay, getWeek or getMonth. Those three query averaged rows from the
 * local table with raw SQL, build chart entries and hand them to setChartData. When the shown
 * period lies in another month with no local rows, getHistory fetches that month from the server,
 * inserts it and redraws.
 */
package com.prideto.wear.ui.activity.belt;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.prideto.wear.database.bean.BeltBean;
import com.prideto.wear.database.greendao.BeltBeanDao;
import com.prideto.wear.network.subscribe.HealthSubscribe;
import com.prideto.wear.network.util.HttpResultListener;
import com.prideto.wear.ui.activity.ble.BleBaseActivity;
import com.prideto.wear.util.DateUtils;
import com.prideto.wear.util.bltutil.BleCommandUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeltActivity extends BleBaseActivity {
    private LineChart chartView;
    private ImageView img_time_add, img_time_subtract;
    private TextView tv_date, week_tv, day_tv, month_tv, select_tv, waistline_tv, front_tv, back_tv, zero_tv, check_tv;
    /**
     * mode is -1 until the first selectMode, then 0 day, 1 week, 2 month or 3 year; adds is the
     * offset in periods from the current one and never goes above 0, because the forward button
     * only increments while it is negative.
     */
    private int mode = -1, adds = 0;
    /**
     * Label returned by the last period builder; a builder returns null for periods before 2020.
     */
    private String date = "";
    /**
     * Id of the current user, set in onCreate; every query filters on it and every inserted row is
     * tagged with it.
     */
    private int user;
    /**
     * Last waist length parsed from a "c0 ba 00" notification; it is shown and stored only when a
     * later "c0 a5 00" notification arrives, and writeSuccess resets it to 0.
     */
    private int waistline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_belt, R.color.white);
        getTitleBar().setColorRId(R.color.black, R.color.black, R.color.white);
        // user must be set before initView, because initView ends in selectMode(0), which queries
        // rows by user.
        user = AppApplication.getInstance().getCurrentUser().getId();
        initView();
        initEvent();
    }

    private void initView() {
        select_tv = findViewById(R.id.select_tv);
        img_time_subtract = findViewById(R.id.img_time_subtract);
        img_time_add = findViewById(R.id.img_time_add);
        tv_date = findViewById(R.id.tv_date);
        day_tv = findViewById(R.id.day_tv);
        week_tv = findViewById(R.id.week_tv);
        month_tv = findViewById(R.id.month_tv);
        chartView = findViewById(R.id.chartView);
        waistline_tv = findViewById(R.id.waistline_tv);
        front_tv = findViewById(R.id.front_tv);
        back_tv = findViewById(R.id.back_tv);
        zero_tv = findViewById(R.id.zero_tv);
        check_tv = findViewById(R.id.check_tv);

        chartView.getDescription().setEnabled(false);
        chartView.setTouchEnabled(true);
        chartView.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // The data set index follows the order setChartData adds the sets: 0 is waistline
                // in cm, 1 and 2 are the front and back pressure in kpa.
                int type = h.getDataSetIndex();
                switch (type) {
                    case 0:
                        select_tv.setText((int) e.getY() + " cm");
                        break;
                    case 1:
                    case 2:
                        select_tv.setText((int) e.getY() + " kpa");
                        break;
                }
            }

            @Override
            public void onNothingSelected() {
                select_tv.setText("");
            }
        });
        chartView.setDrawGridBackground(false);
        chartView.setDragEnabled(true);
        chartView.setScaleEnabled(false);
        chartView.setPinchZoom(false);
        // 设置图表上面的数据
        XAxis xAxis = chartView.getXAxis();
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Granularity 1 keeps the week and month index labels on whole positions.
        xAxis.setGranularity(1);
        xAxis.setDrawGridLines(false);

        // Y轴
        YAxis leftAxis = chartView.getAxisLeft();
        YAxis rightAxis = chartView.getAxisRight();
        rightAxis.setEnabled(false);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        // The Y axis starts at 0; entries with a value of 0 or less are already dropped by the
        // period builders.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawGridLines(false);
        chartView.animateX(1000);
        Legend l = chartView.getLegend();
        l.setEnabled(false);
        // Because mode starts at -1, this first call always passes the inequality check in
        // selectMode and draws the current day.
        selectMode(0);
    }

    private void initEvent() {
        zero_tv.setOnClickListener(view -> {
            // Sends the command built by getBeltLenght(2); writeSuccess reacts to the echoed value
            // of each successful write.
            writeCMD(BleCommandUtil.getBeltLenght(2));
        });
        check_tv.setOnClickListener(view -> {
            // Sends the openADC command; any later reading arrives through characteristicChanged.
            writeCMD(BleCommandUtil.openADC());
        });
        setOnBackLisenter(() -> {
        });
        // Each period tab highlights itself and greys the other two before calling selectMode,
        // which ignores a click on the tab already selected.
        day_tv.setOnClickListener(view -> {
            day_tv.setBackgroundResource(R.drawable.shape_login_blue);
            week_tv.setBackgroundResource(R.color.transparent);
            month_tv.setBackgroundResource(R.color.transparent);
            day_tv.setTextColor(getResources().getColor(R.color.white));
            week_tv.setTextColor(Color.parseColor("#949494"));
            month_tv.setTextColor(Color.parseColor("#949494"));
            selectMode(0);
        });
        week_tv.setOnClickListener(view -> {
            day_tv.setBackgroundResource(R.color.transparent);
            week_tv.setBackgroundResource(R.drawable.shape_login_blue);
            month_tv.setBackgroundResource(R.color.transparent);
            day_tv.setTextColor(Color.parseColor("#949494"));
            week_tv.setTextColor(getResources().getColor(R.color.white));
            month_tv.setTextColor(Color.parseColor("#949494"));
            selectMode(1);
        });
        month_tv.setOnClickListener(view -> {
            day_tv.setBackgroundResource(R.color.transparent);
            week_tv.setBackgroundResource(R.color.transparent);
            month_tv.setBackgroundResource(R.drawable.shape_login_blue);
            day_tv.setTextColor(Color.parseColor("#949494"));
            week_tv.setTextColor(Color.parseColor("#949494"));
            month_tv.setTextColor(getResources().getColor(R.color.white));
            selectMode(2);
        });
        img_time_subtract.setOnClickListener(view -> {
            // Steps one period back; if getDateList returns false (the period is before 2020) the
            // step is undone, so adds never points before 2020.
            adds--;
            if (!getDateList()) adds++;
        });
        img_time_add.setOnClickListener(view -> {
            // Forward is allowed only while viewing a past period, so the view never moves past
            // the current day, week or month.
            if (adds < 0) {
                adds++;
                if (!getDateList()) adds--;
            }
        });
    }

    @Override
    protected void writeSuccess(BleDevice device, String value) {
        // Each prefix is checked in both letter cases; a write starting with this prefix is
        // followed by the getBeltLenght(1) command.
        if (value.startsWith("C0A5000601") || value.startsWith("c0a5000601")) {
            writeCMD(BleCommandUtil.getBeltLenght(1));
        }
        // A write starting with this prefix is followed by the getADC command.
        if (value.startsWith("C0BA000601") || value.startsWith("c0ba000601")) {
            writeCMD(BleCommandUtil.getADC());
        }
        // A write starting with this prefix clears the three shown readings and the cached
        // waistline, so the next stored reading cannot reuse an old length.
        if (value.startsWith("C0BA000602") || value.startsWith("c0ba000602")) {
            front_tv.setText("前腰压力:0kpa");
            back_tv.setText("后腰压力:0kpa");
            waistline_tv.setText("腰围:0cm");
            waistline = 0;
        }
    }

    @Override
    protected void characteristicChanged(BleDevice device, String value) {
        // Notifications arrive as spaced lowercase hex; this kind only updates the cached
        // waistline and draws nothing.
        if (value.startsWith("c0 ba 00")) {
            waistline = BleCommandUtil.getBeltLenghtResult(value);
        }
        if (value.startsWith("c0 a5 00")) {
            // The map holds the front pressure under "AN0" and the back pressure under "AN1", as
            // the labels below show.
            Map<String, Integer> result = BleCommandUtil.getADCResult(value, device.getName());
            front_tv.setText("前腰压力:" + result.get("AN0") + "kpa");
            back_tv.setText("后腰压力:" + result.get("AN1") + "kpa");
            waistline_tv.setText("腰围:" + waistline + "cm");
            // A reading is stored unless the waistline is 0 or 150 and both pressures are 0; for
            // example waistline 150 with AN0 0 and AN1 3 is still stored.
            if ((waistline != 0 && waistline != 150) || result.get("AN0") != 0 || result.get("AN1") != 0) {
                BeltBean bean = new BeltBean();
                long now = System.currentTimeMillis(); // 此时测量的时间
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(now);
                int y = c.get(Calendar.YEAR);
                int m = c.get(Calendar.MONTH) + 1;
                int d = c.get(Calendar.DAY_OF_MONTH);
                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; getWeek subtracts 1 to get
                // the x index 0 to 6.
                int w = c.get(Calendar.DAY_OF_WEEK);
                int h = c.get(Calendar.HOUR_OF_DAY);
                // Minutes since midnight of the reading's day, the x of the day view and the GROUP
                // BY key of getDayBelts; a reading at 14:30 gives 870.
                int minutes = (int) ((now - DateUtils.getZeroTime(now)) / 60 / 1000);
                bean.setYear(y);
                bean.setMonth(m);
                bean.setDay(d);
                bean.setWeek(w);
                bean.setHour(h);
                bean.setX(minutes);
                bean.setWaistline(waistline);
                bean.setBeltfront(result.get("AN0"));
                bean.setBeltback(result.get("AN1"));
                bean.setTime(now);
                bean.setUser(user);
                DaoManager.getInstance().getDaoSession().getBeltBeanDao().insert(bean);
                // Redraws the period currently selected by mode and adds, so the new row appears
                // if it falls inside it.
                getDateList();
            }
        }
    }

    private void selectMode(int mode) {
        // Switching to another tab resets adds to 0 so the new view opens on the current period.
        if (this.mode != mode) {
            this.mode = mode;
            adds = 0;
            getDateList();
        }
    }

    /**
     * 获取日期
     */
    private boolean getDateList() {
        // Each builder redraws the chart as a side effect and returns the label; a null or empty
        // label returns false, which the arrow handlers use to undo their step, and leaves tv_date
        // unchanged.
        select_tv.setText("");
        switch (mode) {
            case 0:
                date = getDay();
                break;
            case 1:
                date = getWeek();
                break;
            case 2:
                date = getMonth();
                break;
            case 3:
                date = getYear();
                break;
        }
        if (TextUtils.isEmpty(date)) return false;
        setText(tv_date, date);
        return true;
    }

    // 日视图
    private String getDay() {
        // The current year and month are read before the shift so that a day in any other month
        // triggers getHistory.
        Calendar c = DateUtils.getCalendar();
        int nowY = c.get(Calendar.YEAR);
        int nowM = c.get(Calendar.MONTH) + 1;
        c.add(Calendar.DATE, adds);
        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH) + 1;
        int d = c.get(Calendar.DATE);
        if (y < 2020) return null;
        // getHistory runs asynchronously; if the server returns rows it calls getDateList again,
        // so the chart is redrawn once the answer arrives.
        if (y != nowY || m != nowM) getHistory(y, m);
        // c becomes midnight of the selected day, so each point's time is midnight plus its
        // minute; x 870 gives 14:30 of that day.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.MILLISECOND, 0);
        // x 为当天的第几分钟
        List<BeltBean> beans = getDayBelts(y, m, d);
        ArrayList<Entry> list1 = new ArrayList<>();
        ArrayList<Entry> list2 = new ArrayList<>();
        ArrayList<Entry> list3 = new ArrayList<>();
        for (BeltBean bean : beans) {
            int minutes = bean.getX();
            // The multiplication is done in int; the largest minute, 1439, gives 86,340,000 ms,
            // which fits.
            long time = c.getTimeInMillis() + minutes * 60 * 1000;
            Entry entry1 = new BarEntry(minutes, bean.getWaistline(), time);
            Entry entry2 = new BarEntry(minutes, bean.getBeltfront(), time);
            Entry entry3 = new BarEntry(minutes, bean.getBeltback(), time);
            // Averages of 0 mean nothing was measured, so they are dropped instead of plotted as
            // dips to zero.
            if (entry1.getY() > 0) list1.add(entry1);
            if (entry2.getY() > 0) list2.add(entry2);
            if (entry3.getY() > 0) list3.add(entry3);
        }

        XAxis xAxis = chartView.getXAxis();
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Labels only the six-hour marks; setLabelCount(5, true) forces five evenly spaced
                // labels on the 0 to 1440 range, which land exactly on 0, 360, 720, 1080 and 1440.
                if (value == 0) return "00:00";
                else if (value == 360) return "06:00";
                else if (value == 720) return "12:00";
                else if (value == 1080) return "18:00";
                else if (value == 1440) return "24:00";
                else return "";
            }
        });
        xAxis.setAxisMinimum(0);
        xAxis.setAxisMaximum(24 * 60);
        xAxis.setLabelCount(5, true);
        setChartData(list1, list2, list3);
        chartView.invalidate();
        // Formatted from c after the reset to midnight, so the label shows the shifted day.
        return new SimpleDateFormat("yyyy年M月d日").format(c.getTime());
    }

    // 周视图
    private String getWeek() {
        String dateStr;
        Calendar c = DateUtils.getCalendar();
        int nowY = c.get(Calendar.YEAR);
        int nowM = c.get(Calendar.MONTH) + 1;
        // Shifts the current day by whole weeks; the week shown is the calendar week that contains
        // the shifted day.
        c.add(Calendar.DAY_OF_WEEK, adds * 7);
        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH) + 1;
        if (y < 2020) return null;
        if (y != nowY || m != nowM) getHistory(y, m);
        // Moving to Sunday and later to Saturday within the same calendar week gives the first and
        // last day used for the range query and the label.
        c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        SimpleDateFormat df = new SimpleDateFormat("yyyy年M月d日");
        String start = df.format(c.getTime());
        SimpleDateFormat dy = new SimpleDateFormat("yyyy");
        String y_1 = dy.format(c.getTime());
        SimpleDateFormat dm = new SimpleDateFormat("M");
        String m_1 = dm.format(c.getTime());
        int y1 = c.get(Calendar.YEAR);
        int m1 = c.get(Calendar.MONTH) + 1;
        int d1 = c.get(Calendar.DATE);
        // day = 7
        c.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        SimpleDateFormat dy2 = new SimpleDateFormat("yyyy");
        String y_2 = dy2.format(c.getTime());
        SimpleDateFormat dm2 = new SimpleDateFormat("M");
        String m_2 = dm2.format(c.getTime());
        SimpleDateFormat df2 = new SimpleDateFormat("d");
        String d_2 = df2.format(c.getTime());
        int y2 = c.get(Calendar.YEAR);
        int m2 = c.get(Calendar.MONTH) + 1;
        int d2 = c.get(Calendar.DATE);
        // A week that crosses a month also needs the other month's readings.
        if (y1 != y || m1 != m) getHistory(y1, m1);
        if (y2 != y || m2 != m) getHistory(y2, m2);

        // The end date repeats only what differs from the start: only the day in the same month,
        // month and day in the same year, and the full date across a year boundary.
        if (m_2.equals(m_1)) dateStr = start + "至" + d_2 + "日";
        else {
            if (y_2.equals(y_1))
                dateStr = start + "至" + m_2 + "月" + d_2 + "日";
            else
                dateStr = start + "至" + y_2 + "年" + m_2 + "月" + d_2 + "日";
        }

        // c now sits on the week's Saturday; only its time of day is reset here, and the loop
        // moves it to each row's weekday.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.MILLISECOND, 0);
        // With w from 0 to 6, first + w equals the stored DAY_OF_WEEK when the calendar's first
        // day is Sunday (value 1).
        int first = c.getFirstDayOfWeek();
        // x的步进值，是1天
        List<BeltBean> beans = getWeekBelts(y1, m1, d1, y2, m2, d2);
        ArrayList<Entry> list1 = new ArrayList<>();
        ArrayList<Entry> list2 = new ArrayList<>();
        ArrayList<Entry> list3 = new ArrayList<>();
        for (BeltBean bean : beans) {
            // The stored weekday 1 to 7 becomes x 0 to 6, the index into the label array below.
            int w = bean.getWeek() - 1;
            c.set(Calendar.DAY_OF_WEEK, first + w);
            Entry entry1 = new BarEntry(w, bean.getWaistline(), c.getTimeInMillis());
            Entry entry2 = new BarEntry(w, bean.getBeltfront(), c.getTimeInMillis());
            Entry entry3 = new BarEntry(w, bean.getBeltback(), c.getTimeInMillis());
            if (entry1.getY() > 0) list1.add(entry1);
            if (entry2.getY() > 0) list2.add(entry2);
            if (entry3.getY() > 0) list3.add(entry3);
        }

        XAxis xAxis = chartView.getXAxis();
        String[] values = new String[]{"日", "一", "二", "三", "四", "五", "六"};
        xAxis.setValueFormatter(new IndexAxisValueFormatter(values));
        // The range -1 to 7 leaves an empty slot on each side of the seven day positions;
        // IndexAxisValueFormatter gives an empty label for those out-of-range indices.
        xAxis.setAxisMinimum(-1);
        xAxis.setAxisMaximum(7);
        xAxis.setLabelCount(7, false);
        setChartData(list1, list2, list3);
        chartView.invalidate();
        return dateStr;
    }

    // 月视图
    private String getMonth() {
        Calendar c = DateUtils.getCalendar();
        int nowY = c.get(Calendar.YEAR);
        int nowM = c.get(Calendar.MONTH) + 1;
        // Shifts the current month by adds whole months.
        c.add(Calendar.MONTH, adds);
        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH) + 1;
        if (y < 2020) return null;
        if (y != nowY || m != nowM) getHistory(y, m);
        // Number of days in the shifted month, used for the label array and the right edge of the
        // x axis.
        int maximum = c.getActualMaximum(Calendar.DATE);
        SimpleDateFormat df = new SimpleDateFormat("yyyy年M月");
        String date = df.format(c.getTime());
        // DATE 0 rolls c to the last day of the previous month, but the loop sets DATE from each
        // row before reading the time, so only the reset time fields matter.
        c.set(Calendar.DATE, 0);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.MILLISECOND, 0);
        // x 的步进值，1天
        List<BeltBean> beans = getMonthBelts(y, m);
        ArrayList<Entry> list1 = new ArrayList<>();
        ArrayList<Entry> list2 = new ArrayList<>();
        ArrayList<Entry> list3 = new ArrayList<>();
        String[] dates = new String[maximum];
        // Labels are "1" to the month's last day; a row's x is its day minus 1, so day 1 sits
        // under label "1".
        for (int i = 0; i < dates.length; i++) {
            dates[i] = (i + 1) + "";
        }
        for (BeltBean bean : beans) {
            int d = bean.getDay() - 1;
            c.set(Calendar.DATE, bean.getDay());
            Entry entry1 = new BarEntry(d, bean.getWaistline(), c.getTimeInMillis());
            Entry entry2 = new BarEntry(d, bean.getBeltfront(), c.getTimeInMillis());
            Entry entry3 = new BarEntry(d, bean.getBeltback(), c.getTimeInMillis());
            if (entry1.getY() > 0) list1.add(entry1);
            if (entry2.getY() > 0) list2.add(entry2);
            if (entry3.getY() > 0) list3.add(entry3);
        }

        XAxis xAxis = chartView.getXAxis();
        xAxis.setValueFormatter(new IndexAxisValueFormatter(dates));
        // As in the week view, -1 and maximum leave an empty slot on each side of the days.
        xAxis.setAxisMinimum(-1);
        xAxis.setAxisMaximum(maximum);
        xAxis.setLabelCount(7, false);
        setChartData(list1, list2, list3);
        chartView.invalidate();
        return date;
    }

    // 年视图
    private String getYear() {
        // Builds only the "yyyy年" label for the year shifted by adds, or null before 2020; the
        // chart is not changed.
        Calendar c = DateUtils.getCalendar();
        c.add(Calendar.YEAR, adds);
        int y = c.get(Calendar.YEAR);
        if (y < 2020) return null;
        int m = c.get(Calendar.MONTH) + 1;
        int maximum = adds;
        SimpleDateFormat df = new SimpleDateFormat("yyyy年");
        String date = df.format(c.getTime());
        c.set(Calendar.MONTH, 0);
        c.set(Calendar.DAY_OF_YEAR, 0);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.MILLISECOND, 0);
        return date;
    }

    /**
     * The order in which the three sets are added fixes the data set indices read by the
     * value-selected listener; each set draws circles only when it holds a single point, since one
     * entry alone draws no line segment.
     */
    private void setChartData(List<Entry> list1, List<Entry> list2, List<Entry> list3) {
        // Every caller passes new lists, so this guard does not return for the shown calls; when
        // it does, the chart keeps its old data.
        if (list1 == null || list2 == null) return;
        LineDataSet set1;
        set1 = new LineDataSet(list1, "");
        set1.setLineWidth(0.8f);
        set1.setCircleRadius(1f);
        set1.setDrawCircles(list1.size() == 1);
        set1.setDrawCircleHole(false);
        set1.setColor(Color.parseColor("#55ff525c"));
        set1.setCircleColor(Color.parseColor("#ff525c"));
        set1.setFillColor(Color.parseColor("#4c91de"));
        set1.setDrawValues(false);

        LineDataSet set2;
        set2 = new LineDataSet(list2, "");
        set2.setLineWidth(0.8f);
        set2.setCircleRadius(1f);
        set2.setDrawCircles(list2.size() == 1);
        set2.setDrawCircleHole(false);
        set2.setColor(Color.parseColor("#554c91de"));
        set2.setCircleColor(Color.parseColor("#4c91de"));
        set2.setFillColor(Color.parseColor("#4c91de"));
        set2.setDrawValues(false);

        LineDataSet set3;
        set3 = new LineDataSet(list3, "");
        set3.setLineWidth(0.8f);
        set3.setCircleRadius(1f);
        set3.setDrawCircles(list3 != null && list3.size() == 1);
        set3.setDrawCircleHole(false);
        set3.setColor(Color.parseColor("#5505af39"));
        set3.setCircleColor(Color.parseColor("#05af39"));
        set3.setFillColor(Color.parseColor("#05af39"));
        set3.setDrawValues(false);

        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        dataSets.add(set2);
        dataSets.add(set3);
        LineData data = new LineData(dataSets);
        chartView.setData(data);
    }

    private void getHistory(int y, int m) {
        // The pair (-1, -1) stands for the current year and month.
        if (y == -1 && m == -1) {
            Calendar c = DateUtils.getCalendar();
            y = c.get(Calendar.YEAR);
            m = c.get(Calendar.MONTH) + 1;
        }
        if (y < 2020) return;
        // limit(1) makes this an existence check: any local row for this user and month skips the
        // server request.
        List<BeltBean> beans = DaoManager.getInstance().getDaoSession().getBeltBeanDao().queryBuilder().where(BeltBeanDao.Properties.User.eq(user), BeltBeanDao.Properties.Year.eq(y), BeltBeanDao.Properties.Month.eq(m)).orderDesc(BeltBeanDao.Properties.Id).limit(1).list();
        if (beans != null && beans.size() > 0) return;
        Map<String, String> map = new HashMap<>();
        map.put("restrainYear", y + "");
        map.put("restrainMonth", m + "");
        HealthSubscribe.getHealthDatas(map, new HttpResultListener() {
            @Override
            public void onSuccess(String message, Object result) {
                // A null result leaves the local table and the chart as they are.
                if (result == null) return;
                List<HealthHistoryBean> list = (List<HealthHistoryBean>) result;
                for (HealthHistoryBean data : list) {
                    long time = data.getStartTime();
                    Calendar startC = Calendar.getInstance();
                    startC.setTimeInMillis(time);
                    // Each record is placed by its own start time, not by the requested y and m,
                    // and gets the same minute-of-day x and weekday as a live reading.
                    int y = startC.get(Calendar.YEAR);
                    int m = startC.get(Calendar.MONTH) + 1;
                    int d = startC.get(Calendar.DAY_OF_MONTH);
                    int w = startC.get(Calendar.DAY_OF_WEEK);
                    int h = startC.get(Calendar.HOUR_OF_DAY);
                    int minutes = (int) ((time - DateUtils.getZeroTime(time)) / 60 / 1000);
                    BeltBean bean = new BeltBean();
                    bean.setYear(y);
                    bean.setMonth(m);
                    bean.setDay(d);
                    bean.setWeek(w);
                    bean.setHour(h);
                    bean.setX(minutes);
                    bean.setBeltfront(data.getBeltFront());
                    bean.setBeltback(data.getBeltBack());
                    bean.setWaistline(data.getWaistline());
                    bean.setTime(time);
                    bean.setUser(user);
                    DaoManager.getInstance().getDaoSession().getBeltBeanDao().insert(bean);
                }
                // The redraw calls getHistory again, but when the inserted records fall in the
                // requested month the existence check now finds rows and returns before another
                // request.
                if (list.size() > 0) getDateList();
            }

            @Override
            public void onFaild(String errorMsg) {
                // Failures only show the message; nothing is inserted and the chart keeps what the
                // local table held.
                showToast(errorMsg);
            }
        });
    }

    private List<BeltBean> getDayBelts(int y, int m, int d) {
        // One row per minute that has readings, ordered by minute; AVG yields a real and getInt
        // truncates it, so waistlines 80 and 83 in the same minute give 81.5 and then 81.
        String sql = "SELECT X, AVG(WAISTLINE) AS WAISTLINE, AVG(BELTFRONT) AS BELTFRONT, AVG(BELTBACK) AS BELTBACK FROM BELT_BEAN WHERE YEAR = " + y + " AND MONTH = " + m + " AND DAY = " + d + " AND USER = " + user + " GROUP BY X ORDER BY X";
        Cursor cursor = DaoManager.getInstance().getDaoSession().getDatabase().rawQuery(sql, null);
        List<BeltBean> result = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // The returned beans carry only X and the three values; their date fields are
                    // left unset.
                    int waistline = cursor.getInt(cursor.getColumnIndex("WAISTLINE"));
                    int beltfront = cursor.getInt(cursor.getColumnIndex("BELTFRONT"));
                    int beltback = cursor.getInt(cursor.getColumnIndex("BELTBACK"));
                    int x = cursor.getInt(cursor.getColumnIndex("X"));
                    BeltBean belt = new BeltBean();
                    belt.setX(x);
                    belt.setWaistline(waistline);
                    belt.setBeltback(beltback);
                    belt.setBeltfront(beltfront);
                    result.add(belt);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return result;
    }

    private List<BeltBean> getWeekBelts(int y1, int m1, int d1, int y2, int m2, int d2) {
        // 按 yyyyMMdd 数值比较，跨月、跨年的周也能查到；按星期（WEEK，即图表的 x）排序
        String sql = "SELECT DAY, WEEK, AVG(WAISTLINE) AS WAISTLINE, AVG(BELTFRONT) AS BELTFRONT, AVG(BELTBACK) AS BELTBACK FROM BELT_BEAN WHERE YEAR * 10000 + MONTH * 100 + DAY >= " + (y1 * 10000 + m1 * 100 + d1) + " AND YEAR * 10000 + MONTH * 100 + DAY <= " + (y2 * 10000 + m2 * 100 + d2) + " AND USER = " + user + " GROUP BY DAY ORDER BY WEEK";
        Cursor cursor = DaoManager.getInstance().getDaoSession().getDatabase().rawQuery(sql, null);
        List<BeltBean> result = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    int waistline = cursor.getInt(cursor.getColumnIndex("WAISTLINE"));
                    int beltfront = cursor.getInt(cursor.getColumnIndex("BELTFRONT"));
                    int beltback = cursor.getInt(cursor.getColumnIndex("BELTBACK"));
                    int day = cursor.getInt(cursor.getColumnIndex("DAY"));
                    int week = cursor.getInt(cursor.getColumnIndex("WEEK"));
                    BeltBean belt = new BeltBean();
                    belt.setDay(day);
                    belt.setWaistline(waistline);
                    belt.setBeltback(beltback);
                    belt.setBeltfront(beltfront);
                    belt.setWeek(week);
                    result.add(belt);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return result;
    }

    private List<BeltBean> getMonthBelts(int y, int m) {
        // One averaged row per day of the chosen month, ordered by day; the averages are truncated
        // by getInt as in getDayBelts.
        String sql = "SELECT DAY, AVG(WAISTLINE) AS WAISTLINE, AVG(BELTFRONT) AS BELTFRONT, AVG(BELTBACK) AS BELTBACK FROM BELT_BEAN WHERE YEAR = " + y + " AND MONTH = " + m + " AND USER = " + user + " GROUP BY DAY ORDER BY DAY";
        Cursor cursor = DaoManager.getInstance().getDaoSession().getDatabase().rawQuery(sql, null);
        List<BeltBean> result = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    int waistline = cursor.getInt(cursor.getColumnIndex("WAISTLINE"));
                    int beltfront = cursor.getInt(cursor.getColumnIndex("BELTFRONT"));
                    int beltback = cursor.getInt(cursor.getColumnIndex("BELTBACK"));
                    int day = cursor.getInt(cursor.getColumnIndex("DAY"));
                    BeltBean belt = new BeltBean();
                    belt.setDay(day);
                    belt.setWaistline(waistline);
                    belt.setBeltback(beltback);
                    belt.setBeltfront(beltfront);
                    result.add(belt);
                } while (cursor.moveToNext());
            }
            // The cursor is closed only after all rows are copied into beans, so the returned list
            // does not depend on it.
            cursor.close();
        }
        return result;
    }
}
