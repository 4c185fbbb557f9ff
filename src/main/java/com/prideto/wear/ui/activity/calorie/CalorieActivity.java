/*
 * Shows a month of calorie totals on a line chart and keeps local step and calorie records fed
 * from a BLE wearable. While the device is connected, a self-reposting runnable writes a step-sync
 * command every five seconds. `characteristicChanged` parses each "c0 b1" reply, uploads it
 * through `HealthSubscribe` and stores it as `StepBean` and `CalorieBean` rows. `getMonth` sums
 * the stored calories per day through `getMonthCalorie` for the month picked by `offset` and
 * redraws. `getHistory` downloads the current month only when the user has no calorie rows yet,
 * and the month tabs built by `dealTitle` change `offset`. `onCreate` must configure the chart
 * before the first `getMonth`, and must build the tabs before selecting the last one.
 */
package com.prideto.wear.ui.activity.calorie;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;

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
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.prideto.wear.AppApplication;
import com.prideto.wear.R;
import com.prideto.wear.bean.HealthHistoryBean;
import com.prideto.wear.database.DaoManager;
import com.prideto.wear.database.bean.CalorieBean;
import com.prideto.wear.database.bean.StepBean;
import com.prideto.wear.database.greendao.CalorieBeanDao;
import com.prideto.wear.network.subscribe.HealthSubscribe;
import com.prideto.wear.network.util.HttpResultListener;
import com.prideto.wear.ui.activity.BaseTitleBarActivity;
import com.prideto.wear.ui.activity.ble.BleBaseActivity;
import com.prideto.wear.ui.view.MySimplePagerTitleView;
import com.prideto.wear.util.CalculateUtil;
import com.prideto.wear.util.DateUtils;
import com.prideto.wear.util.MyMarkerView;
import com.prideto.wear.util.bltutil.BleCommandUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.TriangularPagerIndicator;

/**
 * Overrides the BLE callbacks of `BleBaseActivity`; the write callbacks re-arm polling, the notify
 * callbacks do nothing, and `characteristicChanged` turns device replies into uploads and database
 * rows.
 */
public class CalorieActivity extends BleBaseActivity {
    private MagicIndicator indicator;
    private List<String> titles = new ArrayList<>();
    /**
     * Time in milliseconds of the previous uploaded sample. It is set to now when polling starts,
     * and each upload uses it as the start time and `(time - lastTime) / 1000` as the length in
     * seconds.
     */
    long lastTime = 0;
    /**
     * Zero means the current month, and negative values mean earlier months. Saving and history
     * download redraw the chart only while this is 0.
     */
    private int offset = 0;
    private LineChart chartView;
    /**
     * Read from the launching intent (defaults -1 and 0) and handed back unchanged in the result
     * when the device is connected.
     */
    private int currentHour;
    private long hourStep;
    /**
     * The current user's id; it scopes every stored row and every query.
     */
    private int userId;

    /**
     * Clearing the flag here lets the next runnable tick send another request; if it stayed false,
     * polling would stop for good after one failed write.
     */
    @Override
    protected void writeFailure() {
        isWriteSuccess = true;
    }

    /**
     * Same re-arm as on failure, so the next five-second tick writes the next step request.
     */
    @Override
    protected void writeSuccess(BleDevice device, String write) {
        isWriteSuccess = true;
    }

    @Override
    protected void notifySuccess() {
    }

    @Override
    protected void notifyFailure() {
    }

    @Override
    protected void characteristicChanged(BleDevice device, String result) {
        // Only replies with this prefix are treated as step-sync results; all other notifications
        // are ignored.
        if (result.startsWith("c0 b1")) {
            Map<String, Long> data = BleCommandUtil.synchroStepResult(result);
            // "start" arrives in seconds and is scaled to milliseconds for `Calendar` and
            // `DateUtils`, e.g. 1700000000 becomes 1700000000000.
            long time = data.get("start") * 1000;
            long step = data.get("step");
            // A zero-step sample produces neither an upload nor database rows.
            if (step == 0) {
                return;
            }

            Calendar calendar = DateUtils.getCalendar();
            calendar.add(Calendar.DAY_OF_MONTH, offset);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int week = calendar.get(Calendar.DAY_OF_WEEK);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            if (step > 0) {

                Map<String, String> params = new HashMap<>();
                params.put("step", step + "");
                // Calories are estimated as steps × 1.3, truncated to an int, e.g. 1000 steps
                // gives "1300". `saveCalorieData` uses the same factor, so the uploaded and stored
                // values agree.
                params.put("exercise", (int) CalculateUtil.mul(step, 1.3) + "");
                // Start, end and record time are all the sample's own time.
                params.put("exerciseStartTime", DateUtils.timeToString(time, "yyyy-MM-dd HH:mm:ss"));
                params.put("exerciseEndTime", DateUtils.timeToString(time, "yyyy-MM-dd HH:mm:ss"));
                params.put("exerciseRecordTime", DateUtils.timeToString(time, "yyyy-MM-dd HH:mm:ss"));
                // The interval runs from the previous sample to this one, e.g. `lastTime` 12:00:00
                // and `time` 12:00:30 give length "30". `lastTime` then moves forward so the next
                // interval starts here.
                upData(DateUtils.timeToString(lastTime, "yyyy-MM-dd HH:mm:ss"), (time - lastTime) / 1000 + "", params);
                lastTime = time;
            }


            // The sample is stored locally right away, whatever the outcome of the asynchronous
            // upload.
            saveStepData(time, step);
            saveCalorieData(time, step);
        }
    }


    /**
     * Splits the sample time into calendar fields and writes one step row for the current user
     * with `insertOrReplace`.
     */
    private void saveStepData(long currentTime, long currentStep) {
        if (currentStep == 0) {
            return;
        }
        StepBean stepBean = new StepBean();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        int year = calendar.get(Calendar.YEAR);
        // `Calendar.MONTH` is zero-based, so 1 is added; `getMonthCalorie` filters on the same
        // one-based month.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        stepBean.setYear(year);
        stepBean.setMonth(month);
        stepBean.setWeek(week);
        stepBean.setDay(day);
        stepBean.setHour(hour);
        stepBean.setStep(currentStep);
        stepBean.setTime("" + currentTime);
        stepBean.setUser(userId);
        DaoManager.getInstance().getDaoSession().getStepBeanDao().insertOrReplace(stepBean);
    }

    /**
     * Stores the sample's calories under the same calendar fields as `saveStepData`, then
     * refreshes the chart if the current month is shown.
     */
    private void saveCalorieData(long currentTime, long currentStep) {
        if (currentStep == 0) {
            return;
        }
        CalorieBean calorieBean = new CalorieBean();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // The cast to long below truncates, e.g. 7 steps × 1.3 = 9.1 is stored as 9.
        double calorie = CalculateUtil.mul(currentStep, 1.3);
        double stepCalorie = CalculateUtil.mul(1.2, minute);

        calorieBean.setYear(year);
        calorieBean.setMonth(month);
        calorieBean.setWeek(week);
        calorieBean.setDay(day);
        calorieBean.setHour(hour);
        calorieBean.setCalorie((long) calorie);
        calorieBean.setTime("" + currentTime);
        calorieBean.setUser(userId);
        DaoManager.getInstance().getDaoSession().getCalorieBeanDao().insertOrReplace(calorieBean);
        // Only the current month can contain a live sample, so other months are not redrawn.
        if (offset == 0) {
            getMonth();
        }
    }

    /**
     * Upload is fire-and-forget: success is ignored, failure only shows the message as a toast,
     * and nothing is retried.
     */
    private void upData(String startDate, String tiemLength, Map<String, String> params) {
        HealthSubscribe.upHealthData(startDate, tiemLength, params, new HttpResultListener() {
            @Override
            public void onSuccess(String msg, Object data) {

            }

            @Override
            public void onFaild(String msg) {
                showToast(msg);
            }
        });
    }



    /**
     * Fetches at most one calorie row for the user. If any exists, the download is skipped, so
     * server history is pulled only into an empty local store.
     */
    private void getHistory() {
        List<CalorieBean> histroyList = DaoManager.getInstance().getDaoSession().getCalorieBeanDao().queryBuilder()
                .where(CalorieBeanDao.Properties.User.eq(userId))
                .orderDesc(CalorieBeanDao.Properties.Id)
                .limit(1)
                .list();
        if (histroyList != null && histroyList.size() > 0) {
            return;
        }

        Calendar calendar = DateUtils.getCalendar();
        int year = calendar.get(Calendar.YEAR);
        // Dates before 2020 skip the request; `getMonth` and `dealTitle` use the same cutoff.
        if (year < 2020) {
            return;
        }
        int month = calendar.get(Calendar.MONTH) + 1;
        Map<String, String> params = new HashMap<>();
        params.put("exerciseYear", year + "");
        params.put("exerciseMonth", month + "");
        HealthSubscribe.getHealthDatas(params, new HttpResultListener() {
            @Override
            public void onSuccess(String msg, Object data) {

                if (data == null) {
                    return;
                }
                // The listener's data object is cast to a list of history items, and each item
                // becomes one step row and one calorie row.
                List<HealthHistoryBean> list = (List<HealthHistoryBean>) data;
                for (HealthHistoryBean item : list) {

                    long time = item.getStartTime();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(time);
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH) + 1;
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    int week = calendar.get(Calendar.DAY_OF_WEEK);
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);

                    StepBean stepBean = new StepBean();
                    stepBean.setYear(year);
                    stepBean.setMonth(month);
                    stepBean.setWeek(week);
                    stepBean.setDay(day);
                    stepBean.setHour(hour);
                    stepBean.setStep(item.getStep());
                    stepBean.setTime("" + time);
                    stepBean.setUser(userId);
                    DaoManager.getInstance().getDaoSession().getStepBeanDao().insertOrReplace(stepBean);

                    CalorieBean calorieBean = new CalorieBean();
                    calorieBean.setYear(year);
                    calorieBean.setMonth(month);
                    calorieBean.setWeek(week);
                    calorieBean.setDay(day);
                    calorieBean.setHour(hour);
                    // The server's value is stored as the calorie directly, unlike live samples,
                    // whose calories are computed from steps.
                    calorieBean.setCalorie(item.getValue());
                    calorieBean.setTime("" + time);
                    calorieBean.setUser(userId);
                    DaoManager.getInstance().getDaoSession().getCalorieBeanDao().insertOrReplace(calorieBean);
                }
                // Redraws once after the whole batch, and only when the current month is shown.
                if (offset == 0) {
                    getMonth();
                }
            }

            @Override
            public void onFaild(String msg) {
                showToast(msg);
            }
        });


    }

    /**
     * Loads the daily calorie totals of the selected month into the chart.
     */
    private void getMonth() {
        Calendar calendar = DateUtils.getCalendar();
        // Here `offset` counts months, e.g. -2 in May selects March.
        calendar.add(Calendar.MONTH, offset);
        int year = calendar.get(Calendar.YEAR);
        if (year < 2020) {
            return;
        }
        int month = calendar.get(Calendar.MONTH) + 1;
        // Read before the day field is changed, e.g. February 2024 gives 29, which sizes both the
        // labels and the axis.
        int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        calendar.set(Calendar.DAY_OF_MONTH, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        List<Entry> list = new ArrayList<>();
        List<CalorieBean> allBeans = getMonthCalorie(year, month);
        // Labels "1" to `daysInMonth`; the label at index i names day i + 1.
        String[] days = new String[daysInMonth];
        for (int i = 0; i < days.length; i++) {
            days[i] = (i + 1) + "";
        }
        for (CalorieBean calorieBean : allBeans) {
            // Day 1 maps to x 0. Days without rows get no entry, so the line joins only days that
            // have data.
            int x = (calorieBean.getDay() - 1);
            calendar.set(Calendar.DAY_OF_MONTH, calorieBean.getDay());
            // Uses `BarEntry`, a subclass of `Entry`; the day's timestamp is carried as the
            // entry's data object.
            list.add(new BarEntry(x, calorieBean.getCalorie(), calendar.getTimeInMillis()));
        }
        // The field list is refilled in place so that it always holds the entries of the displayed
        // month.
        this.list.clear();
        this.list.addAll(list);
        XAxis xAxis = chartView.getXAxis();
        IndexAxisValueFormatter valueFormatter = new IndexAxisValueFormatter(days);
        xAxis.setValueFormatter(valueFormatter);
        // The range -1 to `daysInMonth` leaves one empty slot on each side, e.g. a 30-day month
        // spans -1..30 while the points sit at 0..29.
        xAxis.setAxisMinimum(-1f);
        xAxis.setAxisMaximum(daysInMonth);
        setChartData(this.list);
        chartView.invalidate();
    }

    private void setChartData(List<Entry> list) {
        // Null leaves the chart's current data untouched; an empty list still builds an empty data
        // set.
        if (list == null) {
            return;
        }
        LineDataSet set1 = new LineDataSet(list, "");

        set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set1.setCubicIntensity(0.2f);
        set1.setLineWidth(1.5f);
        set1.setCircleRadius(2f);
        // A single point has no segment to draw, so its circle is the only visible mark; with two
        // or more points, circles are hidden.
        if (list.size() == 1) {
            set1.setDrawCircles(true);
        } else {
            set1.setDrawCircles(false);
        }
        set1.setDrawCircleHole(false);
        set1.setColor(Color.parseColor("#9977EA"));
        set1.setCircleColor(Color.parseColor("#9977EA"));
        set1.setFillColor(Color.parseColor("#9977EA"));
        set1.setDrawFilled(true);
        set1.setDrawValues(false);
        // The drawable gives the gradient under the line, and the library uses it in place of the
        // plain fill color.
        set1.setFillDrawable(ContextCompat.getDrawable(this, R.drawable.shape_chart_purple));
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1); // add the datasets
        LineData lineData = new LineData(dataSets);
        chartView.setData(lineData);
    }

    private List<Entry> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calorie, R.color.white);
        getTitleBar().setColorRId(R.color.black, R.color.black, R.color.white);
        // The defaults -1 and 0 apply when the caller did not pass these extras.
        currentHour = getIntent().getIntExtra("currentHour", -1);
        hourStep = getIntent().getLongExtra("hourStep", 0);
        userId = AppApplication.getInstance().getCurrentUser().getId();
        indicator = findViewById(R.id.indicator);
        chartView = findViewById(R.id.chartView);
        // The chart is configured here, before the first `getMonth`, because that call reads
        // `chartView` and its axis.
        chartView.getDescription().setEnabled(false);

        chartView.setTouchEnabled(true);

        chartView.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
            }

            @Override
            public void onNothingSelected() {

            }
        });
        chartView.setDrawGridBackground(false);
        MyMarkerView mv = new MyMarkerView(CalorieActivity.this, R.layout.custom_marker_view);
        mv.setChartView(chartView); // For bounds control
        chartView.setMarker(mv);
        chartView.setDragEnabled(true);
        chartView.setScaleEnabled(true);
        chartView.setPinchZoom(true);

        XAxis xAxis = chartView.getXAxis();
        xAxis.enableGridDashedLine(10f, 10f, 0f);

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        xAxis.setDrawGridLines(false);
        YAxis leftAxis = chartView.getAxisLeft();

        // disable dual axis (only use LEFT axis)
        chartView.getAxisRight().setEnabled(false);

        // horizontal grid lines
        leftAxis.enableGridDashedLine(10f, 10f, 0f);

        // axis range
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawGridLines(false);
        chartView.animateX(1000);
        Legend l = chartView.getLegend();
        l.setEnabled(false);

        // The title bar back button gives the same result as `onBackPressed`.
        setOnBackLisenter(new BaseTitleBarActivity.onBackLisenter() {
            @Override
            public void onBack() {
                if (isConectedWithoutToast()) {
                    Intent intent = new Intent();
                    intent.putExtra("currentHour", currentHour);
                    intent.putExtra("hourStep", hourStep);
                    // A result is set only while the device is connected.
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
        // Draws local data at once. `getHistory` may later fill an empty store and redraw the
        // chart when its response arrives.
        getMonth();
        getHistory();
        dealTitle();
        // `dealTitle` orders tabs oldest first, so the last index is the current month and matches
        // `offset` 0.
        indicator.onPageSelected(titles.size() - 1);
        indicator.onPageScrolled(titles.size() - 1, 0, 0);
        // The runnable is created and started only once. The first tick comes after one second,
        // then every five seconds.
        if (mRunnable == null) {
            lastTime = System.currentTimeMillis();
            mRunnable = new MyRunnable();
            mHandler.postDelayed(mRunnable, 1000);
        }
    }

    private MyRunnable mRunnable;
    private Handler mHandler = new Handler();

    @Override
    public void onBackPressed() {
        if (isConectedWithoutToast()) {
            Intent intent = new Intent();
            intent.putExtra("currentHour", currentHour);
            intent.putExtra("hourStep", hourStep);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without removing the callbacks, the runnable would keep reposting itself after the
        // activity is destroyed.
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
            mRunnable = null;
        }
    }


    /**
     * A new step request is written only while this is true. It is cleared just before each write
     * and set again when that write succeeds or fails.
     */
    private boolean isWriteSuccess = true;

    /**
     * Reposts itself every five seconds whether or not the device is connected, so polling resumes
     * on its own after a reconnect.
     */
    private class MyRunnable implements Runnable {

        @Override
        public void run() {
            if (isConectedWithoutToast()) {
                // This check keeps at most one step request outstanding at a time.
                if (isWriteSuccess) {
                    isWriteSuccess = false;
                    // request the step data from the device
                    writeCMD(BleCommandUtil.synchroStep());
                }
            }
            mHandler.postDelayed(this, 5000);
        }
    }

    private String resultStr = "";

    private boolean isNeedAdd = true;
    private final String date_ymd = "yyyy\u5e74M\u6708d\u65e5";

    /**
     * Builds the month tabs for the last twelve months, starting from 2020.
     */
    private void dealTitle() {

        // The loop's own `offset` hides the field and steps through 0, -1, …, -11, with one tab
        // per month.
        for (int i = 0, offset = 0; i < 12; i++, offset--) {

            Calendar calendar = DateUtils.getCalendar();
            calendar.add(Calendar.MONTH, offset);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;

            calendar.set(Calendar.DAY_OF_MONTH, 0);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            // Stops at the first month before 2020, e.g. in March 2020 only 3/2020, 2/2020 and
            // 1/2020 are added.
            if (year < 2020) {
                break;
            }
            titles.add(month + "/" + year);
        }

        // Reversal puts the oldest month first and the current month last.
        Collections.reverse(titles);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                MySimplePagerTitleView simplePagerTitleView = new MySimplePagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setNormalSize(11);
                simplePagerTitleView.setSelectedSize(11);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.gray));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.black));
                simplePagerTitleView.setOnClickListener(v -> {
                    indicator.onPageSelected(index);
                    indicator.onPageScrolled(index, 0, 0);
                    // Converts the tab index to a month offset, e.g. with 12 tabs index 11 gives 0
                    // and index 0 gives -11.
                    offset = index - titles.size() + 1;
                    getMonth();
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                TriangularPagerIndicator indicator = new TriangularPagerIndicator(context);
                // The line height is 0, so only the triangle marks the selected tab.
                indicator.setLineHeight(0);
                indicator.setLineColor(Color.parseColor("#000000"));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
    }

    /**
     * Sums the stored calories per day of the given month for the current user.
     */
    private List<CalorieBean> getMonthCalorie(int year, int month) {
        // Groups all stored rows of each day and adds up their calories, with days in ascending
        // order; the month is one-based to match the stored rows.
        String sql = "SELECT DAY, SUM(CALORIE) AS CALORIE FROM CALORIE_BEAN WHERE YEAR = " + year + " AND MONTH = " + month + " AND USER = " + userId + " GROUP BY DAY ORDER BY DAY";
        Cursor cursor = null;
        cursor = DaoManager.getInstance().getDaoSession().getDatabase().rawQuery(sql, null);
        List<CalorieBean> calorieBeans = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                int day = cursor.getInt(cursor.getColumnIndex("DAY"));
                // The summed column is read as an int, and the rest of each result bean is left
                // unset.
                int calorie = cursor.getInt(cursor.getColumnIndex("CALORIE"));
                CalorieBean calorieBean = new CalorieBean();
                calorieBean.setDay(day);
                calorieBean.setCalorie(calorie);
                calorieBeans.add(calorieBean);
            } while (cursor.moveToNext());
        }
        // The cursor is closed once all rows are read, including when the query returned none.
        if (cursor != null) {
            cursor.close();
        }
        return calorieBeans;
    }
}
