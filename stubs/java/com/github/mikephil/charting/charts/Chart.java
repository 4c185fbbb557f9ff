// Replacement for MPAndroidChart's Chart, written from the app's calls (the part LineChart and PieChart share).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * A chart view. onDraw lays out the content area (calculateOffsets), draws the axes, lets the
 * renderer draw the data, highlight, extras and values, then draws the legend and the marker at
 * each highlighted value. A tap highlights the value under it (tapping it again, or nothing,
 * clears the highlight) and tells the OnChartValueSelectedListener; a drag goes to onDrag.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    protected T mData;
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    protected DataRenderer mRenderer;
    protected Highlight[] mIndicesToHighlight;
    protected OnChartValueSelectedListener mSelectionListener;
    protected IMarker mMarker;
    protected final Description mDescription = new Description();
    protected final Legend mLegend = new Legend();
    protected boolean mTouchEnabled = true;
    protected boolean mHighlightPerTapEnabled = true;
    protected float mMaxHighlightDistance = Utils.convertDpToPixel(500f);
    private final float[] mExtraOffsets = new float[4];
    private final Paint mLegendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mTouchSlop;
    private float mTouchStartX;
    private float mTouchStartY;
    private boolean mDragging;

    public Chart(Context context) {
        super(context);
        init();
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /** Creates the animator and the view port; subclasses add their renderer. Called by every constructor. */
    protected void init() {
        setWillNotDraw(false);
        mAnimator = new ChartAnimator(animation -> postInvalidate());
        mViewPortHandler = new ViewPortHandler();
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(Utils.convertDpToPixel(12f));
    }

    /** Sets the data and clears any highlight. */
    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    /** Largest distance (dp) from a value at which a touch still highlights it. */
    public void setMaxHighlightDistance(float distanceDp) {
        mMaxHighlightDistance = Utils.convertDpToPixel(distanceDp);
    }

    /** Drags stop as the finger lifts: there is no fling here for the coefficient to slow down. */
    public void setDragDecelerationFrictionCoef(float coef) {
    }

    /** Extra space (dp) around the content, on top of what axes and legend need. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraOffsets[0] = Utils.convertDpToPixel(left);
        mExtraOffsets[1] = Utils.convertDpToPixel(top);
        mExtraOffsets[2] = Utils.convertDpToPixel(right);
        mExtraOffsets[3] = Utils.convertDpToPixel(bottom);
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public void setMarker(IMarker marker) {
        mMarker = marker;
    }

    public void animateX(int durationMillis) {
        mAnimator.animateX(durationMillis);
    }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        mAnimator.animateY(durationMillis, easing);
    }

    /** Highlights the given values (null clears) without telling the listener. */
    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs;
        invalidate();
    }

    /** Highlights h (null clears) and, if asked, tells the listener, as a tap does. */
    public void highlightValue(Highlight h, boolean callListener) {
        Entry e = h == null || mData == null ? null : mData.getEntryForHighlight(h);
        mIndicesToHighlight = e == null ? null : new Highlight[]{h};
        if (callListener && mSelectionListener != null) {
            if (e == null) {
                mSelectionListener.onNothingSelected();
            } else {
                mSelectionListener.onValueSelected(e, h);
            }
        }
        invalidate();
    }

    protected Highlight lastHighlight() {
        return mIndicesToHighlight == null || mIndicesToHighlight.length == 0 ? null : mIndicesToHighlight[0];
    }

    /** Sets the content rectangle in mViewPortHandler (and whatever else the drawing needs). */
    protected abstract void calculateOffsets();

    protected void drawAxes(Canvas c) {
    }

    /** The value a touch at x, y would highlight, or null. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    protected abstract float[] getMarkerPosition(Entry e, Highlight h);

    protected void onTouchStart(float x, float y) {
    }

    /** A move of the finger past the touch slop; returns whether the chart used it. */
    protected boolean onDrag(float x, float y) {
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null) {
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mInfoPaint);
            return;
        }
        mViewPortHandler.setChartDimens(getWidth(), getHeight());
        calculateOffsets();
        drawAxes(canvas);
        mRenderer.drawData(canvas);
        if (mIndicesToHighlight != null) {
            mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
        }
        mRenderer.drawExtras(canvas);
        mRenderer.drawValues(canvas);
        // The description is never drawn in this stub, unlike MPAndroidChart, which draws its text
        // at the bottom right when enabled.
        drawLegend(canvas);
        if (mMarker != null && mIndicesToHighlight != null) {
            for (Highlight h : mIndicesToHighlight) {
                Entry e = mData.getEntryForHighlight(h);
                if (e != null) {
                    // Drawn even where the point falls outside the content area, unlike
                    // MPAndroidChart, which skips markers whose position is out of bounds.
                    float[] pos = getMarkerPosition(e, h);
                    mMarker.refreshContent(e, h);
                    mMarker.draw(canvas, pos[0], pos[1]);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = x;
                mTouchStartY = y;
                mDragging = false;
                onTouchStart(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.hypot(x - mTouchStartX, y - mTouchStartY) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging && onDrag(x, y) && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mDragging && mHighlightPerTapEnabled) {
                    Highlight h = getHighlightByTouchPoint(x, y);
                    highlightValue(h != null && h.equalTo(lastHighlight()) ? null : h, true);
                    performClick();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Legend entries: label and colour of each data set; the pie chart lists its slices instead. */
    protected void collectLegend(List<String> labels, List<Integer> colors) {
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            if (set.getLabel() != null) {
                labels.add(set.getLabel());
                colors.add(set.getColor(0));
            }
        }
    }

    /** Size {width, height, line height} of the legend for the labels; sets up the legend paint. */
    private float[] legendSize(List<String> labels) {
        mLegendPaint.setTextSize(mLegend.getTextSize());
        float lineHeight = Math.max(Utils.lineHeight(mLegendPaint), mLegend.mFormSize);
        boolean horizontal = mLegend.getOrientation() == Legend.LegendOrientation.HORIZONTAL;
        float w = 0f;
        for (String label : labels) {
            float entry = mLegend.mFormSize + mLegend.mSpace / 2f + mLegendPaint.measureText(label);
            w = horizontal ? w + entry + (w > 0 ? mLegend.mSpace : 0f) : Math.max(w, entry);
        }
        return new float[]{w, horizontal ? lineHeight : lineHeight * labels.size(), lineHeight};
    }

    /** Extra offsets plus minOffset on each side, plus the legend's space when it sits outside: {l, t, r, b}. */
    protected float[] baseOffsets(float minOffset) {
        float[] off = new float[4];
        for (int i = 0; i < 4; i++) {
            off[i] = mExtraOffsets[i] + minOffset;
        }
        List<String> labels = new ArrayList<>();
        collectLegend(labels, new ArrayList<>());
        if (mLegend.isEnabled() && !mLegend.isDrawInsideEnabled() && !labels.isEmpty()) {
            float[] size = legendSize(labels);
            if (mLegend.getOrientation() == Legend.LegendOrientation.HORIZONTAL) {
                if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) {
                    off[1] += size[1] + mLegend.mSpace;
                } else if (mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM) {
                    off[3] += size[1] + mLegend.mSpace;
                }
            } else if (mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT) {
                off[0] += size[0] + mLegend.mSpace;
            } else if (mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT) {
                off[2] += size[0] + mLegend.mSpace;
            }
        }
        return off;
    }

    private void drawLegend(Canvas c) {
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        collectLegend(labels, colors);
        if (!mLegend.isEnabled() || labels.isEmpty()) {
            return;
        }
        float[] size = legendSize(labels);
        float gap = mLegend.mSpace;
        float form = mLegend.mFormSize;
        Legend.LegendHorizontalAlignment h = mLegend.getHorizontalAlignment();
        Legend.LegendVerticalAlignment v = mLegend.getVerticalAlignment();
        float x = h == Legend.LegendHorizontalAlignment.LEFT ? gap
                : h == Legend.LegendHorizontalAlignment.CENTER ? (getWidth() - size[0]) / 2f : getWidth() - size[0] - gap;
        float y = v == Legend.LegendVerticalAlignment.TOP ? gap
                : v == Legend.LegendVerticalAlignment.CENTER ? (getHeight() - size[1]) / 2f : getHeight() - size[1] - gap;
        boolean horizontal = mLegend.getOrientation() == Legend.LegendOrientation.HORIZONTAL;
        for (int i = 0; i < labels.size(); i++) {
            float cy = y + size[2] / 2f;
            // Only SQUARE draws a form in this stub, unlike MPAndroidChart, which also draws
            // CIRCLE and LINE forms.
            if (mLegend.getForm() == Legend.LegendForm.SQUARE) {
                mLegendPaint.setColor(colors.get(i));
                c.drawRect(x, cy - form / 2f, x + form, cy + form / 2f, mLegendPaint);
            }
            mLegendPaint.setColor(mLegend.getTextColor());
            c.drawText(labels.get(i), x + form + gap / 2f, cy + Utils.centreOffset(mLegendPaint), mLegendPaint);
            if (horizontal) {
                x += form + gap / 2f + mLegendPaint.measureText(labels.get(i)) + gap;
            } else {
                y += size[2];
            }
        }
    }
}
