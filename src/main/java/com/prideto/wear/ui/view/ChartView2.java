/*
 * Custom Android view that draws a horizontally scrollable chart. It shows y and x axes with
 * arrows, tick labels from yValue and xValue, two dashed reference lines, and one colored row of
 * dots for each entry of list. onLayout derives the plot origin (xOri, yOri) from label text
 * sizes, plus the scroll range [minXInit, maxXInit] for xInit, the screen x of the first category;
 * the data setters rerun it. onDraw paints the axes first, then each series in its own layer,
 * clearing the strip left of the y axis so scrolled dots do not cover the labels. Drags move xInit
 * inside that range, and with isScroll set a release starts a decelerating fling, during which
 * isScrolling blocks touch handling.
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
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.prideto.wear.R;
import com.prideto.wear.util.L;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChartView2 extends View {
	// X Y轴线颜色
	private int xylinecolor = 0xffe2e2e2;
	// X Y轴线宽度
	private int xylinewidth = dpToPx(1);

	// X Y轴文字颜色
	private int xytextcolor = 0xff7e7e7e;
	// X Y轴文字大小
	private int xytextsize = spToPx(12);

	// 线颜色
	private int linecolor = 0xff02bbb7;

	// x轴刻度间距
	private int interval = dpToPx(50);
	// 整个背景颜色
	private int bgcolor = Color.WHITE;
	// 坐标原点
	private int xOri, yOri;
	// 界面宽度
	private int width;
	// 界面高度
	private int height;

	// 坐标画笔
	private Paint xyPaint;
	// 虚线
	private Paint dPaint; //第一条虚线
	private Paint dPaint2; //第二条虚线
	// 坐标文字画笔
	private Paint xyTextPaint;
	// 数据画笔
	private Paint linePaint;
	//是否可以滑动
	private boolean isScroll = false;
	//x
	private List<String> xValue = new ArrayList<>();
	//y
	private List<Integer> yValue = new ArrayList<>();
	// 各条数据的值
	private List<Float> list = new ArrayList<>();

	// 各条数据的颜色
	private int[] linecolors;

	//当前选择项
	private int selectIndex = 1;

	//第一条虚线所在位置
	private float datum_line;

	//第二条虚线所在位置
	private float datum_line2;
	public ChartView2(Context context) {
		this(context, null);
	}

	public ChartView2(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChartView2(Context context, AttributeSet attrs, int defStyle) {
		// The field initializers that call dpToPx and spToPx run right after this super call, once
		// the context is set; init then overrides them with any XML attributes.
		super(context, attrs, defStyle);
		// init must run before initPaint so the paints pick up colors and sizes from XML.
		init(context, attrs, defStyle);
		initPaint();
	}

	private void initPaint() {
		//X Y轴画笔
		xyPaint = new Paint();
		xyPaint.setAntiAlias(true);
		xyPaint.setStrokeWidth(xylinewidth);
		xyPaint.setStrokeCap(Paint.Cap.ROUND);
		xyPaint.setColor(this.xylinecolor);
		//虚线
		dPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
//		设置颜色
		dPaint.setColor(0xff69c1fc);
//		线宽
		dPaint.setStrokeWidth(1);
//		实线的长度和空白的长度
		dPaint.setPathEffect(new DashPathEffect(new float[]{10, 10,}, 0));

		dPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
//		设置颜色
		dPaint2.setColor(0xff69c1fc);
//		线宽
		dPaint2.setStrokeWidth(1);
//		实线的长度和空白的长度
		dPaint2.setPathEffect(new DashPathEffect(new float[]{10, 10,}, 0));
		//坐标文字画笔
		xyTextPaint = new Paint();
		xyTextPaint.setAntiAlias(true);
		xyTextPaint.setTextSize(xytextsize);
		xyTextPaint.setStrokeCap(Paint.Cap.ROUND);
		xyTextPaint.setColor(this.xytextcolor);
		xyTextPaint.setStyle(Paint.Style.STROKE);
		//线画笔
		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setStrokeWidth(xylinewidth);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		linePaint.setColor(this.linecolor);
		linePaint.setStyle(Paint.Style.STROKE);

	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.chartView, defStyle, 0);// 将attrs规则交给ta处理 产生默认style
		// getIndexCount covers only attributes actually set in XML or style, so unset ones keep
		// the field defaults.
		int count = ta.getIndexCount();
		for (int i = 0; i < count; i++) {
			int attr = ta.getIndex(i);

			switch (attr) {
				case R.styleable.chartView_bgcolor:
					bgcolor = ta.getColor(attr, bgcolor);
					break;
				case R.styleable.chartView_interval:
					// The fallback is the current pixel value run through COMPLEX_UNIT_PX, which
					// returns it unchanged. The int cast drops fractional pixels.
					interval = (int) ta.getDimension(attr, TypedValue
							.applyDimension(TypedValue.COMPLEX_UNIT_PX,
									this.interval, getResources()
											.getDisplayMetrics()));// 给设置好的值赋值
					break;
				case R.styleable.chartView_isScroll:
					isScroll = ta.getBoolean(attr, isScroll);
					break;
				case R.styleable.chartView_linecolor:
					linecolor = ta.getColor(attr, linecolor);
					break;
				case R.styleable.chartView_xylinecolor:
					xylinecolor = ta.getColor(attr, xylinecolor);
					break;
				case R.styleable.chartView_xylinewidth:
					xylinewidth = (int) ta
							.getDimension(attr, TypedValue.applyDimension(
									TypedValue.COMPLEX_UNIT_PX, xylinewidth,
									getResources().getDisplayMetrics()));
					break;
				case R.styleable.chartView_xytextcolor:
					xytextcolor = ta.getColor(attr, xytextcolor);
					break;
				case R.styleable.chartView_xytextsize:
					xytextsize = (int) ta.getDimension(attr, TypedValue
							.applyDimension(TypedValue.COMPLEX_UNIT_PX,
									xytextsize, getResources()
											.getDisplayMetrics()));
					break;
			}
		}
		// The TypedArray goes back for reuse and must not be read after this.
		ta.recycle();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
							int bottom) {
		// Origin and scroll limits are recomputed when the bounds change and when data is set.
		if (changed) {
			// 组件宽度
			width = getWidth();
			height = getHeight();

			// y轴文字所需宽度
			int ys = 0;
			//最长的y轴值
			float yLengthOri = getTextBounds("000", xyTextPaint).width();
			// Finds the widest y label, never narrower than "000", so the y axis sits right of
			// every label.
			for (int i = 0; i < yValue.size(); i++) {
				Rect rect = getTextBounds(yValue.get(i) + "", xyTextPaint);
				if (rect.width() > yLengthOri) {
					yLengthOri = rect.width();
				}
			}
			// 文字与y轴的间距
			ys = dpToPx(2);
			int xs = dpToPx(3);
			xOri = (int) (yLengthOri + ys + ys + xylinewidth);

			// 距离底部的间距
			int xxd = dpToPx(2);
			// 求最大高度
			xValueRect = getTextBounds("000", xyTextPaint);
			// heightOri becomes the tallest x label, at least the height of "000". xValueRect
			// keeps the bounds of the widest x label, compared by width only.
			float heightOri = xValueRect.height();
			for (int i = 0; i < xValue.size(); i++) {
				Rect rect = getTextBounds(xValue.get(i) + "", xyTextPaint);
				if (rect.height() <= heightOri) {
				} else {
					heightOri = rect.height();
				}
				if (rect.width() > xValueRect.width()) {
					xValueRect = rect;
				}
			}
			yOri = (int) (height - xxd - heightOri - xs - xylinewidth);
			xInit = interval + xOri;
			// At minXInit the last category sits 10% of the plot width before the right edge.
			// Example: width 400, xOri 40, interval 50, 10 labels gives xInit 90 and minXInit =
			// 400 - 36 - 450 = -86, putting the last point at 364.
			minXInit = width - (width - xOri) * 0.1f - interval * (xValue.size() - 1);
			// Each recompute resets xInit to its maximum, so new data scrolls back to the first
			// category.
			maxXInit = xInit;
		}

		super.onLayout(changed, left, top, right, bottom);
	}
	private Rect xValueRect;

	@Override
	protected void onDraw(Canvas canvas) {
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		canvas.drawColor(bgcolor);
		drawXY(canvas);
		// Each entry of list is drawn as one series in its own layer, in list order.
		for (int i = 0; i < list.size(); i++) {
			drawBrokenLineAndPoint(canvas, i);
		}
	}

	/**
	 * 画线和点
	 * @param canvas
	 * @param index
	 */
	private void drawBrokenLineAndPoint(Canvas canvas, int index) {
		int size = xValue.size();
		if (size <= 0)
			return;
		// The separate layer lets the CLEAR below erase only this series' dots, not the axes and
		// labels already on the canvas.
		int saveCount = canvas.saveLayer(0, 0, width, height, null,
				Canvas.ALL_SAVE_FLAG);
		drawBrokenPoint(canvas,  index);
		// 清除y轴左侧区域
		linePaint.setStyle(Paint.Style.FILL);
		linePaint.setColor(bgcolor);
		linePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		RectF rect = new RectF(0, 0, xOri, height);
		canvas.drawRect(rect, linePaint);
		// linePaint is shared by every series, so the transfer mode is removed before the next
		// dots are drawn.
		linePaint.setXfermode(null);

		canvas.restoreToCount(saveCount);
	}

	/**
	 * 画点
	 * @param canvas
	 */
	private void drawBrokenPoint(Canvas canvas, int index) {
		float pointR = dpToPx(2);
		float min = dpToPx(4);
		float max = dpToPx(7);

		for (int i = 0; i < xValue.size(); i++) {
			// Every dot of one series uses the same value, getValue(index), so a series is a
			// horizontal row at one height.
			float x = xInit + interval * i;
			// The last y label maps to 90% of yOri above the origin. yValue must not be empty.
			// Example: yOri 282, top label 100, value 50 gives y = 282 - 126.9 = 155.1.
			float y = yOri - (yOri * 0.9f * getValue(index)) / yValue.get(yValue.size() - 1);


			linePaint.setStyle(Paint.Style.FILL);
			linePaint.setColor(Color.WHITE);
			canvas.drawCircle(x, y, pointR, linePaint);
			linePaint.setStyle(Paint.Style.FILL);
			// The color comes from linecolors by series index, or the default line color.
			linePaint.setColor(getLinecolor(index));
			canvas.drawCircle(x, y, pointR, linePaint);

		}
	}

	/**
	 * 画坐标
	 * @param canvas
	 */
	private void drawXY(Canvas canvas) {
		// 刻度长度
		int yd = dpToPx(4);
		// 第一阶段画y轴
		// 画y轴
		canvas.drawLine(xOri - xylinewidth/2, 0, xOri - xylinewidth/2, yOri,
				xyPaint);
		// 画y轴箭头
		xyPaint.setStyle(Paint.Style.STROKE);
		Path pathYJT = new Path();
		// The arrow is a chevron with its apex at the top of the y axis and arms 5dp to each side,
		// 12dp down.
		pathYJT.moveTo(xOri - xylinewidth/2 - dpToPx(5), dpToPx(12));
		pathYJT.lineTo(xOri - xylinewidth/2, xylinewidth/2);
		pathYJT.lineTo(xOri - xylinewidth/2 + dpToPx(5), dpToPx(12));
		canvas.drawPath(pathYJT, xyPaint);
		// 第二阶段y 值
		int top_line = (int) (yOri * 0.9f / (yValue.size() - 1));
		// The datum values are fractions of the top y label, scaled like the points.
		float datum_line3 = yOri + xylinewidth/2 - yOri * 0.9f * getDatum_line();
		// Example: yOri 282 and a fraction of 0.5 put the line about 127 px above the x axis.
		float datum_line4 = yOri + xylinewidth/2 - yOri * 0.9f * getDatum_line2();
		// 第一条虚线
		canvas.drawLine(xOri - xylinewidth/2+1, datum_line3,  width, datum_line3, dPaint);

		// 第二条虚线
		canvas.drawLine(xOri - xylinewidth/2+1, datum_line4,  width, datum_line4, dPaint2);

		// Tick spacing is truncated to whole pixels. With yOri 282 and 5 labels, 253.8 / 4 = 63.45
		// becomes 63, so the top tick sits at 30 while a point equal to the top label sits at
		// 28.2.
		for (int i = 0; i < yValue.size(); i++) {
			// 画y刻度
			canvas.drawLine(xOri, yOri - (top_line) * i + xylinewidth/2,
					xOri + yd, yOri - (top_line) * i + xylinewidth/2, xyPaint);
			// 画y文字
			xyTextPaint.setColor(this.xytextcolor);
			String yString = yValue.get(i) + "";
			Rect yRect = getTextBounds(yString, xyTextPaint);
			// Each label ends 2dp plus the line width left of the axis, and half its height is
			// added to the baseline so it centers on the tick.
			canvas.drawText(yString, 0, yString.length(), xOri - xylinewidth
							- dpToPx(2) - yRect.width(), yOri - (top_line) * i + yRect.height() / 2,
					xyTextPaint);
		}
		// 第三阶段画x轴
		// 画x轴
		canvas.drawLine(xOri, yOri+xylinewidth/2, width, yOri+xylinewidth/2, xyPaint);
		// 画x轴箭头
		xyPaint.setStyle(Paint.Style.STROKE);
		Path pathXJT = new Path();
		// The arrow goes 10% of the plot width past the last category. At xInit == minXInit this
		// equals width exactly. Scrolled further right it lands off screen, and the clamp keeps it
		// at the right edge for short data.
		float ts = xInit + interval * (xValue.size() - 1) + (width-xOri) * 0.1f;
		if (ts < width) {
			ts = width;
		}
		pathXJT.moveTo(ts - dpToPx(12),yOri+xylinewidth/2- dpToPx(5));
		pathXJT.lineTo(ts- xylinewidth/2, yOri + xylinewidth/2);
		pathXJT.lineTo(ts - dpToPx(12), yOri+xylinewidth/2 + dpToPx(5));
		canvas.drawPath(pathXJT, xyPaint);
		// 第四阶段 xi 值
		for (int i = 0; i < xValue.size(); i++) {
			float x = xInit + interval * i;
			// Ticks and labels left of the y axis are skipped; dots there are erased by the layer
			// clear instead.
			if (x >= xOri) {
				// 画x刻度
				xyTextPaint.setColor(this.xytextcolor);
				canvas.drawLine(x, yOri, x, yOri - yd, xyPaint);
				String xString = xValue.get(i);
				Rect xRect = getTextBounds(xString, xyTextPaint);
				// The label is centered under its tick, with its baseline one text height below a
				// 2dp gap under the axis line.
				canvas.drawText(xString, 0, xString.length(), x
								- xRect.width() / 2, yOri+xylinewidth + dpToPx(2)
								+ xRect.height(), xyTextPaint);
			}
		}
	}

	private VelocityTracker velocityTracker;
	/**
	 * xInit is the screen x of the first category; every point is xInit plus interval times its
	 * index.
	 */
	private float xInit;
	private float minXInit;
	private float maxXInit;
	/**
	 * startX is updated on every move, so each move adds only the distance since the previous
	 * event.
	 */
	private float startX;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While a fling animates, events go to the default View handling and do not move the
		// chart.
		if (isScrolling) {
			return super.onTouchEvent(event);
		}
		// Asks the parent not to steal horizontal drags; released on release or cancel.
		getParent().requestDisallowInterceptTouchEvent(true);
		obtainVelocityTracker(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startX = event.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				// Dragging works only when the categories need more room than the plot. Example:
				// interval 50 with 10 labels needs 500 px against a plot of 375.
				if ((interval * xValue.size()) > (width - xOri)) {
					float dis = event.getX() - startX;
					startX = event.getX();

					L.ii("dis:"+dis);

					// The new position is clamped to the range from onLayout instead of being
					// rejected, so a fast drag stops flush at an end.
					if ((xInit + dis) < minXInit) {
						xInit = minXInit;
						L.ii("xInit:<<<<" + xInit + "        " + minXInit);
					} else if ((xInit + dis) > maxXInit) {
						xInit = maxXInit;
						L.ii("xInit:>>>>" + xInit + "        " + maxXInit);
					} else {
						xInit = xInit + dis;
					}
					invalidate();
				}
				break;
			case MotionEvent.ACTION_UP:
				// A drag that can scroll goes on as a fling; then the gesture is released as on
				// cancel.
				if ((interval * xValue.size()) > (width - xOri)) {
					// The fling reads the tracker, so it must run before recycleVelocityTracker;
					// the reverse order would always see velocity 0.
					scrollAfterActionUp();
				}
				getParent().requestDisallowInterceptTouchEvent(false);
				recycleVelocityTracker();
				break;
			case MotionEvent.ACTION_CANCEL:
				getParent().requestDisallowInterceptTouchEvent(false);
				recycleVelocityTracker();
				break;
			default:
				break;
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	private void scrollAfterActionUp() {
		// Without isScroll no tracker is kept, and drags still move the chart but a release stops
		// it at once.
		if (!isScroll) {
			return;
		}
		// When this runs, maxXInit - minXInit is positive, because the caller only flings when
		// interval times the label count exceeds the plot width.
		final float velocity = getVelocity();
		float tempDistance = maxXInit - minXInit;
		if (Math.abs(velocity) < 10000) {
			// Example: range 500 and velocity -4000 px/s give distance 200 and, below, a duration
			// of 400 ms. Speeds of 10000 or more travel the full range in 1000 ms.
			tempDistance = (maxXInit - minXInit) * Math.abs(velocity) / 10000;
		}
		final float distance = tempDistance;

		ValueAnimator animator = ValueAnimator.ofFloat(0, distance);
		animator.setDuration((long) (distance / (maxXInit - minXInit) * 1000));
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			private float last;

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The animated value is the distance so far; each frame moves by its growth, so
				// the chart traces distance once.
				float value = (Float) animation.getAnimatedValue() - last;
				last = (Float) animation.getAnimatedValue();
				// Negative velocity, a leftward swipe, lowers xInit toward minXInit; positive
				// raises it toward maxXInit. Zero velocity moves nothing.
				if (velocity < 0 && xInit > minXInit) {
					if ((xInit - value) <= minXInit) {
						xInit = minXInit;
					} else {
						xInit = xInit - value;
					}
				} else if (velocity > 0 && xInit < maxXInit) {
					if ((xInit + value) >= maxXInit) {
						xInit = maxXInit;
					} else {
						xInit = xInit + value;
					}
				}
				invalidate();
			}
		});
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
				isScrolling = true;
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				// The flag is cleared on both end and cancel so touch handling always resumes.
				isScrolling = false;
			}

			@Override
			public void onAnimationCancel(Animator animator) {
				isScrolling = false;
			}
		});
		animator.start();
	}

	private float getVelocity() {
		if (velocityTracker != null) {
			// 1000毫秒内的速率
			velocityTracker.computeCurrentVelocity(1000);
			return velocityTracker.getXVelocity();
		}
		// With no tracker, as when isScroll is false, the velocity is 0.
		return 0;
	}

	private boolean isScrolling = false;

	private void clickAction(MotionEvent event, Map<String, Integer> map) {
		int dx = dpToPx(8);
		float x = event.getX();
		float y = event.getY();
		for (int i = 0; i < xValue.size(); i++) {
			float sx = xInit + interval * i;
			float sy = yOri - ((yOri * 0.9f * (map.get(xValue.get(i)))) / yValue.get(yValue.size() - 1));

			if ((x >= sx - dx) && (x <= (sx + dx)) && (y >= sy - dx)
					&& (y <= (sy + dx))) {
				if (this.selectIndex != i + 1) {
					this.selectIndex = i + 1;
					invalidate();
					return;
				}
			}
			Rect xr = getTextBounds(xValue.get(i), xyTextPaint);
			sx = xInit + interval * i;
			sy = yOri +xylinewidth + dpToPx(2);
			if ((x >= sx - xr.width() / 2 - dx)
					&& (x <= (sx + xr.width() + dx / 2))
					&& (y >= sy - dx)
					&& (y <= (sy + xr.height() + dx))) {
				if (this.selectIndex != i + 1) {
					this.selectIndex = i + 1;
					invalidate();
					return;
				}
			}
		}
	}

	private void obtainVelocityTracker(MotionEvent event) {
		if (!isScroll) {
			return;
		}
		if (velocityTracker == null) {
			// A tracker is obtained lazily on the first event of a gesture and fed every later
			// event.
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
	}

	/**
	 * 释放内存
	 */
	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			// Setting it to null lets the next gesture obtain a fresh tracker.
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

	public void setxValue(List<String> xValue) {
		this.xValue = xValue;
		// Layout is recomputed at once, with no redraw here. Before the first layout width reads
		// 0, and the real layout pass computes it again.
		onLayout(true, getLeft(), getTop(), getRight(), getBottom());
	}

	public void setyValue(List<Integer> yValue) {
		this.yValue = yValue;
		onLayout(true, getLeft(), getTop(), getRight(), getBottom());
		invalidate();
	}

	public void setValue(List<Float> list, List<String> xValue, List<Integer> yValue) {
		// addAll appends, so each call adds series to those already held. The x and y lists are
		// kept by reference, so later edits to them are drawn without a new layout.
		this.list.addAll(list);
		this.xValue = xValue;
		this.yValue = yValue;
		onLayout(true, getLeft(), getTop(), getRight(), getBottom());
		invalidate();
	}

	public List<String> getxValue() {
		return this.xValue;
	}

	public List<Integer> getyValue() {
		return this.yValue;
	}

	public float getValue(int index) {
		if (list == null || index < 0 || index >= list.size()) {
			// An out-of-range index reads as 0, which draws on the x axis.
			return 0;
		} else {
			return list.get(index);
		}
	}

	/**
	 * 取得所占空间大小
	 *
	 * @param str
	 * @param paint
	 * @return
	 */
	private Rect getTextBounds(String str, Paint paint) {
		// A new Rect each call, so callers may keep the result.
		Rect rect = new Rect();
		paint.getTextBounds(str, 0, str.length(), rect);
		return rect;
	}

	/**
	 * 根据手机发屏幕的分辨率从dp的单位转成为px(像素)
	 */
	private int dpToPx(int dp) {
		float density = getContext().getResources().getDisplayMetrics().density;
		// Rounds half away from zero. Example: 2dp at density 2.625 gives 5.25 + 0.5 = 5.75,
		// truncated to 5.
		return (int) (dp * density + (dp >= 0 ? 1 : -1) * 0.5f);
	}

	/**
	 * 根据手机的分辨率从sp的单位转成为px(像素)
	 */
	private int spToPx(int sp) {
		float scaledDensity = getContext().getResources().getDisplayMetrics().scaledDensity;
		// Same rounding, using scaledDensity, which also carries the user's font scale.
		return (int) (sp * scaledDensity + (sp >= 0 ? 1 : -1) * 0.5f);
	}
	public int getLinecolor() {
		return linecolor;
	}

	public int getLinecolor(int index) {
		// Series without an entry in linecolors, or all series when it is null, use linecolor.
		if (linecolors != null && index >= 0 && index < linecolors.length) {
			return linecolors[index];
		}
		return getLinecolor();
	}

	public void setLinecolors(int[] colors) {
		// The array is kept by reference, and the new colors show only on the next redraw.
		this.linecolors = colors;
	}

	public void setDatum_line(float datum_line,float datum_line2,int yValueSize) {
		// Stored as a fraction of yValueSize, the top y label; drawXY scales it to the plot height.
		this.datum_line = datum_line/yValueSize;
		// Example: 60 with a top label of 100 stores 0.6. Nothing is redrawn until the next
		// invalidate.
		this.datum_line2 = datum_line2/yValueSize;
	}

	public float getDatum_line() {
		return datum_line;
	}
	public float getDatum_line2() {
		return datum_line2;
	}
}
