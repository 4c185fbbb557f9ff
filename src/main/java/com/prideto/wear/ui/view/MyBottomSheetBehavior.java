package com.prideto.wear.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * 运动页底部面板的Behavior，在布局中通过app:layout_behavior声明
 */
public class MyBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    /**
     * The layout inflates the behavior by name, which needs this (Context, AttributeSet)
     * constructor.
     */
    public MyBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
