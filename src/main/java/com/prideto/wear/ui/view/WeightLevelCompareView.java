/*
 * Shows two labels whose widths are mine and avg as fractions of max, scaled to the view's width.
 * setValue redraws at once if the view is already laid out. Otherwise the one-shot global layout
 * listener added in onFinishInflate calls changeView after the first layout.
 */
package com.prideto.wear.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prideto.wear.R;

public class WeightLevelCompareView extends LinearLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    private float max, mine, avg;
    private TextView mine_tv;
    private TextView avg_tv;

    public WeightLevelCompareView(Context context) {
        super(context);
        init();
    }

    public WeightLevelCompareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WeightLevelCompareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_weight_level_compare, this);
        mine_tv = (TextView) findViewById(R.id.mine_tv);
        avg_tv = (TextView) findViewById(R.id.avg_tv);
    }

    public void setValue(float max, float mine, float avg) {
        this.max = max;
        this.mine = mine;
        this.avg = avg;
        if (getWidth() > 0) {
            changeView();
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        changeView();
    }

    private void changeView() {
        mine_tv.setText(mine + "");
        avg_tv.setText(avg + "");
        int width = getWidth();
        // With width 700 and max 100, avg 50 gives 350px, while mine 5 gives 35px and is raised to
        // the 70px minimum below.
        int x1 = (int) (avg / max * width);
        int x2 = (int) (mine / max * width);
        x2 = Math.max(x2, 70);
        x1 = Math.max(x1, 70);
        mine_tv.setWidth(x2);
        avg_tv.setWidth(x1);
    }
}
