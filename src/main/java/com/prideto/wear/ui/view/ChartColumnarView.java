/*
 * Draws a scrollable vertical bar chart: a Y axis with six evenly spaced value labels, an X axis
 * with one tick and label per column, two dashed reference lines, and one thin bar per
 * ChartEntity. setValue stores the entries and labels, works out the column spacing and reruns the
 * geometry in onLayout, which fixes the axis origin (xOri, yOri), the first column position xInit
 * and its scroll limits. onDraw paints the axes and then the bars, writing each bar's rectangle
 * back into its ChartEntity. onTouchEvent hit-tests those stored rectangles for taps and shifts
 * xInit on drags and flings, so drawing must run before a tap can select anything. xInit is the
 * shared state between touch handling, the fling animator and drawing.
 */
package com.prideto.wear.ui.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.core.content.ContextCompat;

import com.prideto.wear.R;
import com.prideto.wear.bean.ChartEntity;
import com.prideto.wear.util.DensityUtils;
import com.prideto.wear.util.L;
import com.prideto.wear.util.MyUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChartColumnarView extends View {
    /*坐标轴颜色*/
    private int xylinecolor = 0xffe2e2e2;
    /*坐标轴线宽*/
    private int xylinewidth = dpToPx(1);
    /*坐标轴字体颜色*/
    private int xytextcolor = 0xff7e7e7e;
    /*坐标轴字体大小(sp)*/
    private int xytextsize = spToPx(12);
    /*坐标字体与线的间隔*/
    private int tmY = spToPx(12);
    /*柱状颜色*/
    private int columnarColor = 0xff71d9fd;
    /*柱状颜色2*/
    private int columnarColor2 = 0xff0786b2;
    /*曲线颜色*/
    private int linecolor = 0xff02bbb7;
    /*默认X轴各刻度值间隔(dp)*/
    private int interval = dpToPx(10);
    /*背景颜色*/
    private int bgcolor = Color.WHITE;
    /*是否可以滑动*/
    private boolean isScroll = false;
    /*X轴标记值集合*/
    private List<String> xValue = new ArrayList<>();
    /*Y轴标记集合*/
    private List<Integer> yValue = new ArrayList<>();
    /*点的集合*/
    private List<ChartEntity> list = new ArrayList<>();
    /*绘图区域宽度*/
    private int width, height;
    /*坐标原点位置*/
    private int xOri, yOri;
    /*折线上点的颜色*/
    private int[] linecolors;
    /*最宽的X轴标记文字区域*/
    private Rect xValueRect;
    /*绘制坐标轴的画笔*/
    private Paint xyPaint, xyTextPaint, linePaint, columnarPaint,columnarPaint2;
    // 柱状宽度的一半
    private float columnarWidth;
    /*基准线位置(占Y轴刻度的比例)*/
    private float datum_line, datum_line2;


    /**
     * One-based column index, set by setSelectIndex and clickAction; the bar highlight in
     * drawColumnar is driven by selectChartEntity, not by this value.
     */
    private int selectIndex = 1;
    /**
     * The entry last hit on ACTION_DOWN; drawColumnar paints the bar that matches it with
     * columnarPaint2.
     */
    private ChartEntity selectChartEntity;
    /**
     * X轴的起始位置
     */
    private float xInit;
    /**
     * X轴滑动位置极限值
     */
    private float maxXInit, minXInit;
    //记录点击屏幕点的X坐标
    private float startX;
    private Path cubicPath = new Path();
    //速度跟踪器
    private VelocityTracker velocityTracker;
    //用于判断是否处在滚动中（防止与点击发生冲突）
    private boolean isScrolling = false;
    /**
     * Tap hit-testing on ACTION_DOWN runs only while a listener is set, so without one no bar is
     * ever highlighted.
     */
    OnTapPointListener onTapPointListener;

    private Drawable drawable;
    /**
     * Dashed paints for the two reference lines; the dash pattern is 10 px on and 10 px off in raw
     * pixels, not dp.
     */
    private Paint dPaint;
    private Paint dPaint2;

    public ChartColumnarView(Context context) {
        this(context, null);
    }

    public ChartColumnarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init must run before initPaint, because the paints copy the colours and sizes that init may
     * have replaced from XML attributes.
     */
    public ChartColumnarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * Paints copy the field values once; later changes to those fields reach a paint only through
     * the two columnar colour setters.
     */
    private void initPaint() {
        xyPaint = new Paint();
        xyPaint.setAntiAlias(true);
        xyPaint.setStrokeWidth(xylinewidth);
        xyPaint.setStrokeCap(Paint.Cap.ROUND);
        xyPaint.setColor(xylinecolor);

        dPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dPaint.setColor(0xFF69C1FC);
        dPaint.setStrokeWidth(1);
        dPaint.setPathEffect(new DashPathEffect(new float[]{10,10}, 0));
        dPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        dPaint2.setColor(0xFF69C1FC);
        dPaint2.setStrokeWidth(1);
        dPaint2.setPathEffect(new DashPathEffect(new float[]{10,10}, 0));

        xyTextPaint = new Paint();
        xyTextPaint.setAntiAlias(true);
        xyTextPaint.setTextSize(xytextsize);
        xyTextPaint.setStrokeCap(Paint.Cap.ROUND);
        xyTextPaint.setColor(xytextcolor);
        xyTextPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(xylinewidth);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setColor(linecolor);
        linePaint.setStyle(Paint.Style.FILL);

        columnarPaint = new Paint();
        columnarPaint.setAntiAlias(true);//抗锯齿
        columnarPaint.setColor(columnarColor);//设置颜色
        columnarPaint.setStyle(Paint.Style.FILL);

        columnarPaint2 = new Paint();
        columnarPaint2.setAntiAlias(true);//抗锯齿
        columnarPaint2.setColor(columnarColor2);//设置颜色
        columnarPaint2.setStyle(Paint.Style.FILL);
    }

    /**
     * getIndexCount only covers attributes actually set in XML, so every other field keeps its
     * initializer default.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.chartView, defStyleAttr, 0);
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.chartView_bgcolor:
                    bgcolor = a.getColor(attr, bgcolor);
                    break;
                case R.styleable.chartView_linecolor:
                    linecolor = a.getColor(attr, linecolor);
                    break;
                case R.styleable.chartView_xylinecolor:
                    xylinecolor = a.getColor(attr, xylinecolor);
                    break;
                case R.styleable.chartView_xylinewidth:
                    // applyDimension with COMPLEX_UNIT_PX returns its input unchanged, so the
                    // fallback is the current pixel value; the result is truncated to int.
                    xylinewidth = (int) a.getDimension(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, xylinewidth, getResources().getDisplayMetrics()));
                    break;
                case R.styleable.chartView_isScroll:
                    isScroll = a.getBoolean(attr, isScroll);
                    break;
                case R.styleable.chartView_xytextcolor:
                    xytextcolor = a.getColor(attr, xytextcolor);
                    break;
                case R.styleable.chartView_xytextsize:
                    xytextsize = (int) a.getDimension(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, xytextsize, getResources().getDisplayMetrics()));
                    break;
                case R.styleable.chartView_interval:
                    interval = (int) a.getDimension(attr, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, interval, getResources().getDisplayMetrics()));
                    break;
                default:
                    break;
            }
        }

        // Half the bar width, so each bar is 4dp wide and centred on its column x.
        columnarWidth = dpToPx(2);

        a.recycle();

        drawable = ContextCompat.getDrawable(getContext(), R.drawable.fade_red);
    }

    /**
     * Geometry is recomputed only when changed is true; setValue passes true to force it after the
     * data changes. width and height come from getWidth/getHeight, so they stay 0 until the view
     * has been laid out.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed) {
            width = getWidth();
            height = getHeight();
            // The Y label column is at least as wide as "000". Example at density 2: with a widest
            // label of 30 px, xOri = 30 + 8 + 8 + 2 = 48.
            float maxWidth = getTextBounds("000", xyTextPaint).width();
            for (int i = 0; i < yValue.size(); i++) {
                Rect r1 = getTextBounds(yValue.get(i) + "", xyTextPaint);
                float temp = r1.width();
                if (temp > maxWidth)
                    maxWidth = temp;
            }
            int margin = dpToPx(4);
            int dust = dpToPx(3);
            xOri = (int) (maxWidth + margin + margin + xylinewidth);
            // xValueRect ends up as the widest X label, while maxHeight tracks the tallest one.
            xValueRect = getTextBounds("000", xyTextPaint);
            float maxHeight = xValueRect.height();
            for (int i = 0; i < xValue.size(); i++) {
                Rect r1 = getTextBounds(xValue.get(i) + "", xyTextPaint);
                float temp = r1.height();
                if (temp > maxHeight)
                    maxHeight = temp;
                if (r1.width() > xValueRect.width()) {
                    xValueRect = r1;
                }
            }
            // Leaves room below the axis for a 20dp tick, the tallest label and another 20dp.
            // Example at density 2: height 400 and label height 20 give 400 - 40 - 20 - 40 - 2 =
            // 298.
            yOri = (int) (height - dpToPx(20) - maxHeight - dpToPx(20) - xylinewidth);

            // The first column sits one interval to the right of the Y axis; this start position
            // is also the right-hand scroll limit.
            xInit = xOri + interval;
            // At xInit == minXInit the last column lands 10% of the plot width short of the right
            // edge. Example: width 500, xOri 50, interval 20 and 31 labels give 500 - 45 - 600 =
            // -145, so the last column is at -145 + 600 = 455.
            minXInit = width - (width - xOri) * 0.1f - interval * (xValue.size() - 1);
            maxXInit = xInit;
        }

        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        canvas.drawColor(bgcolor);
        // Axes are painted first so the bars cover axis lines where they overlap.
        drawXY(canvas);
        drawColumnar(canvas);
    }

    /**
     * Returns at once with no entries; otherwise the last Y label is the scale's top.
     */
    private void drawColumnar(Canvas canvas) {
        if (list == null || list.size() == 0) return;
        for (int i = 0; i < list.size(); i++) {
            float x = xInit + i * interval;
            // The top label maps to 90% of yOri above the origin. Example: yOri 300, value 250 and
            // top label 500 give y = 300 - 270 * 0.5 = 165.
            float y = yOri - 0.9f * yOri * getValue(i) / yValue.get(yValue.size() - 1);

            // These bounds are what isAvailableTap tests, so a bar can only be tapped after it has
            // been drawn at its current scroll position.
            list.get(i).sx = x - columnarWidth;
            list.get(i).ex = x + columnarWidth;
            list.get(i).sy = yOri;
            list.get(i).ey = y;

            // The selected entity is an element of list whose sx was just refreshed at its own
            // index, so this test holds for that bar; other bars have different sx whenever
            // interval is positive.
            if (selectChartEntity != null
                    && selectChartEntity.sx == list.get(i).sx
                    && selectChartEntity.getY() == list.get(i).getY()) {
                canvas.drawRect(list.get(i).sx, list.get(i).sy, list.get(i).ex, list.get(i).ey, columnarPaint2);
            } else {
                canvas.drawRect(list.get(i).sx, list.get(i).sy, list.get(i).ex, list.get(i).ey, columnarPaint);
            }
        }
    }

    /**
     * Draws the Y axis with its arrow, the two reference lines, the Y ticks and labels, then the X
     * axis with its arrow and the per-column ticks and labels.
     */
    private void drawXY(Canvas canvas) {
        int margin = dpToPx(4);
        canvas.drawLine(xOri - xylinewidth / 2, 0, xOri - xylinewidth / 2, yOri, xyPaint);
        xyPaint.setStyle(Paint.Style.STROKE);
        Path yJiantou = new Path();
        // The arrowhead is a V 5dp to each side of the axis and 12dp tall, with its apex at the
        // top of the view.
        yJiantou.moveTo(xOri - xylinewidth / 2 - dpToPx(5), dpToPx(12));
        yJiantou.lineTo(xOri - xylinewidth / 2, xylinewidth / 2);
        yJiantou.lineTo(xOri - xylinewidth / 2 + dpToPx(5), dpToPx(12));
        canvas.drawPath(yJiantou, xyPaint);

        // Pixel gap between Y labels, using the same 90% of yOri as the bar heights, so bars line
        // up with the labels. Example: yOri 300 with 6 labels gives 270 / 5 = 54.
        int space = (int) (0.9f * yOri / (yValue.size() - 1));

        // datum_line is counted in label steps above the origin. Example: datum_line 3 with a
        // space of 54 and yOri 300 puts the line at about 300 - 162 = 138.
        float line1 = yOri + xylinewidth / 2 - space * getDatum_line();
        float line2 = yOri + xylinewidth / 2 - space * getDatum_line2();
        // Reference lines span from just right of the Y axis to the full width and do not move
        // with xInit.
        canvas.drawLine(xOri - xylinewidth / 2 + 1, line1, width, line1, dPaint);
        canvas.drawLine(xOri - xylinewidth / 2 + 1, line2, width, line2, dPaint2);

        for (int i = 0; i < yValue.size(); i++) {
            canvas.drawLine(xOri, yOri - i * space + xylinewidth / 2, xOri + margin, yOri - i * space + xylinewidth / 2, xyPaint);
            xyTextPaint.setColor(xytextcolor);
            String text = yValue.get(i) + "";
            Rect r = getTextBounds(text, xyTextPaint);
            // Each label is right-aligned just left of the axis and vertically centred on its
            // tick.
            canvas.drawText(text, 0, text.length(), xOri - xylinewidth - dpToPx(2) - r.width(), yOri - i * space + r.height() / 2, xyTextPaint);
        }
        canvas.drawLine(xOri, yOri + xylinewidth / 2, width, yOri + xylinewidth / 2, xyPaint);
        xyPaint.setStyle(Paint.Style.STROKE);
        Path xJiantou = new Path();
        // The arrow sits 10% of the plot width past the last column, but never left of the view's
        // right edge, so it moves with scrolling only when the data is wider than the view.
        float xJianTouPos = xInit + interval * (xValue.size() - 1) + (width - xOri) * 0.1f;
        if (xJianTouPos < width)
            xJianTouPos = width;
        xJiantou.moveTo(xJianTouPos - dpToPx(12), yOri + xylinewidth / 2 - dpToPx(5));
        xJiantou.lineTo(xJianTouPos - xylinewidth / 2, yOri + xylinewidth / 2);
        xJiantou.lineTo(xJianTouPos - dpToPx(12), yOri + xylinewidth / 2 + dpToPx(5));
        canvas.drawPath(xJiantou, xyPaint);
        for (int i = 0; i < xValue.size(); i++) {
            float x = xInit + i * interval;
            // Columns scrolled left of the Y axis get no tick or label; an empty label also skips
            // the tick.
            if (x < xOri) continue;
            xyTextPaint.setColor(xytextcolor);
            String text = xValue.get(i);
            if (TextUtils.isEmpty(text)) continue;
            canvas.drawLine(x, yOri, x, yOri + dpToPx(20), xyPaint);
            Rect r = getTextBounds(text, xyTextPaint);
            // The label is centred on the column, with its baseline below the 20dp tick.
            canvas.drawText(text, 0, text.length(), x - r.width() / 2, yOri + xylinewidth + dpToPx(2) + r.height() + dpToPx(20), xyTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a fling animates, touches go to the default View handling, so taps and drags are
        // ignored until it ends.
        if (isScrolling) {
            return super.onTouchEvent(event);
        }

        // The parent may not intercept for the whole gesture; only UP and CANCEL lift the block.
        getParent().requestDisallowInterceptTouchEvent(true);
        obtainVelocityTracker(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                startX = event.getX();
                //判断有否点中点
                if (onTapPointListener != null) {
                    // A miss leaves the previous selection in place; a hit redraws and then
                    // notifies the listener.
                    ChartEntity chartEntity = isAvailableTap(event.getX(), event.getY());
                    if (chartEntity != null) {
                        selectChartEntity = chartEntity;
                        invalidate();
                        onTapPointListener.onTap(chartEntity);
                    }
                }
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                //判断能否滚动
                if (interval * xValue.size() <= width - xOri) return true;
                // Reached only when the columns (interval * count) are wider than the plot area.
                // dis is the change since the last event, so dragging right moves the columns
                // right, clamped to [minXInit, maxXInit].
                float dis = event.getX() - startX;
                startX = event.getX();
                L.ii("dis:" + dis);
                if (xInit + dis < minXInit) {
                    xInit = minXInit;
                    L.ii("xInit:<<<<" + xInit + "        " + minXInit);
                } else if (xInit + dis > maxXInit) {
                    xInit = maxXInit;
                    L.ii("xInit:>>>>" + xInit + "        " + maxXInit);
                } else {
                    xInit += dis;
                }
                invalidate();
            }
            break;
            case MotionEvent.ACTION_UP: {
                // A drag that can scroll goes on as a fling; then the gesture is released as on
                // cancel.
                if (interval * xValue.size() > width - xOri) scrollAfterActionUp();
                getParent().requestDisallowInterceptTouchEvent(false);
                recycleVelocityTracker();
            }
            break;
            case MotionEvent.ACTION_CANCEL: {
                //允许父控件重新拦截事件
                getParent().requestDisallowInterceptTouchEvent(false);

                //清除速度跟踪器
                recycleVelocityTracker();
            }
            break;
        }
        return true;
    }

    /**
     * 手指离开屏幕后进行滚动计算
     */
    private void scrollAfterActionUp() {
        // No fling when isScroll is false; in that case the velocity tracker is never filled
        // either.
        if (!isScroll) return;
        float velocity = getVelocity();
        final float[] scrollDistance = {maxXInit - minXInit};
        //速度低于10000时按速度比例缩短滚动距离
        if (Math.abs(velocity) < 10000) {
            // A full fling covers the whole scroll range and is reached at 10000 px/s. Example:
            // range 600 and velocity -2500 give 150 px.
            scrollDistance[0] = (maxXInit - minXInit) * Math.abs(velocity) / 10000;
        }
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, scrollDistance[0]);
        // Duration scales the same way, with the full range taking 1000 ms, so 150 of 600 px lasts
        // 250 ms; zero velocity gives zero distance and moves nothing.
        valueAnimator.setDuration((long) (scrollDistance[0] / (maxXInit - minXInit) * 1000));
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    // The previous animated value, starting at 0.
                    private float last;

                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        // The animated value is the distance so far; each frame moves by its growth.
                        float offset = (float) valueAnimator.getAnimatedValue() - last;
                        last = (float) valueAnimator.getAnimatedValue();
                        // Negative velocity (finger moving left) pushes xInit toward minXInit and
                        // positive toward maxXInit, each clamped; zero velocity takes neither
                        // branch.
                        if (velocity < 0 && xInit > minXInit) {
                            if (xInit - offset <= minXInit) {
                                xInit = minXInit;
                            } else {
                                xInit -= offset;
                            }
                        } else if (velocity > 0 && xInit < maxXInit) {
                            if (xInit + offset >= maxXInit) {
                                xInit = maxXInit;
                            } else {
                                xInit += offset;
                            }
                        }
                        invalidate();
                    }
                });
        valueAnimator.addListener(
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        // Set for the animation's lifetime so onTouchEvent bypasses its own
                        // handling.
                        isScrolling = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        isScrolling = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        isScrolling = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
        valueAnimator.start();
    }

    /**
     * 用于跟踪触摸事件速度
     */
    private float getVelocity() {
        if (velocityTracker != null) {
            velocityTracker.computeCurrentVelocity(1000);
            return velocityTracker.getXVelocity();
        } else {
            return 0f;
        }
    }

    /**
     * Selects the one-based index of the first column whose data point, within an 8dp square, or
     * whose label area contains the touch, and stops at the first change. map must hold a value
     * for every X label, since a missing key unboxes null and throws.
     */
    private void clickAction(MotionEvent event, Map<String, Integer> map) {
        int radius = dpToPx(8);

        float eventX = event.getX();
        float eventY = event.getY();

        for (int i = 0; i < xValue.size(); i++) {
            float x = xInit + i * interval;
            float y = yOri - 0.9f * yOri * map.get(xValue.get(i)) / yValue.get(yValue.size() - 1);
            if (!((eventX >= x - radius && eventX <= x + radius) && (eventY >= y - radius && eventY <= y + radius))) {
                Rect temp = getTextBounds(xValue.get(i), xyTextPaint);
                float xx = xInit + i * interval;
                float yy = yOri + xylinewidth + dpToPx(2);
                if (eventX >= (xx - temp.width() / 2 - radius) && eventX <= (xx + temp.width() + radius / 2) && eventY >= (yy - radius) && eventY <= (yy + temp.height() + radius)) {
                    if (selectIndex != i + 1) {
                        selectIndex = i + 1;
                        invalidate();
                        break;
                    }
                }
            } else {
                if (selectIndex != i + 1) {
                    selectIndex = i + 1;
                    invalidate();
                    break;
                }
            }
        }
    }

    /**
     * 用于跟踪触摸时的顶点速度，根据速度计算滚动距离
     */
    private void obtainVelocityTracker(MotionEvent event) {
        // Tracking only happens when scrolling is enabled, which also keeps getVelocity at 0
        // otherwise.
        if (!isScroll) return;
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
    }

    /**
     * 回收顶点速度跟踪器
     */
    private void recycleVelocityTracker() {
        // The tracker goes back to the system pool; nulling it makes the next gesture obtain a
        // fresh one.
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        invalidate();
    }


    /**
     * Appends list1 to the current entries and keeps xv and yv as the label lists themselves; yv
     * must hold at least one value with a non-zero last element for drawing to scale.
     */
    public void setValue(List<ChartEntity> list1, List<String> xv, List<Integer> yv) {
        list.addAll(list1);
        xValue = xv;
        yValue = yv;
        onLayout(true, getLeft(), getTop(), getRight(), getBottom());
        invalidate();
    }

    /**
     * Lays the data out across 31 column slots.
     */
    public void setValue(List<ChartEntity> list1) {
        setValue(list1, 31);
    }

    /**
     * Replaces the entries, builds X labels from each entry's getX and Y labels from the largest
     * getY. getyValue must run before the interval line, because it sets xTextSize. An empty list1
     * leaves maxValue 0, giving labels 0 to 5.
     */
    public void setValue(List<ChartEntity> list1, int size) {
        list.clear();
        list.addAll(list1);
        List<String> xv = new ArrayList<>();
        float maxValue = 0;
        for (int i = 0; i < list1.size(); i++) {
            float y = list1.get(i).getY();
            if (maxValue < y)
                maxValue = y;
            xv.add(list1.get(i).getX());
        }
        xValue = xv;
        yValue = getyValue(maxValue);
        // Window width minus both side margins and one text-size width per digit of the top label,
        // split evenly. Example: 720 - 32 - 24 * 3 = 616, and 616 / 31 = 19 in integer division.
        interval = (MyUtil.getWindowWidth(getContext())
                - ((int) DensityUtils.getDimenValue(R.dimen.margigLeft) * 2)
                - (xytextsize * xTextSize))
                / size;
        // The axis origin, start offset and scroll limits follow the new data and interval.
        onLayout(true, getLeft(), getTop(), getRight(), getBottom());
        invalidate();
    }

    public List<String> getxValue() {
        return xValue;
    }

    public List<Integer> getyValue() {
        return yValue;
    }

    /**
     * Out-of-range indexes and a null list give 0.
     */
    public float getValue(int index) {
        if (list != null && index >= 0 && index < list.size())
            return list.get(index).getY();
        return 0;
    }

    private Rect getTextBounds(String text, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect;
    }


    /**
     * Rounds half away from zero; at density 2.75, 10dp gives 27.5 + 0.5 = 28. Field initializers
     * call this safely because View's constructor has already stored the context.
     */
    private int dpToPx(int dp) {
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + (dp >= 0 ? 0.5f : -0.5f));
    }

    private int spToPx(int sp) {
        return (int) (sp * getContext().getResources().getDisplayMetrics().scaledDensity + (sp >= 0 ? 0.5f : -0.5f));
    }

    public int getLinecolor() {
        return linecolor;
    }

    /**
     * Falls back to linecolor when no array is set or the index is outside it.
     */
    public int getLinecolor(int index) {
        if (linecolors == null || index < 0 || index >= linecolors.length)
            return getLinecolor();
        return linecolors[index];
    }

    public void setLinecolors(int[] linecolors) {
        this.linecolors = linecolors;
    }


    /**
     * Divides both values by size to get label steps; nothing is redrawn here, so the new lines
     * appear on the next draw.
     */
    public void setDatum_line(float datum_line, float datum_line2, int size) {
        this.datum_line = datum_line / size;
        this.datum_line2 = datum_line2 / size;
    }

    public float getDatum_line() {
        return datum_line;
    }

    public float getDatum_line2() {
        return datum_line2;
    }

    /**
     * Digit count of the top Y label, set by getyValue and used to reserve label width in the
     * interval calculation.
     */
    private int xTextSize;

    private void ge() {
        List<Integer> temp = new ArrayList<>();
    }

    /**
     * Candidate tops are 5, 10, 50, 100 and so on up to 1e8; the first one strictly above maxValue
     * is chosen. Example: 237 picks 500, giving 0, 100, 200, 300, 400, 500, and exactly 100 also
     * picks 500. The yValue list is cleared and refilled in place, then returned.
     */
    public List<Integer> getyValue(float maxValue) {
        List<Integer> motherValue = new ArrayList<>();
        for (int i = 1; i < 9; i++) {
            int temp = (int) Math.pow(10, i);
            motherValue.add(temp / 2);
            motherValue.add(temp);
        }

        if (yValue == null)
            yValue = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < motherValue.size(); i++) {
            if (maxValue < motherValue.get(i)) {
                index = i;
                break;
            }

        }
        float mv = motherValue.get(index);
        String mvs = "" + (int) mv;
        xTextSize = mvs.length();
        yValue.clear();
        for (int i = 0; i < 6; i++) {
            // Six labels from 0 to the top, truncated to int; a top of 10 gives 0, 2, 4, 6, 8, 10.
            yValue.add((int) (i * mv / 5));
        }
        return yValue;
    }

    /**
     * 是否点到点上
     */
    private ChartEntity isAvailableTap(float x, float y) {
        ChartEntity selectChartEntity = null;
        int tempInterval = interval / 2 - 2;
        if (tempInterval <= 0) {
            tempInterval = 0;
        }
        for (int i = 0; i < list.size(); i++) {
            if (x > list.get(i).sx - tempInterval && x < list.get(i).ex + tempInterval
                    && y > list.get(i).ey && y < list.get(i).sy) {
                selectChartEntity = list.get(i);
            }
        }
        return selectChartEntity;
    }

    /**
     * 点击回调
     */
    public interface OnTapPointListener {
        public void onTap(ChartEntity chartEntity);
    }

    public void setOnTapPointListener(OnTapPointListener onTapPointListener) {
        this.onTapPointListener = onTapPointListener;
    }

    /**
     * Updates the paint right away, but nothing is redrawn until the next invalidate.
     */
    public void setColumnarColor(int columnarColor) {
        this.columnarColor = columnarColor;
        columnarPaint.setColor(columnarColor);
    }

    public void setColumnarColor2(int columnarColor2) {
        this.columnarColor2 = columnarColor2;
        columnarPaint2.setColor(columnarColor2);
    }
}
