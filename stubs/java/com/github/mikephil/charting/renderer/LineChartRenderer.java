// Replacement for MPAndroidChart's LineChartRenderer, written from the app's calls.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws each data set as a line (straight segments, or a cubic curve whose control points lean
 * towards the neighbouring points by the set's intensity), the area under it when filled, its
 * circles and values, and a cross through the highlighted point. Phase X limits how many points
 * are drawn, phase Y scales the values.
 */
public class LineChartRenderer extends DataRenderer {

    protected LineChart mChart;

    public LineChartRenderer(LineChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    /** Pixel positions x0, y0, x1, y1 ... of the points the animation phase shows. */
    private float[] points(ILineDataSet set) {
        int count = (int) Math.ceil(set.getEntryCount() * mAnimator.getPhaseX());
        float[] pts = new float[count * 2];
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            pts[i * 2] = mChart.getPixelX(e.getX());
            pts[i * 2 + 1] = mChart.getPixelY(e.getY() * mAnimator.getPhaseY());
        }
        return pts;
    }

    @Override
    public void drawData(Canvas c) {
        int save = c.save();
        c.clipRect(mViewPortHandler.getContentRect());
        for (ILineDataSet set : mChart.getData().getDataSets()) {
            drawDataSet(c, set);
        }
        c.restoreToCount(save);
    }

    private void drawDataSet(Canvas c, ILineDataSet set) {
        float[] p = points(set);
        int n = p.length / 2;
        if (n == 0) {
            return;
        }
        Path line = new Path();
        line.moveTo(p[0], p[1]);
        // Modes other than CUBIC_BEZIER, such as STEPPED and HORIZONTAL_BEZIER, are drawn as
        // straight segments here, unlike MPAndroidChart, which draws steps and horizontal curves.
        boolean cubic = set.getMode() == LineDataSet.Mode.CUBIC_BEZIER;
        float k = set.getCubicIntensity();
        for (int i = 1; i < n; i++) {
            if (cubic) {
                int prev = Math.max(i - 2, 0);
                int next = Math.min(i + 1, n - 1);
                line.cubicTo(p[(i - 1) * 2] + (p[i * 2] - p[prev * 2]) * k,
                        p[(i - 1) * 2 + 1] + (p[i * 2 + 1] - p[prev * 2 + 1]) * k,
                        p[i * 2] - (p[next * 2] - p[(i - 1) * 2]) * k,
                        p[i * 2 + 1] - (p[next * 2 + 1] - p[(i - 1) * 2 + 1]) * k,
                        p[i * 2], p[i * 2 + 1]);
            } else {
                line.lineTo(p[i * 2], p[i * 2 + 1]);
            }
        }
        if (set.isDrawFilledEnabled() && n > 1) {
            drawFill(c, set, line, p[0], p[(n - 1) * 2]);
        }
        if (n > 1) {
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setStrokeWidth(Utils.convertDpToPixel(set.getLineWidth()));
            // Only the first colour strokes the whole line here; MPAndroidChart gives each segment
            // its own colour when the set has several.
            mRenderPaint.setColor(set.getColor(0));
            c.drawPath(line, mRenderPaint);
        }
        if (set.isDrawCirclesEnabled()) {
            float radius = Utils.convertDpToPixel(set.getCircleRadius());
            mRenderPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < n; i++) {
                mRenderPaint.setColor(set.getCircleColor());
                c.drawCircle(p[i * 2], p[i * 2 + 1], radius, mRenderPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    // The hole is always white at half the radius here, unlike MPAndroidChart,
                    // which uses the set's hole colour and radius.
                    mRenderPaint.setColor(Color.WHITE);
                    c.drawCircle(p[i * 2], p[i * 2 + 1], radius / 2f, mRenderPaint);
                }
            }
        }
    }

    /** Fills between the line and the y axis' value nearest to 0, with the drawable or the fill colour. */
    private void drawFill(Canvas c, ILineDataSet set, Path line, float firstX, float lastX) {
        float base = mChart.getPixelY(Math.max(mChart.getAxisLeft().mAxisMinimum,
                Math.min(0f, mChart.getAxisLeft().mAxisMaximum)));
        Path fill = new Path(line);
        fill.lineTo(lastX, base);
        fill.lineTo(firstX, base);
        fill.close();
        Drawable drawable = set.getFillDrawable();
        if (drawable != null) {
            RectF r = mViewPortHandler.getContentRect();
            int save = c.save();
            c.clipPath(fill);
            drawable.setBounds((int) r.left, (int) r.top, (int) r.right, (int) r.bottom);
            drawable.draw(c);
            c.restoreToCount(save);
        } else {
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setColor(set.getFillColor());
            // A fixed alpha here; MPAndroidChart takes the set's fill alpha.
            mRenderPaint.setAlpha(85);
            c.drawPath(fill, mRenderPaint);
            mRenderPaint.setAlpha(255);
        }
    }

    @Override
    public void drawValues(Canvas c) {
        LineData data = mChart.getData();
        ValueFormatter formatter = data.getValueFormatter();
        mValuePaint.setTextSize(Utils.convertDpToPixel(data.getValueTextSize()));
        mValuePaint.setColor(data.getValueTextColor());
        for (ILineDataSet set : data.getDataSets()) {
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            float[] p = points(set);
            float lift = Utils.convertDpToPixel(5f) + (set.isDrawCirclesEnabled()
                    ? Utils.convertDpToPixel(set.getCircleRadius()) : 0f);
            for (int i = 0; i < p.length / 2; i++) {
                float y = set.getEntryForIndex(i).getY();
                String text = formatter != null ? formatter.getFormattedValue(y) : Utils.formatNumber(y, 1);
                c.drawText(text, p[i * 2], p[i * 2 + 1] - lift, mValuePaint);
            }
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        RectF r = mViewPortHandler.getContentRect();
        for (Highlight h : indices) {
            Entry e = mChart.getData().getEntryForHighlight(h);
            if (e == null) {
                continue;
            }
            float x = mChart.getPixelX(e.getX());
            float y = mChart.getPixelY(e.getY() * mAnimator.getPhaseY());
            c.drawLine(x, r.top, x, r.bottom, mHighlightPaint);
            c.drawLine(r.left, y, r.right, y, mHighlightPaint);
        }
    }
}
