/*
 * A PieChart subclass that swaps in MyPieChartRenderer when the chart is initialized, and has that
 * renderer release its bitmap when the view leaves the window.
 */
package com.prideto.wear.ui.view.mpchart;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.PieChart;

/**
 * 自定义 PieChart， 指定自定义{@link #mRenderer}
 *
 */
public class MyPieChart extends PieChart {

	public MyPieChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyPieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyPieChart(Context context) {
		super(context);
	}
	
	@Override
	protected void init() {
		super.init();
		// Replaces the renderer that super.init() built. It must follow that call, which sets up
		// the animator and viewport handler passed here.
		mRenderer = new MyPieChartRenderer(this, mAnimator, mViewPortHandler);
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mRenderer != null && mRenderer instanceof MyPieChartRenderer) {
			((MyPieChartRenderer) mRenderer).releaseBitmap();
		}
		super.onDetachedFromWindow();
	}
}
