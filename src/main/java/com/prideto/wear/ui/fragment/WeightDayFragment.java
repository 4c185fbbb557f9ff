/*
 * Shows one body-composition reading as a header (date, time, weight, score, shape and advice), a
 * three-column grid of graded index cells, and a footer with a four-slice pie chart and comparison
 * bars. On start it stores the current user's id, draws placeholder slices, renders that user's
 * latest stored WeightBean, and, if the local database holds no row for the current month,
 * downloads that month's records, stores them and renders again. setWeight computes a fresh
 * reading with the body-composition algorithm, renders it the same way, saves it locally and
 * uploads it. The fields user and currentWeight are shared by these paths, and the grid's click
 * handler opens a detail screen for currentWeight.
 */
package com.prideto.wear.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solbevio.healthscale.CsAlgoBuilderEx;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.MPPointF;
import com.google.gson.Gson;
import com.prideto.wear.AppApplication;
import com.prideto.wear.R;
import com.prideto.wear.adapter.WeightIndexAdapter;
import com.prideto.wear.bean.HealthHistoryBean;
import com.prideto.wear.bean.UserInfo;
import com.prideto.wear.bean.WeightIndexBean;
import com.prideto.wear.database.DaoManager;
import com.prideto.wear.database.bean.WeightBean;
import com.prideto.wear.database.greendao.WeightBeanDao;
import com.prideto.wear.network.subscribe.HealthSubscribe;
import com.prideto.wear.network.util.HttpResultListener;
import com.prideto.wear.ui.activity.weight.WeightIndexDetailActivity;
import com.prideto.wear.ui.view.WeightLevelCompareView;
import com.prideto.wear.util.CalculateUtil;
import com.prideto.wear.util.DateUtils;
import com.prideto.wear.util.HealthAnalysisUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 体脂-今日体脂
 */
public class WeightDayFragment extends BaseFragment {
    /**
     * Header views, bound in onCreateView from the layout that is handed to the adapter as its
     * header; getlastData and setWeight fill them.
     */
    private TextView date_tv;
    private TextView status_tv;
    private TextView weight_tv;
    private TextView score_tv;
    private TextView suggestion_tv;
    /**
     * Pie with four slices in the order water, protein, fat, bone; initPieChart styles it and
     * setData replaces its data.
     */
    private PieChart chart;
    private TextView water_tv;
    private TextView protein_tv;
    private TextView fat_tv;
    private TextView bone_tv;
    /**
     * Footer comparison bars; both render paths call setValue on each with the same fixed first
     * and third arguments and only the reading's value in the middle.
     */
    private WeightLevelCompareView bmi_compareview;
    private WeightLevelCompareView fat_compareview;
    private WeightLevelCompareView viscus_compareview;
    private WeightLevelCompareView lean_compareview;
    /**
     * Grid of ten WeightIndexBean cells built by the render paths, with the header view above them
     * and the footer view below.
     */
    private RecyclerView recyclerview;
    private WeightIndexAdapter adapter;
    private TextView time_tv;

    /**
     * Creates the fragment with no arguments; all of its state comes from the current user and the
     * local database.
     */
    public static WeightDayFragment newInstants() {
        return new WeightDayFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Header and footer are inflated without a parent because the adapter attaches them; every
        // view field is bound here, before super.init, so later methods can write to them.
        View contentView = inflater.inflate(R.layout.fragment_weight_day, container, false);
        View headView = inflater.inflate(R.layout.head_fragment_weight_day, null);
        View footerView = inflater.inflate(R.layout.footer_fragment_weight_day, null);
        date_tv = headView.findViewById(R.id.date_tv);
        time_tv = headView.findViewById(R.id.time_tv);
        status_tv = headView.findViewById(R.id.status_tv);
        weight_tv = headView.findViewById(R.id.weight_tv);
        score_tv = headView.findViewById(R.id.score_tv);
        suggestion_tv = headView.findViewById(R.id.suggestion_tv);
        chart = footerView.findViewById(R.id.chartView);
        water_tv = footerView.findViewById(R.id.water_tv);
        protein_tv = footerView.findViewById(R.id.protein_tv);
        fat_tv = footerView.findViewById(R.id.fat_tv);
        bone_tv = footerView.findViewById(R.id.bone_tv);
        bmi_compareview = footerView.findViewById(R.id.bmi_compareview);
        fat_compareview = footerView.findViewById(R.id.fat_compareview);
        viscus_compareview = footerView.findViewById(R.id.viscus_compareview);
        lean_compareview = footerView.findViewById(R.id.lean_compareview);
        recyclerview = contentView.findViewById(R.id.recyclerview);
        // Three cells per row for the index grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        adapter = new WeightIndexAdapter();
        recyclerview.setLayoutManager(gridLayoutManager);
        recyclerview.setAdapter(adapter);
        adapter.addHeaderView(headView);
        adapter.addFooterView(footerView);
        super.init(contentView);
        return contentView;
    }

    @Override
    public void initSubView(View view) {
        // Must come first: getlastData and getHistory filter rows by this id, and readings saved
        // later are stamped with it.
        user = AppApplication.getInstance().getCurrentUser().getId();
        // Chart styling runs before getlastData so that a stored reading, when one exists,
        // replaces the placeholder slices drawn here.
        initPieChart();
        getlastData();
        // Passing -1 for both selects the current year and month inside getHistory.
        getHistory(-1, -1);
    }

    @Override
    public void initData() {
    }

    @Override
    public void lazyInit(View view, Bundle savedInstanceState) {

    }

    @Override
    public void initEvent() {
        // Clicks before any reading exists are ignored; otherwise the detail screen gets the
        // clicked position and currentWeight serialized to JSON with Gson.
        adapter.setOnItemClickListener((adapter1, view1, position) -> {
            if (currentWeight == null) return;
            Intent intent = new Intent(getActivity(), WeightIndexDetailActivity.class);
            intent.putExtra("posi", position);
            intent.putExtra("weight", new Gson().toJson(currentWeight));
            startActivity(intent);
        });
    }

    //设置数据
    public void setWeight(int weight) {
        // Builds a new reading from the current user's profile plus the int argument, which is
        // used only as the last value given to setUserInfo; the weight, height, age and gender
        // shown and saved all come from the profile. The result becomes currentWeight, is rendered
        // in the same layout getlastData uses for a stored row, is inserted into the local
        // database and is uploaded.
        UserInfo userInfo = AppApplication.getInstance().getCurrentUser();
        CsAlgoBuilderEx alg = new CsAlgoBuilderEx(AppApplication.getInstance());//创建算法对象
        // Gender 1 maps to byte 1 and every other value to byte 0.
        alg.setUserInfo(userInfo.getWeight(), userInfo.getGender() == 1 ? (byte) 1 : (byte) 0, userInfo.getAge(), userInfo.getHeight(), weight); //设置个人信息
        // The fat and lean grades feed the shape, the advice text, the status line and two grid
        // cells, so they are computed once and reused.
        String weightFatGrade = HealthAnalysisUtil.analysisFat(alg.getBFR(), userInfo.getGender(), userInfo.getAge());
        String weightLeanGrade = HealthAnalysisUtil.analysisLean(alg.getSLM(), userInfo.getGender(), userInfo.getHeight());
        String weightShape = HealthAnalysisUtil.analysisShape(weightFatGrade, weightLeanGrade);
        WeightBean weightBean = new WeightBean();
        // Height is in centimetres, so it is divided by 100 before squaring: weight 70 and height
        // 175 give 70 / 3.0625 ≈ 22.86, which CalculateUtil.div then handles with its scale
        // argument of 1.
        weightBean.setBmi(CalculateUtil.div(userInfo.getWeight(), (userInfo.getHeight() / 100f) * (userInfo.getHeight() / 100f), 1));
        weightBean.setWeight(userInfo.getWeight());
        weightBean.setGender(userInfo.getGender());
        weightBean.setHeight(userInfo.getHeight());
        weightBean.setAge(userInfo.getAge());
        weightBean.setFat(CalculateUtil.round(alg.getBFR(), 1));
        weightBean.setLean(CalculateUtil.round(alg.getSLM(), 1));
        weightBean.setViscus(alg.getVFR());
        weightBean.setShape(HealthAnalysisUtil.analysisShape(weightFatGrade, weightLeanGrade));
        // The int cast drops the fraction, so 1523.8 becomes 1523; body age and score are
        // truncated the same way.
        weightBean.setCalorie((int) alg.getBMR());
        weightBean.setWater(CalculateUtil.round(alg.getTFR(), 1));
        weightBean.setBone(CalculateUtil.round(alg.getMSW(), 1));
        weightBean.setProtein(CalculateUtil.round(alg.getPM(), 1));
        weightBean.setBodyage((int) alg.getBodyAge());
        weightBean.setScore((int) alg.getScore());
        weightBean.setUser(user);
        // Set before any view update, so the grid's click handler sees this reading even though
        // the row is saved only near the end.
        currentWeight = weightBean;

        long currentTime = System.currentTimeMillis();
        // The date and time shown are the moment of this call, the same value later stored as the
        // row's time and uploaded.
        date_tv.setText(DateUtils.timeToString(currentTime, "yyyy年MM月dd日") + " " + DateUtils.getDayofWeek(currentTime));
        time_tv.setText(DateUtils.timeToString(currentTime, "HH:mm"));
        weight_tv.setText(weightBean.getWeight() + "");
        score_tv.setText(weightBean.getScore() + "");
        StringBuilder sugBuilder = new StringBuilder();
        // Advice is three independent choices: the lean grade by exact match on 标准 or 偏高 (anything
        // else counts as low), the shape by whether it contains 胖 or 瘦, and the fat grade by its
        // last character 高 or 低 (anything else counts as normal).
        if (weightLeanGrade.equals("标准")) {
            sugBuilder.append("您的全身骨骼肌量处于标准范围，");
        } else if (weightLeanGrade.equals("偏高")) {
            sugBuilder.append("您的全身骨骼肌量偏高，");
        } else {
            sugBuilder.append("您的全身骨骼肌量偏少，");
        }
        if (weightShape.contains("胖")) {
            sugBuilder.append("身材偏胖，");
        } else if (weightBean.getShape().contains("瘦")) {
            sugBuilder.append("身材偏瘦，");
        } else {
            sugBuilder.append("身材匀称，");
        }

        if (weightFatGrade.endsWith("高")) {
            sugBuilder.append("但脂肪率偏高，会增加三高及心血管病等慢性疾病等风险。建议控制热量摄入。");
        } else if (weightFatGrade.endsWith("低")) {
            sugBuilder.append("但脂肪率偏低，脂肪过低的人容易出现营养不良、疲劳、肌肉耗损等风险。建议三餐按时吃补充必须营养和热量。");
        } else {
            sugBuilder.append("脂肪率正常，适量脂肪对维持身体功能正常运行必不可少，体内脂肪含量过少过多都不利于身体健康。建议保持良好生活和运动习惯。");
        }
        suggestion_tv.setText(sugBuilder);
        // Water and fat are measured as percentages; like stored readings they show as masses.
        float waterMass = CalculateUtil.div(CalculateUtil.mul(weightBean.getWater(), weightBean.getWeight()), 100, 2);
        // Example: a fat rate of 20.0 with weight 70 gives 20.0 × 70 / 100 = 14.0 before div
        // applies its scale of 2.
        float fatMass = CalculateUtil.div(CalculateUtil.mul(weightBean.getFat(), weightBean.getWeight()), 100, 2);
        water_tv.setText(waterMass + "");
        protein_tv.setText(weightBean.getProtein() + "");
        fat_tv.setText(fatMass + "");
        bone_tv.setText(weightBean.getBone() + "");
        status_tv.setText(weightShape);
        // The centre text shows the weight; slices use masses, and the chart's percent mode turns
        // each into its share of the four masses together.
        chart.setCenterText("体重\n" + weightBean.getWeight());
        ArrayList<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry(waterMass, ""));
        entries.add(new PieEntry(weightBean.getProtein(), ""));
        entries.add(new PieEntry(fatMass, ""));
        entries.add(new PieEntry(weightBean.getBone(), ""));
        setData(entries);

        // Same fixed arguments as in getlastData; only the middle value changes with the reading.
        bmi_compareview.setValue(40, weightBean.getBmi(), 20.2f);
        fat_compareview.setValue(45, weightBean.getFat(), 25.6f);
        viscus_compareview.setValue(13, weightBean.getViscus(), 7.2f);
        lean_compareview.setValue(50, weightBean.getLean(), 23.3f);

        // Ten cells in fixed order; the detail screen receives the clicked position, so inserting
        // or reordering cells changes the position sent for each one.
        List<WeightIndexBean> list = new ArrayList<>();
        WeightIndexBean weightIndexBean = new WeightIndexBean();
        weightIndexBean.setName("BMI");
        weightIndexBean.setValue(weightBean.getBmi() + "");
        // Each graded cell uses the grade text as its description and is flagged normal only when
        // that text equals 标准; the analysis call is repeated to get the flag.
        weightIndexBean.setDesc(HealthAnalysisUtil.analysisBMI(weightBean.getBmi()));
        weightIndexBean.setNormal(HealthAnalysisUtil.analysisBMI(weightBean.getBmi()).equals("标准"));
        list.add(weightIndexBean);
        WeightIndexBean weightIndexBean1 = new WeightIndexBean();
        weightIndexBean1.setName("脂肪率");
        weightIndexBean1.setValue(weightBean.getFat() + "%");
        weightIndexBean1.setDesc(weightFatGrade);
        weightIndexBean1.setNormal(weightFatGrade.equals("标准"));
        list.add(weightIndexBean1);
        WeightIndexBean weightIndexBean2 = new WeightIndexBean();
        weightIndexBean2.setName("骨骼肌量");
        weightIndexBean2.setValue(weightBean.getLean() + "公斤");
        weightIndexBean2.setDesc(weightLeanGrade);
        weightIndexBean2.setNormal(weightLeanGrade.equals("标准"));
        list.add(weightIndexBean2);
        WeightIndexBean weightIndexBean3 = new WeightIndexBean();
        weightIndexBean3.setName("内脏脂肪等级");
        weightIndexBean3.setValue(weightBean.getViscus() + "级");
        weightIndexBean3.setDesc(HealthAnalysisUtil.analysisViscus(weightBean.getViscus()));
        weightIndexBean3.setNormal(HealthAnalysisUtil.analysisViscus(weightBean.getViscus()).equals("标准"));
        list.add(weightIndexBean3);
        WeightIndexBean weightIndexBean4 = new WeightIndexBean();
        weightIndexBean4.setName("身体类型");
        weightIndexBean4.setValue(weightShape);
        weightIndexBean4.setDesc("");
        // Shape and body age have no grade, so they are always flagged normal with an empty
        // description.
        weightIndexBean4.setNormal(true);
        list.add(weightIndexBean4);

        WeightIndexBean weightIndexBean5 = new WeightIndexBean();
        weightIndexBean5.setName("基础代谢率");
        weightIndexBean5.setValue(weightBean.getCalorie() + "千卡/日");
        weightIndexBean5.setDesc(HealthAnalysisUtil.analysisCalorie(weightBean.getCalorie(), weightBean.getGender()));
        weightIndexBean5.setNormal(HealthAnalysisUtil.analysisCalorie(weightBean.getCalorie(), weightBean.getGender()).equals("标准"));
        list.add(weightIndexBean5);
        WeightIndexBean weightIndexBean6 = new WeightIndexBean();
        weightIndexBean6.setName("水分率");
        weightIndexBean6.setValue(weightBean.getWater() + "%");
        weightIndexBean6.setDesc(HealthAnalysisUtil.analysisWater(weightBean.getWater(), weightBean.getGender()));
        weightIndexBean6.setNormal(HealthAnalysisUtil.analysisWater(weightBean.getWater(), weightBean.getGender()).equals("标准"));
        list.add(weightIndexBean6);
        WeightIndexBean weightIndexBean7 = new WeightIndexBean();
        weightIndexBean7.setName("骨盐量");
        weightIndexBean7.setValue(weightBean.getBone() + "公斤");
        weightIndexBean7.setDesc(HealthAnalysisUtil.analysisBone(weightBean.getBone(), weightBean.getGender(), weightBean.getWeight()));
        weightIndexBean7.setNormal(HealthAnalysisUtil.analysisBone(weightBean.getBone(), weightBean.getGender(), weightBean.getWeight()).equals("标准"));
        list.add(weightIndexBean7);
        WeightIndexBean weightIndexBean8 = new WeightIndexBean();
        weightIndexBean8.setName("蛋白质");
        // Protein (a mass) as a percentage of the weight, also graded for the description and the
        // normal flag.
        float proteinRate = CalculateUtil.div(CalculateUtil.mul(weightBean.getProtein(), 100), weightBean.getWeight(), 1);
        // Example: protein 11.2 with weight 70 gives 1120 / 70 = 16.0, shown as 16.0%.
        weightIndexBean8.setValue(proteinRate + "%");
        weightIndexBean8.setDesc(HealthAnalysisUtil.analysisProtein(proteinRate));
        weightIndexBean8.setNormal(HealthAnalysisUtil.analysisProtein(proteinRate).equals("标准"));
        list.add(weightIndexBean8);
        WeightIndexBean weightIndexBean9 = new WeightIndexBean();
        weightIndexBean9.setName("身体年龄");
        weightIndexBean9.setValue(weightBean.getBodyage() + "");
        weightIndexBean9.setDesc("");
        weightIndexBean9.setNormal(true);
        list.add(weightIndexBean9);

        adapter.setList(list);

        //添加数据库
        Calendar calendar = Calendar.getInstance();
        // Date fields come from the same currentTime as the display; the month is stored as 1-12,
        // the same form getHistory queries with.
        calendar.setTimeInMillis(currentTime);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);//获得的月份是比实际的小一个
        month += 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        weightBean.setYear(year);
        weightBean.setMonth(month);
        weightBean.setDay(day);
        weightBean.setWeek(week);
        weightBean.setTime(currentTime);
        // Inserted before the upload starts, so the local row exists whatever the request returns;
        // a failed upload only shows a toast.
        DaoManager.getInstance().getDaoSession().getWeightBeanDao().insert(weightBean);
        // Server field names map to the bean as follows: bfp fat, smm lean, vfr viscus, bt shape,
        // bmr calorie, bwp water, bmc bone, pp protein, ma body age.
        Map<String, String> param = new HashMap<>();
        param.put("bmi", weightBean.getBmi() + "");
        param.put("bfp", weightBean.getFat() + "");
        param.put("smm", weightBean.getLean() + "");
        param.put("vfr", weightBean.getViscus() + "");
        param.put("bt", weightBean.getShape());
        param.put("bmr", weightBean.getCalorie() + "");
        param.put("bwp", weightBean.getWater() + "");
        param.put("bmc", weightBean.getBone() + "");
        param.put("pp", weightBean.getProtein() + "");
        param.put("score", weightBean.getScore() + "");
        param.put("ma", weightBean.getBodyage() + "");
        param.put("age", weightBean.getAge() + "");
        param.put("gender", weightBean.getGender() + "");
        param.put("height", weightBean.getHeight() + "");
        param.put("weight", weightBean.getWeight() + "");
        param.put("bmiStartTime", DateUtils.timeToString(currentTime, "yyyy-MM-dd HH:mm:ss"));
        // The formatted time goes both into bmiStartTime and into upData's first argument, with
        // the type string 2.
        upData(DateUtils.timeToString(currentTime, "yyyy-MM-dd HH:mm:ss"), "2", param);
    }

    /**
     * Styles the chart once and draws four equal placeholder slices so the chart has data before
     * any reading is loaded; values are shown as percentages of the total.
     */
    private void initPieChart() {
        chart.setUsePercentValues(true);
        chart.getDescription().setEnabled(false);
        chart.setExtraOffsets(5, 10, 5, 5);
        chart.setDragDecelerationFrictionCoef(0.95f);
        chart.setCenterText("");
        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(Color.WHITE);
        chart.setTransparentCircleColor(Color.WHITE);
        chart.setTransparentCircleAlpha(110);
        chart.setHoleRadius(50f);
        chart.setTransparentCircleRadius(55f);
        chart.setDrawCenterText(true);
        chart.setRotationAngle(180);
        chart.setRotationEnabled(true);
        // Drag rotation stays on, but tapping does not highlight a slice.
        chart.setHighlightPerTapEnabled(false);
        chart.animateY(1400, Easing.EaseInOutQuad);
        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setEnabled(false);
        ArrayList<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry(1, ""));
        entries.add(new PieEntry(1, ""));
        entries.add(new PieEntry(1, ""));
        entries.add(new PieEntry(1, ""));
        setData(entries);
    }

    /**
     * Replaces the chart's data with a single data set; a null list leaves the chart as it is.
     * Colours apply to entries in order, which both callers build as water, protein, fat, bone.
     */
    private void setData(ArrayList<PieEntry> entries) {
        if (entries == null) return;
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(Color.parseColor("#007cff"));
        colors.add(Color.parseColor("#4ba2ff"));
        colors.add(Color.parseColor("#7fbfff"));
        colors.add(Color.parseColor("#b2d8ff"));
        dataSet.setColors(colors);
        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter(chart));
        // Text size 0 keeps slice labels from showing.
        data.setValueTextSize(0f);
        data.setValueTextColor(Color.WHITE);
        chart.setData(data);
        // Clears any highlight left from earlier data before the redraw.
        chart.highlightValues(null);
        chart.invalidate();
    }

    private void getlastData() {
        // Loads the user's row with the highest Id and renders it; with no rows the views keep
        // their layout defaults and currentWeight keeps its previous value.
        List<WeightBean> dataList = DaoManager.getInstance().getDaoSession().getWeightBeanDao()
                .queryBuilder()
                .where(WeightBeanDao.Properties.User.eq(user))
                .orderDesc(WeightBeanDao.Properties.Id)
                .limit(1)
                .list();
        if (dataList == null || dataList.size() == 0) return;
        WeightBean lastWeightBean = dataList.get(0);
        currentWeight = lastWeightBean;
        long time = lastWeightBean.getTime();
        date_tv.setText(DateUtils.timeToString(time, "yyyy年MM月dd日") + " " + DateUtils.getDayofWeek(time));
        time_tv.setText(DateUtils.timeToString(time, "HH:mm"));
        // Grades are recomputed from the stored fat, lean, gender, age and height instead of using
        // the stored shape, so status and advice follow the current analysis rules.
        String weightFatGrade = HealthAnalysisUtil.analysisFat(lastWeightBean.getFat(), lastWeightBean.getGender(), lastWeightBean.getAge());
        String weightLeanGrade = HealthAnalysisUtil.analysisLean(lastWeightBean.getLean(), lastWeightBean.getGender(), lastWeightBean.getHeight());
        String weightShape = HealthAnalysisUtil.analysisShape(weightFatGrade, weightLeanGrade);

        weight_tv.setText(lastWeightBean.getWeight() + "");
        score_tv.setText(lastWeightBean.getScore() + "");
        StringBuilder sugBuilder = new StringBuilder();
        if (weightLeanGrade.equals("标准")) {
            sugBuilder.append("您的全身骨骼肌量处于标准范围，");
        } else if (weightLeanGrade.equals("偏高")) {
            sugBuilder.append("您的全身骨骼肌量偏高，");
        } else {
            sugBuilder.append("您的全身骨骼肌量偏少，");
        }
        if (weightShape.contains("胖")) {
            sugBuilder.append("身材偏胖，");
        } else if (weightShape.contains("瘦")) {
            sugBuilder.append("身材偏瘦，");
        } else {
            sugBuilder.append("身材匀称，");
        }

        if (weightFatGrade.endsWith("高")) {
            sugBuilder.append("但脂肪率偏高，会增加三高及心血管病等慢性疾病等风险。建议控制热量摄入。");
        } else if (weightFatGrade.endsWith("低")) {
            sugBuilder.append("但脂肪率偏低，脂肪过低的人容易出现营养不良、疲劳、肌肉耗损等风险。建议三餐按时吃补充必须营养和热量。");
        } else {
            sugBuilder.append("脂肪率正常，适量脂肪对维持身体功能正常运行必不可少，体内脂肪含量过少过多都不利于身体健康。建议保持良好生活和运动习惯。");
        }
        suggestion_tv.setText(sugBuilder);
        // Water and fat are stored as percentages and shown as masses; each mass is computed twice
        // here, once for the text and once for its slice.
        water_tv.setText(CalculateUtil.div(CalculateUtil.mul(lastWeightBean.getWater(), lastWeightBean.getWeight()), 100, 2) + "");
        protein_tv.setText(lastWeightBean.getProtein() + "");
        fat_tv.setText(CalculateUtil.div(CalculateUtil.mul(lastWeightBean.getFat(), lastWeightBean.getWeight()), 100, 2) + "");
        bone_tv.setText(lastWeightBean.getBone() + "");
        status_tv.setText(weightShape);
        chart.setCenterText("体重\n" + lastWeightBean.getWeight());
        ArrayList<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry(CalculateUtil.div(CalculateUtil.mul(lastWeightBean.getWater(), lastWeightBean.getWeight()), 100, 2), ""));
        entries.add(new PieEntry(lastWeightBean.getProtein(), ""));
        entries.add(new PieEntry(CalculateUtil.div(CalculateUtil.mul(lastWeightBean.getFat(), lastWeightBean.getWeight()), 100, 2), ""));
        entries.add(new PieEntry(lastWeightBean.getBone(), ""));
        setData(entries);

        bmi_compareview.setValue(40, lastWeightBean.getBmi(), 20.2f);
        fat_compareview.setValue(45, lastWeightBean.getFat(), 25.6f);
        viscus_compareview.setValue(13, lastWeightBean.getViscus(), 7.2f);
        lean_compareview.setValue(50, lastWeightBean.getLean(), 23.3f);

        List<WeightIndexBean> list = new ArrayList<>();
        WeightIndexBean weightIndexBean = new WeightIndexBean();
        weightIndexBean.setName("BMI");
        weightIndexBean.setValue(lastWeightBean.getBmi() + "");
        weightIndexBean.setDesc(HealthAnalysisUtil.analysisBMI(lastWeightBean.getBmi()));
        weightIndexBean.setNormal(HealthAnalysisUtil.analysisBMI(lastWeightBean.getBmi()).equals("标准"));
        list.add(weightIndexBean);
        WeightIndexBean weightIndexBean1 = new WeightIndexBean();
        weightIndexBean1.setName("脂肪率");
        weightIndexBean1.setValue(lastWeightBean.getFat() + "%");
        weightIndexBean1.setDesc(weightFatGrade);
        weightIndexBean1.setNormal(weightFatGrade.equals("标准"));
        list.add(weightIndexBean1);
        WeightIndexBean weightIndexBean2 = new WeightIndexBean();
        weightIndexBean2.setName("骨骼肌量");
        weightIndexBean2.setValue(lastWeightBean.getLean() + "公斤");
        weightIndexBean2.setDesc(weightLeanGrade);
        weightIndexBean2.setNormal(weightLeanGrade.equals("标准"));
        list.add(weightIndexBean2);
        WeightIndexBean weightIndexBean3 = new WeightIndexBean();
        weightIndexBean3.setName("内脏脂肪等级");
        weightIndexBean3.setValue(lastWeightBean.getViscus() + "级");
        weightIndexBean3.setDesc(HealthAnalysisUtil.analysisViscus(lastWeightBean.getViscus()));
        weightIndexBean3.setNormal(HealthAnalysisUtil.analysisViscus(lastWeightBean.getViscus()).equals("标准"));
        list.add(weightIndexBean3);
        WeightIndexBean weightIndexBean4 = new WeightIndexBean();
        weightIndexBean4.setName("身体类型");
        weightIndexBean4.setValue(weightShape);
        weightIndexBean4.setDesc("");
        weightIndexBean4.setNormal(true);
        list.add(weightIndexBean4);

        WeightIndexBean weightIndexBean5 = new WeightIndexBean();
        weightIndexBean5.setName("基础代谢率");
        weightIndexBean5.setValue(lastWeightBean.getCalorie() + "千卡/日");
        weightIndexBean5.setDesc(HealthAnalysisUtil.analysisCalorie(lastWeightBean.getCalorie(), lastWeightBean.getGender()));
        weightIndexBean5.setNormal(HealthAnalysisUtil.analysisCalorie(lastWeightBean.getCalorie(), lastWeightBean.getGender()).equals("标准"));
        list.add(weightIndexBean5);
        WeightIndexBean weightIndexBean6 = new WeightIndexBean();
        weightIndexBean6.setName("水分率");
        weightIndexBean6.setValue(lastWeightBean.getWater() + "%");
        weightIndexBean6.setDesc(HealthAnalysisUtil.analysisWater(lastWeightBean.getWater(), lastWeightBean.getGender()));
        weightIndexBean6.setNormal(HealthAnalysisUtil.analysisWater(lastWeightBean.getWater(), lastWeightBean.getGender()).equals("标准"));
        list.add(weightIndexBean6);
        WeightIndexBean weightIndexBean7 = new WeightIndexBean();
        weightIndexBean7.setName("骨盐量");
        weightIndexBean7.setValue(lastWeightBean.getBone() + "公斤");
        weightIndexBean7.setDesc(HealthAnalysisUtil.analysisBone(lastWeightBean.getBone(), lastWeightBean.getGender(), lastWeightBean.getWeight()));
        weightIndexBean7.setNormal(HealthAnalysisUtil.analysisBone(lastWeightBean.getBone(), lastWeightBean.getGender(), lastWeightBean.getWeight()).equals("标准"));
        list.add(weightIndexBean7);
        WeightIndexBean weightIndexBean8 = new WeightIndexBean();
        weightIndexBean8.setName("蛋白质");
        // Protein is stored as a mass, so its cell shows that mass as a percentage of body weight,
        // as in setWeight.
        float proteinRate = CalculateUtil.div(CalculateUtil.mul(lastWeightBean.getProtein(), 100), lastWeightBean.getWeight(), 1);
        weightIndexBean8.setValue(proteinRate + "%");
        weightIndexBean8.setDesc(HealthAnalysisUtil.analysisProtein(proteinRate));
        weightIndexBean8.setNormal(HealthAnalysisUtil.analysisProtein(proteinRate).equals("标准"));
        list.add(weightIndexBean8);
        WeightIndexBean weightIndexBean9 = new WeightIndexBean();
        weightIndexBean9.setName("身体年龄");
        weightIndexBean9.setValue(lastWeightBean.getBodyage() + "");
        weightIndexBean9.setDesc("");
        weightIndexBean9.setNormal(true);
        list.add(weightIndexBean9);

        adapter.setList(list);
    }

    /**
     * Uploads one reading; success is ignored and failure shows the returned message as a toast.
     * The first argument carries the reading's formatted time.
     */
    private void upData(String param, String type, Map<String, String> params) {
        HealthSubscribe.upHealthData(param, type, params, new HttpResultListener() {
            @Override
            public void onSuccess(String msg, Object response) {
            }

            @Override
            public void onFaild(String msg) {
                showToast(msg);
            }
        });
    }

    /**
     * Id of the current user, set in initSubView; every query filters on it and every saved row
     * carries it.
     */
    private int user;
    /**
     * Reading most recently rendered, computed or downloaded; null until one exists, and read by
     * the grid's click handler.
     */
    private WeightBean currentWeight;

    /**
     * Makes sure the local database covers the given month: if any row for this user and month
     * exists nothing is fetched; otherwise the month is requested and each returned record is
     * stored. Years before 2020 are never requested.
     */
    private void getHistory(int year, int month) {
        if (month == -1 && year == -1) {
            // Defaults apply only when both are -1; a single -1 is used as given.
            Calendar c = DateUtils.getCalendar();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            month += 1;
        }
        if (year < 2020) {
            return;
        }
        List<WeightBean> dataList = DaoManager.getInstance().getDaoSession().getWeightBeanDao()
                .queryBuilder()
                .where(WeightBeanDao.Properties.User.eq(user))
                .where(WeightBeanDao.Properties.Year.eq(year))
                .where(WeightBeanDao.Properties.Month.eq(month))
                .orderDesc(WeightBeanDao.Properties.Id).limit(1).list();
        if (dataList != null && dataList.size() > 0) { //数据库中已有该月的数据
            return;
        }
        Map<String, String> params = new HashMap<>();
        // bmiMonth is sent as 1-12, the same form as the stored month field.
        params.put("bmiYear", "" + year);
        params.put("bmiMonth", "" + month);
        HealthSubscribe.getHealthDatas(params, new HttpResultListener() {
            @Override
            public void onSuccess(String msg, Object response) {
                // A null response means nothing to store; otherwise it is cast to a list of
                // HealthHistoryBean.
                if (response == null) return;
                List<HealthHistoryBean> listbean = (List<HealthHistoryBean>) response;
                for (HealthHistoryBean bean : listbean) {
                    long time = bean.getStartTime();
                    // Each record's local date fields come from its start time using the device's
                    // default time zone.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(time);
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);//获得的月份是比实际的小一个
                    month += 1;
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    int week = calendar.get(Calendar.DAY_OF_WEEK);
                    WeightBean weightBean = new WeightBean();
                    weightBean.setYear(year);
                    weightBean.setMonth(month);
                    weightBean.setDay(day);
                    weightBean.setWeek(week);
                    weightBean.setTime(time);
                    weightBean.setWeight(bean.getWeight());
                    weightBean.setGender(bean.getGender());
                    weightBean.setHeight(bean.getHeight());
                    weightBean.setAge(bean.getAge());
                    weightBean.setBmi(bean.getBmi());
                    weightBean.setFat(bean.getBfp());
                    weightBean.setLean(bean.getSmm());
                    weightBean.setViscus(bean.getVfr());
                    weightBean.setShape(bean.getBt());
                    // bmr, ma and score are truncated to int, as in setWeight.
                    weightBean.setCalorie((int) bean.getBmr());
                    weightBean.setWater(bean.getBwp());
                    weightBean.setBone(bean.getBmc());
                    weightBean.setProtein(bean.getPp());
                    weightBean.setBodyage((int) bean.getMa());
                    weightBean.setScore((int) bean.getScore());
                    weightBean.setUser(user);
                    // After the loop this points at the last record of the response.
                    currentWeight = weightBean;
                    // Records are inserted one by one in response order.
                    DaoManager.getInstance().getDaoSession().getWeightBeanDao().insert(weightBean);
                }
                // Re-renders from the database only when something was stored; getlastData then
                // picks the row with the highest Id.
                if (listbean.size() > 0) getlastData();
            }

            @Override
            public void onFaild(String msg) {
                // A failed request only shows the message; the month stays missing locally, so the
                // next call with the same month requests it again.
                showToast(msg);
            }
        });
    }
}
