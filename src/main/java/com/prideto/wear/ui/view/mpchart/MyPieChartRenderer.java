/*
 * Renders pie entry labels with a picture above each one, in white for selected entries and gray
 * otherwise, and blanks the value text. For each label the base renderer draws, drawBitmapAndLabel
 * scans every entry of the chart's data sets. For each entry whose label matches, it picks the
 * normal or selected image id from MyPieEntry and draws the text and image at that point.
 */
package com.prideto.wear.ui.view.mpchart;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.renderer.PieChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * 自定义 PieChart 的Render， 在每个扇形上的文字上方绘制一个图片。
 *
 */
public class MyPieChartRenderer extends PieChartRenderer {

    /**
     * Used only for the bitmaps; the label text uses the base class's entry label paint.
     */
    private Paint mPaint = new Paint(Paint.DITHER_FLAG);

    public MyPieChartRenderer(PieChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void drawEntryLabel(Canvas c, String label, float x, float y) {
        drawBitmapAndLabel(c, label, x, y);
    }

    // 不显示数值文字
    @Override
    public void drawValue(Canvas c, String valueText, float x, float y, int color) {
        super.drawValue(c, "", x, y, color);
    }

    private float rotation;
    private void drawBitmapAndLabel(Canvas c, String label, float x, float y) {
        PieData data = mChart.getData();
        List<IPieDataSet> dataSetList = data.getDataSets();
        for (int i = 0; i < dataSetList.size(); i++) {
            IPieDataSet dataSet = dataSetList.get(i);
            int count = dataSet.getEntryCount();
            for (int j = 0; j < count; j++) {
                // Every entry in the chart data must be a MyPieEntry, or this cast throws.
                MyPieEntry entry = (MyPieEntry) dataSet.getEntryForIndex(j);
                if (entry.getLabel() != null && entry.getLabel().equals(label)) {
                    // This paint is shared, so the color set below stays on it. Both branches set
                    // it, so each label gets its own entry's color.
                    Paint mEntryLabelsPaint = getPaintEntryLabels();
                    int picId = entry.getPicId();
                    if (entry.isSelected()) {
                        picId = entry.getSelectedPicId();
                        mEntryLabelsPaint.setColor(Color.WHITE);
                    } else {
                        mEntryLabelsPaint.setColor(Color.GRAY);
                    }
                    c.drawText(label, x, y, mEntryLabelsPaint);
                    // 绘制 label 上方的 bitmap.
                    Bitmap bitmap = BitmapFactory.decodeResource(mChart.getResources(), picId);
                    // The image is centered on x and its top sits 1.4 image widths above y. For
                    // example, a 40 px wide image is drawn with its left edge at x - 20 and its
                    // top at y - 56.
                    c.drawBitmap(bitmap, x - bitmap.getWidth() / 2,
                            y - bitmap.getWidth() * 1.4f, mPaint);
                }

            }
        }
    }
}
