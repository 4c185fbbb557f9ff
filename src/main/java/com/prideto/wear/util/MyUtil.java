package com.prideto.wear.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.prideto.wear.AppApplication;

public class MyUtil {

    private static long lastClickTime;

    public static int getColor(int colorResId) {
        // Resolved against the application context, so no Activity is needed and no activity theme
        // applies.
        return ContextCompat.getColor(AppApplication.getInstance(), colorResId);
    }

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Draws the view into a bitmap of its current size; null when it is not laid out yet.
     */
    public static Bitmap createBitmapFromView(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        // ARGB_8888 takes 4 bytes per pixel; a 1080 x 1920 view needs about 8.3 MB.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * True for a click within one second of the last accepted one.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // Shared by every caller, so a tap on one button also blocks other buttons for a second. A
        // rejected tap does not restart the window.
        if (time - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
