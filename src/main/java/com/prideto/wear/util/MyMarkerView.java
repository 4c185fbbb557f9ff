package com.prideto.wear.util;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.prideto.wear.R;

import java.text.DecimalFormat;

/**
 * 图表标记：在点中的数据点上方显示该点的数值。
 */
public class MyMarkerView extends MarkerView {

    private TextView tvContent;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        // layoutResource must contain tvContent.
        tvContent = findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Whole values are shown without decimals, others with one.
        tvContent.setText(new DecimalFormat("0.#").format(e.getY()));
        // super runs after the text is set, so the marker is measured with the new text.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Centred horizontally above the point.
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
