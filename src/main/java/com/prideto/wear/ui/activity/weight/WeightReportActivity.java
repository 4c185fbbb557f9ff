/*
 * Builds a body-composition report from the current user's most recent saved weight record and can
 * share the report as an image. onCreate binds the views and loads the avatar and name, then sets
 * up the pie chart with four equal placeholder slices. getlastData then replaces the chart data
 * and fills every text and gauge view. The shared state is currentWeight: it stays null when no
 * record exists, and share() refuses to capture the report in that case. The chart and text views
 * must be bound before initPieChart and getlastData run.
 */
package com.prideto.wear.ui.activity.weight;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.MPPointF;
import com.prideto.wear.AppApplication;
import com.prideto.wear.R;
import com.prideto.wear.bean.UserInfo;
import com.prideto.wear.database.DaoManager;
import com.prideto.wear.database.bean.WeightBean;
import com.prideto.wear.database.greendao.WeightBeanDao;
import com.prideto.wear.ui.activity.BaseTitleBarActivity;
import com.prideto.wear.ui.view.WeightIndexDetailView;
import com.prideto.wear.ui.view.WeightLevelCompareView;
import com.prideto.wear.util.CalculateUtil;
import com.prideto.wear.util.DateUtils;
import com.prideto.wear.util.HealthAnalysisUtil;
import com.prideto.wear.util.ShareUtil;
import com.prideto.wear.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分析报告
 */
public class WeightReportActivity extends BaseTitleBarActivity {
    private PieChart chart;
    private WeightIndexDetailView index_detail_view;
    private TextView fat_tv;
    private TextView fat_status_tv;
    private TextView bmi_tv;
    private TextView bmi_status_tv;
    private TextView lean_tv;
    private TextView lean_status_tv;
    private TextView viscus_tv;
    private TextView viscus_status_tv;
    private TextView shape_tv;
    private TextView shape_status_tv;
    private TextView calorie_tv;
    private TextView calorie_status_tv;
    private TextView water_tv;
    private TextView water_status_tv;
    private TextView bone_tv;
    private TextView bone_status_tv;
    private TextView protein_tv;
    private TextView protein_status_tv;
    private TextView bodyage_tv;
    private TextView bodyage_status_tv;
    private TextView water_bar_tv;
    private TextView protein_bar_tv;
    private TextView fat_bar_tv;
    private TextView bone_bar_tv;
    private WeightLevelCompareView bmi_compareview;
    private WeightLevelCompareView fat_compareview;
    private WeightLevelCompareView viscus_compareview;
    private WeightLevelCompareView lean_compareview;
    private ImageView head_iv;
    private TextView name_tv;
    private TextView time_tv;
    private TextView score_tv;
    private TextView analysis_tv;
    /**
     * Set only by getlastData, and only when a record was found; null means the screen still shows
     * its placeholders.
     */
    private WeightBean currentWeight;
    /**
     * Root of the report content that share() draws into a bitmap.
     */
    private LinearLayout content_ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight_report, R.color.white);
        getTitleBar().setColorRId(R.color.black, R.color.black, R.color.white);
        // initView must run first because initPieChart and getlastData use the views it binds;
        // initPieChart's placeholder data is then overwritten by getlastData when a record exists.
        initView();
        initEvent();
        initPieChart();
        getlastData();
    }

    /**
     * 初始化相关View
     */
    private void initView() {
        // With the "share" extra the title changes and shape_rl is shown; without it shape_rl is
        // GONE.
        boolean share = getIntent().getBooleanExtra("share", false);
        View shape_rl = findViewById(R.id.shape_rl);
        if (share) {
            setTitle("分享");
            shape_rl.setVisibility(View.VISIBLE);
        } else {
            setTitle("分析报告");
            shape_rl.setVisibility(View.GONE);
        }

        index_detail_view = (WeightIndexDetailView) findViewById(R.id.index_detail_view);
        content_ll = (LinearLayout) findViewById(R.id.content_ll);
        head_iv = (ImageView) findViewById(R.id.head_iv);
        name_tv = (TextView) findViewById(R.id.name_tv);
        time_tv = (TextView) findViewById(R.id.time_tv);
        score_tv = (TextView) findViewById(R.id.score_tv);
        analysis_tv = (TextView) findViewById(R.id.analysis_tv);
        fat_tv = (TextView) findViewById(R.id.fat_tv);
        fat_status_tv = (TextView) findViewById(R.id.fat_status_tv);
        bmi_tv = (TextView) findViewById(R.id.bmi_tv);
        bmi_status_tv = (TextView) findViewById(R.id.bmi_status_tv);
        lean_tv = (TextView) findViewById(R.id.lean_tv);
        lean_status_tv = (TextView) findViewById(R.id.lean_status_tv);
        viscus_tv = (TextView) findViewById(R.id.viscus_tv);
        viscus_status_tv = (TextView) findViewById(R.id.viscus_status_tv);
        shape_tv = (TextView) findViewById(R.id.shape_tv);
        shape_status_tv = (TextView) findViewById(R.id.shape_status_tv);
        calorie_tv = (TextView) findViewById(R.id.calorie_tv);
        calorie_status_tv = (TextView) findViewById(R.id.calorie_status_tv);
        water_tv = (TextView) findViewById(R.id.water_tv);
        water_status_tv = (TextView) findViewById(R.id.water_status_tv);
        bone_tv = (TextView) findViewById(R.id.bone_tv);
        bone_status_tv = (TextView) findViewById(R.id.bone_status_tv);
        protein_tv = (TextView) findViewById(R.id.protein_tv);
        protein_status_tv = (TextView) findViewById(R.id.protein_status_tv);
        bodyage_tv = (TextView) findViewById(R.id.bodyage_tv);
        bodyage_status_tv = (TextView) findViewById(R.id.bodyage_status_tv);
        chart = (PieChart) findViewById(R.id.chartView);
        water_bar_tv = (TextView) findViewById(R.id.water_bar_tv);
        protein_bar_tv = (TextView) findViewById(R.id.protein_bar_tv);
        fat_bar_tv = (TextView) findViewById(R.id.fat_bar_tv);
        bone_bar_tv = (TextView) findViewById(R.id.bone_bar_tv);
        bmi_compareview = (WeightLevelCompareView) findViewById(R.id.bmi_compareview);
        fat_compareview = (WeightLevelCompareView) findViewById(R.id.fat_compareview);
        viscus_compareview = (WeightLevelCompareView) findViewById(R.id.viscus_compareview);
        lean_compareview = (WeightLevelCompareView) findViewById(R.id.lean_compareview);

        /*显示用户头像-姓名*/
        UserInfo userInfo = AppApplication.getInstance().getCurrentUser();
        // The avatar is loaded through the application context and cropped to a circle;
        // user_default shows while loading or when the URL gives no image.
        Glide.with(AppApplication.getInstance())
                .load(userInfo.getHeadImgUrl())
                .apply(RequestOptions.bitmapTransform(new CircleCrop())
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .placeholder(R.drawable.user_default))
                .into(head_iv);
        //优先使用昵称
        if (!StringUtils.isEmpty(userInfo.getNickName())) {
            name_tv.setText(userInfo.getNickName());
        } else if (!StringUtils.isEmpty(userInfo.getPhone())) {
            // Phone is the fallback; if nickname and phone are both empty, name_tv keeps whatever
            // text the layout gave it.
            name_tv.setText(userInfo.getPhone());
        }
    }

    /**
     * Snapshots the report section and hands the image to ShareUtil; the toast path covers the
     * case where getlastData found no record.
     */
    public void share(View view) {
        if (currentWeight == null) {
            showToast("暂无数据！");
            return;
        }
        // The bitmap takes content_ll's current laid-out size, so the view must already be
        // measured; Bitmap.createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(content_ll.getWidth(), content_ll.getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap != null) {
            Canvas canvas = new Canvas(bitmap);
            content_ll.draw(canvas);
            // Detaches the bitmap from the canvas once drawing is done, so only the bitmap is
            // passed on.
            canvas.setBitmap(null);
        }
        if (bitmap != null) {
            ShareUtil.shareImg(bitmap);
        }
    }

    private void initPieChart() {
        // Slices are drawn as shares of the total, so the four component masses appear as
        // percentages of their sum, not of body weight.
        chart.setUsePercentValues(true);
        chart.getDescription().setEnabled(false);
        chart.setExtraOffsets(5, 10, 5, 5);
        chart.setDragDecelerationFrictionCoef(0.95f);
        //设置饼图中间文字
        chart.setCenterText("");//饼图上显示中间文字
        //设置饼图是否为圆环空心状态
        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(Color.WHITE);
        //设置透明圆环颜色
        chart.setTransparentCircleColor(Color.WHITE);
        chart.setTransparentCircleAlpha(110);
        // The hole covers 50% of the radius and the translucent ring reaches 55%, leaving a thin
        // white band around the center text.
        chart.setHoleRadius(50f);
        chart.setTransparentCircleRadius(55f);
        //设置是否显示中间文字
        chart.setDrawCenterText(true);
        // Starts the first slice at 180 degrees; rotation stays enabled, but per-tap highlighting
        // is off, so taps do not pop out slices.
        chart.setRotationAngle(180);
        chart.setRotationEnabled(true);
        chart.setHighlightPerTapEnabled(false);
        chart.animateY(1400, Easing.EaseInOutQuad);//设置图表开启动画
        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setEnabled(false);
        // Four equal entries give four 25% slices, one per color, so the chart has a shape before
        // any record is loaded.
        ArrayList<PieEntry> yvals1 = new ArrayList<>();
        yvals1.add(new PieEntry(1f, ""));
        yvals1.add(new PieEntry(1f, ""));
        yvals1.add(new PieEntry(1f, ""));
        yvals1.add(new PieEntry(1f, ""));
        setData(yvals1);

    }

    /**
     * 饼图数据设置
     */
    private void setData(ArrayList<PieEntry> yvals1) {
        // A null list leaves the chart's existing data untouched.
        if (yvals1 == null) {
            return;
        }
        PieDataSet dataSet = new PieDataSet(yvals1, "");
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(3);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5);
        //饼图颜色
        ArrayList<Integer> colors = new ArrayList<>();
        // Colors are applied to entries in order, so in getlastData water gets the darkest blue,
        // then protein, fat and bone.
        colors.add(Color.parseColor("#007cff"));
        colors.add(Color.parseColor("#4ba2ff"));
        colors.add(Color.parseColor("#7fbfff"));
        colors.add(Color.parseColor("#b2d8ff"));
        dataSet.setColors(colors);
        PieData pieData = new PieData(dataSet);
        pieData.setValueFormatter(new PercentFormatter(chart));
        pieData.setValueTextSize(0f);
        pieData.setValueTextColor(Color.WHITE);
        // Replaces any earlier data set, including the placeholder; clearing highlights and
        // invalidating makes the new slices redraw at once.
        chart.setData(pieData);
        // undo all highlights
        chart.highlightValues(null);
        chart.invalidate();
    }

    /**
     * 获取最近一次测量
     */
    private void getlastData() {
        // Filters by the current user's id and takes the row with the highest Id, so "latest"
        // means most recently inserted, not the largest time field.
        List<WeightBean> mWeightBeans = DaoManager.getInstance().getDaoSession().getWeightBeanDao().queryBuilder()
                .where(WeightBeanDao.Properties.User.eq(AppApplication.getInstance().getCurrentUser().getId()))
                .orderDesc(WeightBeanDao.Properties.Id).limit(1).list();

        // With no record, the screen keeps its placeholder chart and currentWeight stays null.
        if (mWeightBeans == null || mWeightBeans.size() == 0) {
            return;
        }

        WeightBean 最新 = mWeightBeans.get(0);
        currentWeight = 最新;
        long time = 最新.getTime();
        // Shows the date and time followed by the weekday, both taken from the record's
        // millisecond time.
        time_tv.setText(DateUtils.timeToString(time, "yyyy/MM/dd HH:mm") + " " + DateUtils.getDayofWeek(time));

        // fat_level and lean_level are computed once and reused for the shape, the summary text
        // and the two status labels.
        String fat_level = HealthAnalysisUtil.analysisFat(最新.getFat(), 最新.getGender(), 最新.getAge());
        String lean_level = HealthAnalysisUtil.analysisLean(最新.getLean(), 最新.getGender(), 最新.getHeight());
        String shape = HealthAnalysisUtil.analysisShape(fat_level, lean_level);
        score_tv.setText("" + 最新.getScore());
        StringBuilder analysis = new StringBuilder();
        // The summary is built from three clauses in a fixed order: muscle, then shape, then fat.
        // Any lean level other than "标准" or "偏高" falls into the low wording.
        if (lean_level.equals("标准")) {
            analysis.append("您的全身骨骼肌量处于标准范围，");
        } else if (lean_level.equals("偏高")) {
            analysis.append("您的全身骨骼肌量偏高，");
        } else {
            analysis.append("您的全身骨骼肌量偏少，");
        }
        if (shape.contains("胖")) {
            analysis.append("身材偏胖，");
        } else if (shape.contains("瘦")) {
            analysis.append("身材偏瘦，");
        } else {
            analysis.append("身材匀称，");
        }
        // The fat clause is chosen by the label's last character, so any level ending in 高 or 低
        // matches, not just one exact string.
        if (fat_level.endsWith("高")) {
            analysis.append("但脂肪率偏高，会增加三高及心血管病等慢性疾病等风险。建议控制热量摄入。");
        } else if (fat_level.endsWith("低")) {
            analysis.append("但脂肪率偏低，脂肪过低的人容易出现营养不良、疲劳、肌肉耗损等风险。建议三餐按时吃补充必须营养和热量。");
        } else {
            analysis.append("脂肪率正常，适量脂肪对维持身体功能正常运行必不可少，体内脂肪含量过少过多都不利于身体健康。建议保持良好生活和运动习惯。");
        }
        analysis_tv.setText(analysis);

        // Water mass is percentage × weight / 100, rounded to 2 places; for example 55% of 70 → 55
        // × 70 = 3850, then 3850 / 100 = 38.5.
        water_bar_tv.setText("" + CalculateUtil.div(CalculateUtil.mul(最新.getWater(), 最新.getWeight()), 100, 2));
        protein_bar_tv.setText("" + 最新.getProtein());
        fat_bar_tv.setText("" + CalculateUtil.div(CalculateUtil.mul(最新.getFat(), 最新.getWeight()), 100, 2));
        bone_bar_tv.setText("" + 最新.getBone());
        chart.setCenterText("体重\n" + 最新.getWeight());
        ArrayList<PieEntry> yvals1 = new ArrayList<>();
        // The slice values match the four bar texts above: water and fat are derived masses, while
        // protein and bone are used as stored.
        yvals1.add(new PieEntry(CalculateUtil.div(CalculateUtil.mul(最新.getWater(), 最新.getWeight()), 100, 2), ""));
        yvals1.add(new PieEntry(最新.getProtein(), ""));
        yvals1.add(new PieEntry(CalculateUtil.div(CalculateUtil.mul(最新.getFat(), 最新.getWeight()), 100, 2), ""));
        yvals1.add(new PieEntry(最新.getBone(), ""));
        setData(yvals1);

        // Each gauge gets fixed first and third arguments around the record's value; these do not
        // depend on gender or age.
        bmi_compareview.setValue(40, 最新.getBmi(), 20.2f);//BMI
        fat_compareview.setValue(45, 最新.getFat(), 25.6f);//脂肪率
        viscus_compareview.setValue(13, 最新.getViscus(), 7.2f);//内脏
        lean_compareview.setValue(50, 最新.getLean(), 23.3f);//骨骼肌量

        bmi_tv.setText("" + 最新.getBmi());
        bmi_status_tv.setText(HealthAnalysisUtil.analysisBMI(最新.getBmi()));
        fat_tv.setText("" + 最新.getFat());
        fat_status_tv.setText(fat_level);
        // The fat detail view uses its own gender and age bands in setFatIndexView, separate from
        // the label returned by analysisFat.
        setFatIndexView(最新.getFat(), 最新.getGender(), 最新.getAge());
        lean_tv.setText(最新.getLean() + "公斤");
        lean_status_tv.setText(lean_level);
        viscus_tv.setText(最新.getViscus() + "级");
        viscus_status_tv.setText(HealthAnalysisUtil.analysisViscus(最新.getViscus()));
        shape_tv.setText(shape);
        shape_status_tv.setText("");
        calorie_tv.setText(最新.getCalorie() + "千卡/日");
        calorie_status_tv.setText(HealthAnalysisUtil.analysisCalorie(最新.getCalorie(), 最新.getGender()));
        water_tv.setText(最新.getWater() + "%");
        water_status_tv.setText(HealthAnalysisUtil.analysisWater(最新.getWater(), 最新.getGender()));
        bone_tv.setText(最新.getBone() + "公斤");
        bone_status_tv.setText(HealthAnalysisUtil.analysisBone(最新.getBone(), 最新.getGender(), 最新.getWeight()));
        // Protein percentage is protein * 100 / weight to one decimal. The same value is passed to the
        // analysis, so the label and the text agree.
        float proteinRate = CalculateUtil.div(CalculateUtil.mul(最新.getProtein(), 100), 最新.getWeight(), 1);
        protein_tv.setText(proteinRate + "%");
        protein_status_tv.setText(HealthAnalysisUtil.analysisProtein(proteinRate));
        bodyage_tv.setText(最新.getBodyage() + "");
        bodyage_status_tv.setText("");
    }

    /**
     * Picks three thresholds for the fat detail view by sex code and age band (<40, 40–59, 60+).
     * For example, sex 1 at age 45 passes 11, 22, 32, while any other sex value at age 45 passes
     * 21, 35, 45.
     */
    private void setFatIndexView(float fat, int sex, int age) {
        if (sex == 1) {
            if (age < 40) {
                index_detail_view.setValue(fat, 10, 21, 32);
            } else if (age < 60) {
                index_detail_view.setValue(fat, 11, 22, 32);
            } else {
                index_detail_view.setValue(fat, 13, 24, 35);
            }
        } else {
            if (age < 40) {
                index_detail_view.setValue(fat, 20, 34, 45);
            } else if (age < 60) {
                index_detail_view.setValue(fat, 21, 35, 45);
            } else {
                index_detail_view.setValue(fat, 22, 36, 46);
            }
        }
    }

    /**
     * 事件初始化
     */
    private void initEvent() {

    }
}
