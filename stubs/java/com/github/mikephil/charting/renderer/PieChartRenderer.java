// Replacement for MPAndroidChart's PieChartRenderer, written from the app's calls.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws the slices (a highlighted one pushed out by the selection shift, gaps of the slice space,
 * cut at the hole), then the transparent circle, the hole and the centre text, then per slice its
 * value through drawValue and its label through drawEntryLabel, which subclasses may override.
 */
public class PieChartRenderer extends DataRenderer {

    protected PieChart mChart;
    private final Paint mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTransparentCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mEntryLabelsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChartRenderer(PieChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mEntryLabelsPaint.setColor(Color.WHITE);
        mEntryLabelsPaint.setTextSize(Utils.convertDpToPixel(13f));
        mEntryLabelsPaint.setTextAlign(Paint.Align.CENTER);
        mCenterTextPaint.setColor(Color.BLACK);
        mCenterTextPaint.setTextSize(Utils.convertDpToPixel(12f));
        mCenterTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public Paint getPaintEntryLabels() {
        return mEntryLabelsPaint;
    }

    @Override
    public void drawData(Canvas c) {
        IPieDataSet set = mChart.getData().getDataSet();
        float[] angles = mChart.getDrawAngles();
        MPPointF center = mChart.getCenterCircleBox();
        float radius = mChart.getRadius();
        float hole = mChart.isDrawHoleEnabled() ? radius * mChart.getHoleRadius() / 100f : 0f;
        float space = angles.length > 1 ? Utils.convertDpToPixel(set.getSliceSpace()) : 0f;
        float angle = mChart.getRotationAngle();
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < angles.length; i++) {
            float sweep = angles[i] * mAnimator.getPhaseY();
            float outer = radius + (mChart.needsHighlight(i)
                    ? Utils.convertDpToPixel(set.getSelectionShift()) : 0f);
            float gap = outer > 0 ? (float) Math.toDegrees(space / outer) : 0f;
            if (sweep > gap) {
                mRenderPaint.setColor(set.getColor(i));
                c.drawPath(slice(center, outer, hole, angle + gap / 2f, sweep - gap), mRenderPaint);
            }
            angle += sweep;
        }
    }

    private Path slice(MPPointF center, float outer, float inner, float start, float sweep) {
        Path p = new Path();
        if (sweep >= 360f) {
            p.setFillType(Path.FillType.EVEN_ODD);
            p.addCircle(center.x, center.y, outer, Path.Direction.CW);
            if (inner > 0) {
                p.addCircle(center.x, center.y, inner, Path.Direction.CW);
            }
            return p;
        }
        p.arcTo(new RectF(center.x - outer, center.y - outer, center.x + outer, center.y + outer),
                start, sweep, true);
        if (inner > 0) {
            p.arcTo(new RectF(center.x - inner, center.y - inner, center.x + inner, center.y + inner),
                    start + sweep, -sweep);
        } else {
            p.lineTo(center.x, center.y);
        }
        p.close();
        return p;
    }

    @Override
    public void drawExtras(Canvas c) {
        MPPointF center = mChart.getCenterCircleBox();
        float radius = mChart.getRadius();
        if (mChart.isDrawHoleEnabled()) {
            float hole = radius * mChart.getHoleRadius() / 100f;
            float transparent = radius * mChart.getTransparentCircleRadius() / 100f;
            if (transparent > hole && mChart.getTransparentCircleAlpha() > 0) {
                mTransparentCirclePaint.setColor(mChart.getTransparentCircleColor());
                mTransparentCirclePaint.setAlpha(mChart.getTransparentCircleAlpha());
                Path ring = new Path();
                ring.setFillType(Path.FillType.EVEN_ODD);
                ring.addCircle(center.x, center.y, transparent, Path.Direction.CW);
                ring.addCircle(center.x, center.y, hole, Path.Direction.CW);
                c.drawPath(ring, mTransparentCirclePaint);
            }
            mHolePaint.setColor(mChart.getHoleColor());
            c.drawCircle(center.x, center.y, hole, mHolePaint);
        }
        CharSequence text = mChart.getCenterText();
        if (mChart.isDrawCenterTextEnabled() && text != null && text.length() > 0) {
            // Only explicit line breaks split the centre text here; MPAndroidChart also wraps it
            // to fit inside the hole.
            String[] lines = text.toString().split("\n");
            float lineHeight = Utils.lineHeight(mCenterTextPaint);
            float y = center.y - lineHeight * (lines.length - 1) / 2f + Utils.centreOffset(mCenterTextPaint);
            for (String line : lines) {
                c.drawText(line, center.x, y, mCenterTextPaint);
                y += lineHeight;
            }
        }
    }

    @Override
    public void drawValues(Canvas c) {
        PieData data = mChart.getData();
        IPieDataSet set = data.getDataSet();
        ValueFormatter formatter = data.getValueFormatter();
        float sum = data.getYValueSum();
        float labelRadius = mChart.getLabelRadius();
        mValuePaint.setTextSize(Utils.convertDpToPixel(data.getValueTextSize()));
        float lineHeight = Utils.lineHeight(mValuePaint);
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            if (e.getY() == 0f) {
                continue;
            }
            // Values always sit inside the slice at the label radius here; MPAndroidChart can also
            // place them outside, with connecting lines.
            MPPointF p = mChart.getPointInSlice(i, labelRadius);
            float value = mChart.isUsePercentValuesEnabled() ? e.getY() / sum * 100f : e.getY();
            String text = formatter != null ? formatter.getFormattedValue(value) : Utils.formatNumber(value, 1);
            // Labels are drawn whenever they are non-empty here, unlike MPAndroidChart, where
            // entry labels can be turned off on the chart.
            boolean label = e.getLabel() != null && !e.getLabel().isEmpty();
            if (set.isDrawValuesEnabled()) {
                drawValue(c, text, p.x, label ? p.y : p.y + Utils.centreOffset(mValuePaint),
                        data.getValueTextColor());
                if (label) {
                    drawEntryLabel(c, e.getLabel(), p.x, p.y + lineHeight);
                }
            } else if (label) {
                drawEntryLabel(c, e.getLabel(), p.x, p.y + Utils.centreOffset(mEntryLabelsPaint));
            }
            Drawable icon = e.getIcon();
            if (set.isDrawIconsEnabled() && icon != null) {
                MPPointF offset = set.getIconsOffset();
                MPPointF ip = mChart.getPointInSlice(i, labelRadius + Utils.convertDpToPixel(offset.y));
                int x = (int) (ip.x + Utils.convertDpToPixel(offset.x));
                int y = (int) ip.y;
                int w = icon.getIntrinsicWidth() / 2;
                int h = icon.getIntrinsicHeight() / 2;
                icon.setBounds(x - w, y - h, x + w, y + h);
                icon.draw(c);
            }
        }
    }

    public void drawValue(Canvas c, String valueText, float x, float y, int color) {
        mValuePaint.setColor(color);
        c.drawText(valueText, x, y, mValuePaint);
    }

    protected void drawEntryLabel(Canvas c, String label, float x, float y) {
        c.drawText(label, x, y, mEntryLabelsPaint);
    }

    /** The slices are drawn straight onto the view's canvas, so there is no buffer bitmap to free. */
    public void releaseBitmap() {
    }
}
