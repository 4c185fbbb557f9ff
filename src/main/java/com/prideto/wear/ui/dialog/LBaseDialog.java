package com.prideto.wear.ui.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 自定义弹框的基类，持有context和dialog
 */
public class LBaseDialog {

    protected Context context;
    protected Dialog dialog;

    /**
     * Only the context is kept; dialog stays null until something assigns it.
     */
    public LBaseDialog(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
