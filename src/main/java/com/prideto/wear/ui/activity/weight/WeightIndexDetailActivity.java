/*
 * Shows ten body-index pages, from BMI to 身体年龄, in a ViewPager filled by
 * WeightIndexDetailTabAdapter, with a scrolling MagicIndicator tab strip bound to it. The
 * launching Intent supplies "posi", the page to open on, and "weight", a JSON string that Gson
 * parses into the WeightBean handed to the adapter. The pager moves to posi only after dealTitle
 * has bound the indicator, so the tab strip also receives that page change instead of staying on
 * tab 0.
 */
package com.prideto.wear.ui.activity.weight;

import android.content.Context;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.prideto.wear.R;
import com.prideto.wear.adapter.WeightIndexDetailTabAdapter;
import com.prideto.wear.database.bean.WeightBean;
import com.prideto.wear.ui.activity.BaseTitleBarActivity;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 体重指标详情
 */
public class WeightIndexDetailActivity extends BaseTitleBarActivity {
    /**
     * The order of the array is the page order, so posi indexes into it: posi 2 opens 骨骼肌量.
     */
    private String[] titles = new String[]{
            "BMI", "脂肪率",  "骨骼肌量", "内脏脂肪等级", "身体类型", "基础代谢率", "水分率", "骨盐量", "蛋白质", "身体年龄"
    };
    private int posi;
    private WeightBean weightBean;
    private ViewPager viewpager;
    private WeightIndexDetailTabAdapter fragPagerAdapter;
    private MagicIndicator indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight_index_detail, R.color.white);
        getTitleBar().setColorRId(R.color.black, R.color.black, R.color.white);

        // Defaults to 0, the BMI tab, when the extra is absent, as happens with the header tap in
        // WeightHistoryDetailActivity.
        posi = getIntent().getIntExtra("posi", 0);
        // Gson returns null for a null JSON string, so weightBean is null whenever the "weight"
        // extra is not sent; neither caller in WeightHistoryDetailActivity sends it.
        weightBean = new Gson().fromJson(getIntent().getStringExtra("weight"), WeightBean.class);

        initView();
        initEvent();
    }

    private void initView() {
        indicator = findViewById(R.id.indicator);
        viewpager = findViewById(R.id.viewpager);

        fragPagerAdapter = new WeightIndexDetailTabAdapter(getSupportFragmentManager(), titles, weightBean);
        viewpager.setAdapter(fragPagerAdapter);
        // A limit of 10 keeps every page once it has been built.
        viewpager.setOffscreenPageLimit(titles.length);

        dealTitle();

        viewpager.setCurrentItem(posi);
    }

    private void dealTitle() {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // Adjust mode is left at its default (off), so the ten titles form a horizontally
        // scrolling strip instead of being squeezed into the screen width.
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(titles[index]);
                simplePagerTitleView.setTextSize(15);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.theme_title));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.select_light_red));
                // Each title captures its own index, so tapping a title selects the matching page.
                simplePagerTitleView.setOnClickListener(view -> viewpager.setCurrentItem(index));

                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The underline is a fixed 25dp wide and 2dp high, offset 5dp from the bottom,
                // whatever the title width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(UIUtil.dip2px(context, 25));
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setYOffset(UIUtil.dip2px(context, 5));
                indicator.setColors(getResources().getColor(R.color.select_light_red));
                return indicator;
            }
        });

        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, viewpager);
    }

    private void initEvent() {

    }
}
