/*
 * Image view measured with the width spec in place of the height spec, so both dimensions are
 * constrained alike by the parent's width.
 */
package com.prideto.wear.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class BleConnectImageView extends AppCompatImageView {

    public BleConnectImageView(Context context) {
        super(context);
    }

    public BleConnectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BleConnectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec received here is ignored, so a height set in layout does not limit
        // measurement.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
