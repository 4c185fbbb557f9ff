/*
 * Draws a horizontally scrollable bar chart: a Y axis with six ticks derived from the data
 * maximum, an X axis with one labelled tick per entry, two dashed reference lines and one bar per
 * ChartEntity. setValue fills the labels, tick values and bar spacing, then calls onLayout
 * directly to recompute the axis origins and scroll limits before redrawing. onDraw places
 * everything relative to xInit, the x position of the first bar. A drag shifts xInit within
 * [minXInit, maxXInit], and on release a ValueAnimator can carry the motion on while isScrolling
 * blocks touch handling. Each draw writes every bar's rectangle into its ChartEntity, which the
 * tap test on ACTION_DOWN reads to pick and highlight a bar.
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

public class ChartColumnarView2 extends View {

    private Paint xyPaint;
    private Paint xyTextPaint;
    private Paint linePaint;
    private Paint columnarPaint;
    private Paint columnarPaint2;
    /**
     * Half-width of a bar: each bar spans columnarWidth on both sides of its centre, fixed at 2dp
     * in init.
     */
    private float columnarWidth;

    private List<String> xValue = new ArrayList<>();
    /**
     * Tick values in ascending order; the last one is the top tick and is the divisor for every
     * bar height.
     */
    private List<Integer> yValue = new ArrayList<>();
    private int xylinecolor = 0xffe2e2e2;
    private int xytextcolor = 0xff7e7e7e;
    private int xytextsize = spToPx( 12);
    private int xylinewidth = dpToPx(1);
    /**
     * Pixel x where the plot area starts, just right of the Y labels; set in onLayout.
     */
    private int xOri;
    /**
     * Pixel y of the X axis line, the bottom of every bar; set in onLayout.
     */
    private int yOri;
    private int width, height;
    private int tmY = spToPx(12);
    private int columnarColor = 0xff71d9fd;
    private int columnarColor2 = 0xff0786b2;
    private int linecolor = 0xff02bbb7;
    /**
     * Horizontal pixel distance between neighbouring bars and X ticks; setValue(list, size)
     * recomputes it from the window width.
     */
    private int interval = dpToPx(10);
    private int bgcolor = Color.WHITE;
    /**
     * Gates velocity tracking and the fling after release; a plain drag moves the chart either
     * way.
     */
    private boolean isScroll = false;
    private float startX;
    private VelocityTracker velocityTracker;
    private Drawable drawable;
    OnTapPointListener onTapPointListener;
    /**
     * Digit count of the top tick value, written by getyValue and read by setValue to reserve room
     * for the Y labels.
     */
    private int xTextSize;
    /**
     * Stored as a fraction of the max passed to setDatum_line, not in data units.
     */
    private float datum_line ;
    /**
     * Bar picked by the last tap; drawColumnar matches it by left edge and Y value, so any entity
     * equal in both is highlighted.
     */
    private ChartEntity selectChartEntity;
    /**
     * 1-based selection index, changed by clickAction and setSelectIndex.
     */
    private int selectIndex = 1;
    private Paint dPaint;
    private Paint dPaint2;
    private float datum_line2;
    /**
     * Bounds of the widest X label, never narrower than "000".
     */
    private Rect xValueRect;
    /**
     * Entities drawn as bars; each draw writes their screen rectangles (sx, ex, sy, ey) back into
     * them.
     */
    private List<ChartEntity> list = new ArrayList<>();
    /**
     * Pixel x of the first bar; scrolling changes only this value.
     */
    private float xInit;
    /**
     * Largest xInit, the unscrolled start position.
     */
    private float maxXInit;
    /**
     * Smallest xInit, where the last bar sits 10% of the plot width before the right edge.
     */
    private float minXInit;
    /**
     * True while the fling animation runs; onTouchEvent hands events to super meanwhile.
     */
    private boolean isScrolling = false;

    /**
     * 构造函数。
     */
    public ChartColumnarView2(Context context) {
        this(context, null);
    }


    public ChartColumnarView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChartColumnarView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init must run first: the paints built in initPaint take the colours and sizes read from
        // the attributes.
        init(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * 初始化画笔。
     */
    private void initPaint() {
        xyPaint = new Paint();
        xyPaint.setAntiAlias(true);
        xyPaint.setStrokeWidth(xylinewidth);
        xyPaint.setStrokeCap(Paint.Cap.ROUND);
        xyPaint.setColor(xylinecolor);

        dPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dPaint.setColor(0xFF69C1FC);
        dPaint.setStrokeWidth(1);//设置画笔的轮廓宽度
        // Dashes of 10px drawn and 10px skipped, phase 0.
        dPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));

        dPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        dPaint2.setColor(0xFF69C1FC);
        dPaint2.setStrokeWidth(1);//设置画笔的轮廓宽度
        dPaint2.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));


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
        columnarPaint.setAntiAlias(true);
        columnarPaint.setColor(columnarColor);
        columnarPaint.setStyle(Paint.Style.FILL);

        columnarPaint2 = new Paint();
        columnarPaint2.setAntiAlias(true);
        columnarPaint2.setColor(columnarColor2);
        columnarPaint2.setStyle(Paint.Style.FILL);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Attributes that are not set keep their field defaults.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.chartView, defStyleAttr, 0);
        int count = ta.getIndexCount();
        for (int i = 0; i < count; i++) {
            int a = ta.getIndex(i);
            switch (a) {
                case R.styleable.chartView_bgcolor:
                    bgcolor = ta.getColor(a, bgcolor);
                    break;
                case R.styleable.chartView_interval:
                    // The fallback converts px to px, so it is just the current pixel value.
                    interval = (int) ta.getDimension(a, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, interval, getResources().getDisplayMetrics()));
                    break;
                case R.styleable.chartView_isScroll:
                    isScroll = ta.getBoolean(a, isScroll);
                    break;
                case R.styleable.chartView_linecolor:
                    linecolor = ta.getColor(a, linecolor);
                    break;
                case R.styleable.chartView_xylinecolor:
                    xylinecolor = ta.getColor(a, xylinecolor);
                    break;
                case R.styleable.chartView_xylinewidth:
                    xylinewidth = (int) ta.getDimension(a, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, xylinewidth, getResources().getDisplayMetrics()));
                    break;
                case R.styleable.chartView_xytextcolor:
                    xytextcolor = ta.getColor(a, xytextcolor);
                    break;
                case R.styleable.chartView_xytextsize:
                    xytextsize = (int) ta.getDimension(a, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, xytextsize, getResources().getDisplayMetrics()));
                    break;
            }
        }
        // Set after the attribute loop, so no attribute changes the bar width.
        columnarWidth = dpToPx(2);
        ta.recycle();

        drawable = ContextCompat.getDrawable(getContext(), R.drawable.fade_red);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // setValue calls this with changed true to force the recomputation after new data.
        if (changed) {
            width = getWidth();
            height = getHeight();

            // "000" sets a floor, so the Y label column is at least three digits wide.
            Rect rx = getTextBounds("000", xyTextPaint);
            float maxWidthY = rx.width();
            for (int i = 0; i < yValue.size(); i++) {
                Rect ry = getTextBounds("" + yValue.get(i), xyTextPaint);
                if (ry.width() > maxWidthY) {
                    maxWidthY = ry.width();
                }
            }

            // Widest Y label plus two 4dp gaps plus the axis width; with a 40px label and density
            // 2 this is 40 + 8 + 8 + 2 = 58.
            xOri = (int) (maxWidthY + dpToPx( 4) + dpToPx( 4) + xylinewidth);

            xValueRect = getTextBounds("000", xyTextPaint);
            float maxHeightxValue = xValueRect.height();
            for (int i = 0; i < xValue.size(); i++) {
                Rect rxx = getTextBounds("" + xValue.get(i), xyTextPaint);
                if (rxx.height() > maxHeightxValue) {
                    maxHeightxValue = rxx.height();
                }
                if (rxx.width() > xValueRect.width()) {
                    xValueRect = rxx;
                }
            }
            // Below the axis it leaves 20dp of tick mark, the tallest label, 20dp more and the
            // axis width.
            yOri = (int) (height - dpToPx( 20) - maxHeightxValue - dpToPx( 20) - xylinewidth);
            /**
             * 每个竖线的增量=interval
             * 间隔处理==首尾多减一个interval
             */
            xInit = xOri + interval;
            // Chosen so the last bar ends up 10% of the plot width before the right edge; width
            // 400, xOri 58, interval 10 and 31 labels give 400 - 34.2 - 300 = 65.8.
            minXInit = width - (width - xOri) * 0.1f - interval * (xValue.size() - 1);
            maxXInit = xInit;
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        canvas.drawColor(bgcolor);

        // Axes and reference lines go down first so the bars paint over them.
        drawXY(canvas);
        drawColumnar(canvas);
    }

    private void drawColumnar(Canvas canvas){
        if(list == null || list.size() == 0 ) return;
        for (int i = 0; i < list.size(); i++) {
            float columnarX = xInit + i * interval;
            // Bars use 90% of yOri as full height, scaled by value over the top tick: yOri 500,
            // value 30 and top tick 50 give 450 * 30 / 50 = 270, so the bar top is at y 230.
            float columnarHeigth = (yOri * 0.9f )* getValue(i);
            // yValue must be non-empty whenever list is, or this index is -1.
            float columnarY = yOri -  columnarHeigth/yValue.get(yValue.size() - 1);
            // These rectangles are what isAvailableTap tests; sy is the bottom (the axis), ey the
            // top.
            list.get(i).sx =  columnarX- columnarWidth;
            list.get(i).ex = columnarX + columnarWidth;
            list.get(i).sy = yOri;
            list.get(i).ey = columnarY;
            if(selectChartEntity != null && selectChartEntity.sx == list.get(i).sx && selectChartEntity.getY() == list.get(i).getY() ){
                canvas.drawRect(list.get(i).sx, list.get(i).sy, list.get(i).ex, list.get(i).ey, columnarPaint2);
            }else {
                canvas.drawRect(list.get(i).sx, list.get(i).sy, list.get(i).ex, list.get(i).ey, columnarPaint);
            }
        }
    }

    /**
     * 绘制坐标轴。
     *
     * @param canvas Canvas
     */
    private void drawXY(Canvas canvas) {

        int coorSize = dpToPx( 4);

        //绘制Y轴
        canvas.drawLine(xOri -xylinewidth /2, 0, xOri -xylinewidth /2, yOri, xyPaint);

        //绘制Y轴的箭头
        xyPaint.setStyle(Paint.Style.STROKE);
        Path yPath = new Path();
        // Open chevron whose tip touches the top of the view, 5dp to each side and 12dp tall.
        yPath.moveTo(xOri -xylinewidth /2 - dpToPx( 5), dpToPx( 12));
        yPath.lineTo(xOri -xylinewidth /2, xylinewidth /2);
        yPath.lineTo(xOri -xylinewidth /2 + dpToPx( 5), dpToPx( 12));
        canvas.drawPath(yPath, xyPaint);

        //绘制Y轴的刻度和值
        int itemHeight = (int) ((yOri * 0.9f ) / (yValue.size() - 1));
        // The reference lines use the values stored by setDatum_line, which have already been
        // divided by max, scaled like the bars so that max sits at the top tick.
        float y最低线 = yOri +xylinewidth /2 - (yOri * 0.9f) * getDatum_line();
        float y平均值线 = yOri +xylinewidth /2 - (yOri * 0.9f) * getDatum_line2();
        canvas.drawLine(xOri -xylinewidth /2 + 1, y最低线, width, y最低线, dPaint);//绘制最低线
        canvas.drawLine(xOri -xylinewidth /2 + 1, y平均值线, width, y平均值线, dPaint2);//绘制平均值线
        for (int i = 0; i < yValue.size(); i++) {
            // Short tick marks reach coorSize into the plot area.
            canvas.drawLine(xOri, yOri - i * itemHeight +xylinewidth /2, xOri + coorSize, yOri - i * itemHeight +xylinewidth /2, xyPaint);
            xyTextPaint.setColor(xytextcolor);
            String value =  yValue.get(i) + "";
            Rect r1 = getTextBounds(value, xyTextPaint);
            // Labels are right-aligned to end 2dp plus the axis width left of the axis, centred
            // vertically on their tick.
            canvas.drawText(value, 0, value.length(), xOri -xylinewidth - dpToPx( 2) - r1.width(), yOri - i * itemHeight + r1.height() / 2, xyTextPaint);
        }

        //绘制X轴
        canvas.drawLine(xOri, yOri +xylinewidth /2, width, yOri +xylinewidth /2, xyPaint);
        //绘制X轴的箭头
        xyPaint.setStyle(Paint.Style.STROKE);
        Path xPath = new Path();
        // The arrow sits 10% of the plot width past the last bar but no further left than the
        // view's right edge; at xInit == minXInit this is exactly width.
        float xPathX = xInit + (xValue.size() - 1) * interval;
        xPathX += (width - xOri) *  0.1f;
        if(xPathX < width) xPathX = width;
        xPath.moveTo(xPathX - dpToPx( 12), yOri + xylinewidth /2 - dpToPx( 5));
        xPath.lineTo(xPathX -xylinewidth /2, yOri +xylinewidth /2);
        xPath.lineTo(xPathX - dpToPx( 12), yOri + xylinewidth /2 + dpToPx( 5));
        canvas.drawPath(xPath, xyPaint);

        //绘制X轴上的刻度和数字
        for (int i = 0; i < xValue.size(); i++) {
            float x = xInit + interval * i;
            // 绘制左边的轴标签时临时隐藏
            if(x < xOri) continue;
            xyTextPaint.setColor(xytextcolor);
            String key = xValue.get(i);
            // Empty labels get neither a tick mark nor text.
            if (!TextUtils.isEmpty(key)) {
                canvas.drawLine(x, yOri, x, yOri + dpToPx( 20), xyPaint);
                Rect r1 = getTextBounds(key, xyTextPaint);
                // Text is centred under the tick, below its 20dp mark.
                canvas.drawText(key, 0, key.length(), x - r1.width() / 2, yOri +xylinewidth + dpToPx( 2) + r1.height() + dpToPx( 20), xyTextPaint);
            }

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // During a fling the drag is ignored and the event is not consumed here.
        if(isScrolling) return super.onTouchEvent(event);

        // Keeps a scrolling parent from taking over the horizontal drag; released on up and
        // cancel.
        getParent().requestDisallowInterceptTouchEvent(true);
        obtainVelocityTracker(event);
        //获取当前触摸点相对初始点
       switch (event.getAction()){
           case MotionEvent.ACTION_DOWN:
               startX = event.getX();
               if(onTapPointListener != null){
                   // Bars can only be selected when a listener is set.
                   ChartEntity select = isAvailableTap(event.getX(), event.getY());
                   if(select != null){
                       selectChartEntity = select;
                       invalidate();
                       onTapPointListener.onTap(select);
                   }
               }
               break;
           case MotionEvent.ACTION_MOVE:
               // Scrolls only when all slots (interval times label count) are wider than the plot
               // area.
               if (interval * xValue.size() > (width - xOri)) {
                   // Uses the change since the previous event, so startX moves with the finger.
                   float dis = event.getX() - startX;
                   startX = event.getX();
                   L.ii("dis:" + dis);
                   xInit += dis;
                   if (xInit < minXInit) {
                       xInit = minXInit;
                       L.ii("xInit:<<<<" + xInit + "        " + minXInit);
                   } else if (xInit > maxXInit) {
                       xInit = maxXInit;
                       L.ii("xInit:>>>>" + xInit + "        " + maxXInit);
                   }
                   invalidate();
               }
               break;
           case MotionEvent.ACTION_UP:
               // A drag that can scroll goes on as a fling; then the gesture is released as on
               // cancel.
               if (interval * xValue.size() > (width - xOri)) scrollAfterActionUp();
               getParent().requestDisallowInterceptTouchEvent(false);
               recycleVelocityTracker();
               break;
           case MotionEvent.ACTION_CANCEL:
               getParent().requestDisallowInterceptTouchEvent(false);
               recycleVelocityTracker();
               break;
       }
        // Consuming the event keeps the rest of the gesture coming to this view.
        return true;
    }


    /**
     * ACTION_UP后是否滚动
     */
    private void scrollAfterActionUp() {
        if (!isScroll) return;
        //获取速率
        float velocity = getVelocity();
        // At 10000 px/s or more the fling covers the whole scroll range; slower ones cover a
        // share, e.g. range 300 at -4000 px/s gives 120px.
        float offset = maxXInit - minXInit;
        if (Math.abs(velocity) < 10000) {
            offset = (maxXInit - minXInit) * Math.abs(velocity) / 10000f;
        }

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, offset);
        // Runs for the same share of one second: 120 / 300 gives 400ms.
        valueAnimator.setDuration((long) ((offset / (maxXInit - minXInit)) * 1000));
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private float last;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is the distance so far; each frame moves by its growth.
                float step = (float) animation.getAnimatedValue() - last;
                last = (float) animation.getAnimatedValue();
                // A leftward (negative) velocity moves bars left toward minXInit, a rightward one
                // toward maxXInit; at a limit xInit is pinned and later steps change nothing.
                if (velocity < 0 && xInit > minXInit) {
                    if ((xInit - step) <= minXInit) {
                        xInit = minXInit;
                    } else {
                        xInit -= step;
                    }

                } else if (velocity > 0 && xInit < maxXInit) {
                    if ((xInit + step) >= maxXInit) {
                        xInit = maxXInit;
                    } else {
                        xInit += step;
                    }
                }

                invalidate();
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Blocks touch handling until the animation ends or is cancelled.
                isScrolling = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isScrolling = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isScrolling = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    /**
     * 获取水平方向手指滑动的速率
     *
     * @return 返回值大于 0 说明是向右滑动的；反之，向左滑动
     */
    private float getVelocity() {
        //获取手指滑动速率
        float velocity = 0;
        if (velocityTracker != null) {
            // Units of 1000 give pixels per second.
            velocityTracker.computeCurrentVelocity(1000);
            velocity = velocityTracker.getXVelocity();
        }
        // Stays 0 without a tracker, i.e. when isScroll is false.
        return velocity;
    }

    /**
     * 点击事件（选中颗粒）
     *
     * @param event
     * @param maps
     */
    private void clickAction(MotionEvent event, Map<String, Integer> maps) {
        // Hit test for a bar top within r of its value point, or for its label below the axis; the
        // first hit that changes selectIndex stores i + 1 and redraws, and a hit on the current
        // index is passed over.
        int r = dpToPx( 8);
        float eventX = event.getX();
        float eventY = event.getY();
        for (int i = 0; i < xValue.size(); i++) {
            float startX = xInit + interval * i;
            // maps is keyed by the X label and gives the bar's value.
            float columnarHeigth = (yOri * 0.9f )* maps.get(xValue.get(i));
            float startY = yOri -  columnarHeigth/yValue.get(yValue.size() - 1);

            if (eventX >= startX - r && eventX <= startX + r && eventY >= startY - r && eventY <= startY + r) {
                if (selectIndex != i + 1) {
                    selectIndex = i + 1;
                    invalidate();
                    return;
                }
            }

            // Second hit box around the label under the axis.
            Rect rx = getTextBounds(xValue.get(i), xyTextPaint);
            startX = xInit + interval * i;
            startY = yOri +xylinewidth + dpToPx( 2);
            if (eventX >= startX - rx.width() / 2 - r && eventX <= startX + rx.width() + r / 2 && eventY >= startY - r && eventY <= startY + rx.height() + r) {
                if (selectIndex != i + 1) {
                    selectIndex = i + 1;
                    invalidate();
                    return;
                }
            }
        }
    }

    /**
     * 添加滑动速率检测
     *
     * @param event
     */
    private void obtainVelocityTracker(MotionEvent event) {
        // No tracker is kept when flinging is off.
        if (!isScroll) return;
        //初始化VelocityTracker
        if (null == velocityTracker) {
            velocityTracker = VelocityTracker.obtain();
        }
        //添加触摸事件
        velocityTracker.addMovement(event);
    }

    /**
     * 回收速率对象
     */
    private void recycleVelocityTracker() {
        // Nulled after recycling so the next gesture obtains a new tracker.
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        // Redraws so the new index takes effect.
        this.selectIndex = selectIndex;
        invalidate();
    }

    public void setValue(List<ChartEntity> list, List<String> xValue, List<Integer> yValue) {
        // Appends to the existing entities, unlike setValue(list, size), which clears them first.
        this.list.addAll(list);
        this.xValue = xValue;
        // The caller's list is held directly, so a later getyValue call clears and refills it.
        this.yValue = yValue;
        // Recomputes origins and limits for the new labels before the redraw.
        onLayout(true, getLeft(), getTop(), getRight(), getBottom());
        invalidate();
    }

    public void setValue(List<ChartEntity> list) {
        // Spaces the bars for 31 slots.
        setValue(list, 31);
    }

    public void setValue(List<ChartEntity> list, int size){
        this.list.clear();
        this.list.addAll(list);
        List<String> x = new ArrayList<>();
        float maxY = 0f;
        // Finds the largest Y value and takes each entity's X label in order.
        for (int i = 0; i < list.size(); i++) {
            float tm = list.get(i).getY();
            if (maxY < tm) {
                maxY = tm;
            }
            x.add(list.get(i).getX());
        }
        xValue = x;
        // Also sets xTextSize, which the next line reads, so this order matters.
        yValue = getyValue(maxY);
        // Integer spacing from window width minus both margins and room for the Y labels: 720 - 60
        // - 24 * 3 = 588, / 31 = 18px; more entries than size make the chart scroll.
        interval = (MyUtil.getWindowWidth(getContext()) - ((int) DensityUtils.getDimenValue(R.dimen.margigLeft)) * 2 - xytextsize * xTextSize) / size;
        // The axis origins, start and scroll limits follow the new data and interval.
        onLayout(true, getLeft(), getTop(), getRight(), getBottom());
        invalidate();
    }

    public List<String> getxValue() {
        return xValue;
    }

    /**
     * 获取y轴的坐标值
     * @return
     */
    public List<Integer> getyValue() {
        return yValue;
    }

    public float getValue(int index) {
        // 0 for an index outside the list.
        if (list != null && index >= 0 && index < list.size()) {
            return list.get(index).getY();
        }
        return 0;
    }

    /**
     * 获取文本的宽和高。
     *
     * @param text 文本内容
     * @return Rect
     */
    private Rect getTextBounds(String text, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect;
    }

    /**
     * dp转px
     *
     * @param dp
     * @return
     */
    private int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero, so 1dp at density 1.5 gives 2.
        return (int) (dp * density + (dp >= 0 ? 0.5f : -0.5f));
    }

    /**
     * Receives the entity hit on ACTION_DOWN, after it has been highlighted.
     */
    public interface OnTapPointListener {
        void onTap(ChartEntity chartEntity);
    }

    /**
     * sp转px
     *
     * @param spValue
     * @return
     */
    private int spToPx(int spValue) {
        float fontScale = getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + (spValue >= 0 ? 0.5f : -0.5f));
    }

    public int getLinecolor() {
        return linecolor;
    }

    public int getLinecolor(int i) {
        // Falls back to the single line colour when the array is unset or the index is out of
        // range.
        if (linecolors != null && i >= 0 && i < linecolors.length) {
            return linecolors[i];
        }
        return getLinecolor();
    }

    private int[] linecolors;

    public void setLinecolors(int[] linecolors) {
        this.linecolors = linecolors;
    }


    public void setDatum_line(float datum_line, float datum_line2, int max) {
        // Divided by max so drawXY can scale like the bars: 60 and 80 with max 100 give 0.6 and
        // 0.8; no redraw follows, so they show on the next draw.
        this.datum_line = datum_line / max;
        this.datum_line2 = datum_line2/ max;
    }

    public float getDatum_line() {
        return datum_line;
    }

    public float getDatum_line2() {
        return datum_line2;
    }

    private void initEmptyList() {
        List<Integer> list = new ArrayList<>();
    }


    /**
     * 得到y轴的坐标
     *
     * @param maxY y轴的最大值
     */
    public List<Integer> getyValue(float maxY) {
        //添加展示的最大值,由小到大
        List<Integer> listMax = new ArrayList<>();
        // Candidate top ticks in ascending order: 5, 10, 50, 100 and so on up to 100000000; the
        // cast binds before the halving.
        for (int i = 1; i < 9; i++) {
            listMax.add((int) Math.pow(10, i) / 2);
            listMax.add((int) Math.pow(10, i));
        }
        if (yValue == null) {
            yValue = new ArrayList<>();
        }
        int indexMax = 0;
        //匹配需要展示的最大值
        for (int i = 0; i < listMax.size(); i++) {
            // Takes the first candidate strictly above maxY, so 37 gives 50 and 50 gives 100; if
            // none is larger, indexMax stays 0 and 5 is used.
            if (maxY < listMax.get(i)) {
                indexMax = i;
                break;
            }
        }
        //根据最大值平均出每个值
        int m = listMax.get(indexMax);
        // Digit count of the top tick, e.g. 3 for 100.
        xTextSize = (m + "").length();
        yValue.clear();
        for (int i = 0; i < 6; i++) {
            // Six integer ticks from 0 to m in fifths; m 50 gives 0, 10, 20, 30, 40, 50.
            yValue.add((m * i) / 5);
        }
        return yValue;
    }

    private ChartEntity isAvailableTap(float x, float y) {
        // Widens the hit box by nearly half an interval on each side, never negative.
        int r = (interval / 2) - 2;
        if(r <= 0 ) r = 0;
        ChartEntity chartEntity = null;
        for (int i = 0; i < list.size(); i++) {
            // Vertically the point must be strictly inside the bar, so a zero-height bar cannot be
            // hit; a later match overwrites an earlier one.
            if (x > (list.get(i).sx - r) && x < (list.get(i).ex + r) && y > list.get(i).ey && y < list.get(i).sy ) {
                chartEntity = list.get(i);
            }
        }
        return chartEntity;
    }

    public void setOnTapPointListener(OnTapPointListener onTapPointListener) {
        this.onTapPointListener = onTapPointListener;
    }

    public void setColumnarColor(int columnarColor) {
        this.columnarColor = columnarColor;
        // Changes the paint too, but does not redraw.
        this.columnarPaint.setColor(columnarColor);
    }

    public void setColumnarColor2(int columnarColor2) {
        this.columnarColor2 = columnarColor2;
        // Changes the highlight paint too, but does not redraw.
        this.columnarPaint2.setColor(columnarColor2);
    }
}
