package com.prideto.wear.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputTools {

    //收起键盘
    public static void HideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // v supplies only the context and window token. Flag 0 hides the keyboard however it was
        // shown.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
