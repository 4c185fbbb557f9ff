/*
 * Shows one day's average pressure readings for two matching body sides as a two-line chart, with
 * arrows that step the day back from today and forward again. onCreate takes the body area from
 * the intent, sets up the chart and calls selectMode(0), which resets the day offset and calls
 * getDateList. getDateList calls getDay, which reads that day's averaged rows from the local
 * PRESSURE_BEAN table and redraws the chart. For a day outside the current month, getDay first
 * calls getHistory, which downloads that month only when no local row exists yet, stores each
 * record and then redraws through getDateList again.
 */
package com.prideto.wear.ui.activity.pressure;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.prideto.wear.AppApplication;
import com.prideto.wear.R;
import com.prideto.wear.bean.HealthHistoryBean;
import com.prideto.wear.database.DaoManager;
import com.prideto.wear.database.bean.PressureBean;
import com.prideto.wear.database.greendao.PressureBeanDao;
import com.prideto.wear.network.subscribe.HealthSubscribe;
import com.prideto.wear.network.util.HttpResultListener;
import com.prideto.wear.ui.activity.BaseTitleBarActivity;
import com.prideto.wear.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PressureDayChartActivity extends BaseTitleBarActivity {
    private TextView tag_tv1;
    private TextView tag_tv2;
    private TextView select_tv;
    private ImageView img_time_subtract;
    private ImageView img_time_add;
    private TextView tv_date;
    private LineChart chartView;
    /**
     * Day offset from today that getDay adds to the calendar: 0 is today and -1 is yesterday. The
     * arrow handlers keep it at or below zero.
     */
    private int adds = 0;
    // 0天
    private int mode = -1;
    /**
     * Last label text built by getDateList; an empty or null value makes getDateList report
     * failure.
     */
    private String date = "";
    private int dataType;// 0胸部 1腹部 2臀部 3腿部
    /**
     * Id of the current user, read in onCreate; every local query and insert is filtered or tagged
     * with it.
     */
    private int user;//主要记录用户
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pressure_day_chart, R.color.white);
        getTitleBar()
                .setColorRId(R.color.black, R.color.black, R.color.white);
        tag_tv1 = findViewById(R.id.tag_tv1);
        select_tv = findViewById(R.id.select_tv);
        tag_tv2 = findViewById(R.id.tag_tv2);
        user = AppApplication.getInstance().getCurrentUser().getId();
        chartView = findViewById(R.id.chartView);
        img_time_subtract = findViewById(R.id.img_time_subtract);
        img_time_add = findViewById(R.id.img_time_add);
        tv_date = findViewById(R.id.tv_date);
        // Any value other than 0 to 3 leaves the title and tags unset, and getDay then plots both
        // sets with empty labels and no points.
        dataType = getIntent().getIntExtra("dataType",0);
        if (dataType==0){
            setTitle("胸部束力值");
            tag_tv1.setText("左胸");
            tag_tv2.setText("右胸");
        }else if (dataType==1){
            setTitle("腹部束力值");
            tag_tv1.setText("左腹");
            tag_tv2.setText("右腹");
        }else if (dataType==2){
            setTitle("臀部束力值");
            tag_tv1.setText("左臀");
            tag_tv2.setText("右臀");
        }else if (dataType==3){
            setTitle("腿部束力值");
            tag_tv1.setText("左腿");
            tag_tv2.setText("右腿");
        }
        chartView.getDescription().setEnabled(false);
        chartView.setTouchEnabled(true);
        // Each entry carries its timestamp as data, so the selected point shows its time of day in
        // mode 0 and its date otherwise, followed by its value truncated to an int.
        chartView.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                if (mode == 0) {
                    select_tv.setText(DateUtils.timeToString(e.getData(), "HH:mm") + " " + (int) e.getY() + "Kpa");
                } else {
                    select_tv.setText(DateUtils.timeToString(e.getData(), "yyyy-MM-dd") + " " + (int) e.getY() + "Kpa");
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
        //XY轴
        XAxis xAxis = chartView.getXAxis();
        xAxis.enableGridDashedLine(10.0f, 10.0f, 0.0f);
        // 设置X轴的刻度位置：下方
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        xAxis.setDrawGridLines(false);
        YAxis yAxis = chartView.getAxisLeft();
        YAxis y1AxisRight = chartView.getAxisRight();
        y1AxisRight.setEnabled(false);
        yAxis.enableGridDashedLine(10.0f, 10.0f, 0.0f);
        // Keeps the Y axis anchored at zero, since only values above zero are plotted.
        yAxis.setAxisMinimum(0f);
        yAxis.setDrawGridLines(false);
        chartView.animateX(1000);
        Legend l = chartView.getLegend();
        l.setEnabled(false);
        // Must run after the chart and its axes are configured, because it draws the first day
        // straight away.
        selectMode(0);
        // The offset is changed before the load; if getDateList fails because the day falls before
        // 2020, the offset is restored so that the label and the data stay on the last valid day.
        img_time_subtract.setOnClickListener(v -> {
            // 日期-1
            adds = adds - 1;
            if (!getDateList()) {
                adds = adds + 1;
            }
        });

        img_time_add.setOnClickListener(v -> {
            // Stops at today: forward steps are taken only while the offset is negative.
            if (adds < 0) {
                // 日期+1
                adds = adds + 1;
                if (!getDateList()) {
                    adds = adds - 1;
                }
            }
        });
    }
    // 切换模式
    private void selectMode(int m) {
        // Calling again with the current mode does nothing, so the day offset is not reset.
        if (mode != m) {
            mode = m;
            adds = 0;
            getDateList();
        }
    }
    /**
     * Returns true once the date label has been updated. For any mode other than 0 it shows the
     * previously stored date without reloading.
     */
    private boolean getDateList() {
        if (mode == 0) {
            date = getDay();
        }
        if (TextUtils.isEmpty(date))
            return false;
        setText(tv_date, date);
        return true;
    }
    //X - 一天中分钟 1440分钟
    //Y - 压力值
    private String getDay() {
        // The current year and month are read before the offset is applied, so that the target day
        // can be compared with today's month.
        Calendar now = DateUtils.getCalendar();
        int cy = now.get(Calendar.YEAR);
        int cm = now.get(Calendar.MONTH) + 1;
        now.add(Calendar.DATE, adds);
        int y = now.get(Calendar.YEAR);
        int m = now.get(Calendar.MONTH) + 1;
        int d = now.get(Calendar.DAY_OF_MONTH);
        // Days before 2020 are refused with null, which getDateList turns into false.
        if (y < 2020){
            return  null;
        }
        // The current month is never fetched here; only a day in another month, or another year,
        // can trigger a network fetch for its month.
        if (!(y == cy && m == cm)) {
            getHistory(y, m);
        }
        // The time is reset to local midnight so that each entry's x minutes can be added to it.
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.MILLISECOND, 0);
        // One row per distinct minute, already averaged and sorted by minute, for this user and
        // day.
        List<PressureBean> mList = getDayPressure(y, m, d);
        List<Entry> values1 = new ArrayList<>();
        List<Entry> values2 = new ArrayList<>();
        String lable1 = "";
        String lable2 = "";
        for (PressureBean b : mList) {
            int x = b.getX();
            // The x value is the minute of the day, so the timestamp is local midnight plus x
            // minutes. For example, x = 90 gives midnight + 5,400,000 ms, which displays as 01:30.
            // The product x * 60 * 1000 is computed as an int, which is safe because x stays
            // below 1440.
            long time = now.getTimeInMillis() + x * 60 * 1000;
            // x is the minute of the day, and the data object is the timestamp used by the
            // selection listener.
            BarEntry entry1 = new BarEntry(x, 0, time);
            BarEntry entry2 = new BarEntry(x, 0, time);
            // 胸部
            if (dataType == 0) {
                entry1.setY(b.getAn0());
                entry2.setY(b.getAn1());
                lable1 = "左胸";
                lable2 = "右胸";
                // 腹部
            } else if (dataType == 1) {
                entry1.setY(b.getAn2());
                entry2.setY(b.getAn3());
                lable1 = "左腹";
                lable2 = "右腹";
                // 臀部
            } else if (dataType == 2) {
                entry1.setY(b.getAn4());
                entry2.setY(b.getAn5());
                lable1 = "左臀";
                lable2 = "右臀";
                // 腿部
            } else if (dataType == 3) {
                entry1.setY(b.getAn6());
                entry2.setY(b.getAn7());
                lable1 = "左腿";
                lable2 = "右腿";
            }
            // A side whose value is zero or less adds no point for that minute, so the line joins
            // the neighbouring points instead of dropping to zero.
            if (entry1.getY() > 0)
                values1.add(entry1);
            if (entry2.getY() > 0)
                values2.add(entry2);
        }
        if (mList.size() == 0) {
            values1.clear();
            values2.clear();
        }
        XAxis xAxis = chartView.getXAxis();
        // Only the five quarter-day ticks get text. Any other value returns an empty string.
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (value == 0f) {
                    return "00:00";
                }
                if (value == 360f) {
                    return "06:00";
                }
                if (value == 720f) {
                    return "12:00";
                }
                if (value == 1080f) {
                    return "18:00";
                }
                if (value == 1440f) {
                    return "24:00";
                }
                return "";
            }
        });
        // Fixing the range at 0 to 1440 with a forced label count of 5 places ticks every 1440 / 4
        // = 360 minutes, which are exactly the values the formatter names.
        xAxis.setAxisMinimum(0);
        xAxis.setAxisMaximum(1440);
        xAxis.setLabelCount(5, true);
        setChartData(values1, values2, lable1, lable2);
        chartView.invalidate();
        // Uses the calendar already reset to midnight of the chosen day, which becomes the text of
        // the date label.
        return new SimpleDateFormat("yyyy年M月d日").format(now.getTime());
    }
    private void setChartData(List<Entry> values1, List<Entry> values2, String label1, String label2) {
        // Both lists are always built by getDay; an empty list still produces a data set and
        // clears the previous day's line.
        if (values1 == null || values2 == null)
            return;
        LineDataSet set1;
        set1 = new LineDataSet(values1, label1);
        set1.setLineWidth(0.8f);
        set1.setCircleRadius(1f);
        // With a single point there is no segment to draw, so a filled circle in the line's colour
        // makes that point visible. With two or more points, circles are turned off.
        if (values1.size() == 1) {
            set1.setDrawCircles(true);
            set1.setCircleColor(Color.parseColor("#3AB7F1"));
            set1.setDrawCircleHole(false);
        } else {
            set1.setDrawCircles(false);
            set1.setDrawCircleHole(false);
        }
        set1.setColor(Color.parseColor("#3AB7F1"));
        set1.setDrawValues(false);
        LineDataSet set2;
        set2 = new LineDataSet(values2, label2);
        set2.setLineWidth(0.8f);
        set2.setCircleRadius(1f);
        if (values2.size() == 1) {
            set2.setDrawCircles(true);
            set2.setCircleColor(Color.parseColor("#63D5B8"));
            set2.setDrawCircleHole(false);
        } else {
            set2.setDrawCircles(false);
            set2.setDrawCircleHole(false);
        }
        set2.setColor(Color.parseColor("#63D5B8"));
        set2.setDrawValues(false);
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        // Order matters for display: the first set uses the first colour and pairs with tag_tv1,
        // the second with tag_tv2.
        dataSets.add(set1);
        dataSets.add(set2);
        LineData lineData = new LineData(dataSets);
        chartView.setData(lineData);
    }
    /**
     * 查询网络历史数据 保存到本地
     */
    private void getHistory(int selectYear, int selectMonth) {
        // Passing -1 for both year and month means the current month.
        if (selectYear == -1 && selectMonth == -1) {
            Calendar now = DateUtils.getCalendar();
            selectYear = now.get(Calendar.YEAR);
            selectMonth = now.get(Calendar.MONTH) + 1;
        }
        //2020年及以后才进行网络请求
        if (selectYear < 2020){
            return;
        }
        // Fetches at most one row, only to check whether this user already has any stored data for
        // the month; if a row exists, no request is made.
        List<PressureBean> list = DaoManager.getInstance().getDaoSession().getPressureBeanDao().queryBuilder()
                .where(PressureBeanDao.Properties.User.eq(user),
                        PressureBeanDao.Properties.Year.eq(selectYear),
                        PressureBeanDao.Properties.Month.eq(selectMonth))
                .orderDesc(PressureBeanDao.Properties.Id)
                .limit(1)
                .list();
        if (!(list == null || list.size() <= 0)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        // Month values are sent 1-based, matching the Calendar month + 1 used elsewhere.
        map.put("restrainYear", "" + selectYear);
        map.put("restrainMonth", "" + selectMonth);
        //网络获取一个月份的历史数据
        HealthSubscribe.getHealthDatas(map, new HttpResultListener() {
            @Override
            public void onSuccess(String msg, Object o) {
                if (o == null) {
                    return;
                }
                // Each record is split into calendar fields so that the local queries can filter
                // by year, month and day without converting timestamps.
                List<HealthHistoryBean> list = (List<HealthHistoryBean>) o;
                for (HealthHistoryBean b : list) {
                    long t = b.getStartTime();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(t);
                    // 年 月 日 星期 小时
                    int y = calendar.get(Calendar.YEAR);
                    int m = calendar.get(Calendar.MONTH) + 1;
                    int d = calendar.get(Calendar.DAY_OF_MONTH);
                    int week = calendar.get(Calendar.DAY_OF_WEEK);
                    int h = calendar.get(Calendar.HOUR_OF_DAY);
                    // 转化为分 ，精确度为分
                    int x = (int) ((t - DateUtils.getZeroTime(t)) / 60 / 1000);
                    PressureBean bean = new PressureBean();
                    bean.setYear(y);
                    bean.setMonth(m);
                    bean.setDay(d);
                    bean.setWeek(week);
                    bean.setHour(h);
                    bean.setX(x);
                    // The eight remote fields are stored in the column order that getDay reads
                    // back, in pairs per body area.
                    bean.setAn0(b.getChestLeft());
                    bean.setAn1(b.getChestRight());
                    bean.setAn2(b.getBellyFront());
                    bean.setAn3(b.getBellyBack());
                    bean.setAn4(b.getButtocksLeft());
                    bean.setAn5(b.getButtocksRight());
                    bean.setAn6(b.getLegLeft());
                    bean.setAn7(b.getLegRight());
                    bean.setTime(t);
                    bean.setUser(user);
                    // Each record is inserted as a new row, with no check for an existing row with
                    // the same time.
                    DaoManager.getInstance().getDaoSession().getPressureBeanDao().insert(bean);
                }
                if (list.size() > 0) {
                    // Reloads the day on screen so the new rows are drawn. If the inserted rows
                    // fall in the requested month, the nested getHistory call finds them and
                    // returns without another request.
                    getDateList();
                }
            }
            @Override
            public void onFaild(String msg) {
                // On failure nothing is stored, so a later visit to the same month asks the server
                // again.
                showToast(msg);
            }
        });
    }
    /**
     * 查询某天的数据，按X分组取平均值
     */
    private List<PressureBean> getDayPressure(int year, int month, int day) {
        // Several readings in the same minute are merged into one row by averaging each column.
        // ORDER BY X returns the points in ascending x order for the line data sets.
        String sql = "SELECT X, AVG(AN0) AS AN0, AVG(AN1) AS AN1, AVG(AN2) AS AN2, AVG(AN3) AS AN3 , AVG(AN4) AS AN4, AVG(AN5) AS AN5, AVG(AN6) AS AN6, AVG(AN7) AS AN7 FROM PRESSURE_BEAN WHERE YEAR = " + year + " AND MONTH = " + month + " AND DAY = " + day + " AND USER = " + user + " GROUP BY X ORDER BY X";
        Cursor cursor = DaoManager.getInstance().getDaoSession().getDatabase().rawQuery(sql, null);
        List<PressureBean> list = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // AVG yields a real number, and getInt keeps only its integer part, so an
                    // average of 12.5 is read as 12.
                    int an0 = cursor.getInt(cursor.getColumnIndex("AN0"));
                    int an1 = cursor.getInt(cursor.getColumnIndex("AN1"));
                    int an2 = cursor.getInt(cursor.getColumnIndex("AN2"));
                    int an3 = cursor.getInt(cursor.getColumnIndex("AN3"));
                    int an4 = cursor.getInt(cursor.getColumnIndex("AN4"));
                    int an5 = cursor.getInt(cursor.getColumnIndex("AN5"));
                    int an6 = cursor.getInt(cursor.getColumnIndex("AN6"));
                    int an7 = cursor.getInt(cursor.getColumnIndex("AN7"));
                    int x = cursor.getInt(cursor.getColumnIndex("X"));
                    PressureBean bean = new PressureBean();
                    bean.setX(x);
                    bean.setAn0(an0);
                    bean.setAn1(an1);
                    bean.setAn2(an2);
                    bean.setAn3(an3);
                    bean.setAn4(an4);
                    bean.setAn5(an5);
                    bean.setAn6(an6);
                    bean.setAn7(an7);
                    list.add(bean);
                } while (cursor.moveToNext());
            }
            // The cursor is closed after every row has been copied into beans, so the returned
            // list does not depend on it.
            cursor.close();
        }
        return list;
    }
}
