/*
 * Shows a user's stored pressure readings for one body part (chest, belly, buttocks or legs) as
 * two line series, left and right, over a day, a week or a month. Arrows step back through earlier
 * periods. Readings are kept in a local greenDAO table. getHistory fills that table from the
 * health-data service one whole month at a time, and only when no row exists yet for that user,
 * year and month. The fields mode, adds and dataType are shared state. A period tap, an arrow tap,
 * a body-part tab tap and a download that brought records all redraw through getDateList.
 * getDateList picks a period builder by mode. Each builder offsets the calendar from DateUtils by
 * adds, averages rows with SQL and replaces the chart data. Periods before 2020 are refused, which
 * is what stops the back arrow.
 */
package com.prideto.wear.ui.activity.pressure;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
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
import com.prideto.wear.ui.view.MySimplePagerTitleView;
import com.prideto.wear.util.DateUtils;
import com.prideto.wear.util.MyUtil;
import com.prideto.wear.util.ShareUtil;
import com.prideto.wear.util.statustool.StatusBarUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * Every query and every inserted row is scoped to the user id read in onCreate.
 */
public class PressureHistoryActivity extends BaseTitleBarActivity {

    private ImageView go_land_iv;
    private TextView tag_tv1;
    private TextView select_tv;
    private TextView tag_tv2;

    private View share_view;

    private MagicIndicator indicator_part;
    /**
     * Tab order fixes dataType: index 0 charts An0/An1, 1 charts An2/An3, 2 charts An4/An5 and 3
     * charts An6/An7.
     */
    private String[] titles_part = new String[]{"胸", "腹", "臀", "腿"};

    private ImageView img_time_subtract;
    private ImageView img_time_add;
    private TextView tv_date;

    private TextView day_tv, week_tv, month_tv;//日，周，月
    /**
     * Offset from the current period in units of the active mode: days, weeks, months or years. 0
     * is the current period and negative values are earlier ones. It never goes above 0, because
     * the forward arrow only increments while it is below 0.
     */
    private int adds = 0;// 增减
    /**
     * Starts at -1 so that the first selectMode(0) sees a change and draws.
     */
    private int mode = -1;//0.日模式，1.周模式，2.月模式，3.年模式
    /**
     * Defaults to 0, so the chest pair is charted until another tab is tapped.
     */
    private int dataType;//0.胸, 1.腹, 2.臀, 3.腿

    /**
     * Holds the label of the last period asked for. It is null when that period was refused.
     */
    private String date = "";//顶部显示日期
    private LineChart chartView; //折线图表

    private int user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pressure_history, R.color.transparent);
        getTitleBar().setColorRId(R.color.white, R.color.white, R.color.transparent);
        setTitle("");
        // Must be set before initView, because initView ends in selectMode(0), which already
        // queries by user.
        user = AppApplication.getInstance().getCurrentUser().getId();

        initView();
        initEvent();

        // The -1 pair means the current month. It is downloaded only if it is absent locally, and
        // a successful download redraws the chart that was already drawn from local rows.
        getHistory(-1, -1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume, so the layout keeps drawing under a translucent status bar.
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this);
    }

    public void onBack(View v) {
        finish();
    }

    private void initView() {
        go_land_iv = findViewById(R.id.go_land_iv);
        tag_tv1 = findViewById(R.id.tag_tv1);
        select_tv = findViewById(R.id.select_tv);
        tag_tv2 = findViewById(R.id.tag_tv2);

        share_view = findViewById(R.id.activity_all_serve);

        indicator_part = findViewById(R.id.indicator_part);

        img_time_subtract = findViewById(R.id.img_time_subtract);
        img_time_add = findViewById(R.id.img_time_add);
        tv_date = findViewById(R.id.tv_date);

        day_tv = findViewById(R.id.day_tv);
        week_tv = findViewById(R.id.week_tv);
        month_tv = findViewById(R.id.month_tv);

        chartView = findViewById(R.id.chartView);
        chartView.getDescription().setEnabled(false);
        chartView.setTouchEnabled(true);
        chartView.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

            @Override
            public void onValueSelected(Entry e, Highlight h) {
                if (mode == 0) {
                    // Entry data is the epoch-millisecond timestamp that each builder attaches.
                    // Day mode shows the clock time and the other modes show the date. The cast
                    // drops any fraction of the reading.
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
        // enable dragging
        chartView.setDragEnabled(true);
        // disable scaling
        chartView.setScaleEnabled(false);
        // if disabled, scaling can be done on x- and y-axis separately
        chartView.setPinchZoom(false);
        XAxis xAxis = chartView.getXAxis();
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // A granularity of 1 keeps axis steps at whole indices, which is what the index-based week
        // and month labels need.
        xAxis.setGranularity(1f);
        xAxis.setDrawGridLines(false);
        YAxis leftAxis = chartView.getAxisLeft();
        YAxis rightAxis = chartView.getAxisRight();
        rightAxis.setEnabled(false);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        // Only positive readings are ever plotted, so the y axis is pinned at 0.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawGridLines(false);
        chartView.animateX(1000);
        Legend legend = chartView.getLegend();
        legend.setEnabled(false);

        // The body-part tabs are built before the first draw.
        dealPartTitle();

        // Runs the first draw, because mode is still -1 at this point.
        selectMode(0);
    }

    private void initEvent() {
        // Each period tab highlights itself and greys the other two. The button for the day-detail
        // screen is shown only in day mode.
        day_tv.setOnClickListener(v -> {
            day_tv.setBackgroundResource(R.drawable.shape_login_blue);
            week_tv.setBackgroundResource(R.color.transparent);
            month_tv.setBackgroundResource(R.color.transparent);
            go_land_iv.setVisibility(View.VISIBLE);
            day_tv.setTextColor(getResources().getColor(R.color.white));
            week_tv.setTextColor(Color.parseColor("#949494"));
            month_tv.setTextColor(Color.parseColor("#949494"));
            selectMode(0);
        });
        week_tv.setOnClickListener(v -> {
            day_tv.setBackgroundResource(R.color.transparent);
            week_tv.setBackgroundResource(R.drawable.shape_login_blue);
            month_tv.setBackgroundResource(R.color.transparent);
            go_land_iv.setVisibility(View.GONE);
            day_tv.setTextColor(Color.parseColor("#949494"));
            week_tv.setTextColor(getResources().getColor(R.color.white));
            month_tv.setTextColor(Color.parseColor("#949494"));
            selectMode(1);
        });
        month_tv.setOnClickListener(v -> {
            day_tv.setBackgroundResource(R.color.transparent);
            week_tv.setBackgroundResource(R.color.transparent);
            month_tv.setBackgroundResource(R.drawable.shape_login_blue);
            go_land_iv.setVisibility(View.GONE);
            day_tv.setTextColor(Color.parseColor("#949494"));
            week_tv.setTextColor(Color.parseColor("#949494"));
            month_tv.setTextColor(getResources().getColor(R.color.white));
            selectMode(2);
        });

        // Steps one period back. If getDateList refuses the period because it falls before 2020,
        // the decrement is undone, so adds stays at the earliest allowed period. The chart also
        // keeps its previous data, since the builders return null before touching it.
        img_time_subtract.setOnClickListener(v -> {
            adds--;
            if (!getDateList())
                adds++;
        });
        img_time_add.setOnClickListener(v -> {
            // Steps forward only until the current period is reached. A refused step is undone the
            // same way as on the back arrow.
            if (adds < 0) {
                adds++;
                if (!getDateList())
                    adds--;
            }
        });

        go_land_iv.setOnClickListener(v -> {
            // Opens the day-detail screen without extras.
            startActivity(new Intent(PressureHistoryActivity.this, PressureDayChartActivity.class));
        });
    }

    /**
     * Switching mode resets adds, so a new period type always opens on the current day, week or
     * month. Tapping the active mode again does nothing.
     */
    private void selectMode(int mode) {
        if (this.mode != mode) {
            this.mode = mode;
            adds = 0;
            getDateList();
        }
    }

    /**
     * 获取数据
     */
    private boolean getDateList() {
        // Any earlier selection would describe data that is about to be replaced, so its text is
        // cleared first.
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
        // A null label means the period was refused. tv_date keeps its old text and the caller
        // undoes its step.
        if (TextUtils.isEmpty(date)) return false;
        setText(tv_date, date);

        return true;
    }

    /**
     * 某天的数据
     */
    private String getDay() {
        // year and month are taken before the offset, so the code can tell whether the target day
        // lies outside the month that onCreate downloads.
        Calendar calendar = DateUtils.getCalendar();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        // Adding days rolls across month and year ends. For example, with adds -1 on the 1st of a
        // month, the result is the last day of the previous month.
        calendar.add(Calendar.DATE, adds);//DATE表示天数即号数
        int yearTemp = calendar.get(Calendar.YEAR);
        int monthTemp = calendar.get(Calendar.MONTH) + 1;
        int dayTemp = calendar.get(Calendar.DAY_OF_MONTH);

        // Days before 2020 are refused, and getDateList then reports false.
        if (yearTemp < 2020) {
            return null;
        } else if (yearTemp != year || monthTemp != month) {
            // The target day lies in another month, so that month is downloaded if it is absent.
            // The download is asynchronous, so this pass draws from local rows and the success
            // callback redraws.
            getHistory(yearTemp, monthTemp);
        }

        // Midnight of the target day is the base that each minute offset is added to.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // One averaged row per minute of the day, ordered by minute.
        List<PressureBean> pressureBeans = getDayPressure(yearTemp, monthTemp, dayTemp);

        List<Entry> series1 = new ArrayList<>();
        List<Entry> series2 = new ArrayList<>();

        String legend1Text = "";
        String legend2Text = "";

        for (PressureBean pressureBean : pressureBeans) {
            int x = pressureBean.getX();
            // x is minutes since midnight. For example, x = 90 gives midnight + 5,400,000 ms,
            // shown as 01:30 when the point is selected. The largest minute, 1439, times 60,000
            // still fits in an int.
            long timeTemp = calendar.getTimeInMillis() + x * 60 * 1000;
            // The entry starts at 0 and gets its y from the selected pair below. The timestamp
            // travels as the entry's data.
            BarEntry entry1 = new BarEntry(x, 0, timeTemp);
            BarEntry entry2 = new BarEntry(x, 0, timeTemp);

            // dataType picks the left and right readings of the chosen body part, along with their
            // legend names.
            if (dataType == 0) {
                entry1.setY(pressureBean.getAn0());
                entry2.setY(pressureBean.getAn1());
                legend1Text = "左胸";
                legend2Text = "右胸";
            } else if (dataType == 1) {
                entry1.setY(pressureBean.getAn2());
                entry2.setY(pressureBean.getAn3());
                legend1Text = "左腹";
                legend2Text = "右腹";
            } else if (dataType == 2) {
                entry1.setY(pressureBean.getAn4());
                entry2.setY(pressureBean.getAn5());
                legend1Text = "左臀";
                legend2Text = "右臀";
            } else if (dataType == 3) {
                entry1.setY(pressureBean.getAn6());
                entry2.setY(pressureBean.getAn7());
                legend1Text = "左腿";
                legend2Text = "右腿";
            }

            // Zero readings are left out, so a side with no pressure at a given minute shows a gap
            // rather than a drop to 0.
            if (entry1.getY() > 0) {
                series1.add(entry1);
            }

            if (entry2.getY() > 0) {
                series2.add(entry2);
            }
        }

        if (pressureBeans.size() == 0) {
            series1.clear();
            series2.clear();
        }

        final XAxis xAxis = chartView.getXAxis();

        // x is minutes since midnight
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (value == 0) {
                    return "00:00";
                } else if (value == 360) {
                    return "06:00";
                } else if (value == 720) {
                    return "12:00";
                } else if (value == 1080) {
                    return "18:00";
                } else if (value == 1440) {
                    return "24:00";
                } else {
                    return "";
                }
            }
        });
        // The same XAxis object serves all modes, so range, formatter and label count are reset on
        // every draw.
        xAxis.setAxisMinimum(0f);
        xAxis.setAxisMaximum(1440f);
        xAxis.setLabelCount(5, true);

        setChartData(series1, series2, legend1Text, legend2Text);

        chartView.invalidate();

        // The label is year, month and day without zero padding, taken from the midnight-adjusted
        // calendar.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年M月d日");
        return format.format(calendar.getTime());
    }

    /**
     * 某周的数据
     */
    private String getWeek() {

        Calendar calendar = DateUtils.getCalendar();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        // Moves by whole weeks. For example, adds -2 goes 14 days back from today before the week
        // bounds are taken.
        calendar.add(Calendar.DAY_OF_WEEK, adds * 7);

        int yearTemp = calendar.get(Calendar.YEAR);
        int monthTemp = calendar.get(Calendar.MONTH) + 1;

        String dateStr = "";
        // Weeks whose reference day falls before 2020 are refused.
        if (yearTemp < 2020) {
            return null;
        } else if (yearTemp != year || monthTemp != month) {
            getHistory(yearTemp, monthTemp);
        }

        // Sunday and Saturday are the first and last day of the displayed week.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        // The start label is kept in full. Year and month of the first day are kept as text so
        // they can be compared with the last day when the range label is built.
        String start = new SimpleDateFormat("yyyy年M月d日").format(calendar.getTime());
        String yearTemp1 = new SimpleDateFormat("yyyy").format(calendar.getTime());
        String monthTemp1 = new SimpleDateFormat("M").format(calendar.getTime());
        int startYear = calendar.get(Calendar.YEAR);
        int startMonth = calendar.get(Calendar.MONTH) + 1;
        int startDay = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        String yearTemp2 = new SimpleDateFormat("yyyy").format(calendar.getTime());
        String monthTemp2 = new SimpleDateFormat("M").format(calendar.getTime());
        String dayTemp2 = new SimpleDateFormat("d").format(calendar.getTime());
        int endYear = calendar.get(Calendar.YEAR);
        int endMonth = calendar.get(Calendar.MONTH) + 1;
        int endDay = calendar.get(Calendar.DAY_OF_MONTH);
        // A week that crosses a month also needs the other month's readings.
        if (startYear != yearTemp || startMonth != monthTemp) {
            getHistory(startYear, startMonth);
        }
        if (endYear != yearTemp || endMonth != monthTemp) {
            getHistory(endYear, endMonth);
        }

        // The range label repeats only what changes. A week inside one month ends with the day
        // alone, a week across two months adds the month, and a week across two years adds the
        // year as well.
        if (monthTemp2.equals(monthTemp1)) {
            dateStr = start + "至" + dayTemp2 + "日";
        } else if (yearTemp2.equals(yearTemp1)) {
            dateStr = start + "至" + monthTemp2 + "月" + dayTemp2 + "日";
        } else {
            dateStr = start + "至" + yearTemp2 + "年" + monthTemp2 + "月" + dayTemp2 + "日";
        }

        // Midnight is set before each weekday is picked in the loop, so every point's timestamp is
        // the start of its day.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // The first day of the week is read from this calendar, and each row's weekday index is
        // added to it.
        int firstDayOfWeek = calendar.getFirstDayOfWeek();

        // One averaged row per day within the week's first and last dates.
        List<PressureBean> pressureBeans = getWeekPressure(startYear, startMonth, startDay, endYear, endMonth, endDay);

        List<Entry> series1 = new ArrayList<>();
        List<Entry> series2 = new ArrayList<>();

        String legend1Text = "";
        String legend2Text = "";

        for (PressureBean pressureBean : pressureBeans) {
            // WEEK holds Calendar.DAY_OF_WEEK, where Sunday is 1, as stored by getHistory.
            // Subtracting 1 makes x run 0 to 6 from Sunday, matching the labels below.
            int x = pressureBean.getWeek() - 1;

            // If the first day of the week is Sunday (value 1), then x = 3 gives 4, which is
            // Wednesday. That day's midnight becomes the entry's timestamp.
            calendar.set(Calendar.DAY_OF_WEEK, firstDayOfWeek + x);
            long timeTemp = calendar.getTimeInMillis();

            BarEntry entry1 = new BarEntry(x, 0, timeTemp);
            BarEntry entry2 = new BarEntry(x, 0, timeTemp);

            if (dataType == 0) {
                entry1.setY(pressureBean.getAn0());
                entry2.setY(pressureBean.getAn1());
                legend1Text = "左胸";
                legend2Text = "右胸";
            } else if (dataType == 1) {
                entry1.setY(pressureBean.getAn2());
                entry2.setY(pressureBean.getAn3());
                legend1Text = "左腹";
                legend2Text = "右腹";
            } else if (dataType == 2) {
                entry1.setY(pressureBean.getAn4());
                entry2.setY(pressureBean.getAn5());
                legend1Text = "左臀";
                legend2Text = "右臀";
            } else if (dataType == 3) {
                entry1.setY(pressureBean.getAn6());
                entry2.setY(pressureBean.getAn7());
                legend1Text = "左腿";
                legend2Text = "右腿";
            }

            if (entry1.getY() > 0) {
                series1.add(entry1);
            }

            if (entry2.getY() > 0) {
                series2.add(entry2);
            }
        }

        if (pressureBeans.size() == 0) {
            series1.clear();
            series2.clear();
        }

        final XAxis xAxis = chartView.getXAxis();
        // IndexAxisValueFormatter maps x 0 to 6 onto these weekday labels and prints blank for
        // indices outside the array.
        final String[] xValues = new String[]{"日", "一", "二", "三", "四", "五", "六"};
        xAxis.setValueFormatter(new IndexAxisValueFormatter(xValues));

        // One empty slot on each side keeps the Sunday and Saturday points off the chart edges.
        xAxis.setAxisMinimum(-1f);
        xAxis.setAxisMaximum(7f);
        xAxis.setLabelCount(7, false);

        setChartData(series1, series2, legend1Text, legend2Text);

        chartView.invalidate();
        return dateStr;
    }

    /**
     * 某月的数据
     */
    private String getMonth() {
        Calendar calendar = DateUtils.getCalendar();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        // Moving by months clamps the day of month. For example, from the 31st into a 30-day month
        // the calendar lands on the 30th.
        calendar.add(Calendar.MONTH, adds);
        int yearTemp = calendar.get(Calendar.YEAR);
        int monthTemp = calendar.get(Calendar.MONTH) + 1;
        // Length of the target month, such as 28 or 29 for February. It sizes both the label array
        // and the axis.
        int dayCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        String dateStr = "";
        // Months before 2020 are refused.
        if (yearTemp < 2020) {
            return null;
        } else if (yearTemp != year || monthTemp != month) {
            getHistory(yearTemp, monthTemp);
        }

        // The label is year and month only.
        dateStr = new SimpleDateFormat("yyyy年M月").format(calendar.getTime());
        calendar.set(Calendar.DATE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        List<PressureBean> pressureBeans = getMonthPressure(yearTemp, monthTemp);

        List<Entry> series1 = new ArrayList<>();
        List<Entry> series2 = new ArrayList<>();

        String legend1Text = "";
        String legend2Text = "";

        // Label i is the text of day i + 1, so x = day - 1 lines up with it.
        final String[] xValues = new String[dayCount];
        for (int i = 0; i < dayCount; i++) {
            xValues[i] = i + 1 + "";
        }

        for (PressureBean pressureBean : pressureBeans) {
            int x = pressureBean.getDay() - 1;
            // Each row's day is set on the calendar to make the timestamp that the selection label
            // shows.
            calendar.set(Calendar.DAY_OF_MONTH, pressureBean.getDay());
            long timeTemp = calendar.getTimeInMillis();
            BarEntry entry1 = new BarEntry(x, 0, timeTemp);
            BarEntry entry2 = new BarEntry(x, 0, timeTemp);

            if (dataType == 0) {
                entry1.setY(pressureBean.getAn0());
                entry2.setY(pressureBean.getAn1());
                legend1Text = "左胸";
                legend2Text = "右胸";
            } else if (dataType == 1) {
                entry1.setY(pressureBean.getAn2());
                entry2.setY(pressureBean.getAn3());
                legend1Text = "左腹";
                legend2Text = "右腹";
            } else if (dataType == 2) {
                entry1.setY(pressureBean.getAn4());
                entry2.setY(pressureBean.getAn5());
                legend1Text = "左臀";
                legend2Text = "右臀";
            } else if (dataType == 3) {
                entry1.setY(pressureBean.getAn6());
                entry2.setY(pressureBean.getAn7());
                legend1Text = "左腿";
                legend2Text = "右腿";
            }

            if (entry1.getY() > 0) {
                series1.add(entry1);
            }

            if (entry2.getY() > 0) {
                series2.add(entry2);
            }
        }

        if (pressureBeans.size() == 0) {
            series1.clear();
            series2.clear();
        }

        final XAxis xAxis = chartView.getXAxis();
        xAxis.setValueFormatter(new IndexAxisValueFormatter(xValues));

        // The range runs from -1 to dayCount, leaving one empty slot before day 1 and one after
        // the last day.
        xAxis.setAxisMinimum(-1f);
        xAxis.setAxisMaximum(dayCount);
        xAxis.setLabelCount(7, false);

        setChartData(series1, series2, legend1Text, legend2Text);

        chartView.invalidate();
        return dateStr;
    }

    /**
     * 某年的数据
     */
    private String getYear() {
        // Shifts by whole years and builds only the year label.
        Calendar calendar = DateUtils.getCalendar();
        calendar.add(Calendar.YEAR, adds);
        int yearTemp = calendar.get(Calendar.YEAR);

        String dateStr = "";
        // Years before 2020 are refused, just as in the other modes.
        if (yearTemp < 2020) {
            return null;
        }

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;

        int monthTemp = adds;

        dateStr = new SimpleDateFormat("yyyy年").format(calendar.getTime());
        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.DAY_OF_YEAR, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return dateStr;
    }

    /**
     * 获取历史数据
     */
    private void getHistory(int year, int month) {
        // A pair of -1 values stands for the current year and month.
        if (year == -1 && month == -1) {
            Calendar calendar = DateUtils.getCalendar();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
        }
        // No download is attempted for months before 2020, matching the builders' lower bound.
        if (year < 2020) return;
        // A single row found for this user, year and month is taken to mean the whole month is
        // already stored. Such a month is never downloaded again from here, even if the server has
        // newer records.
        List<PressureBean> pressureBeans = DaoManager.getInstance().getDaoSession().getPressureBeanDao().queryBuilder()
                .where(PressureBeanDao.Properties.User.eq(user), PressureBeanDao.Properties.Year.eq(year),
                        PressureBeanDao.Properties.Month.eq(month))
                .orderDesc(PressureBeanDao.Properties.Id)
                .limit(1)
                .list();
        if (pressureBeans != null && pressureBeans.size() > 0) return;
        // The service receives the year and month as decimal strings.
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("restrainYear", year + "");
        paramMap.put("restrainMonth", month + "");
        // The callback runs later, so the draw that triggered this download has already used
        // whatever was local.
        HealthSubscribe.getHealthDatas(paramMap, new HttpResultListener() {
            @Override
            public void onSuccess(String message, Object data) {
                if (data == null) return;
                // On success, data is expected to be a list of HealthHistoryBean.
                List<HealthHistoryBean> healthHistoryBeans = (List<HealthHistoryBean>) data;
                for (HealthHistoryBean bean : healthHistoryBeans) {
                    // Each record is split into calendar fields in the default time zone, because
                    // the builders query by those fields rather than by timestamp.
                    long time = bean.getStartTime();
                    Calendar calendarTemp = Calendar.getInstance();
                    calendarTemp.setTimeInMillis(time);
                    int yearTemp = calendarTemp.get(Calendar.YEAR);
                    int monthTemp = calendarTemp.get(Calendar.MONTH) + 1;
                    int dayTemp = calendarTemp.get(Calendar.DAY_OF_MONTH);
                    // Stored as Calendar.DAY_OF_WEEK, where Sunday is 1 and Saturday is 7. The
                    // week builder later reads it back as x = WEEK - 1.
                    int weekTemp = calendarTemp.get(Calendar.DAY_OF_WEEK);
                    int hourTemp = calendarTemp.get(Calendar.HOUR_OF_DAY);
                    // Minutes after DateUtils.getZeroTime(time). The day chart places X as minutes
                    // since midnight, so a value of 495 lands at 08:15 on its axis.
                    int x = (int) ((time - DateUtils.getZeroTime(time)) / 60 / 1000);
                    PressureBean pressureBean = new PressureBean();
                    pressureBean.setYear(yearTemp);
                    pressureBean.setMonth(monthTemp);
                    pressureBean.setDay(dayTemp);
                    pressureBean.setWeek(weekTemp);
                    pressureBean.setHour(hourTemp);
                    pressureBean.setX(x);
                    // An0 and An1 hold chest left and right, An2 and An3 hold belly front and
                    // back, An4 and An5 hold buttocks left and right, and An6 and An7 hold legs
                    // left and right. These are the pairs that dataType 0 to 3 select.
                    pressureBean.setAn0(bean.getChestLeft());
                    pressureBean.setAn1(bean.getChestRight());
                    pressureBean.setAn2(bean.getBellyFront());
                    pressureBean.setAn3(bean.getBellyBack());
                    pressureBean.setAn4(bean.getButtocksLeft());
                    pressureBean.setAn5(bean.getButtocksRight());
                    pressureBean.setAn6(bean.getLegLeft());
                    pressureBean.setAn7(bean.getLegRight());
                    pressureBean.setTime(time);
                    pressureBean.setUser(user);
                    // One row is inserted per record. Any repeat rows for the same minute or day
                    // are merged by the AVG queries.
                    DaoManager.getInstance().getDaoSession().getPressureBeanDao().insert(pressureBean);
                }
                // Redraws with the current mode, adds and dataType only when records arrived.
                if (healthHistoryBeans.size() > 0) {
                    getDateList();
                }
            }

            @Override
            public void onFaild(String message) {
                // On failure only a toast is shown, and the chart keeps the local data.
                PressureHistoryActivity.this.showToast(message);
            }
        });
    }

    /**
     * 设置图表数据
     *
     * @param series1     图表数据
     * @param series2     图表数据
     * @param legend1Text 左右侧文字
     * @param legend2Text 左右侧文字
     */
    private void setChartData(List<Entry> series1, List<Entry> series2, String legend1Text, String legend2Text) {
        // The builders always pass non-null lists, which may be empty, so an empty series still
        // produces an empty data set.
        if (series1 == null || series2 == null) return;
        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(series1, legend1Text);
        set1.setLineWidth(0.8f);
        set1.setCircleRadius(1f);
        // A line needs two points, so a lone point is drawn as a circle to stay visible.
        // Otherwise, markers are hidden. The left side is blue.
        if (series1.size() == 1) {
            set1.setDrawCircles(true);
            set1.setCircleColor(Color.parseColor("#3AB7F1"));
            set1.setDrawCircleHole(false);
        } else {
            set1.setDrawCircles(false);
            set1.setDrawCircleHole(false);
        }
        set1.setColor(Color.parseColor("#3AB7F1"));
        set1.setDrawValues(false);


        LineDataSet set2 = new LineDataSet(series2, legend2Text);
        set2.setLineWidth(0.8f);
        set2.setCircleRadius(1f);
        // The right-side series follows the same single-point rule in green.
        if (series2.size() == 1) {
            set2.setDrawCircles(true);
            set2.setCircleColor(Color.parseColor("#63D5B8"));
            set2.setDrawCircleHole(false);
        } else {
            set2.setDrawCircles(false);
            set2.setDrawCircleHole(false);
        }
        set2.setColor(Color.parseColor("#63D5B8"));
        set2.setDrawValues(false);


        // The left series is added first and the right series second, matching series1 and
        // series2.
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        dataSets.add(set2);
        LineData data = new LineData(dataSets);

        // setData replaces whatever the previous period drew. The caller then invalidates to
        // redraw.
        chartView.setData(data);
    }

    private void dealPartTitle() {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // Adjust mode spreads the four titles evenly across the indicator's width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles_part == null ? 0 : titles_part.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                // All four titles are white. Selection shows only through the larger text size and
                // the underline.
                MySimplePagerTitleView simplePagerTitleView = new MySimplePagerTitleView(context);
                simplePagerTitleView.setText(titles_part[index]);
                simplePagerTitleView.setNormalSize(14);
                simplePagerTitleView.setSelectedSize(17);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.white));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.white));
                simplePagerTitleView.setOnClickListener(v -> {
                    // These two calls move the title selection and the underline to the tapped
                    // tab.
                    indicator_part.onPageSelected(index);
                    indicator_part.onPageScrolled(index, 0, 0);
                    // The tag texts match the legend names that the builders use for the same
                    // index.
                    if (index == 0) {
                        tag_tv1.setText("左胸");
                        tag_tv2.setText("右胸");
                    } else if (index == 1) {
                        tag_tv1.setText("左腹");
                        tag_tv2.setText("右腹");
                    } else if (index == 2) {
                        tag_tv1.setText("左臀");
                        tag_tv2.setText("右臀");
                    } else if (index == 3) {
                        tag_tv1.setText("左腿");
                        tag_tv2.setText("右腿");
                    }
                    // dataType changes before the redraw, which keeps the same period and adds.
                    dataType = index;
                    getDateList();
                });

                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed 25 dp width rather than the width
                // of the title.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(UIUtil.dip2px(context, 25));
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setYOffset(UIUtil.dip2px(context, 0));
                indicator.setColors(getResources().getColor(R.color.white));
                return indicator;
            }
        });
        indicator_part.setNavigator(commonNavigator);
    }

    public void share(View view) {
        // Captures the share_view layout as an image. If no bitmap is produced, nothing is shared.
        Bitmap bitmap = MyUtil.createBitmapFromView(share_view);
        if (bitmap != null) {
            ShareUtil.shareImg(bitmap);
        }
    }

    /**
     * 一天
     */
    private List<PressureBean> getDayPressure(int year, int month, int day) {
        // Rows of the day are grouped by minute X and each channel is averaged. Ordering by X
        // gives the line chart its entries in ascending x.
        String sql = "SELECT X, AVG(AN0) AS AN0, AVG(AN1) AS AN1, AVG(AN2) AS AN2, AVG(AN3) AS AN3 , AVG(AN4) AS AN4, AVG(AN5) AS AN5, AVG(AN6) AS AN6, AVG(AN7) AS AN7 FROM PRESSURE_BEAN WHERE YEAR = " + year + " AND MONTH = " + month + " AND DAY = " + day + " AND USER = " + user + " GROUP BY X ORDER BY X";
        Cursor cursor = DaoManager.getInstance().getDaoSession().getDatabase().rawQuery(sql, null);
        List<PressureBean> pressureBeans = new ArrayList<>();
        // The cursor is closed once all rows are read. An empty result leaves the list empty.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    int an0 = cursor.getInt(cursor.getColumnIndex("AN0"));
                    int an1 = cursor.getInt(cursor.getColumnIndex("AN1"));
                    int an2 = cursor.getInt(cursor.getColumnIndex("AN2"));
                    int an3 = cursor.getInt(cursor.getColumnIndex("AN3"));
                    int an4 = cursor.getInt(cursor.getColumnIndex("AN4"));
                    int an5 = cursor.getInt(cursor.getColumnIndex("AN5"));
                    int an6 = cursor.getInt(cursor.getColumnIndex("AN6"));
                    int an7 = cursor.getInt(cursor.getColumnIndex("AN7"));
                    int x = cursor.getInt(cursor.getColumnIndex("X"));
                    PressureBean pressureBean = new PressureBean();
                    pressureBean.setX(x);
                    pressureBean.setAn0(an0);
                    pressureBean.setAn1(an1);
                    pressureBean.setAn2(an2);
                    pressureBean.setAn3(an3);
                    pressureBean.setAn4(an4);
                    pressureBean.setAn5(an5);
                    pressureBean.setAn6(an6);
                    pressureBean.setAn7(an7);
                    pressureBeans.add(pressureBean);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return pressureBeans;
    }

    /**
     * 一周
     */
    private List<PressureBean> getWeekPressure(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
        // compare full dates so that weeks spanning two months are covered; rows come in weekday
        // order (WEEK), the chart's x
        String sql = "SELECT DAY, WEEK, AVG(AN0) AS AN0, AVG(AN1) AS AN1, AVG(AN2) AS AN2, AVG(AN3) AS AN3 , AVG(AN4) AS AN4, AVG(AN5) AS AN5, AVG(AN6) AS AN6, AVG(AN7) AS AN7 FROM PRESSURE_BEAN WHERE (YEAR * 10000 + MONTH * 100 + DAY) >= " + (startYear * 10000 + startMonth * 100 + startDay) + " AND (YEAR * 10000 + MONTH * 100 + DAY) <= " + (endYear * 10000 + endMonth * 100 + endDay) + " AND USER = " + user + " GROUP BY DAY ORDER BY WEEK";
        Cursor cursor = DaoManager.getInstance().getDaoSession().getDatabase().rawQuery(sql, null);
        List<PressureBean> pressureBeans = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    int an0 = cursor.getInt(cursor.getColumnIndex("AN0"));
                    int an1 = cursor.getInt(cursor.getColumnIndex("AN1"));
                    int an2 = cursor.getInt(cursor.getColumnIndex("AN2"));
                    int an3 = cursor.getInt(cursor.getColumnIndex("AN3"));
                    int an4 = cursor.getInt(cursor.getColumnIndex("AN4"));
                    int an5 = cursor.getInt(cursor.getColumnIndex("AN5"));
                    int an6 = cursor.getInt(cursor.getColumnIndex("AN6"));
                    int an7 = cursor.getInt(cursor.getColumnIndex("AN7"));
                    // DAY is read but not used for x. The week builder positions points by WEEK.
                    int day = cursor.getInt(cursor.getColumnIndex("DAY"));
                    int week = cursor.getInt(cursor.getColumnIndex("WEEK"));
                    PressureBean pressureBean = new PressureBean();
                    pressureBean.setDay(day);
                    pressureBean.setAn0(an0);
                    pressureBean.setAn1(an1);
                    pressureBean.setAn2(an2);
                    pressureBean.setAn3(an3);
                    pressureBean.setAn4(an4);
                    pressureBean.setAn5(an5);
                    pressureBean.setAn6(an6);
                    pressureBean.setAn7(an7);
                    pressureBean.setWeek(week);
                    pressureBeans.add(pressureBean);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return pressureBeans;
    }

    /**
     * 一月
     */
    private List<PressureBean> getMonthPressure(int year, int month) {
        // Rows of the month are grouped by day and averaged. Ordering by DAY gives ascending x for
        // the month chart.
        String sql = "SELECT DAY, AVG(AN0) AS AN0, AVG(AN1) AS AN1, AVG(AN2) AS AN2, AVG(AN3) AS AN3 , AVG(AN4) AS AN4, AVG(AN5) AS AN5, AVG(AN6) AS AN6, AVG(AN7) AS AN7 FROM PRESSURE_BEAN WHERE YEAR = " + year + " AND MONTH = " + month + " AND USER = " + user + " GROUP BY DAY ORDER BY DAY";
        Cursor cursor = DaoManager.getInstance().getDaoSession().getDatabase().rawQuery(sql, null);
        List<PressureBean> pressureBeans = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Averages are read back as whole numbers.
                    int an0 = cursor.getInt(cursor.getColumnIndex("AN0"));
                    int an1 = cursor.getInt(cursor.getColumnIndex("AN1"));
                    int an2 = cursor.getInt(cursor.getColumnIndex("AN2"));
                    int an3 = cursor.getInt(cursor.getColumnIndex("AN3"));
                    int an4 = cursor.getInt(cursor.getColumnIndex("AN4"));
                    int an5 = cursor.getInt(cursor.getColumnIndex("AN5"));
                    int an6 = cursor.getInt(cursor.getColumnIndex("AN6"));
                    int an7 = cursor.getInt(cursor.getColumnIndex("AN7"));
                    int day = cursor.getInt(cursor.getColumnIndex("DAY"));
                    PressureBean pressureBean = new PressureBean();
                    pressureBean.setDay(day);
                    pressureBean.setAn0(an0);
                    pressureBean.setAn1(an1);
                    pressureBean.setAn2(an2);
                    pressureBean.setAn3(an3);
                    pressureBean.setAn4(an4);
                    pressureBean.setAn5(an5);
                    pressureBean.setAn6(an6);
                    pressureBean.setAn7(an7);
                    pressureBeans.add(pressureBean);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return pressureBeans;
    }

    /**
     * 一年
     */
    private List<PressureBean> getYearPressure(int year) {
        // Rows of the year are grouped by month and each channel is averaged, ordered by month.
        String sql = "SELECT MONTH, AVG(AN0) AS AN0, AVG(AN1) AS AN1, AVG(AN2) AS AN2, AVG(AN3) AS AN3 , AVG(AN4) AS AN4, AVG(AN5) AS AN5, AVG(AN6) AS AN6, AVG(AN7) AS AN7 FROM PRESSURE_BEAN WHERE YEAR = " + year + " AND USER = " + user + " GROUP BY MONTH ORDER BY MONTH";
        Cursor cursor = DaoManager.getInstance().getDaoSession().getDatabase().rawQuery(sql, null);
        List<PressureBean> pressureBeans = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    int month = cursor.getInt(cursor.getColumnIndex("MONTH"));
                    int an0 = cursor.getInt(cursor.getColumnIndex("AN0"));
                    int an1 = cursor.getInt(cursor.getColumnIndex("AN1"));
                    int an2 = cursor.getInt(cursor.getColumnIndex("AN2"));
                    int an3 = cursor.getInt(cursor.getColumnIndex("AN3"));
                    int an4 = cursor.getInt(cursor.getColumnIndex("AN4"));
                    int an5 = cursor.getInt(cursor.getColumnIndex("AN5"));
                    int an6 = cursor.getInt(cursor.getColumnIndex("AN6"));
                    int an7 = cursor.getInt(cursor.getColumnIndex("AN7"));
                    PressureBean pressureBean = new PressureBean();
                    pressureBean.setAn0(an0);
                    pressureBean.setAn1(an1);
                    pressureBean.setAn2(an2);
                    pressureBean.setAn3(an3);
                    pressureBean.setAn4(an4);
                    pressureBean.setAn5(an5);
                    pressureBean.setAn6(an6);
                    pressureBean.setAn7(an7);
                    pressureBean.setMonth(month);
                    pressureBeans.add(pressureBean);
                } while (cursor.moveToNext());
            }
            // The cursor is closed after reading, and the list is empty when no rows match.
            cursor.close();
        }
        return pressureBeans;
    }
}
