/*
 * Shows one day's heart rate as a line chart of per-minute averages and lets the user step back
 * day by day from today. The arrow buttons change a day offset and call getDateList, which asks
 * getDay for the target date, reads that day's rows from the local HeartBean table through
 * getDayHearts, and rebuilds the chart. When the target day lies in a month other than the current
 * one, getHistory may fetch that month from the server, store the rows and call getDateList again
 * to redraw. Tapping a point shows its clock time and rate.
 */
package com.prideto.wear.ui.activity.heart;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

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
import com.prideto.wear.database.bean.HeartBean;
import com.prideto.wear.database.greendao.HeartBeanDao;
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

/**
 * 描述：日心率图表
 */
public class HeartDayChartActivity extends BaseTitleBarActivity {
    /**
     * Day offset from today, always 0 or negative, because the add button only moves it while it
     * is below zero, so the view never passes today.
     */
    private int adds = 0;
    /**
     * Starts at -1 so that the first selectMode(0) sees a change and triggers the initial load.
     */
    private int mode = -1;//模式
    /**
     * Holds the label from the last successful getDay, and keeps it when getDay returns null for a
     * year before 2020.
     */
    private String date = "";//查询日期
    private ImageView img_time_subtract, img_time_add;
    private TextView tv_date;
    private TextView select_tv;
    private LineChart chartView;//图表控件
    /**
     * Id of the current user, used to filter every local query and to stamp rows saved from the
     * server.
     */
    private int user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_day_chart, R.color.white);
        getTitleBar().setColorRId(R.color.black, R.color.black, R.color.white);

        initView();
    }


    private void initView() {
        select_tv = findViewById(R.id.select_tv);
        // Must be set before selectMode(0) below, because that first load queries by this id.
        user = AppApplication.getInstance().getCurrentUser().getId();
        chartView = findViewById(R.id.chartView);
        img_time_subtract = findViewById(R.id.img_time_subtract);
        img_time_add = findViewById(R.id.img_time_add);

        tv_date = findViewById(R.id.tv_date);

        chartView.getDescription().setEnabled(false);
        chartView.setTouchEnabled(true);
        chartView.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // The entry data is the epoch time built in getDay, so the text shows the clock
                // time of that minute rather than the x index.
                String date = DateUtils.timeToString(e.getData(), "HH:mm");
                int heart = (int) e.getY();
                select_tv.setText(date + " " + heart + "次/分");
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

        XAxis xAxis = chartView.getXAxis();
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        xAxis.setDrawGridLines(false);

        YAxis leftAxis = chartView.getAxisLeft();
        YAxis rightAxis = chartView.getAxisRight();
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        rightAxis.setEnabled(false);
        // A fixed 0 to 200 range keeps the vertical scale the same from day to day.
        leftAxis.setAxisMaximum(200f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawGridLines(false);

        chartView.animateX(1000);
        Legend l = chartView.getLegend();
        l.setEnabled(false);
        // Loads today, since mode changes from -1 and adds is 0.
        selectMode(0);

        // Steps back one day. If getDateList rejects the new date (year before 2020), the offset
        // is restored so adds still matches the date shown.
        img_time_subtract.setOnClickListener(v -> {
            adds--;
            if (!getDateList()) {
                adds++;
            }
        });

        img_time_add.setOnClickListener(v -> {
            // Moves forward only while in the past, with the same rollback on failure.
            if (adds < 0) {
                adds++;
                if (!getDateList()) {
                    adds--;
                }
            }
        });
    }

    /**
     * 选择模式
     */
    private void selectMode(int newMode) {
        // Choosing the same mode again does nothing, and a new mode resets the offset to today.
        if (mode != newMode) {
            mode = newMode;
            adds = 0;
            getDateList();
        }
    }
    /**
     * 构造数据
     */
    private boolean getDateList() {
        // Only mode 0 sets date here; for any other mode, date keeps its previous value.
        if (mode == 0) {
            date = getDay();
        }
        // A null from getDay lands here, and the false result tells the click handlers to undo
        // their offset change.
        if (TextUtils.isEmpty(date)) {
            return false;
        }
        setText(tv_date, date);
        return true;
    }

    /**
     * 获取天数据
     */
    private String getDay() {
        Calendar calendar = DateUtils.getCalendar();
        // Today's year and month are read before the offset is applied, so the check below can
        // tell when the target day is in another month.
        int y1 = calendar.get(Calendar.YEAR);
        int month1 = calendar.get(Calendar.MONTH) + 1;
        calendar.add(Calendar.DATE, adds);
        int y = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        if (y < 2020) {
            return null;
        }

        // Only months other than today's are requested here, and getHistory also skips the network
        // when local rows already exist for that month.
        if (y != y1 || month != month1) {
            getHistory(y, month);
        }

        // Midnight of the target day; every entry time is an offset from this.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long zeroTime = calendar.getTimeInMillis();

        //计算有效数据
        List<HeartBean> list = getDayHearts(y, month, d);
        ArrayList<Entry> values = new ArrayList<>();
        for (HeartBean bean : list) {
            // X is minutes since midnight, so x = 90 gives 5,400,000 ms and the text shows 01:30.
            // The largest value, 1440, gives 86,400,000, which still fits in an int.
            int x = bean.getX() * 60 * 1000;
            long time = zeroTime + x;
            BarEntry entry = new BarEntry(bean.getX(), bean.getHeart(), time);
            // Minutes whose average is 0 are dropped, so they don't draw as dips down to the axis.
            if (entry.getY() > 0) {
                values.add(entry);
            }
        }

        XAxis xAxis = chartView.getXAxis();
        //设置X轴自动转换小时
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
        xAxis.setAxisMinimum(0f);
        xAxis.setAxisMaximum(1440f);
        xAxis.setLabelCount(5, true);

        setChartData(values);

        chartView.invalidate();

        // The chart is already updated at this point, and the returned text becomes the date
        // label.
        return new SimpleDateFormat("yyyy年M月d日").format(calendar.getTime());
    }

    /**
     * 加载图表
     */
    private void setChartData(List<Entry> values) {
        if (values == null) {
            return;
        }
        LineDataSet set = new LineDataSet(values, "");

        set.setLineWidth(0.8f);
        set.setCircleRadius(1);

        // A line needs two points, so a single reading is drawn as a circle instead.
        if (values.size() == 1) {
            set.setDrawCircles(true);
        } else {
            set.setDrawCircles(false);
        }

        set.setDrawCircleHole(false);
        set.setColor(Color.parseColor("#FF517C"));
        set.setCircleColor(Color.parseColor("#FF517C"));
        set.setFillColor(Color.parseColor("#FF517C"));
        set.setDrawFilled(true);
        set.setDrawValues(false);
        // The drawable replaces the plain fill color under the line.
        @SuppressLint("UseCompatLoadingForDrawables") Drawable drawable = ContextCompat.getDrawable(this, R.drawable.shape_chart_red);
        set.setFillDrawable(drawable);
        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set);
        LineData data = new LineData(dataSets);
        // Replaces the previous day's data. The caller invalidates the chart afterwards.
        chartView.setData(data);

    }


    private void getHistory(int year, int month) {
        if (month == -1 && year == -1) {
            Calendar calendar = DateUtils.getCalendar();
            year = calendar.get(Calendar.YEAR);//年
            month = calendar.get(Calendar.MONTH) + 1;//月，因为Calendar里的月是从0开始，所以要+1
        }
        if (year < 2020) {
            return;
        }

        // Looks for any one stored row for this user and month. A single row counts as the month
        // being stored, so the server is asked at most until rows exist.
        List<HeartBean> list = DaoManager.getInstance().getDaoSession().getHeartBeanDao().queryBuilder()
                .where(HeartBeanDao.Properties.User.eq(user))
                .where(HeartBeanDao.Properties.Year.eq(year))
                .where(HeartBeanDao.Properties.Month.eq(month))
                .orderDesc(HeartBeanDao.Properties.Id).limit(1).list();

        if (list != null && list.size() > 0) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("heartrateYear", year + "");
        params.put("heartrateMonth", month + "");

        HealthSubscribe.getHealthDatas(params, new HttpResultListener() {
            @Override
            public void onSuccess(String message, Object response) {
                if (response == null) {
                    return;
                }
                // Each record becomes one HeartBean keyed by the calendar fields of its start
                // time, so getDayHearts can select it by year, month and day.
                List<HealthHistoryBean> list = (List<HealthHistoryBean>) response;
                for (int i = 0; i < list.size(); i++) {
                    HealthHistoryBean healthHistoryBean = list.get(i);
                    long time = healthHistoryBean.getStartTime();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(time);
                    int year = calendar.get(Calendar.YEAR);//年
                    int month = calendar.get(Calendar.MONTH) + 1;//月，因为Calendar里的月是从0开始，所以要+1
                    int day = calendar.get(Calendar.DATE);//日
                    int week = calendar.get(Calendar.DAY_OF_WEEK);//周
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    //一天开始的时间戳
                    long dayTime = DateUtils.getZeroTime(time);
                    //当前时间偏移量
                    long min = (time - dayTime) / 60 / 1000;
                    // X is the minute of the day, so a start at 08:15 gives 495, matching the
                    // chart's 0 to 1440 axis.
                    HeartBean heartBean = new HeartBean();
                    heartBean.setYear(year);
                    heartBean.setMonth(month);
                    heartBean.setWeek(week);
                    heartBean.setDay(day);
                    heartBean.setHour(hour);
                    heartBean.setX((int) min);
                    heartBean.setHeart(healthHistoryBean.getHeartrate());
                    heartBean.setTime(time);
                    heartBean.setUser(user);
                    DaoManager.getInstance().getDaoSession().getHeartBeanDao().insert(heartBean);
                }

                //如果数据有更新，更新图表
                if (list.size()>0) {
                    // Redraws the chart. The month now has local rows, so the getHistory call
                    // inside getDay returns early instead of fetching again. An empty response
                    // stores nothing, and a later visit asks the server again.
                    getDateList();
                }
            }

            @Override
            public void onFaild(String message) {
                // The chart keeps whatever local data it already shows.
                showToast(message);
            }
        });
    }


    /**
     * 计算天心率
     */
    private List<HeartBean> getDayHearts(int year, int month, int day) {
        // Readings that share a minute are averaged into one point, and ordering by X lets the
        // line run left to right.
        String selectSQL = "SELECT X, AVG(HEART) AS HEART FROM HEART_BEAN WHERE YEAR = " + year + " AND MONTH = " + month + " AND DAY = " + day + " AND USER = " + user + " GROUP BY X ORDER BY X";
        Cursor cursor = DaoManager.getInstance().getDaoSession().getDatabase().rawQuery(selectSQL, null);
        List<HeartBean> list = new ArrayList<>();
        // On an empty result moveToFirst is false, so an empty list is returned and getDay draws
        // an empty chart.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // The average is read as an int, matching the whole-number rate shown in the
                // selection text.
                int heart = cursor.getInt(cursor.getColumnIndex("HEART"));
                int x = cursor.getInt(cursor.getColumnIndex("X"));
                HeartBean bean = new HeartBean();
                bean.setX(x);
                bean.setHeart(heart);
                list.add(bean);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }
}
