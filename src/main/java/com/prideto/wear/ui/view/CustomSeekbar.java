package com.prideto.wear.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 档位条：1~MAX_LEVEL档，点击或拖动选择档位，0表示关闭
 */
public class CustomSeekbar extends View {

    private static final int MAX_LEVEL = 9;

    private int progress;
    private int downProgress;
    private ResponseOnTouch responseOnTouch;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomSeekbar(Context context) {
        this(context, null);
    }

    public CustomSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int level) {
        // Clamped to 0..MAX_LEVEL. At 0 no circle is filled or enlarged, which shows the off
        // state; touch input never produces 0.
        progress = Math.max(0, Math.min(MAX_LEVEL, level));
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    public void setResponseOnTouch(ResponseOnTouch responseOnTouch) {
        this.responseOnTouch = responseOnTouch;
    }

    private float radius() {
        return getHeight() / 8f;
    }

    private float levelX(int level) {
        float r = radius();
        // Level 1 sits one radius inside the left padding and MAX_LEVEL one radius inside the
        // right. For example, width 400, height 80 and no padding give r = 10, levels 47.5 px
        // apart, level 1 at x = 10 and level 9 at x = 390.
        return getPaddingLeft() + r + (getWidth() - getPaddingLeft() - getPaddingRight() - 2 * r) * (level - 1) / (MAX_LEVEL - 1);
    }

    private int levelAt(float x) {
        float step = levelX(2) - levelX(1);
        // Rounds to the nearest level. A touch past either end clamps to 1 or MAX_LEVEL.
        int level = Math.round((x - levelX(1)) / step) + 1;
        return Math.max(1, Math.min(MAX_LEVEL, level));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = radius();
        float cy = getHeight() * 0.35f;
        int active = isEnabled() ? Color.parseColor("#FF517C") : Color.parseColor("#FFB3C5");
        int normal = Color.parseColor("#E0E0E0");
        paint.setStrokeWidth(r / 2);
        paint.setColor(normal);
        canvas.drawLine(levelX(1), cy, levelX(MAX_LEVEL), cy, paint);
        // Level 1 is where the track starts, so there is no active segment to draw until progress
        // is 2 or more.
        if (progress > 1) {
            paint.setColor(active);
            canvas.drawLine(levelX(1), cy, levelX(progress), cy, paint);
        }
        paint.setTextSize(getHeight() / 4f);
        for (int i = 1; i <= MAX_LEVEL; i++) {
            paint.setColor(i <= progress ? active : normal);
            // The current level's circle is drawn 1.4 times larger.
            canvas.drawCircle(levelX(i), cy, i == progress ? r * 1.4f : r, paint);
            paint.setColor(i == progress ? active : Color.parseColor("#8A8A8A"));
            canvas.drawText(String.valueOf(i), levelX(i), getHeight() * 0.9f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            //未打开功能时点击提示；没有监听（如首页列表）时不拦截点击
            if (responseOnTouch == null) return false;
            if (event.getAction() == MotionEvent.ACTION_UP) {
                responseOnTouch.onEnableError();
            }
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downProgress = progress;
                // Keeps a scrolling parent from taking over a horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // 继续按移动处理
            case MotionEvent.ACTION_MOVE:
                // DOWN falls through to here, so a tap selects immediately.
                setProgress(levelAt(event.getX()));
                break;
            case MotionEvent.ACTION_UP:
                setProgress(levelAt(event.getX()));
                // Reported only on release, and only when the level differs from the one at DOWN.
                if (progress != downProgress && responseOnTouch != null) {
                    responseOnTouch.onTouchResponse(progress);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture restores the level at DOWN and reports nothing.
                setProgress(downProgress);
                break;
        }
        return true;
    }

    public interface ResponseOnTouch {
        void onTouchResponse(int level);

        void onEnableError();
    }
}
