/*
 * Converts between dp, sp and pixels with the application's display metrics, reads screen size,
 * measures text, and resizes or moves views by replacing their layout params.
 */
package com.prideto.wear.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prideto.wear.AppApplication;

public final class DensityUtils {

    public static int dip2px(float dpValue) {
        float scale = AppApplication.getInstance()
                .getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest whole number; e.g.
        // 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(float pxValue) {
        float scale = AppApplication.getInstance().getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int px2sp(float pxValue) {
        // Unlike density, scaledDensity includes the user's font size setting.
        float fontScale = AppApplication.getInstance().getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static int sp2px(float spValue) {
        float fontScale = AppApplication.getInstance().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static int getDialogW(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        // Screen width in pixels less a fixed 100 px.
        return w - 100;
    }

    public static int getScreenW(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenH(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static float getTextViewLength(TextView textView, String text) {
        return textView.getPaint().measureText(text);
    }

    /**
     * 修改View大小
     *
     * @param view
     * @param width
     * @param height
     */
    public static void SetViewSizePX(View view, int width, int height) {
        ViewGroup.LayoutParams layoutParams;
        // The view must already have layout params. The same object is changed and set again so
        // that a new layout is requested.
        layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    /**
     * 动态设置坐标（相对于父容器）
     *
     * @param view
     * @param pixelX         x轴
     * @param pixelY         y轴
     */
    public static void SetViewXY(View view, int pixelX, int pixelY) {
        // The copy keeps width and height, the margins become left and top offsets, and the result
        // is a RelativeLayout.LayoutParams, for a view whose parent is a RelativeLayout.
        ViewGroup.MarginLayoutParams ll = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
        ll.setMargins(pixelX, pixelY, 0, 0);
        view.setLayoutParams(new RelativeLayout.LayoutParams(ll));
    }

    /***
     * 重新定位view
     *
     * @param view
     * @param xPoint 相对于左边的距离
     * @param yPoint 相对于底部的距离
     */
    public static void movePoint(View view, int xPoint, int yPoint) {

        ViewGroup.MarginLayoutParams ll = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
        // Only the left and bottom margins are set, and the params become
        // LinearLayout.LayoutParams, for a child of a LinearLayout.
        ll.setMargins(xPoint, 0, 0, yPoint);
        view.setLayoutParams(new LinearLayout.LayoutParams(ll));
    }

    /**
     * Width in pixels of the digit 1 in the default typeface at textSize pixels.
     */
    public float getCharacterWidth(float textSize) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);

        return paint.measureText("1");
    }

    public static float getDimenValue(int id) {

        // getDimension returns the value already scaled to pixels for the current display.
        return AppApplication.getInstance().getResources().getDimension(id);
    }

}
