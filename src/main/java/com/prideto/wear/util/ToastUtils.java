/*
 * Shows a short toast with a custom layout near the bottom of the screen. showMessage supplies the
 * application instance from AppApplication. showToast switches any given context to the
 * application context, so callers may pass an activity. A null context shows nothing.
 */
package com.prideto.wear.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.prideto.wear.AppApplication;
import com.prideto.wear.R;

public class ToastUtils {

    public static void showMessage(String message) {
        showToast(AppApplication.getInstance(), message);
    }

    public static void showToast(Context context, String message) {
        if (context != null) {
            context = context.getApplicationContext();
            View layout = LayoutInflater.from(context).inflate(R.layout.toast, null);
            TextView text = layout.findViewById(R.id.message);
            text.setText(message);
            Toast toast = new Toast(context);
            // Lifts the toast by an eighth of the screen height; for example, 240 px on a 1920 px
            // screen.
            toast.setGravity(Gravity.BOTTOM, 0, context.getResources().getDisplayMetrics().heightPixels / 8);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(layout);
            toast.show();
        }
    }
}
