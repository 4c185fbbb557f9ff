/*
 * Shows the breakdown of one history record: a three-column grid of WeightIndexAdapter items,
 * framed by a header that holds weight_tv and a footer that holds a PieChart. The grid is filled
 * from WeightIndexBean.getTestData(), and the chart gets four fixed slice values and a fixed
 * centre text. Tapping the header text or a grid cell opens WeightIndexDetailActivity; a grid tap
 * also passes its position as "posi". initView must run before initPieChart and initEvent, because
 * those two use chart, weight_tv and adapter, which initView assigns.
 */
package com.prideto.wear.ui.activity.weight;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.MPPointF;
import com.prideto.wear.R;
import com.prideto.wear.adapter.WeightIndexAdapter;
import com.prideto.wear.bean.WeightIndexBean;
import com.prideto.wear.ui.activity.BaseTitleBarActivity;

import java.util.ArrayList;

/**
 * 历史记录详情
 */
public class WeightHistoryDetailActivity extends BaseTitleBarActivity {
    private TextView weight_tv;
    private RecyclerView recyclerview;
    private WeightIndexAdapter adapter;

    private PieChart chart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight_report_detail, R.color.white);
        getTitleBar().setColorRId(R.color.black, R.color.black, R.color.white);

        initView();
        initPieChart();
        initEvent();
    }

    private void initView() {
        // Header and footer are inflated without a parent, so their child views are looked up
        // through headView and footerView, not through the activity's findViewById.
        View headView = getLayoutInflater().inflate(R.layout.head_fragment_weight_day, null);
        View footerView = getLayoutInflater().inflate(R.layout.footer_fragment_weight_day, null);

        weight_tv = headView.findViewById(R.id.weight_tv);

        chart = footerView.findViewById(R.id.chartView);

        recyclerview = findViewById(R.id.recyclerview);
        // A span count of 3 lays the index items out three to a row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        adapter = new WeightIndexAdapter();

        recyclerview.setLayoutManager(gridLayoutManager);
        recyclerview.setAdapter(adapter);

        adapter.addHeaderView(headView);
        adapter.addFooterView(footerView);

        adapter.setNewInstance(WeightIndexBean.getTestData());

    }

    private void initEvent() {
        weight_tv.setOnClickListener(view -> {
            // The header tap sends no "posi", so the detail screen opens on its default tab, 0.
            startActivity(new Intent(getActivity(), WeightIndexDetailActivity.class));
        });

        adapter.setOnItemClickListener((adapter1, view, i) -> {
            Intent intent = new Intent(getActivity(), WeightIndexDetailActivity.class);
            // i becomes the starting tab in WeightIndexDetailActivity.
            intent.putExtra("posi", i);
            startActivity(intent);
        });
    }

    private void initPieChart() {
        // Percent mode shows each slice as its share of the total: 32.38 out of the 63.95 sum
        // comes to about 50.6%.
        chart.setUsePercentValues(true);
        chart.getDescription().setEnabled(false);
        chart.setExtraOffsets(5, 10, 5, 5);

        chart.setDragDecelerationFrictionCoef(0.95f);

        // The centre number is fixed, and it equals the sum of the four slice values in setData
        // (32.38 + 10.23 + 18.48 + 2.86 = 63.95).
        chart.setCenterText("体重\n63.95");

        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(Color.WHITE);

        chart.setTransparentCircleColor(Color.WHITE);
        chart.setTransparentCircleAlpha(110);

        // The hole takes 50% of the radius and the translucent ring reaches 55%, leaving a 5% band
        // drawn at alpha 110 out of 255.
        chart.setHoleRadius(50f);
        chart.setTransparentCircleRadius(55f);

        chart.setDrawCenterText(true);

        // A starting angle of 180 degrees places the first slice's start on the left side.
        chart.setRotationAngle(180);
        // enable rotation of the chart by touch
        chart.setRotationEnabled(true);
        // Taps do not highlight slices, but touch rotation stays enabled.
        chart.setHighlightPerTapEnabled(false);

        chart.animateY(1400, Easing.EaseInOutQuad);


        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);

        // With the legend off, the empty labels given to the entries are never shown.
        l.setEnabled(false);

        setData();
    }

    //设置显示的数据
    private void setData() {
        ArrayList<PieEntry> entries = new ArrayList<>();

        // Entries are in the same order as the colours below, so the largest value gets the
        // darkest blue.
        entries.add(new PieEntry(32.38f, ""));
        entries.add(new PieEntry(10.23f, ""));
        entries.add(new PieEntry(18.48f, ""));
        entries.add(new PieEntry(2.86f, ""));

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
        // With a text size of 0, the percentages produced by PercentFormatter are drawn at zero
        // size and do not appear on the slices.
        data.setValueTextSize(0f);
        data.setValueTextColor(Color.WHITE);
        chart.setData(data);

        // undo all highlights
        chart.highlightValues(null);

        chart.invalidate();
    }
}
