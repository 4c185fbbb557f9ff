/*
 * Hosts the sport tabs: a ViewPager of sub-pages with a MagicIndicator title strip above it. The
 * titles array drives the pager adapter, the offscreen page limit and the navigator's count, so
 * page i and title i always line up. initSubView sets up the pager first and then calls dealTitle,
 * which builds the strip and binds it to that pager.
 */
package com.prideto.wear.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.prideto.wear.AppApplication;
import com.prideto.wear.R;
import com.prideto.wear.adapter.SportTabAdapter;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class SportFragment extends BaseFragment {

    private MagicIndicator indicator;
    private ViewPager viewpager;

    /**
     * The order here is the tab order. Adding or removing a title changes the page count, the
     * offscreen limit and the number of title views together.
     */
    private String[] titles = {"健康生活", "跑步", "健走", "骑行"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sport, container, false);

        View space = view.findViewById(R.id.status_bar_space);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) space.getLayoutParams();
        params.height = AppApplication.getInstance().getStatusBarHeight();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        space.setLayoutParams(params);

        super.init(view);
        return view;
    }

    @Override
    public void initSubView(View view) {
        indicator = view.findViewById(R.id.indicator);
        viewpager = view.findViewById(R.id.viewpager);

        // The child fragment manager is used because the pages are nested inside this fragment.
        SportTabAdapter adapter = new SportTabAdapter(getChildFragmentManager(), titles);
        viewpager.setAdapter(adapter);
        // The limit is 4 pages on each side, but with four tabs no page is ever more than 3 away
        // from the current one. So every page stays alive instead of being destroyed when it
        // leaves the screen.
        viewpager.setOffscreenPageLimit(titles.length);
        viewpager.setCurrentItem(0);

        // This must follow the adapter setup above, because the strip binds to viewpager and each
        // title's click handler uses it.
        dealTitle();
    }

    /**
     * 处理头部
     */
    private void dealTitle() {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        // Adjust mode spreads the titles evenly across the strip's width instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The null guard returns a count of 0, so the navigator builds no titles if the
                // array is missing.
                return titles == null ? 0 : titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(titles[index]);
                simplePagerTitleView.setTextSize(15);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.indicatortext));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.theme_title));
                // Tapping a title jumps the pager to the page at the same index.
                simplePagerTitleView.setOnClickListener(v -> viewpager.setCurrentItem(index));
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // With MODE_EXACTLY the underline is a fixed 25dp wide, converted to pixels for
                // the screen density, instead of matching the title's width. A Y offset of 0 keeps
                // it on the bottom edge.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(UIUtil.dip2px(context, 25));
                indicator.setYOffset(UIUtil.dip2px(context, 0));
                indicator.setColors(getResources().getColor(R.color.indicatorline));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        // The binding forwards the pager's scroll and selection events to the strip, so the
        // underline and title colours follow swipes as well as taps.
        ViewPagerHelper.bind(indicator, viewpager);
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void lazyInit(View view, Bundle savedInstanceState) {

    }
}
