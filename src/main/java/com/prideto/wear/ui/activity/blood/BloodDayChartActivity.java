/*
 * Shows one day of blood pressure readings for the current user as two line series plotted against
 * minute of the day, with arrow buttons that step the day backwards and forwards. Each step
 * recomputes the day offset, queries the local BloodBean table for that day and redraws the chart.
 * When the day falls in a month other than the calendar's current one, readings for that month are
 * requested from the server once and cached locally, and the chart is redrawn after they arrive.
 * The date label and the chart change only when the target day can be shown.
 */
package com.prideto.wear.ui.activity.blood;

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
import com.prideto.wear.database.bean.BloodBean;
import com.prideto.wear.database.greendao.BloodBeanDao;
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

public class BloodDayChartActivity extends BaseTitleBarActivity {
    private TextView select_tv;
    private TextView tv_date;
    private ImageView img_time_add;
    private ImageView img_time_subtract;
    private LineChart chartView;
    /**
     * Current user's id; it filters every local query and is stamped on each row inserted from the
     * server.
     */
    private int user;

    /**
     * Day offset from the calendar's day: 0 is today and negative values are past days; the add
     * button never lets it go above 0.
     */
    private int adds = 0;
    /**
     * Starts at -1 so that the first selectMode(0) call does not skip the initial load.
     */
    private int mode = -1;
    private String date = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_day_chart, R.color.white);
        getTitleBar().setColorRId(R.color.black, R.color.black, R.color.white);
        select_tv = findViewById(R.id.select_tv);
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
                // The entry data is the timestamp built in getDay, so the popup shows the
                // reading's clock time next to the value truncated to an int.
                select_tv.setText(DateUtils.timeToString(e.getData(), "HH:mm") + " " + (int) e.getY() + "mmHg");
            }

            @Override
            public void onNothingSelected() {
                select_tv.setText("");
            }
        });
        chartView.setDrawGridBackground(false);

        // enable dragging, disable scaling
        chartView.setDragEnabled(true);
        chartView.setScaleEnabled(false);

        chartView.setPinchZoom(false);

        XAxis xl = chartView.getXAxis();
        xl.enableGridDashedLine(10f, 10f, 0f);
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setGranularity(1f);
        xl.setDrawGridLines(false);

        YAxis yl = chartView.getAxisLeft();

        YAxis rightAxis = chartView.getAxisRight();
        rightAxis.setEnabled(false);
        yl.enableGridDashedLine(10f, 10f, 0f);
        yl.setAxisMaximum(200f);
        yl.setAxisMinimum(0f);
        yl.setDrawGridLines(false);

        chartView.animateX(1000);

        Legend l = chartView.getLegend();
        l.setEnabled(false);
        // Runs after the chart is configured, so the first draw uses the axis and formatter
        // settings.
        selectMode(0);

        // Moves the offset first and undoes it if getDateList fails, so the offset stays on the
        // earliest day that could be drawn.
        img_time_subtract.setOnClickListener(view -> {
            adds--;
            if (!getDateList()) {
                adds++;
            }
        });
        img_time_add.setOnClickListener(view -> {
            // Stepping forward is allowed only while on a past day.
            if (adds < 0) {
                adds++;
            } else {
                return;
            }
            if (!getDateList()) {
                adds--;
            }
        });
    }

    /**
     * 选择模式
     *
     * @param mode 模式
     */
    private void selectMode(int mode) {
        // Calling with the current mode does nothing; switching modes resets the view to today.
        if (this.mode != mode) {
            this.mode = mode;
            adds = 0;
            getDateList();
        }
    }

    /**
     * 获取日期
     *
     * @return 是否成功
     */
    private boolean getDateList() {
        // Only mode 0 recomputes the date; any other mode just shows the stored one again.
        if (mode == 0) {
            date = getDay();
        }
        // getDay returns null for days before 2020, so the label and chart keep the previous day.
        if (TextUtils.isEmpty(date)) {
            return false;
        } else {
            setText(tv_date, date);
            return true;
        }
    }

    private String getDay() {
        int nowYear, nowMonth;
        // The year and month are read before the offset is applied, so they describe the
        // calendar's own day.
        Calendar calendar = DateUtils.getCalendar();
        nowYear = calendar.get(Calendar.YEAR);
        nowMonth = calendar.get(Calendar.MONTH) + 1;
        calendar.add(Calendar.DATE, adds);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);
        if (year < 2020) {
            return null;
        }
        // Only months other than the current one are fetched. The request is asynchronous, so the
        // chart is drawn now from cached rows and again when the fetch completes.
        if (year != nowYear || month != nowMonth) {
            getHistory(year, month);
        }

        // Truncating to midnight makes each entry's timestamp midnight plus x minutes.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        List<BloodBean> bloodBeans = getDayBloods(year, month, day);
        ArrayList<Entry> valuesShou = new ArrayList<>();
        ArrayList<Entry> valuesShu = new ArrayList<>();
        for (BloodBean bloodBean : bloodBeans) {
            int x = bloodBean.getX();
            // For x = 90: 90 * 60 * 1000 = 5,400,000 ms after midnight, which is 01:30.
            long time = calendar.getTimeInMillis() + x * 60 * 1000;
            Entry itemShou = new BarEntry(x, bloodBean.getShou(),
                    time);
            Entry itemShu = new BarEntry(x, bloodBean.getShu(),
                    time);

            // Zero values are skipped for each series on its own, so one line can have points the
            // other lacks.
            if (itemShou.getY() > 0) {
                valuesShou.add(itemShou);
            }
            if (itemShu.getY() > 0) {
                valuesShu.add(itemShu);
            }
        }
        XAxis xl = chartView.getXAxis();
        // The x value is a minute of the day, so 360 is labelled "06:00"; any value that is not a
        // six-hour mark gets an empty label.
        xl.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (value == 0) {
                    return "00:00";
                } else if (value == 60 * 6) {
                    return "06:00";
                } else if (value == 60 * 12) {
                    return "12:00";
                } else if (value == 60 * 18) {
                    return "18:00";
                } else if (value == 60 * 24) {
                    return "24:00";
                }
                return "";
            }
        });
        xl.setAxisMinimum(0f);
        xl.setAxisMaximum(60 * 24);
        // Forcing 5 labels on the range 0–1440 puts them at 0, 360, 720, 1080 and 1440, the values
        // the formatter names.
        xl.setLabelCount(5, true);
        setChartData(valuesShu, valuesShou);
        chartView.invalidate();
        // The formatted day becomes the text of tv_date through getDateList.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日");
        return sdf.format(calendar.getTime());
    }

    private void setChartData(List<Entry> valueShu, List<Entry> valueShou) {
        // getDay always passes non-null lists, which may be empty; empty lists leave the chart
        // with no points.
        if (valueShu == null || valueShou == null) {
            return;
        }
        LineDataSet set1;
        LineDataSet set2;
        // create a dataset and give it a type
        {
            set1 = new LineDataSet(valueShu, "");
            set1.setLineWidth(0.8f);
            set1.setCircleRadius(1f);
            // A line needs two points, so a single reading is drawn as a circle or it would not
            // show.
            if (valueShu.size() == 1) {
                set1.setDrawCircles(true);
            } else {
                set1.setDrawCircles(false);
            }
            set1.setDrawCircleHole(false);
            set1.setColor(Color.parseColor("#550C6AFB"));
            set1.setCircleColor(Color.parseColor("#550C6AFB"));
            set1.setDrawValues(false);
        }

        {
            // The Shou series, which holds the server's high value, is drawn in red.
            set2 = new LineDataSet(valueShou, "");
            set2.setLineWidth(0.8f);
            set2.setCircleRadius(1f);
            if (valueShou.size() == 1) {
                set2.setDrawCircles(true);
            } else {
                set2.setDrawCircles(false);
            }
            set2.setDrawCircleHole(false);
            set2.setColor(Color.parseColor("#55FC2424"));
            set2.setCircleColor(Color.parseColor("#FC2424"));
            set2.setFillColor(Color.parseColor("#FC2424"));
            set2.setDrawValues(false);
        }
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        dataSets.add(set2);
        // create a data object with the data sets
        LineData data = new LineData(dataSets);

        // set data
        chartView.setData(data);
    }

    private void getHistory(int year, int month) {
        // Passing -1 for both means the calendar's current month.
        if (month == -1 && year == -1) {
            Calendar calendar = DateUtils.getCalendar();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
        }
        if (year < 2020) {
            return;
        }
        // A single matching row is enough to treat the month as cached and skip the network
        // request.
        List<BloodBean> beans = DaoManager.getInstance().getDaoSession()
                .getBloodBeanDao().queryBuilder()
                .where(BloodBeanDao.Properties.User.eq(user),
                        BloodBeanDao.Properties.Year.eq(year),
                        BloodBeanDao.Properties.Month.eq(month))
                .orderDesc(BloodBeanDao.Properties.Id).limit(1).list();
        if (beans != null && beans.size() > 0) {
            return;
        }
        Map<String, String> maps = new HashMap<>();
        maps.put("bloodpressureYear", year + "");
        maps.put("bloodpressureMonth", month + "");
        HealthSubscribe.getHealthDatas(maps, new HttpResultListener() {
            @Override
            public void onSuccess(String message, Object object) {
                if (object == null) {
                    return;
                }
                // The listener hands back an untyped object, which is cast to the history list
                // here.
                List<HealthHistoryBean> healthHistoryBeans = (List<HealthHistoryBean>) object;
                for (HealthHistoryBean healthHistoryBean : healthHistoryBeans) {
                    long startTime = healthHistoryBean.getStartTime();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(startTime);
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH) + 1;
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    int week = calendar.get(Calendar.DAY_OF_WEEK);
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    // Minutes since the day's zero time; for example, a reading at 08:15 gives
                    // 495.
                    int x = (int) ((startTime - DateUtils.getZeroTime(startTime)) / 60 / 1000);

                    BloodBean bloodBean = new BloodBean();
                    bloodBean.setYear(year);
                    bloodBean.setMonth(month);
                    bloodBean.setWeek(week);
                    bloodBean.setDay(day);
                    bloodBean.setHour(hour);
                    bloodBean.setX(x);

                    bloodBean.setShou(healthHistoryBean.getHighValue());
                    bloodBean.setShu(healthHistoryBean.getLowValue());
                    bloodBean.setTime(startTime);
                    bloodBean.setUser(user);
                    // Each record is inserted as a new row. The cached-month check above keeps a
                    // month from being fetched twice, and getDayBloods averages any rows that
                    // share a minute.
                    DaoManager.getInstance().getDaoSession().getBloodBeanDao().insert(bloodBean);
                }
                if (healthHistoryBeans.size() > 0) {
                    // Redraws using the offset as it is now, which may differ from the day that
                    // started the fetch. When the inserted rows fall in the requested month, the
                    // cache check stops a second request on this re-run.
                    getDateList();
                }
            }

            @Override
            public void onFaild(String msg) {
                // Nothing is inserted on failure, so the next visit to that month requests it
                // again.
                showToast(msg);
            }
        });
    }

    /**
     * 获取一天中的所有血压
     */
    private List<BloodBean> getDayBloods(int year, int month, int day) {
        // Groups the day's rows by minute and averages Shou and Shu, giving one point per minute
        // in ascending x order, the order the chart's line data expects.
        String sql = "SELECT X, AVG(SHOU) AS SHOU, AVG(SHU) AS SHU FROM BLOOD_BEAN WHERE YEAR = " + year + " AND MONTH = " + month + " AND DAY = " + day + " AND USER = " + user + " GROUP BY X ORDER BY X";
        Cursor cursor = DaoManager.getInstance().getDaoSession().getDatabase()
                .rawQuery(sql, null);
        List<BloodBean> bloodBeans = new ArrayList<>();
        // The averages are read with getInt into whole numbers, and the cursor is closed after
        // reading.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    int shou = cursor.getInt(cursor.getColumnIndex("SHOU"));
                    int shu = cursor.getInt(cursor.getColumnIndex("SHU"));
                    int x = cursor.getInt(cursor.getColumnIndex("X"));
                    BloodBean bloodBean = new BloodBean();
                    bloodBean.setX(x);
                    bloodBean.setShou(shou);
                    bloodBean.setShu(shu);
                    bloodBeans.add(bloodBean);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // An empty list means the user has no readings for that day.
        return bloodBeans;
    }
}
