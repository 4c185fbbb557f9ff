// Replacement for MPAndroidChart's LineChart, written from the app's calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

/**
 * Line chart with an x axis and a y axis on each side. The data use the left axis' range. A drag
 * (when enabled) moves the highlight to the value nearest the finger.
 */
public class LineChart extends Chart<LineData> {

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private boolean mDrawGridBackground;
    private boolean mDragEnabled = true;
    private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        mRenderer = new LineChartRenderer(this, mAnimator, mViewPortHandler);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /** Fills the content area light grey behind the data. */
    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    /** This chart does not zoom; it always shows the axes' whole ranges. */
    public void setScaleEnabled(boolean enabled) {
    }

    /** This chart does not zoom; it always shows the axes' whole ranges. */
    public void setPinchZoom(boolean enabled) {
    }

    public float getPixelX(float x) {
        RectF r = mViewPortHandler.getContentRect();
        return r.left + (x - mXAxis.mAxisMinimum) / (mXAxis.mAxisMaximum - mXAxis.mAxisMinimum) * r.width();
    }

    public float getPixelY(float y) {
        return pixelY(mAxisLeft, y);
    }

    private float pixelY(YAxis axis, float y) {
        RectF r = mViewPortHandler.getContentRect();
        return r.bottom - (y - axis.mAxisMinimum) / (axis.mAxisMaximum - axis.mAxisMinimum) * r.height();
    }

    @Override
    protected void calculateOffsets() {
        float[] b = mData.getBounds();
        mXAxis.calculate(b[0], b[1], 0f);
        mAxisLeft.calculate(b[2], b[3], 0.1f);
        mAxisRight.calculate(b[2], b[3], 0.1f);
        // Ten dp of margin here, unlike MPAndroidChart's line chart, whose minimum offset defaults
        // to 15 dp.
        float[] off = baseOffsets(Utils.convertDpToPixel(10f));
        float pad = Utils.convertDpToPixel(5f);
        if (mAxisLeft.isEnabled()) {
            off[0] += maxLabelWidth(mAxisLeft) + pad;
        }
        if (mAxisRight.isEnabled()) {
            off[2] += maxLabelWidth(mAxisRight) + pad;
        }
        if (mXAxis.isEnabled()) {
            mAxisPaint.setTextSize(mXAxis.getTextSize());
            off[mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? 3 : 1] += Utils.lineHeight(mAxisPaint) + pad;
        }
        mViewPortHandler.restrainViewPort(off[0], off[1], off[2], off[3]);
    }

    private float maxLabelWidth(AxisBase axis) {
        mAxisPaint.setTextSize(axis.getTextSize());
        float max = 0f;
        for (int i = 0; i < axis.mEntries.length; i++) {
            max = Math.max(max, mAxisPaint.measureText(axis.getFormattedLabel(i)));
        }
        return max;
    }

    @Override
    protected void drawAxes(Canvas c) {
        RectF r = mViewPortHandler.getContentRect();
        if (mDrawGridBackground) {
            mGridPaint.setStyle(Paint.Style.FILL);
            mGridPaint.setColor(Color.rgb(240, 240, 240));
            c.drawRect(r, mGridPaint);
        }
        float pad = Utils.convertDpToPixel(5f);
        if (mXAxis.isEnabled()) {
            boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
            mAxisPaint.setTextSize(mXAxis.getTextSize());
            mAxisPaint.setColor(mXAxis.getTextColor());
            mAxisPaint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = mAxisPaint.getFontMetrics();
            float textY = bottom ? r.bottom + pad - fm.ascent : r.top - pad - fm.descent;
            for (int i = 0; i < mXAxis.mEntries.length; i++) {
                float x = getPixelX(mXAxis.mEntries[i]);
                if (x < r.left - 1 || x > r.right + 1) {
                    continue;
                }
                if (mXAxis.isDrawGridLinesEnabled()) {
                    drawLine(c, mXAxis, x, r.top, x, r.bottom);
                }
                c.drawText(mXAxis.getFormattedLabel(i), x, textY, mAxisPaint);
            }
            float y = bottom ? r.bottom : r.top;
            drawLine(c, null, r.left, y, r.right, y);
        }
        drawYAxis(c, mAxisLeft, true);
        drawYAxis(c, mAxisRight, false);
    }

    private void drawYAxis(Canvas c, YAxis axis, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        RectF r = mViewPortHandler.getContentRect();
        float pad = Utils.convertDpToPixel(5f);
        mAxisPaint.setTextSize(axis.getTextSize());
        mAxisPaint.setColor(axis.getTextColor());
        mAxisPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float textX = left ? r.left - pad : r.right + pad;
        for (int i = 0; i < axis.mEntries.length; i++) {
            float y = pixelY(axis, axis.mEntries[i]);
            if (y < r.top - 1 || y > r.bottom + 1) {
                continue;
            }
            if (axis.isDrawGridLinesEnabled()) {
                drawLine(c, axis, r.left, y, r.right, y);
            }
            c.drawText(axis.getFormattedLabel(i), textX, y + Utils.centreOffset(mAxisPaint), mAxisPaint);
        }
        float x = left ? r.left : r.right;
        drawLine(c, null, x, r.top, x, r.bottom);
    }

    /** A grid line of the axis (dashed if set), or an axis line when axis is null. */
    private void drawLine(Canvas c, AxisBase axis, float x1, float y1, float x2, float y2) {
        mGridPaint.setStyle(Paint.Style.STROKE);
        mGridPaint.setStrokeWidth(Utils.convertDpToPixel(axis == null ? 1f : 0.7f));
        mGridPaint.setColor(axis == null ? Color.GRAY : axis.getGridColor());
        mGridPaint.setPathEffect(axis == null ? null : axis.getGridDashPathEffect());
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        c.drawPath(path, mGridPaint);
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        // Takes the nearest point by pixel distance over all entries, unlike MPAndroidChart, which
        // first narrows to the entries at the x value closest to the touch.
        Highlight best = null;
        float bestDistance = mMaxHighlightDistance;
        List<ILineDataSet> sets = mData.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            ILineDataSet set = sets.get(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float d = (float) Math.hypot(getPixelX(e.getX()) - x, getPixelY(e.getY()) - y);
                if (d <= bestDistance) {
                    bestDistance = d;
                    best = new Highlight(e.getX(), e.getY(), i);
                }
            }
        }
        return best;
    }

    @Override
    protected boolean onDrag(float x, float y) {
        if (!mDragEnabled) {
            return false;
        }
        Highlight h = getHighlightByTouchPoint(x, y);
        if (h != null && !h.equalTo(lastHighlight())) {
            highlightValue(h, true);
        }
        return true;
    }

    @Override
    protected float[] getMarkerPosition(Entry e, Highlight h) {
        return new float[]{getPixelX(e.getX()), getPixelY(e.getY() * mAnimator.getPhaseY())};
    }
}
