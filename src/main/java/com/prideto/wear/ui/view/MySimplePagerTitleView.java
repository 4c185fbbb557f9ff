package com.prideto.wear.ui.view;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * Tab title that also changes its text size (sp) when it is selected or deselected.
 */
public class MySimplePagerTitleView extends SimplePagerTitleView {
    /**
     * Both sizes are in sp and start at 0. Set both before the indicator first selects or
     * deselects a tab.
     */
    private int normalSize;
    private int selectedSize;

    public MySimplePagerTitleView(Context context) {
        super(context);
    }

    public void setNormalSize(int normalSize) {
        this.normalSize = normalSize;
    }

    public void setSelectedSize(int selectedSize) {
        this.selectedSize = selectedSize;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        // Applied after super, so the size change is the last thing done on selection.
        setTextSize(selectedSize);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setTextSize(normalSize);
    }
}
