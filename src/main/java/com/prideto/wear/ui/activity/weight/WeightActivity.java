/*
 * Shows the weight screen: a four-page ViewPager (日, 周, 月, 年) filled by WeightTabAdapter, with a
 * MagicIndicator tab strip bound to it. Its click handlers open the input, test, history and
 * report screens. The device index that arrives in the launching Intent under "BleDevicePosi" is
 * kept and passed on to the test screen. A successful test result, request code 19, is read back
 * in onActivityResult and handed to the page-0 fragment through setWeight.
 */
package com.prideto.wear.ui.activity.weight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.prideto.wear.R;
import com.prideto.wear.adapter.WeightTabAdapter;
import com.prideto.wear.ui.activity.BaseTitleBarActivity;
import com.prideto.wear.ui.fragment.WeightDayFragment;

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
 * 体重
 */
public class WeightActivity extends BaseTitleBarActivity {
    /**
     * The tab count comes from this array in two places: WeightTabAdapter gets it for the pages
     * and dealTitle uses it for the titles, so the pages and the tab strip always have the same
     * length.
     */
    private String[] titles = new String[]{
            "日", "周", "月", "年"
    };
    private ViewPager viewpager;
    private WeightTabAdapter fragPagerAdapter;
    private MagicIndicator indicator;
    /**
     * Set to -1 when the launching Intent has no "BleDevicePosi" extra. It is only read in goTest.
     */
    private int devicePosi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight, R.color.white);
        getTitleBar().setColorRId(R.color.black, R.color.black, R.color.white);

        devicePosi = getIntent().getIntExtra("BleDevicePosi", -1);

        initView();
        initEvent();
    }

    private void initView() {
        indicator = findViewById(R.id.indicator);
        viewpager = findViewById(R.id.viewpager);

        fragPagerAdapter = new WeightTabAdapter(getSupportFragmentManager(), titles);
        viewpager.setAdapter(fragPagerAdapter);
        // The limit equals the page count (4), so once every page has been built, all of them stay
        // kept while the user switches tabs.
        viewpager.setOffscreenPageLimit(titles.length);
        viewpager.setCurrentItem(0);

        dealTitle();
    }

    private void dealTitle() {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // Adjust mode spreads the four titles across the full width instead of laying them out as
        // a scrolling strip.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // With the array above this always returns 4.
                return titles == null ? 0 : titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(titles[index]);
                simplePagerTitleView.setTextSize(15);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.theme_title));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.select_light_red));
                // Each title view captures its own index, so a tap jumps the pager to that page.
                simplePagerTitleView.setOnClickListener(view -> viewpager.setCurrentItem(index));

                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY gives the underline a fixed width of 25dp under every title; dip2px
                // turns each dp value into pixels for the screen density.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(UIUtil.dip2px(context, 25));
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setYOffset(UIUtil.dip2px(context, 5));
                indicator.setColors(getResources().getColor(R.color.select_light_red));
                return indicator;
            }
        });

        indicator.setNavigator(commonNavigator);
        // bind forwards the pager's scroll and selection events to the indicator, so the underline
        // and title colours follow swipes as well as taps.
        ViewPagerHelper.bind(indicator, viewpager);
    }

    private void initEvent() {

    }

    /**
     * Starts the input screen without asking for a result, so anything saved there does not come
     * back here.
     */
    public void goInput(View view) {
        Intent intent = new Intent(this, WeightInputActivity.class);
        startActivity(intent);
    }

    /**
     * Uses request code 19 so that onActivityResult can match the returned weight, and forwards
     * the device index under the same key it arrived with.
     */
    public void goTest(View view) {
        Intent intent = new Intent(getActivity(), WeightTestActivity.class);
        intent.putExtra("BleDevicePosi", devicePosi);
        startActivityForResult(intent, 19);
    }

    public void goHistory(View view) {
        Intent intent = new Intent(this, WeightHistoryActivity.class);
        startActivity(intent);
    }

    /**
     * goReport and goShare open the same screen and differ only in the "share" extra: false here,
     * true in goShare.
     */
    public void goReport(View view) {
        Intent intent = new Intent(this, WeightReportActivity.class);
        intent.putExtra("share", false);
        startActivity(intent);
    }

    public void goShare(View view) {
        Intent intent = new Intent(this, WeightReportActivity.class);
        intent.putExtra("share", true);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a test result with RESULT_OK is handled; other request codes and cancelled results
        // are ignored.
        if (requestCode == 19 && resultCode == Activity.RESULT_OK) {
            // Falls back to 0 when the extra is absent; the value is then cast-passed to the
            // fragment at page 0.
            int weight = data.getIntExtra("weight", 0);
            ((WeightDayFragment) fragPagerAdapter.getItem(0)).setWeight(weight);
        }
    }
}
