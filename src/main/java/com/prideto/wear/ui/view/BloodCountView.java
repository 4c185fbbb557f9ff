/*
 * Draws two concentric 300-degree gauge tracks with a gap at the bottom, each overlaid by a
 * colored progress arc, plus a ring of tick marks around the edge. The outer arc follows
 * currentData and the inner one smallcurrentData. Each setter animates its value from the current
 * one to a target and invalidates on every frame. onMeasure makes the view square and builds both
 * arc rectangles from its width. onDraw then paints the white tracks, the progress arcs and the
 * ticks in that order.
 */
package com.prideto.wear.ui.view;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class BloodCountView extends View {
    private RectF oval; // 外环的区域
    private RectF smalloval;// 内环的区域
    private Paint whiteArcPaint; //底环画笔
    private Paint blueArcPaint; //外环画笔
    private Paint weightDataPaint;
    private Paint scaleDataPaint;
    private Paint redArcPaint;
    /**
     * Arc length of both tracks in degrees. The arcs are drawn from 120, so they end at 60 and
     * leave a 60-degree gap centred on the bottom.
     */
    private float sweepAngle = 300;//圆弧扫过角度
    /**
     * Outer arc progress, used directly as degrees because drawBlueArc scales it by sweepAngle /
     * 300, which is 1. A value of 150 sweeps 150 degrees; smallcurrentData works the same way for
     * the inner arc.
     */
    private float currentData;
    private float smallcurrentData;
    private Paint mPaintScale;

    public BloodCountView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //初始化画笔
        whiteArcPaint = new Paint();
        whiteArcPaint.setAntiAlias(true);
        whiteArcPaint.setColor(Color.WHITE);
        whiteArcPaint.setStyle(Paint.Style.STROKE);

        // 初始化画笔
        blueArcPaint = new Paint();
        blueArcPaint.setAntiAlias(true);
        blueArcPaint.setColor(Color.parseColor("#FF1800"));
        blueArcPaint.setStyle(Paint.Style.STROKE);
        blueArcPaint.setShadowLayer(0, 0, 0, Color.parseColor("#99FF1800"));


        redArcPaint = new Paint();
        redArcPaint.setAntiAlias(true);
        redArcPaint.setColor(Color.parseColor("#A73992"));
        redArcPaint.setStyle(Paint.Style.STROKE);
        redArcPaint.setShadowLayer(0, 0, 0, Color.parseColor("#99FF1800"));

        weightDataPaint = new Paint();
        weightDataPaint.setColor(Color.WHITE);
        weightDataPaint.setTextSize(37);
        weightDataPaint.setStyle(Paint.Style.STROKE);
        scaleDataPaint = new Paint();
        scaleDataPaint.setColor(Color.WHITE);
        scaleDataPaint.setTextSize(26);

        //刻度画笔
        mPaintScale = new Paint();
        mPaintScale.setAntiAlias(true);
        mPaintScale.setColor(Color.WHITE);
        mPaintScale.setStyle(Paint.Style.STROKE);
        mPaintScale.setStrokeCap(Paint.Cap.ROUND);
        mPaintScale.setStrokeWidth(5);

        currentData = 0;
        smallcurrentData = 0;
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Only the width is read, and the measured size is forced to width by width below, which
        // keeps the arcs circular.
        int width = MeasureSpec.getSize(widthMeasureSpec);

        whiteArcPaint.setStrokeWidth(30);
        blueArcPaint.setStrokeWidth(30);
        redArcPaint.setStrokeWidth(30);

        // The outer ring is inset 50 px and the inner ring 100 px on each side. For a 400 px view,
        // the outer ring spans 50 to 350 and the inner ring 100 to 300, each stroked 30 px wide.
        oval = new RectF(50, 50, width - 50, width - 50);
        smalloval = new RectF(100, 100, width - 100, width - 100);

        setMeasuredDimension(width, width);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawWhiteArc(canvas);
        drawBlueArc(canvas);
        drawScaleData(canvas);

        // 61 ticks at 5-degree steps cover 120 to 420 degrees, the same 300-degree span as the
        // arcs. Each tick runs radially from 20 px inside the view's half-width out to the
        // half-width itself.
        for (int i = 0; i <= 60; i++) {
            float rotateAngle = 5 * i;
            float startAngle = 120 + rotateAngle;
            float endAngle = startAngle;

            float[] startPoint = getCoordinatePoint(getWidth() / 2 - 20, startAngle);
            float[] endPoint = getCoordinatePoint(getWidth() / 2, endAngle);
            canvas.drawLine(startPoint[0], startPoint[1], endPoint[0], endPoint[1], mPaintScale);

        }
    }

    /**
     * 坐标变换
     *
     * @param radius 半径
     * @param angle  角度
     * @return x,y坐标值
     */
    public float[] getCoordinatePoint(int radius, float angle) {
        float[] point = new float[2];
        double arcAngle = Math.toRadians(angle); //将角度转换为弧度
        if (angle < 90) {
            point[0] = (float) (getWidth() / 2 + Math.cos(arcAngle) * radius);
            point[1] = (float) (getHeight() / 2 + Math.sin(arcAngle) * radius);

        } else if (angle == 90.0) {
            point[0] = getWidth() / 2;
            point[1] = getHeight() / 2 + radius;

        } else if (angle > 90.0 && angle < 180.0) {
            arcAngle = Math.PI * (180 - angle) / 180.0;
            point[0] = (float) (getWidth() / 2 - Math.cos(arcAngle) * radius);
            point[1] = (float) (getHeight() / 2 + Math.sin(arcAngle) * radius);

        } else if (angle == 180.0) {
            point[0] = getWidth() / 2 - radius;
            point[1] = getHeight() / 2;

        } else if (angle > 180.0 && angle < 270) {
            arcAngle = Math.PI * (angle - 180) / 180.0;
            point[0] = (float) (getWidth() / 2 - Math.cos(arcAngle) * radius);
            point[1] = (float) (getHeight() / 2 - Math.sin(arcAngle) * radius);

        } else if (angle == 270.0) {
            point[0] = getWidth() / 2;
            point[1] = getHeight() / 2 - radius;

        } else {
            arcAngle = Math.PI * (360 - angle) / 180.0;
            point[0] = (float) (getWidth() / 2 + Math.cos(arcAngle) * radius);
            point[1] = (float) (getHeight() / 2 - Math.sin(arcAngle) * radius);

        }
        return point;

    }

    //绘制白色弧形
    private void drawWhiteArc(Canvas canvas) {
        canvas.save();


        // Full-length white tracks for both rings. The progress arcs drawn next sit on top of
        // them.
        canvas.drawArc(oval, 120, sweepAngle, false, whiteArcPaint);
        canvas.drawArc(smalloval, 120, sweepAngle, false, whiteArcPaint);
    }

    //绘制进度弧形
    private void drawBlueArc(Canvas canvas) {
        canvas.save();

        float mSweepAngle = sweepAngle * currentData / 300;

        // A zero sweep is replaced by 0.01 degrees, so drawArc always receives a positive sweep,
        // even before any progress has been set.
        canvas.drawArc(oval, 120, mSweepAngle == 0 ? 0.01f : mSweepAngle, false, blueArcPaint);

        float mSmallSweepAngle = sweepAngle * smallcurrentData / 300;
        canvas.drawArc(smalloval, 120, mSmallSweepAngle == 0 ? 0.01f : mSmallSweepAngle, false, redArcPaint);
    }

    private void drawScaleData(Canvas canvas) {
        canvas.save();

    }

    //设置以百分比显示的进度
    public void setPercentData(float percentData, TimeInterpolator interpolator) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(currentData, percentData);
        // Duration is 10 ms per unit of change, e.g. going from 0 to 150 takes 1500 ms. A target
        // equal to the current value gives a zero-length animation.
        long duration = (long) (Math.abs(currentData - percentData) * 10);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float changedValue = (float) animation.getAnimatedValue();
                // Each frame value is rounded to one decimal before the redraw, e.g. 87.46 becomes
                // 87.5.
                currentData = Math.round(changedValue * 10) / (float) 10;

                invalidate();
            }
        });
        valueAnimator.setInterpolator(interpolator);
        valueAnimator.start();
    }

    public void setsmallPercentData(float percentData, TimeInterpolator interpolator) {
        // Same animation as setPercentData, but it drives the inner arc drawn with redArcPaint.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(smallcurrentData, percentData);
        long duration = (long) (Math.abs(smallcurrentData - percentData) * 10);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float changedValue = (float) animation.getAnimatedValue();
                smallcurrentData = Math.round(changedValue * 10) / (float) 10;

                invalidate();
            }
        });
        valueAnimator.setInterpolator(interpolator);
        valueAnimator.start();
    }


}
