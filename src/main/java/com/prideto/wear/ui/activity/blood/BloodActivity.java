package com.prideto.wear.ui.activity.blood;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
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
import com.prideto.wear.database.bean.BloodBean;
import com.prideto.wear.database.greendao.BloodBeanDao;
import com.prideto.wear.network.subscribe.HealthSubscribe;
import com.prideto.wear.network.util.HttpResultListener;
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
 * 血压：设备实时测量（C0A9轮询，同HeartActivity的心率周期），存BloodBean并上传，日/周/月收缩压、舒张压图表
 */
public class BloodActivity extends BleBaseActivity {

    // 相对当前时间的偏移量（按当前模式的单位）
    private int adds = 0;
    // 模式：0：日、1：周、2：月
    private int mode = -1;

    private LineChart chartView;
    private TextView day_tv;
    private TextView week_tv;
    private TextView month_tv;
    private TextView tv_date;
    private TextView select_tv;
    private ImageView go_land_iv;
    private TextView time_tv;
    private TextView result_tv;
    private TextView unusual_tv;

    // 上次测量时间
    long lastTime = 0;
    // 血压周期控制
    private Handler mHandler = new Handler();
    private MyRunnable mRunnable;
    // 是否采集成功
    private boolean isbloodsuccess;
    // 是否已经打开血压采集
    private boolean isbloodopened;
    // 是否需要关闭血压采集
    private boolean isneedcloseblood;
    // 血压测试次数
    private int bloodcount;

    /**
     * Current user id. Every query, insert and upload on this page is scoped to it.
     */
    private int user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood, R.color.white);
        getTitleBar().setColorRId(R.color.black, R.color.black, R.color.white);

        user = AppApplication.getInstance().getCurrentUser().getId();

        go_land_iv = findViewById(R.id.go_land_iv);
        select_tv = findViewById(R.id.select_tv);
        tv_date = findViewById(R.id.tv_date);
        day_tv = findViewById(R.id.day_tv);
        week_tv = findViewById(R.id.week_tv);
        month_tv = findViewById(R.id.month_tv);
        time_tv = findViewById(R.id.time_tv);
        result_tv = findViewById(R.id.result_tv);
        unusual_tv = findViewById(R.id.unusual_tv);

        chartView = findViewById(R.id.chartView);
        chartView.getDescription().setEnabled(false);
        chartView.setTouchEnabled(true);
        chartView.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, Highlight h) {
                // The entry data is the timestamp set in showChart; the day view shows its time,
                // week and month show its date.
                select_tv.setText(DateUtils.timeToString(entry.getData(), mode == 0 ? "HH:mm" : "yyyy-MM-dd") + " " + (int) entry.getY() + "mmHg");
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
        XAxis x = chartView.getXAxis();
        x.enableGridDashedLine(10f, 10f, 0f);
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        x.setGranularity(1f);
        x.setDrawGridLines(false);
        chartView.getAxisRight().setEnabled(false);
        chartView.getAxisLeft().enableGridDashedLine(10f, 10f, 0f);
        // Fixed 0–200 mmHg for every period, so charts compare directly; values above 200 fall
        // outside the visible range.
        chartView.getAxisLeft().setAxisMaximum(200f);
        chartView.getAxisLeft().setAxisMinimum(0f);
        chartView.getAxisLeft().setDrawGridLines(false);
        chartView.animateX(1000);
        chartView.getLegend().setEnabled(false);

        day_tv.setOnClickListener(n -> selectMode(0));
        week_tv.setOnClickListener(n -> selectMode(1));
        month_tv.setOnClickListener(n -> selectMode(2));
        // Step one period back; getDateList returns false before 2020, and the step is undone.
        findViewById(R.id.img_time_subtract).setOnClickListener(n -> {
            adds--;
            if (!getDateList())
                adds++;
        });
        // Never step past the current period, so adds stays at 0 or below.
        findViewById(R.id.img_time_add).setOnClickListener(n -> {
            if (adds < 0) {
                adds++;
                if (!getDateList())
                    adds--;
            }
        });
        go_land_iv.setOnClickListener(n -> startActivity(new Intent(this, BloodDayChartActivity.class)));

        // The last saved reading appears after 500 ms; the runnable starts 3 s polling of the
        // device 100 ms after opening.
        mHandler.postDelayed(() -> getlastData(), 500);
        // Start of the interval uploaded with the first reading.
        lastTime = System.currentTimeMillis();
        mRunnable = new MyRunnable();
        mHandler.postDelayed(mRunnable, 100);

        // mode starts at -1, so this first call is not skipped as a repeat.
        selectMode(0);
    }

    /**
     * 选择模式
     */
    private void selectMode(int id) {
        // Tapping the active tab keeps the current offset.
        if (mode == id)
            return;
        mode = id;
        // A new mode always starts at the current period.
        adds = 0;
        TextView[] tabs = {day_tv, week_tv, month_tv};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setBackgroundResource(i == id ? R.drawable.shape_login_blue : R.color.transparent);
            tabs[i].setTextColor(i == id ? Color.WHITE : Color.parseColor("#949494"));
        }
        // The landscape chart link is offered only in day mode.
        go_land_iv.setVisibility(id == 0 ? View.VISIBLE : View.GONE);
        getDateList();
    }

    /**
     * 加载数据：日按分钟(X)、周按星期(WEEK)、月按日(DAY)取平均值
     */
    private boolean getDateList() {
        select_tv.setText("");
        Calendar calendar = DateUtils.getCalendar();
        // Week mode moves 7 days per step; adding to DAY_OF_WEEK shifts whole days. Example: adds
        // = -2 in week mode moves back 14 days.
        calendar.add(mode == 0 ? Calendar.DAY_OF_MONTH : mode == 1 ? Calendar.DAY_OF_WEEK : Calendar.MONTH, mode == 1 ? adds * 7 : adds);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        // History before 2020 cannot be browsed; the false return makes the caller undo its step.
        if (year < 2020)
            return false;
        // Asks the server only when no local row exists for this month.
        getHistory(year, month);

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        XAxis xAxis = chartView.getXAxis();
        String date;
        if (mode == 0) {
            date = new SimpleDateFormat("yyyy年M月d日").format(calendar.getTime());
            xAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    // x is minutes since midnight, labelled every 360 minutes. Example: 720 →
                    // "12:00"; other values get no label.
                    return value % 360 == 0 ? String.format("%02d:00", (int) value / 60) : "";
                }
            });
            xAxis.setAxisMinimum(0);
            // 60 × 24 = 1440 minutes in a day.
            xAxis.setAxisMaximum(60 * 24);
            // Forcing 5 labels puts them at 0, 360, 720, 1080 and 1440, the only values the
            // formatter names.
            xAxis.setLabelCount(5, true);
            showChart("X", 0, calendar.getTimeInMillis(), 60 * 1000L, "YEAR = ? AND MONTH = ? AND DAY = ?",
                    year + "", month + "", calendar.get(Calendar.DAY_OF_MONTH) + "");
        } else if (mode == 1) {
            // 周日至周六
            calendar.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - calendar.get(Calendar.DAY_OF_WEEK));
            // The calendar is now on Sunday 00:00. Example: a Wednesday (DAY_OF_WEEK 4) moved back
            // 3 days.
            long start = calendar.getTimeInMillis();
            Calendar end = (Calendar) calendar.clone();
            end.add(Calendar.DAY_OF_MONTH, 6);
            // The end date repeats only the parts that differ: the year across a year change, the
            // month across a month change, otherwise just the day.
            String pattern = end.get(Calendar.YEAR) != calendar.get(Calendar.YEAR) ? "yyyy年M月d日"
                    : end.get(Calendar.MONTH) != calendar.get(Calendar.MONTH) ? "M月d日" : "d日";
            date = new SimpleDateFormat("yyyy年M月d日").format(calendar.getTime()) + "至" + new SimpleDateFormat(pattern).format(end.getTime());
            xAxis.setValueFormatter(new IndexAxisValueFormatter(new String[]{"日", "一", "二", "三", "四", "五", "六"}));
            // Range -1 to 7 leaves an empty slot on each side of indices 0–6, so end points stay
            // off the edges.
            xAxis.setAxisMinimum(-1);
            xAxis.setAxisMaximum(7);
            xAxis.setLabelCount(7, false);
            // WEEK is DAY_OF_WEEK 1–7, so offset 1 gives x 0–6 with Sunday first. Filtering by
            // TIME lets a week span two months.
            showChart("WEEK", 1, start, 24 * 3600 * 1000L, "TIME >= ? AND TIME < ?",
                    start + "", (start + 7 * 24 * 3600 * 1000L) + "");
        } else {
            // Taken from the shown month, so February gives 28 or 29 labels.
            int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            date = new SimpleDateFormat("yyyy年M月").format(calendar.getTime());
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            String[] section = new String[maxDays];
            for (int i = 0; i < maxDays; i++) {
                section[i] = (i + 1) + "";
            }
            xAxis.setValueFormatter(new IndexAxisValueFormatter(section));
            xAxis.setAxisMinimum(-1);
            xAxis.setAxisMaximum(maxDays);
            xAxis.setLabelCount(7, false);
            // DAY 1–31 minus offset 1 gives indices 0 to maxDays-1, matching the section labels.
            showChart("DAY", 1, calendar.getTimeInMillis(), 24 * 3600 * 1000L, "YEAR = ? AND MONTH = ?", year + "", month + "");
        }
        setText(tv_date, date);
        return true;
    }

    /**
     * 按key分组的收缩压、舒张压平均值画图，x = key - off，时间 = start + x * unit
     */
    private void showChart(String key, int off, long start, long unit, String where, String... args) {
        // The user id goes last to match the trailing "USER = ?".
        String[] params = new String[args.length + 1];
        System.arraycopy(args, 0, params, 0, args.length);
        params[args.length] = user + "";
        // key and where come from getDateList; only values are passed as ? arguments.
        Cursor cursor = DaoManager.getInstance().getDaoSession().getDatabase().rawQuery("SELECT " + key + ", AVG(SHOU), AVG(SHU) FROM BLOOD_BEAN WHERE "
                + where + " AND USER = ? GROUP BY " + key + " ORDER BY " + key, params);
        List<Entry> shou = new ArrayList<>();
        List<Entry> shu = new ArrayList<>();
        while (cursor.moveToNext()) {
            int x = cursor.getInt(0) - off;
            // getInt truncates the average (120.5 → 120). Averages of 0 are left out, which leaves
            // gaps in the line.
            if (cursor.getInt(1) > 0)
                shou.add(new Entry(x, cursor.getInt(1), start + x * unit));
            if (cursor.getInt(2) > 0)
                shu.add(new Entry(x, cursor.getInt(2), start + x * unit));
        }
        cursor.close();
        List<ILineDataSet> dataSets = new ArrayList<>();
        // Diastolic set first (blue), systolic second (red).
        dataSets.add(lineSet(shu, "#0C6AFB"));
        dataSets.add(lineSet(shou, "#FC2424"));
        chartView.setData(new LineData(dataSets));
        chartView.invalidate();
    }

    private LineDataSet lineSet(List<Entry> values, String color) {
        LineDataSet set = new LineDataSet(values, "");
        set.setLineWidth(0.8f);
        set.setCircleRadius(1f);
        // Circles are drawn only for a single point, since one point has no line segment to show
        // it.
        set.setDrawCircles(values.size() == 1);
        set.setDrawCircleHole(false);
        set.setColor(Color.parseColor(color));
        set.setCircleColor(Color.parseColor(color));
        set.setDrawValues(false);
        return set;
    }

    /**
     * 获取最后一条记录
     */
    private void getlastData() {
        List<BloodBean> bloodBeans = DaoManager.getInstance().getDaoSession().getBloodBeanDao().queryBuilder()
                .where(BloodBeanDao.Properties.User.eq(user))
                .orderDesc(BloodBeanDao.Properties.Id)
                .limit(1)
                .list();
        // With no rows, the result views keep their layout text.
        if (bloodBeans == null || bloodBeans.size() == 0) return;
        BloodBean bean = bloodBeans.get(0);
        // This goes through showBlood, so an abnormal stored reading raises its notification again
        // when the page opens.
        showBlood(bean.getShou(), bean.getShu(), bean.getTime());
    }

    private void showBlood(int shou, int shu, long time) {
        result_tv.setText(shou + "/" + shu);
        time_tv.setText(DateUtils.timeToString(time, "yyyy年MM月dd日 HH:mm:ss"));
        // 同首页：收缩压>=140或舒张压>=90为高血压，<90或<60为低血压
        if (shou >= 140 || shu >= 90) {
            unusual_tv.setText("高血压");
            notification("高血压:" + shou + "/" + shu);
        } else if (shou < 90 || shu < 60) {
            unusual_tv.setText("低血压");
            notification("低血压:" + shou + "/" + shu);
        } else {
            unusual_tv.setText("无异常");
        }
    }

    private void notification(String text) {
        // Only when the blood_notice_open setting is on.
        if (SharedPreferencesUtils.getBoolean(this, "blood_notice_open")) {
            new NotificationUtils(this, 1, R.drawable.icon_home_blood, "血压", text).notifyed();
        }
    }

    @Override
    protected void characteristicChanged(BleDevice bleDevice, String result) {
        // Only blood-pressure packets with prefix "c0 a9" are handled; other notify data is
        // ignored.
        if (!result.startsWith("c0 a9"))
            return;
        // Any such packet means collection is running, so onDestroy will send closeBlood.
        isbloodopened = true;
        Map<String, Integer> valueMap = BleCommandUtil.getBloodResult(result);
        int shou = valueMap.get("sbp");
        int shu = valueMap.get("dbp");
        // shou > 0 is a finished reading and -11 means the device is not worn; other values count
        // as no result, and the next poll measures again.
        if (shou > 0) {
            long nowTimeMillis = System.currentTimeMillis();
            showBlood(shou, shu, nowTimeMillis);
            isbloodsuccess = true;
            isneedcloseblood = true;

            Map<String, String> params = new HashMap<>();
            params.put("highValue", "" + shou);
            params.put("lowValue", "" + shu);
            params.put("bloodpressureStartTime", DateUtils.timeToString(nowTimeMillis, "yyyy-MM-dd HH:mm:ss"));
            // Uploads the span from the previous reading (or page open) to now, in whole seconds.
            // Example: 90 500 ms → "90".
            HealthSubscribe.upHealthData(DateUtils.timeToString(lastTime, "yyyy-MM-dd HH:mm:ss"), (nowTimeMillis - lastTime) / 1000 + "", params, new HttpResultListener() {
                @Override
                public void onSuccess(String Message, Object json) {
                }

                @Override
                public void onFaild(String errorMessage) {
                    showToast(errorMessage);
                }
            });
            // The next upload measures its span from this reading.
            lastTime = nowTimeMillis;
            save(nowTimeMillis, shou, shu);
            // Redraws so the new reading appears in the chart.
            getDateList();
        } else if (shou == -11) {
            // Not worn: restart the span and let the next poll close collection.
            lastTime = System.currentTimeMillis();
            showToast("请先佩戴好设备");
            isbloodsuccess = true;
            isneedcloseblood = true;
        } else {
            isbloodsuccess = false;
            isneedcloseblood = false;
        }
    }

    private void save(long time, int shou, int shu) {
        // These fields back the chart queries: X for days, WEEK (DAY_OF_WEEK 1–7) for weeks, DAY
        // for months; MONTH is stored 1–12.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        BloodBean bloodBean = new BloodBean();
        bloodBean.setYear(calendar.get(Calendar.YEAR));
        bloodBean.setMonth(calendar.get(Calendar.MONTH) + 1);
        bloodBean.setWeek(calendar.get(Calendar.DAY_OF_WEEK));
        bloodBean.setDay(calendar.get(Calendar.DAY_OF_MONTH));
        bloodBean.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        // Minutes since the start of that day. Example: 08:30 → 510.
        bloodBean.setX((int) ((time - DateUtils.getZeroTime(time)) / 60 / 1000));
        bloodBean.setShou(shou);
        bloodBean.setShu(shu);
        bloodBean.setTime(time);
        bloodBean.setUser(user);
        DaoManager.getInstance().getDaoSession().getBloodBeanDao().insert(bloodBean);
    }

    @Override
    protected void onDestroy() {
        // Turns off collection on the device when the page closes.
        if (isbloodopened) {
            writeCMD(BleCommandUtil.closeBlood());
        }
        super.onDestroy();
        mHandler.removeCallbacks(mRunnable);
    }

    /**
     * Runs every 3 s while the page is open; ticks while disconnected send nothing but keep the
     * loop going.
     */
    private class MyRunnable implements Runnable {

        @Override
        public void run() {
            if (isConectedWithoutToast()) {
                initCmd();
            }
            mHandler.postDelayed(this, 3000);
        }
    }

    private void initCmd() {
        // 测到结果后的两轮只关闭采集，之后（或失败时）重新开始测量
        if (bloodcount <= 1 && isbloodsuccess) {
            // closeBlood goes out only once per result, on the first tick after it.
            if (isneedcloseblood) {
                writeCMD(BleCommandUtil.closeBlood());
                isneedcloseblood = false;
                isbloodopened = false;
            }
            // While isbloodsuccess stays true, bloodcount runs 0, 1, 2, and every third tick (9 s)
            // restarts measuring.
            bloodcount++;
        } else {
            bloodcount = 0;
            // Argument 3 while collection is marked open, 1 after it was closed.
            writeCMD(BleCommandUtil.getBlood(isbloodopened ? 3 : 1));
            isneedcloseblood = false;
        }
    }

    // 获取血压历史数据（本地该月无数据时才请求）
    private void getHistory(int year, int month) {
        // One row is enough to count the month as loaded, so the query fetches only one.
        List<BloodBean> beans = DaoManager.getInstance().getDaoSession().getBloodBeanDao().queryBuilder()
                .where(BloodBeanDao.Properties.User.eq(user), BloodBeanDao.Properties.Year.eq(year), BloodBeanDao.Properties.Month.eq(month))
                .orderDesc(BloodBeanDao.Properties.Id)
                .limit(1)
                .list();
        if (beans != null && beans.size() > 0)
            return;

        Map<String, String> maps = new HashMap<>();
        maps.put("bloodpressureYear", year + "");
        maps.put("bloodpressureMonth", month + "");
        HealthSubscribe.getHealthDatas(maps, new HttpResultListener() {
            @Override
            public void onSuccess(String Message, Object json) {
                if (json == null)
                    return;
                // The history call returns a List<HealthHistoryBean> as its data.
                List<HealthHistoryBean> dataList = (List<HealthHistoryBean>) json;
                for (HealthHistoryBean data : dataList) {
                    save(data.getStartTime(), data.getHighValue(), data.getLowValue());
                }
                if (dataList.size() > 0) {
                    // Redraws only when rows were added. getDateList calls getHistory again, which
                    // now finds rows and stops.
                    getDateList();
                }
            }

            @Override
            public void onFaild(String errorMessage) {
                showToast(errorMessage);
            }
        });
    }
}
