/*
 * Shows one user's weight, body-fat and lean readings as a line chart, one week, month or year at
 * a time, with range, average and change summaries. The mode set at creation picks the kind of
 * period, adds counts how many periods back from the current one are shown, and dataType picks
 * which of the three measures is plotted. Every button handler changes one of these and then calls
 * getDateList to redraw. getDateList resets the summary texts and calls getWeek, getMonth or
 * getYear, which read per-day or per-month averages and overall averages from the local
 * WEIGHT_BEAN table with raw SQL, fill the views and pass chart entries to setChartData. For a
 * non-current month with no local rows, getHistory fetches the records from the server, stores
 * them and calls getDateList again.
 */
package com.prideto.wear.ui.fragment;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.prideto.wear.AppApplication;
import com.prideto.wear.R;
import com.prideto.wear.bean.HealthHistoryBean;
import com.prideto.wear.database.DaoManager;
import com.prideto.wear.database.bean.WeightBean;
import com.prideto.wear.database.greendao.WeightBeanDao;
import com.prideto.wear.network.subscribe.HealthSubscribe;
import com.prideto.wear.network.util.HttpResultListener;
import com.prideto.wear.util.CalculateUtil;
import com.prideto.wear.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeightYMWFragment extends BaseFragment {

    /**
     * Number of periods away from the current one: 0 is the current week, month or year, and -3 is
     * three periods earlier. Only the arrow handlers change it, and they never raise it above 0.
     */
    private int adds = 0;

    private LineChart chartView;

    private TextView tv_date;

    private ImageView img_time_subtract;

    private ImageView img_time_add;

    private View weight_rl;

    private View zhifang_rl;

    private View guge_rl;

    private TextView weight_tag_tv;

    private TextView weight_tv;

    private TextView weight_unit_tv;

    private TextView zhifang_tag_tv;

    private TextView zhifang_tv;

    private TextView guge_tag_tv;

    private TextView guge_tv;

    private TextView guge_unit_tv;

    private TextView avg_type_tv;

    private TextView avg_weight_tv;

    private TextView avg_fat_tv;

    private TextView avg_lean_tv;

    private TextView change_weight_tv;

    private TextView change_fat_tv;

    private TextView change_lean_tv;

    private TextView select_tv;

    private TextView zhifang_unit_tv;

    /**
     * Only year mode has a named constant; weeks and months are matched as the literals 1 and 2 in
     * getDateList.
     */
    private static final int MODE_YEAR = 3;

    /**
     * 1 周
     * 2 月
     * 3 年
     */
    private int mode = -1;

    /**
     * Label of the period last computed by getDateList; null or empty means the period was
     * refused. It starts empty, so with mode -1 getDateList reports failure.
     */
    private String date = "";

    /**
     * 0 体重
     * 1 脂肪
     * 2 骨骼
     */
    private int dataType = 0;

    /**
     * Id of the logged-in user, read in initSubView. Every query filters on it and getHistory tags
     * stored rows with it, so it must be set before any query runs.
     */
    private int user;

    /**
     * Sets mode directly on the new instance. A value other than 1, 2 or 3 matches no period case
     * in getDateList, so no period is computed.
     */
    public static WeightYMWFragment newInstants(int mode) {
        WeightYMWFragment weightYMWFragment = new WeightYMWFragment();
        weightYMWFragment.mode = mode;
        return weightYMWFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_weight_ymw, container, false);
        super.init(v);
        return v;
    }

    @Override
    public void initSubView(View view) {
        // Stored here because every SQL string in the query helpers embeds this id, and so does
        // every record saved by getHistory.
        user = AppApplication.getInstance().getCurrentUser().getId();
        img_time_subtract = view.findViewById(R.id.img_time_subtract);
        tv_date = view.findViewById(R.id.tv_date);
        img_time_add = view.findViewById(R.id.img_time_add);
        weight_rl = view.findViewById(R.id.weight_rl);
        zhifang_rl = view.findViewById(R.id.zhifang_rl);
        guge_rl = view.findViewById(R.id.guge_rl);
        weight_tag_tv = view.findViewById(R.id.weight_tag_tv);
        weight_tv = view.findViewById(R.id.weight_tv);
        weight_unit_tv = view.findViewById(R.id.weight_unit_tv);
        zhifang_tag_tv = view.findViewById(R.id.zhifang_tag_tv);
        zhifang_tv = view.findViewById(R.id.zhifang_tv);
        guge_tag_tv = view.findViewById(R.id.guge_tag_tv);
        guge_tv = view.findViewById(R.id.guge_tv);
        guge_unit_tv = view.findViewById(R.id.guge_unit_tv);
        avg_type_tv = view.findViewById(R.id.avg_type_tv);
        avg_weight_tv = view.findViewById(R.id.avg_weight_tv);
        avg_fat_tv = view.findViewById(R.id.avg_fat_tv);
        avg_lean_tv = view.findViewById(R.id.avg_lean_tv);
        change_weight_tv = view.findViewById(R.id.change_weight_tv);
        change_fat_tv = view.findViewById(R.id.change_fat_tv);
        change_lean_tv = view.findViewById(R.id.change_lean_tv);
        select_tv = view.findViewById(R.id.select_tv);
        zhifang_unit_tv = view.findViewById(R.id.zhifang_unit_tv);
        chartView = view.findViewById(R.id.chartView);

        chartView.getDescription().setEnabled(false);
        chartView.setDrawGridBackground(false);
        // 图表触摸
        chartView.setTouchEnabled(true);
        // A tap highlights an entry only if it lies within 50 dp of the touch point.
        chartView.setMaxHighlightDistance(50);
        // 图表描述信息
        chartView.getDescription().setEnabled(false);
        // 拖拽图表_启用
        chartView.setDragEnabled(true);
        // 缩放_不启用
        chartView.setScaleEnabled(false);
        // 双指缩放_不启用
        chartView.setPinchZoom(false);
        // 图例
        Legend l = chartView.getLegend();
        l.setEnabled(false);
        // y轴
        YAxis yAxis = chartView.getAxisLeft();
        // The initial y range fits weight, the measure shown by default (dataType 0); each measure
        // button resets the range when it is pressed.
        yAxis.setAxisMaximum(150);
        yAxis.setAxisMinimum(30);
        yAxis.enableGridDashedLine(10, 10, 0);
        // The right axis is turned off so that only the left scale is drawn.
        YAxis yAxis2 = chartView.getAxisRight();
        yAxis2.setEnabled(false);
        // x轴
        XAxis xAxis = chartView.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // 图例形状：不显示
        l.setForm(Legend.LegendForm.EMPTY);
    }

    @Override
    public void initEvent() {
        // The three measure buttons each highlight their own box and text in white and grey the
        // other two. Each then sets dataType, sets the y range for that measure and redraws
        // through getDateList. The selected period (adds) is kept.
        weight_rl.setOnClickListener((View v) -> {
            weight_rl.setBackgroundResource(R.drawable.shape_blue_10);
            zhifang_rl.setBackgroundResource(R.drawable.shape_empty_10);
            guge_rl.setBackgroundResource(R.drawable.shape_empty_10);
            weight_tag_tv.setTextColor(Color.parseColor("#FFFFFF"));
            weight_tv.setTextColor(Color.parseColor("#FFFFFF"));
            weight_unit_tv.setTextColor(Color.parseColor("#FFFFFF"));
            zhifang_tag_tv.setTextColor(Color.parseColor("#191919"));
            zhifang_tv.setTextColor(Color.parseColor("#191919"));
            zhifang_unit_tv.setTextColor(Color.parseColor("#191919"));
            guge_tag_tv.setTextColor(Color.parseColor("#191919"));
            guge_tv.setTextColor(Color.parseColor("#191919"));
            guge_unit_tv.setTextColor(Color.parseColor("#191919"));

            // dataType 0 plots weight. The period methods read it when building entries, and
            // onValueSelected reads it when choosing the unit.
            dataType = 0;

            // 重新设置Y轴范围
            YAxis yAxis = chartView.getAxisLeft();
            // Weight is drawn against 30 to 150, whereas fat and lean use 0 to 60.
            yAxis.setAxisMaximum(150);
            yAxis.setAxisMinimum(30);

            getDateList();
        });
        // Works like the weight button but selects fat (dataType 1), which is labelled in percent.
        zhifang_rl.setOnClickListener((View v) -> {
            weight_rl.setBackgroundResource(R.drawable.shape_empty_10);
            zhifang_rl.setBackgroundResource(R.drawable.shape_blue_10);
            guge_rl.setBackgroundResource(R.drawable.shape_empty_10);
            weight_tag_tv.setTextColor(Color.parseColor("#191919"));
            weight_tv.setTextColor(Color.parseColor("#191919"));
            weight_unit_tv.setTextColor(Color.parseColor("#191919"));
            zhifang_tag_tv.setTextColor(Color.parseColor("#FFFFFF"));
            zhifang_tv.setTextColor(Color.parseColor("#FFFFFF"));
            zhifang_unit_tv.setTextColor(Color.parseColor("#FFFFFF"));
            guge_tag_tv.setTextColor(Color.parseColor("#191919"));
            guge_tv.setTextColor(Color.parseColor("#191919"));
            guge_unit_tv.setTextColor(Color.parseColor("#191919"));
            dataType = 1;

            // 重新设置Y轴范围
            YAxis yAxis = chartView.getAxisLeft();
            // Fat percent and lean share the 0 to 60 range.
            yAxis.setAxisMaximum(60);
            yAxis.setAxisMinimum(0);

            getDateList();

        });
        // Selects lean (dataType 2), which is labelled in kilograms.
        guge_rl.setOnClickListener((View v) -> {
            weight_rl.setBackgroundResource(R.drawable.shape_empty_10);
            zhifang_rl.setBackgroundResource(R.drawable.shape_empty_10);
            guge_rl.setBackgroundResource(R.drawable.shape_blue_10);
            weight_tag_tv.setTextColor(Color.parseColor("#191919"));
            weight_tv.setTextColor(Color.parseColor("#191919"));
            weight_unit_tv.setTextColor(Color.parseColor("#191919"));
            zhifang_tag_tv.setTextColor(Color.parseColor("#191919"));
            zhifang_tv.setTextColor(Color.parseColor("#191919"));
            zhifang_unit_tv.setTextColor(Color.parseColor("#191919"));
            guge_tag_tv.setTextColor(Color.parseColor("#FFFFFF"));
            guge_tv.setTextColor(Color.parseColor("#FFFFFF"));
            guge_unit_tv.setTextColor(Color.parseColor("#FFFFFF"));
            dataType = 2;

            // 重新设置Y轴范围
            YAxis yAxis = chartView.getAxisLeft();
            yAxis.setAxisMaximum(60);
            yAxis.setAxisMinimum(0);

            getDateList();
        });

        // Steps one period back. If getDateList refuses the new period because its year is before
        // 2020, the step is undone, so adds stays at the earliest allowed period. Example: in
        // month mode, stepping from the first month of 2020 lands in 2019, getMonth returns null,
        // and adds goes back up by one.
        img_time_subtract.setOnClickListener((View v) -> {
            adds--;
            if (!getDateList())
                adds++;
        });

        // Steps one period forward only while an earlier period is shown (adds < 0), so no future
        // period can be reached; a refused redraw undoes the step.
        img_time_add.setOnClickListener((View v) -> {
            if (adds < 0) {
                adds++;
                if (!getDateList())
                    adds--;
            }
        });

        // Writes the tapped point's date and value into select_tv. The entry's data is the
        // timestamp attached in getWeek, getMonth or getYear. Year mode formats it as year-month
        // because those entries stand for whole months.
        chartView.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                if (dataType == 0) {
                    // 体重
                    if (mode == MODE_YEAR) {
                        // Weight and lean (the last branch) are labelled in kilograms and fat in
                        // percent; e.getY() is the per-day or per-month average that was plotted.
                        select_tv.setText(DateUtils.timeToString(e.getData(), "yyyy-MM") + "  " + e.getY() + "公斤");
                    } else {
                        select_tv.setText(DateUtils.timeToString(e.getData(), "yyyy-MM-dd") + "  " + e.getY() + "公斤");
                    }
                } else if (dataType == 1) {
                    // 脂肪
                    if (mode == MODE_YEAR) {
                        select_tv.setText(DateUtils.timeToString(e.getData(), "yyyy-MM") + "  " + e.getY() + "%");
                    } else {
                        select_tv.setText(DateUtils.timeToString(e.getData(), "yyyy-MM-dd") + "  " + e.getY() + "%");
                    }
                } else {
                    // 骨骼
                    if (mode == MODE_YEAR) {
                        select_tv.setText(DateUtils.timeToString(e.getData(), "yyyy-MM") + "  " + e.getY() + "公斤");
                    } else {
                        select_tv.setText(DateUtils.timeToString(e.getData(), "yyyy-MM-dd") + "  " + e.getY() + "公斤");
                    }
                }
            }

            @Override
            public void onNothingSelected() {
                // Clears the label when the highlight is removed.
                select_tv.setText("");
            }
        });
    }

    @Override
    public void lazyInit(View view, Bundle savedInstanceState) {

    }

    @Override
    public void initData() {
        // The first draw uses adds 0 and dataType 0, which is the current period's weight.
        getDateList();
    }

    /**
     * Returns whether the period for the current adds could be shown. The summary texts are reset
     * to dashes before the period method runs, so a period without rows keeps dashes rather than
     * the last period's figures. The period methods fill the texts only when they find rows. On a
     * null or empty label, tv_date is left unchanged and false tells the arrow handler to undo its
     * step.
     */
    private boolean getDateList() {
        switch (mode) {
            // No mode is set: nothing is computed and date keeps its previous value.
            case -1:
                break;
            case 1:
                // The three cases differ only in this average word (周均, 月均 or 年均) and in which
                // period method they call.
                avg_type_tv.setText("周均");

                avg_weight_tv.setText("--");
                avg_fat_tv.setText("--");
                avg_lean_tv.setText("--");

                weight_tv.setText("--");
                zhifang_tv.setText("--");
                guge_tv.setText("--");
                change_weight_tv.setText("--");
                change_fat_tv.setText("--");
                change_lean_tv.setText("--");
                date = getWeek();
                break;
            case 2:
                avg_type_tv.setText("月均");

                avg_weight_tv.setText("--");
                avg_fat_tv.setText("--");
                avg_lean_tv.setText("--");

                weight_tv.setText("--");
                zhifang_tv.setText("--");
                guge_tv.setText("--");
                change_weight_tv.setText("--");
                change_fat_tv.setText("--");
                change_lean_tv.setText("--");
                date = getMonth();
                break;
            case MODE_YEAR:
                avg_type_tv.setText("年均");

                avg_weight_tv.setText("--");
                avg_fat_tv.setText("--");
                avg_lean_tv.setText("--");

                weight_tv.setText("--");
                zhifang_tv.setText("--");
                guge_tv.setText("--");
                change_weight_tv.setText("--");
                change_fat_tv.setText("--");
                change_lean_tv.setText("--");
                date = getYear();
                break;
        }
        // getWeek, getMonth and getYear return null for years before 2020, and that null ends up
        // here.
        if (TextUtils.isEmpty(date))
            return false;
        tv_date.setText(date);
        return true;
    }

    /**
     * 获取所选周
     */
    private String getWeek() {
        // Shifts today by adds whole weeks and uses the week containing the shifted day as the
        // period. Example: adds -2 moves 14 days back.
        Calendar calendar = DateUtils.getCalendar();
        // Today's year and month are kept to tell whether the shifted day lies in another month.
        int sys_year = calendar.get(Calendar.YEAR);
        int sys_month = calendar.get(Calendar.MONTH) + 1;
        calendar.add(Calendar.DAY_OF_WEEK, adds * 7);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        // Only the shifted day's year is checked, so the Sunday of that week may still fall in the
        // year before.
        if (year < 2020) {
            return null;
        }
        // The current month is never requested here, only another month. The month tested is the
        // shifted day's, so for a week spanning two months only that one month is fetched.
        if (year != sys_year || month != sys_month) {
            getHistory(year, month);
        }
        // Sets the weekday to Sunday within the calendar's current week. The start label and the
        // numeric start bound for the queries come from this day.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        String wStart = new SimpleDateFormat("yyyy年M月d日").format(calendar.getTime());
        String wStartY = new SimpleDateFormat("yyyy").format(calendar.getTime());
        String wStartM = new SimpleDateFormat("M").format(calendar.getTime());
        int wStartYear = calendar.get(Calendar.YEAR);
        int wStartMonth = calendar.get(Calendar.MONTH) + 1;
        int wStartDay = calendar.get(Calendar.DATE);
        // Saturday of the same week then gives the end label parts and the numeric end bound.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        String wEndY = new SimpleDateFormat("yyyy").format(calendar.getTime());
        String wEndM = new SimpleDateFormat("M").format(calendar.getTime());
        String wEndD = new SimpleDateFormat("d").format(calendar.getTime());
        int wEndYear = calendar.get(Calendar.YEAR);
        int wEndMonth = calendar.get(Calendar.MONTH) + 1;
        int wEndDay = calendar.get(Calendar.DATE);
        // The end part of the label drops what it shares with the start: the same month gives only
        // the day, the same year gives month and day, and otherwise the full year, month and day.
        // Example: a start on day 29 and an end on day 4 of the next month in the same year gives
        // the start, 至, the month number with 月, then 4日.
        String end;
        if (wEndM.equals(wStartM))
            end = wStart + "至" + wEndD + "日";
        else if (wEndY.equals(wStartY))
            end = wStart + "至" + wEndM + "月" + wEndD + "日";
        else
            end = wStart + "至" + wEndY + "年" + wEndM + "月" + wEndD + "日";

        //把时分秒毫秒规范到0
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        //一周的第一天
        int firstDayOfWeek = calendar.getFirstDayOfWeek();

        // The rows are per-day averages, and each carries the stored weekday.
        List<WeightBean> weightBeanList = getWeekWeight(wStartYear, wStartMonth, wStartDay, wEndYear, wEndMonth, wEndDay);
        ArrayList<Entry> arrayList = new ArrayList<>();
        Entry entry;
        for (WeightBean weightBean : weightBeanList) {
            // WEEK holds a Calendar DAY_OF_WEEK value (1 for Sunday to 7 for Saturday, as
            // getHistory stores it), so day runs from 0 to 6 and matches the labels 日 to 六. With
            // Sunday (1) as first day of the week, a row with WEEK 3 gives x 2 and sets the
            // calendar to that week's Tuesday. That day's midnight time becomes the entry data.
            int day = weightBean.getWeek() - 1;
            calendar.set(Calendar.DAY_OF_WEEK, firstDayOfWeek + (day));
            if (dataType == 0) {
                // A BarEntry is used as a plain Entry carrying data; it goes into the line data
                // set like any other entry.
                entry = new BarEntry(day, weightBean.getWeight(), calendar.getTimeInMillis());
            } else if (dataType == 1) {
                entry = new BarEntry(day, weightBean.getFat(), calendar.getTimeInMillis());
            } else {
                entry = new BarEntry(day, weightBean.getLean(), calendar.getTimeInMillis());
            }
            // Only positive values are plotted, so a day whose chosen measure averages to zero
            // leaves a gap instead of a point at 0.
            if (entry.getY() > 0) {
                arrayList.add(entry);
            }
        }

        // The range texts show min-max over the per-day averages for all three measures at once,
        // whatever dataType is. They are filled only when rows exist; otherwise the dashes from
        // getDateList stay. Example: daily weights 60.2 and 61.5 show as 60.2-61.5, and equal
        // values show as one number.
        if (weightBeanList.size() > 0) {
            float maxWeight = weightBeanList.stream().max(Comparator.comparing(WeightBean::getWeight)).get().getWeight();
            float minWeight = weightBeanList.stream().min(Comparator.comparing(WeightBean::getWeight)).get().getWeight();

            float maxFat = weightBeanList.stream().max(Comparator.comparing(WeightBean::getFat)).get().getFat();
            float minFat = weightBeanList.stream().min(Comparator.comparing(WeightBean::getFat)).get().getFat();
            float maxLean = weightBeanList.stream().max(Comparator.comparing(WeightBean::getLean)).get().getLean();
            float minLean = weightBeanList.stream().min(Comparator.comparing(WeightBean::getLean)).get().getLean();

            weight_tv.setText(maxWeight == minWeight ? maxWeight + "" : (minWeight + "-" + maxWeight));
            zhifang_tv.setText(maxFat == minFat ? maxFat + "" : (minFat + "-" + maxFat));
            guge_tv.setText(maxLean == minLean ? maxLean + "" : (minLean + "-" + maxLean));

            // The average is taken over all raw rows in the week, not over the per-day averages.
            // Example: readings of 60 and 62 on one day and 64 on another give 62, while the mean
            // of the daily averages 61 and 64 would be 62.5.
            WeightBean avgWeight = getWeekAvgWeight(wStartYear, wStartMonth, wStartDay, wEndYear, wEndMonth, wEndDay);
            avg_weight_tv.setText(avgWeight.getWeight() + "公斤");
            avg_fat_tv.setText(avgWeight.getFat() + "%");
            avg_lean_tv.setText(avgWeight.getLean() + "公斤");
        }

        // The change is the last row minus the one before it. Rows are ordered by date (by MONTH in
        // year mode), so this compares the two latest recorded days, not the first and last of the
        // period. A positive difference gets an explicit "+".
        if (weightBeanList.size() >= 2) {
            float sub = CalculateUtil.sub(weightBeanList.get(weightBeanList.size() - 1).getWeight(), weightBeanList.get(weightBeanList.size() - 2).getWeight());
            change_weight_tv.setText((sub > 0 ? "+" : "") + sub + "公斤");
            float sub2 = CalculateUtil.sub(weightBeanList.get(weightBeanList.size() - 1).getFat(), weightBeanList.get(weightBeanList.size() - 2).getFat());
            change_fat_tv.setText((sub2 > 0 ? "+" : "") + sub2 + "%");
            float sub3 = CalculateUtil.sub(weightBeanList.get(weightBeanList.size() - 1).getLean(), weightBeanList.get(weightBeanList.size() - 2).getLean());
            change_lean_tv.setText((sub3 > 0 ? "+" : "") + sub3 + "公斤");
        }

        XAxis xAxis = chartView.getXAxis();
        // Indexes 0 to 6 are labelled Sunday to Saturday, matching x = WEEK - 1.
        String[] labels = {"日", "一", "二", "三", "四", "五", "六"};
        xAxis.setValueFormatter(new IndexAxisValueFormatter(labels));
        // The range -1 to 7 leaves an empty slot on each side, so points at x 0 and 6 are not
        // drawn on the border. IndexAxisValueFormatter gives no text for indexes outside the
        // labels array.
        xAxis.setAxisMinimum(-1);
        xAxis.setAxisMaximum(7);
        xAxis.setLabelCount(7, false);
        // An empty list still replaces the old data set, so the previous period's line does not
        // stay on screen.
        setChartData(arrayList);
        chartView.invalidate();

        // Returns the label for tv_date; the chart and texts are already updated by this point.
        return end;
    }

    private String getMonth() {
        // Shifts today by adds months. Calendar.add clamps the day when the target month is
        // shorter, so the shifted month is correct even when starting from day 31.
        Calendar calendar = DateUtils.getCalendar();
        int sys_year = calendar.get(Calendar.YEAR);
        int sys_month = calendar.get(Calendar.MONTH) + 1;
        int sys_day = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.add(Calendar.MONTH, adds);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        if (year < 2020) {
            return null;
        }
        // As in getWeek, only a month other than the current one is passed to getHistory.
        if (year != sys_year || month != sys_month) {
            getHistory(year, month);
        }
        // 获取当月天数
        int value = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The label is formatted before the day field is changed below.
        String date = new SimpleDateFormat("yyyy年M月").format(calendar.getTime());
        // 日期设为0，即上月最后一天
        calendar.set(Calendar.DAY_OF_MONTH, 0);

        //把时分秒毫秒规范到0
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // The rows are per-day averages for the month, ordered by day.
        List<WeightBean> weightBeanList = getMonthWeight(year, month);
        ArrayList<Entry> arrayList = new ArrayList<>();
        Entry entry;
        // There is one label per day of this month. Example: a 30-day month has labels "1" to "30"
        // at x 0 to 29.
        String[] labels = new String[value];
        for (int i = 0; i < value; i++) {
            labels[i] = (i + 1) + "";
        }
        for (WeightBean weightBean : weightBeanList) {
            // x is day - 1. Calendar resolves its fields only when the time is read, so the day
            // set here replaces the earlier day-0 value before getTimeInMillis gives the entry's
            // midnight time.
            int day = weightBean.getDay() - 1;
            calendar.set(Calendar.DAY_OF_MONTH, weightBean.getDay());
            if (dataType == 0) {
                entry = new BarEntry(day, weightBean.getWeight(), calendar.getTimeInMillis());
            } else if (dataType == 1) {
                entry = new BarEntry(day, weightBean.getFat(), calendar.getTimeInMillis());
            } else {
                entry = new BarEntry(day, weightBean.getLean(), calendar.getTimeInMillis());
            }
            if (entry.getY() > 0) {
                arrayList.add(entry);
            }
        }
        // Uses the same min-max and average logic as getWeek, over the month's daily averages and
        // all of its raw rows.
        if (weightBeanList.size() > 0) {
            float maxWeight = weightBeanList.stream().max(Comparator.comparing(WeightBean::getWeight)).get().getWeight();
            float minWeight = weightBeanList.stream().min(Comparator.comparing(WeightBean::getWeight)).get().getWeight();

            float maxFat = weightBeanList.stream().max(Comparator.comparing(WeightBean::getFat)).get().getFat();
            float minFat = weightBeanList.stream().min(Comparator.comparing(WeightBean::getFat)).get().getFat();
            float maxLean = weightBeanList.stream().max(Comparator.comparing(WeightBean::getLean)).get().getLean();
            float minLean = weightBeanList.stream().min(Comparator.comparing(WeightBean::getLean)).get().getLean();

            weight_tv.setText(maxWeight == minWeight ? maxWeight + "" : (minWeight + "-" + maxWeight));
            zhifang_tv.setText(maxFat == minFat ? maxFat + "" : (minFat + "-" + maxFat));
            guge_tv.setText(maxLean == minLean ? maxLean + "" : (minLean + "-" + maxLean));


            WeightBean avgWeight = getMonthAvgWeight(year, month);
            avg_weight_tv.setText(avgWeight.getWeight() + "公斤");
            avg_fat_tv.setText(avgWeight.getFat() + "%");
            avg_lean_tv.setText(avgWeight.getLean() + "公斤");

        }
        if (weightBeanList.size() >= 2) {
            float sub = CalculateUtil.sub(weightBeanList.get(weightBeanList.size() - 1).getWeight(), weightBeanList.get(weightBeanList.size() - 2).getWeight());
            change_weight_tv.setText((sub > 0 ? "+" : "") + sub + "公斤");
            float sub2 = CalculateUtil.sub(weightBeanList.get(weightBeanList.size() - 1).getFat(), weightBeanList.get(weightBeanList.size() - 2).getFat());
            change_fat_tv.setText((sub2 > 0 ? "+" : "") + sub2 + "%");
            float sub3 = CalculateUtil.sub(weightBeanList.get(weightBeanList.size() - 1).getLean(), weightBeanList.get(weightBeanList.size() - 2).getLean());
            change_lean_tv.setText((sub3 > 0 ? "+" : "") + sub3 + "公斤");
        }

        XAxis xAxis = chartView.getXAxis();
        xAxis.setValueFormatter(new IndexAxisValueFormatter(labels));
        xAxis.setAxisMinimum(-1);
        // The range -1 to the number of days pads one slot on each side. About 7 labels are
        // requested without forcing the count, so the library thins the day numbers.
        xAxis.setAxisMaximum(value);
        xAxis.setLabelCount(7, false);
        setChartData(arrayList);
        chartView.invalidate();
        // Returns the local year-month label, which shadows the field of the same name.
        return date;
    }

    private String getYear() {
        // Shifts today by adds years. Year mode never calls getHistory, so it shows only what is
        // already stored locally.
        Calendar calendar = DateUtils.getCalendar();
        calendar.add(Calendar.YEAR, adds);
        if (calendar.get(Calendar.YEAR) < 2020) {
            return null;
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int last = adds;
        String date = new SimpleDateFormat("yyyy年").format(calendar.getTime());
        // 日期设为0，即上月最后一天
        calendar.set(Calendar.DAY_OF_MONTH, 0);

        //把时分秒毫秒规范到0
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);


        // The rows are per-month averages ordered by month; month numbers run from 1 to 12, as
        // getHistory stores them.
        List<WeightBean> weightBeanList = getYearWeight(year);
        ArrayList<Entry> arrayList = new ArrayList<>();
        Entry entry;
        String[] labels = new String[12];
        for (int i = 0; i < 12; i++) {
            labels[i] = (i + 1) + "";
        }
        for (WeightBean weightBean : weightBeanList) {
            int monthIndex = weightBean.getMonth() - 1;
            // Each entry's time is the first day of its month at the zeroed time of day, which is
            // why onValueSelected shows only year and month in this mode.
            calendar.set(year, weightBean.getMonth() - 1, 1);
            if (dataType == 0) {
                entry = new BarEntry(monthIndex, weightBean.getWeight(), calendar.getTimeInMillis());
            } else if (dataType == 1) {
                entry = new BarEntry(monthIndex, weightBean.getFat(), calendar.getTimeInMillis());
            } else {
                entry = new BarEntry(monthIndex, weightBean.getLean(), calendar.getTimeInMillis());
            }
            if (entry.getY() > 0) {
                arrayList.add(entry);
            }
        }
        // Uses the same min-max logic as the other modes, here over monthly averages; the average
        // comes from all of the year's raw rows.
        if (weightBeanList.size() > 0) {
            float maxWeight = weightBeanList.stream().max(Comparator.comparing(WeightBean::getWeight)).get().getWeight();
            float minWeight = weightBeanList.stream().min(Comparator.comparing(WeightBean::getWeight)).get().getWeight();

            float maxFat = weightBeanList.stream().max(Comparator.comparing(WeightBean::getFat)).get().getFat();
            float minFat = weightBeanList.stream().min(Comparator.comparing(WeightBean::getFat)).get().getFat();
            float maxLean = weightBeanList.stream().max(Comparator.comparing(WeightBean::getLean)).get().getLean();
            float minLean = weightBeanList.stream().min(Comparator.comparing(WeightBean::getLean)).get().getLean();

            weight_tv.setText(maxWeight == minWeight ? maxWeight + "" : (minWeight + "-" + maxWeight));
            zhifang_tv.setText(maxFat == minFat ? maxFat + "" : (minFat + "-" + maxFat));
            guge_tv.setText(maxLean == minLean ? maxLean + "" : (minLean + "-" + maxLean));

            WeightBean avgWeight = getYearAvgWeight(year);
            avg_weight_tv.setText(avgWeight.getWeight() + "公斤");
            avg_fat_tv.setText(avgWeight.getFat() + "%");
            avg_lean_tv.setText(avgWeight.getLean() + "公斤");

        }

        if (weightBeanList.size() >= 2) {
            float sub = CalculateUtil.sub(weightBeanList.get(weightBeanList.size() - 1).getWeight(), weightBeanList.get(weightBeanList.size() - 2).getWeight());
            change_weight_tv.setText((sub > 0 ? "+" : "") + sub + "公斤");
            float sub2 = CalculateUtil.sub(weightBeanList.get(weightBeanList.size() - 1).getFat(), weightBeanList.get(weightBeanList.size() - 2).getFat());
            change_fat_tv.setText((sub2 > 0 ? "+" : "") + sub2 + "%");
            float sub3 = CalculateUtil.sub(weightBeanList.get(weightBeanList.size() - 1).getLean(), weightBeanList.get(weightBeanList.size() - 2).getLean());
            change_lean_tv.setText((sub3 > 0 ? "+" : "") + sub3 + "公斤");
        }

        XAxis xAxis = chartView.getXAxis();
        xAxis.setValueFormatter(new IndexAxisValueFormatter(labels));
        xAxis.setAxisMinimum(-1);
        // The axis runs from -1 to 12 around x 0 to 11; unlike the other modes, no label count is
        // set here.
        xAxis.setAxisMaximum(12);
        setChartData(arrayList);
        chartView.invalidate();
        return date;
    }

    /**
     * 设置折线数据
     */
    private void setChartData(List<Entry> value) {
        // A null list is ignored and keeps the old data; an empty list still replaces it.
        if (value == null) return;

        // There is one data set with an empty label; the legend is already disabled in
        // initSubView.
        LineDataSet s1 = new LineDataSet(value, "");
        s1.setLineWidth(1.3f);
        s1.setCircleRadius(2f);
        s1.setDrawCircles(true);
        s1.setCircleColor(Color.parseColor("#3AB7F1"));
        s1.setDrawCircleHole(false);

        s1.setColor(Color.parseColor("#3AB7F1"));
        // Values are not printed on the points; the tapped value appears in select_tv instead.
        s1.setDrawValues(false);

        List<ILineDataSet> iLineDataSets = new ArrayList<>();
        iLineDataSets.add(s1);

        LineData lineData = new LineData(iLineDataSets);
        // Replaces any previous data; the callers invalidate the chart afterwards to redraw it.
        chartView.setData(lineData);

    }

    /**
     * Makes sure a month's records are stored locally and fetches them from the server only when
     * the local table has none for this user and month. Passing -1 for both arguments stands for
     * the current month.
     */
    private void getHistory(int year, int month) {
        if (month == -1 && year == -1) {
            Calendar calendar = DateUtils.getCalendar();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
        }
        // The same 2020 floor as in the period methods.
        if (year < 2020) {
            return;
        }
        // If any weight record exists locally for this user and month, the month counts as loaded
        // and no request is sent. One row (limit 1) is enough to decide.
        List<WeightBean> weightBeanList = DaoManager.getInstance().getDaoSession().getWeightBeanDao().queryBuilder().
                where(WeightBeanDao.Properties.User.eq(user), WeightBeanDao.Properties.Year.eq(year), WeightBeanDao.Properties.Month.eq(month))
                .orderDesc(WeightBeanDao.Properties.Id).limit(1).list();
        if (weightBeanList != null && weightBeanList.size() > 0) {
            return;
        }
        // The request map carries only the year and month; the user id is not part of it.
        Map objectMap = new HashMap<>();
        objectMap.put("bmiYear", year + "");
        objectMap.put("bmiMonth", month + "");

        HealthSubscribe.getHealthDatas(objectMap, new HttpResultListener() {
            @Override
            public void onSuccess(String message, Object data) {
                // A null payload stores nothing and triggers no redraw.
                if (data == null) return;

                // The payload is cast to a list of HealthHistoryBean, and each record becomes one
                // WEIGHT_BEAN row.
                List<HealthHistoryBean> list = (List<HealthHistoryBean>) data;

                for (HealthHistoryBean healthHistoryBean : list) {
                    long startTime = healthHistoryBean.getStartTime();
                    // Year, month, day and weekday are split out of startTime in the device's
                    // default time zone.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(startTime);
                    int tYear = calendar.get(Calendar.YEAR);
                    int tMonth = calendar.get(Calendar.MONTH) + 1;
                    int tDay = calendar.get(Calendar.DATE);
                    // DAY_OF_WEEK is stored as WEEK, from 1 for Sunday to 7 for Saturday, and
                    // getWeek turns it into x positions.
                    int tWeek = calendar.get(Calendar.DAY_OF_WEEK);
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    WeightBean weightBean = new WeightBean();
                    weightBean.setYear(tYear);
                    weightBean.setMonth(tMonth);
                    weightBean.setWeek(tWeek);
                    weightBean.setDay(tDay);
                    weightBean.setTime(startTime);
                    weightBean.setWeight(healthHistoryBean.getWeight());
                    weightBean.setGender(healthHistoryBean.getGender());
                    weightBean.setHeight(healthHistoryBean.getHeight());
                    weightBean.setAge(healthHistoryBean.getAge());
                    weightBean.setBmi(healthHistoryBean.getBmi());
                    // The server's bfp and smm values become FAT and LEAN, the two measures
                    // charted besides weight.
                    weightBean.setFat(healthHistoryBean.getBfp());
                    weightBean.setLean(healthHistoryBean.getSmm());
                    weightBean.setViscus(healthHistoryBean.getVfr());
                    weightBean.setShape(healthHistoryBean.getBt());
                    // Calorie, body age and score are cast to int, which drops any fraction:
                    // 1523.8 is stored as 1523.
                    weightBean.setCalorie((int) healthHistoryBean.getBmr());
                    weightBean.setWater(healthHistoryBean.getBwp());
                    weightBean.setBone(healthHistoryBean.getBmc());
                    weightBean.setProtein(healthHistoryBean.getPp());
                    weightBean.setBodyage((int) healthHistoryBean.getMa());
                    weightBean.setScore((int) healthHistoryBean.getScore());
                    // Each row is tagged with the current user, so the user filter in every query
                    // finds it.
                    weightBean.setUser(user);
                    // Once a month has any row, the local check at the start of getHistory stops
                    // that month from being requested again.
                    DaoManager.getInstance().getDaoSession().getWeightBeanDao().insert(weightBean);
                }

                // Redraws only when something was stored. getDateList leads back to getHistory for
                // the same month, which now finds the new rows and returns early. After an empty
                // reply no rows exist, so a redraw would send the same request again.
                if (list.size() > 0) {
                    getDateList();
                }
            }

            @Override
            public void onFaild(String message) {
                // On failure the message is shown; nothing is stored or redrawn.
                showToast(message);
            }
        });
    }

    /**
     * Returns one WeightBean per recorded day between the two bounds, both inclusive, each holding
     * DAY, WEEK and that day's averages. The list is empty when nothing matches.
     */
    private List<WeightBean> getWeekWeight(int sYear, int sMonth, int sDay, int eYear, int eMonth, int eDay) {
        // Averages are grouped per DAY within the bounds and ordered by date. The bounds are
        // checked on the combined date YEAR * 10000 + MONTH * 100 + DAY, so a week across a month
        // or year end keeps its days.
        String sql = "SELECT DAY, WEEK, AVG(WEIGHT) AS WEIGHT , AVG(FAT) AS FAT , AVG(LEAN) AS LEAN FROM WEIGHT_BEAN WHERE YEAR * 10000 + MONTH * 100 + DAY >= " + (sYear * 10000 + sMonth * 100 + sDay) +
                " AND YEAR * 10000 + MONTH * 100 + DAY <= " + (eYear * 10000 + eMonth * 100 + eDay) +
                " AND USER = " + user + " GROUP BY DAY ORDER BY YEAR, MONTH, DAY";
        // Grouping on DAY alone works for a Sunday-to-Saturday span because seven consecutive days
        // always have different day-of-month numbers.
        Cursor cursor = DaoManager.getInstance().getDaoSession().getDatabase().rawQuery(sql, null);
        List<WeightBean> weightBeans = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                float weight = CalculateUtil.round(cursor.getFloat(cursor.getColumnIndex("WEIGHT")), 1);
                int day = cursor.getInt(cursor.getColumnIndex("DAY"));
                int week = cursor.getInt(cursor.getColumnIndex("WEEK"));
                float fat = CalculateUtil.round(cursor.getFloat(cursor.getColumnIndex("FAT")), 1);
                float lean = CalculateUtil.round(cursor.getFloat(cursor.getColumnIndex("LEAN")), 1);
                WeightBean weightBean = new WeightBean();
                weightBean.setDay(day);
                weightBean.setWeight(weight);
                weightBean.setWeek(week);
                weightBean.setFat(fat);
                weightBean.setLean(lean);
                weightBeans.add(weightBean);
            } while (cursor.moveToNext());
            cursor.close();
        }
        return weightBeans;
    }

    /**
     * Returns one WeightBean with the three averages over every raw row of the user within the
     * bounds. An aggregate without GROUP BY yields exactly one row, so the loop body runs once.
     */
    private WeightBean getWeekAvgWeight(int sYear, int sMonth, int sDay, int eYear, int eMonth, int eDay) {
        String sql = "SELECT AVG(WEIGHT) AS WEIGHT , AVG(FAT) AS FAT , AVG(LEAN) AS LEAN FROM WEIGHT_BEAN WHERE YEAR * 10000 + MONTH * 100 + DAY >= " + (sYear * 10000 + sMonth * 100 + sDay) +
                " AND YEAR * 10000 + MONTH * 100 + DAY <= " + (eYear * 10000 + eMonth * 100 + eDay) +
                " AND USER = " + user;
        Cursor cursor = DaoManager.getInstance().getDaoSession().getDatabase().rawQuery(sql, null);
        WeightBean weightBean = new WeightBean();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                float weight = CalculateUtil.round(cursor.getFloat(cursor.getColumnIndex("WEIGHT")), 1);
                float fat = CalculateUtil.round(cursor.getFloat(cursor.getColumnIndex("FAT")), 1);
                float lean = CalculateUtil.round(cursor.getFloat(cursor.getColumnIndex("LEAN")), 1);
                weightBean.setWeight(weight);
                weightBean.setFat(fat);
                weightBean.setLean(lean);
            } while (cursor.moveToNext());
            cursor.close();
        }
        return weightBean;
    }

    /**
     * Per-day averages for one month, keyed by DAY. Year and month are matched directly, so no
     * combined date key is needed here.
     */
    private List<WeightBean> getMonthWeight(int year, int month) {
        String sql = "SELECT DAY, AVG(WEIGHT) AS WEIGHT , AVG(FAT) AS FAT , AVG(LEAN) AS LEAN FROM WEIGHT_BEAN WHERE YEAR = " + year +
                " AND MONTH = " + month + " AND USER = " + user + " GROUP BY DAY ORDER BY DAY";
        Cursor cursor = DaoManager.getInstance().getDaoSession().getDatabase().rawQuery(sql, null);
        List<WeightBean> weightBeans = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                float weight = CalculateUtil.round(cursor.getFloat(cursor.getColumnIndex("WEIGHT")), 1);
                int day = cursor.getInt(cursor.getColumnIndex("DAY"));
                float fat = CalculateUtil.round(cursor.getFloat(cursor.getColumnIndex("FAT")), 1);
                float lean = CalculateUtil.round(cursor.getFloat(cursor.getColumnIndex("LEAN")), 1);
                WeightBean weightBean = new WeightBean();
                weightBean.setDay(day);
                weightBean.setWeight(weight);
                weightBean.setFat(fat);
                weightBean.setLean(lean);
                weightBeans.add(weightBean);
            } while (cursor.moveToNext());
            cursor.close();
        }
        return weightBeans;
    }

    /**
     * Averages over all of the month's raw rows, returned as one result row, as in
     * getWeekAvgWeight.
     */
    private WeightBean getMonthAvgWeight(int year, int month) {
        String sql = "SELECT AVG(WEIGHT) AS WEIGHT , AVG(FAT) AS FAT , AVG(LEAN) AS LEAN FROM WEIGHT_BEAN WHERE YEAR = " + year +
                " AND MONTH = " + month + " AND USER = " + user;
        Cursor cursor = DaoManager.getInstance().getDaoSession().getDatabase().rawQuery(sql, null);
        WeightBean weightBean = new WeightBean();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                float weight = CalculateUtil.round(cursor.getFloat(cursor.getColumnIndex("WEIGHT")), 1);
                float fat = CalculateUtil.round(cursor.getFloat(cursor.getColumnIndex("FAT")), 1);
                float lean = CalculateUtil.round(cursor.getFloat(cursor.getColumnIndex("LEAN")), 1);
                weightBean.setWeight(weight);
                weightBean.setFat(fat);
                weightBean.setLean(lean);
            } while (cursor.moveToNext());
            cursor.close();
        }
        return weightBean;
    }

    /**
     * Per-month averages for the year, with MONTH set on each bean. Each average is over the raw
     * rows of that month, not over daily averages.
     */
    private List<WeightBean> getYearWeight(int year) {
        String sql = "SELECT MONTH, AVG(WEIGHT) AS WEIGHT , AVG(FAT) AS FAT , AVG(LEAN) AS LEAN FROM WEIGHT_BEAN WHERE YEAR = " + year +
                " AND USER = " + user + " GROUP BY MONTH ORDER BY MONTH";
        Cursor cursor = DaoManager.getInstance().getDaoSession().getDatabase().rawQuery(sql, null);
        List<WeightBean> weightBeans = new ArrayList<>();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                int month = cursor.getInt(cursor.getColumnIndex("MONTH"));
                float weight = CalculateUtil.round(cursor.getFloat(cursor.getColumnIndex("WEIGHT")), 1);
                float fat = CalculateUtil.round(cursor.getFloat(cursor.getColumnIndex("FAT")), 1);
                float lean = CalculateUtil.round(cursor.getFloat(cursor.getColumnIndex("LEAN")), 1);
                WeightBean weightBean = new WeightBean();
                weightBean.setWeight(weight);
                weightBean.setMonth(month);
                weightBean.setFat(fat);
                weightBean.setLean(lean);
                weightBeans.add(weightBean);
            } while (cursor.moveToNext());
            cursor.close();
        }
        return weightBeans;
    }

    /**
     * Averages over every raw row of the year, so a month with more readings counts for more.
     * Example: 10 readings of 60 in one month and 1 reading of 70 in another give about 60.9, not
     * 65.
     */
    private WeightBean getYearAvgWeight(int year) {
        String sql = "SELECT AVG(WEIGHT) AS WEIGHT , AVG(FAT) AS FAT , AVG(LEAN) AS LEAN FROM WEIGHT_BEAN WHERE YEAR = " + year +
                " AND USER = " + user;
        Cursor cursor = DaoManager.getInstance().getDaoSession().getDatabase().rawQuery(sql, null);
        WeightBean weightBean = new WeightBean();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                float weight = CalculateUtil.round(cursor.getFloat(cursor.getColumnIndex("WEIGHT")), 1);
                float fat = CalculateUtil.round(cursor.getFloat(cursor.getColumnIndex("FAT")), 1);
                float lean = CalculateUtil.round(cursor.getFloat(cursor.getColumnIndex("LEAN")), 1);
                weightBean.setWeight(weight);
                weightBean.setFat(fat);
                weightBean.setLean(lean);
            } while (cursor.moveToNext());
            cursor.close();
        }
        return weightBean;
    }
}
