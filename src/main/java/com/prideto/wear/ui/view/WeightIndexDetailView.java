/*
 * Places a pointer image along a horizontal track split into three equal bands: below lowvalue,
 * between lowvalue and hightvalue, and above hightvalue. The two bounds are shown as text.
 * setValue stores the numbers and repositions the pointer at once only if the view already has a
 * width. Otherwise the one-shot global layout listener, registered when the view is inflated from
 * XML, runs changeView after the first layout.
 */
package com.prideto.wear.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prideto.wear.R;
import com.prideto.wear.util.CalculateUtil;

public class WeightIndexDetailView extends LinearLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    private TextView range_low_tv;
    private TextView range_hight_tv;
    private ImageView point_view;
    private float value, lowvalue, hightvalue, maxvalue;

    public WeightIndexDetailView(Context context) {
        super(context);
        init();
    }

    public WeightIndexDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WeightIndexDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_weight_index_detail, this);
        range_low_tv = (TextView) findViewById(R.id.range_low_tv);
        range_hight_tv = (TextView) findViewById(R.id.range_hight_tv);
        point_view = (ImageView) findViewById(R.id.point_view);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setValue(float value, float lowvalue, float hightvalue, float maxvalue) {
        this.value = value;
        this.lowvalue = lowvalue;
        this.hightvalue = hightvalue;
        this.maxvalue = maxvalue;
        if (getWidth() > 0) {
            changeView();
        }
    }

    @Override
    public void onGlobalLayout() {
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        changeView();
    }

    private void changeView() {
        // The track excludes the pointer's own width, so its left margin cannot push it past the
        // right edge. For example, width 320 with a 20px pointer gives a 300px track and 100px
        // bands.
        int trackWidth = getWidth() - point_view.getWidth();
        int range = trackWidth / 3;
        float num = 0;
        if (value <= lowvalue) {
            // With low 10 and value 5, this gives 5/10*100 = 50.
            num = value / lowvalue * range;
        } else if (value <= hightvalue) {
            maxvalue = value / (CalculateUtil.div(1.0F, 3.0F) + (value - lowvalue) / (hightvalue - lowvalue) / 3);
            // With low 10, high 20 and value 15, this gives 100 + 0.5*100 = 150.
            num = range + (value - lowvalue) / (hightvalue - lowvalue) * range;
        } else {
            // Example: range 100, high 20, max 40, value 30 gives 200 + 100*0.5 = 250, clamped to
            // trackWidth.
            num = 2 * range + range * ((value - hightvalue) / (maxvalue - hightvalue));
        }
        range_low_tv.setText(lowvalue + "");
        range_hight_tv.setText(hightvalue + "");
        int x = (int) num;
        // Only the upper end is clamped, so an overshoot in the top band stops at the track end.
        x = x <= trackWidth ? x : trackWidth;
        LayoutParams layoutParams = (LayoutParams) point_view.getLayoutParams();
        layoutParams.leftMargin = x;
        point_view.setLayoutParams(layoutParams);
    }

}
