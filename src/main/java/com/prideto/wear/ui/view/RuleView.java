package com.prideto.wear.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 横向刻度尺，左右拖动选择数值，中间指针处为当前值
 */
public class RuleView extends View {

    private float minValue = 0f;
    private float maxValue = 200f;
    private float step = 0.1f;
    private int perCount = 10;
    private int scale = 1;
    //当前值对应的刻度序号
    private int index = 600;
    //刻度尺滚动的距离（像素）
    private float offset;
    private float lastX;
    /**
     * Width of one tick: 8 dp converted to pixels.
     */
    private float gap;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnValueChangedListener onValueChangedListener;

    public RuleView(Context context) {
        this(context, null);
    }

    public RuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = 8 * getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        // While idle, offset is always index * gap, which puts tick index under the pointer.
        offset = index * gap;
    }

    /**
     * @param min      最小值
     * @param max      最大值
     * @param selected 当前值
     * @param step     每格代表的数值
     * @param perCount 每多少格一个长刻度并标数值
     */
    public void setValue(float min, float max, float selected, float step, int perCount) {
        this.minValue = min;
        this.maxValue = max;
        this.step = step;
        this.perCount = perCount;
        // Number of decimals in step: 0.1 gives 1, 0.25 gives 2, 5 gives 0. The floor of 0 covers
        // steps like 10, where stripTrailingZeros gives -1. Float.toString keeps 0.1f from
        // expanding into its binary digits.
        this.scale = Math.max(0, new BigDecimal(Float.toString(step)).stripTrailingZeros().scale());
        setCurrentValue(selected);
    }

    public void setCurrentValue(float value) {
        value = Math.max(minValue, Math.min(maxValue, value));
        // Snaps to the nearest tick. For example, min 30, value 65.04 and step 0.1 give index 350.
        index = Math.round((value - minValue) / step);
        offset = index * gap;
        invalidate();
    }

    public float getCurrentValue() {
        return valueAt(index);
    }

    public void setOnValueChangedListener(OnValueChangedListener onValueChangedListener) {
        this.onValueChangedListener = onValueChangedListener;
    }

    private int maxIndex() {
        return Math.round((maxValue - minValue) / step);
    }

    private float valueAt(int i) {
        // Rounds to step's decimals, so 0.1 steps show 60.1 and not a long float tail.
        return new BigDecimal(minValue + i * step).setScale(scale, RoundingMode.HALF_UP).floatValue();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = getWidth() / 2f;
        int h = getHeight();
        paint.setColor(Color.parseColor("#F5F5F5"));
        canvas.drawRect(0, 0, getWidth(), h, paint);
        paint.setStrokeWidth(gap / 4);
        paint.setTextSize(h / 6f);
        // Only ticks within half the view width on either side of the pointer are drawn, clamped
        // to 0..maxIndex.
        int first = Math.max(0, (int) ((offset - center) / gap));
        int last = Math.min(maxIndex(), (int) ((offset + center) / gap) + 1);
        for (int i = first; i <= last; i++) {
            // Tick i lands on the centre line when offset equals i * gap.
            float x = center + i * gap - offset;
            float len = h / 5f;
            paint.setColor(Color.parseColor("#CCCCCC"));
            // Every perCount-th tick is long and labelled. When perCount is even, the tick halfway
            // between two labels is medium.
            if (i % perCount == 0) {
                len = h * 2 / 5f;
                paint.setColor(Color.parseColor("#999999"));
                // Whole values are labelled without decimals, for example "60" and not "60.0".
                String text = valueAt(i) == (int) valueAt(i) ? String.valueOf((int) valueAt(i)) : String.valueOf(valueAt(i));
                canvas.drawText(text, x, h * 0.85f, paint);
            } else if (perCount % 2 == 0 && i % perCount == perCount / 2) {
                len = h * 3 / 10f;
            }
            canvas.drawLine(x, 0, x, len, paint);
        }
        //中间指针
        paint.setColor(Color.parseColor("#2FDFBD"));
        paint.setStrokeWidth(gap / 2);
        canvas.drawLine(center, 0, center, h / 2f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging left raises offset and so the value. Offset stays within 0..maxIndex *
                // gap.
                offset = Math.max(0, Math.min(maxIndex() * gap, offset + lastX - event.getX()));
                lastX = event.getX();
                // The listener fires during the drag, each time the nearest tick changes, not on
                // release.
                changeIndex(Math.round(offset / gap));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //松手后对齐到最近的刻度
                offset = index * gap;
                invalidate();
                break;
        }
        return true;
    }

    private void changeIndex(int newIndex) {
        // Keeps repeated notifications for the same tick from reaching the listener.
        if (newIndex == index) return;
        index = newIndex;
        if (onValueChangedListener != null) {
            onValueChangedListener.onValueChanged(getCurrentValue());
        }
    }

    public interface OnValueChangedListener {
        void onValueChanged(float value);
    }
}
