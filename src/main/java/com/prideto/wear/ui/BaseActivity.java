/*
 * Base for the app's activities: on create it records itself in ActivityCollector and registers
 * with the default EventBus, and onDestroy undoes both, so every subclass receives BaseEvent
 * posts. onEventMainThread first hands each event to the parentEvent hook, then handles the
 * "EVENT_DISCONNECTED" type by hiding the loading dialog, showing a toast and calling the
 * disconneted hook. The other members are helpers for null-tolerant text setting, toasts, a reused
 * loading dialog, status bar colors and confirmation dialogs.
 */
package com.prideto.wear.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.prideto.wear.R;
import com.prideto.wear.bean.BaseEvent;
import com.prideto.wear.ui.dialog.LoadingSmallDialog;
import com.prideto.wear.ui.view.ConfirmDialog;
import com.prideto.wear.util.ActivityCollector;
import com.prideto.wear.util.ToastUtils;
import com.prideto.wear.util.statustool.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 基本activity
 */

public class BaseActivity extends FragmentActivity {
    private Activity activity;
    private Activity context;
    public LoadingSmallDialog mLoadingSmallDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus rejects registering a class with no @Subscribe method; onEventMainThread below
        // meets that for every subclass.
        ActivityCollector.addActivity(this);

        this.activity = this;
        this.context = this;

        //注册监听
        EventBus.getDefault().register(this);
    }

    /**
     * Hook that subclasses override to see every BaseEvent before the base class handles the
     * disconnect case.
     */
    protected void parentEvent(BaseEvent event) {
    }

    /**
     * Overrides only the PersistableBundle variant, with an empty body; the one-argument
     * onSaveInstanceState keeps its default behavior.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    /**
     * Both fields are set to this in onCreate, so these getters return the activity itself.
     */
    public Activity getActivity() {
        return activity;
    }

    public Activity getContext() {
        return context;
    }

    /**
     * A null string clears the view instead of leaving stale text.
     */
    public void setText(TextView view, String str) {
        if (str != null) {
            view.setText(str);
        } else {
            view.setText("");
        }
    }

    /**
     * Null and empty both fall back to defaultStr.
     */
    public void setText(TextView view, String str, String defaultStr) {
        if (!TextUtils.isEmpty(str)) {
            view.setText(str);
        } else {
            view.setText(defaultStr);
        }
    }

    /**
     * Unlike the TextView overload, null leaves the field's current text untouched.
     */
    public void setText(EditText view, String str) {
        if (str != null) {
            view.setText(str);
        }
    }


    /**
     * Reads the internal status_bar_height resource id by reflection and converts it to pixels;
     * any failure returns 0.
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            @SuppressWarnings("rawtypes")
            Class clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }


    public void showToast(String msg) {
        // Null or empty messages are dropped without a toast.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        ToastUtils.showToast(this, msg);
    }


    /**
     * The dialog is created on first use and reused afterwards; touching outside it does not close
     * it.
     */
    public void showLoadingSmallToast() {
        if (this.mLoadingSmallDialog != null) {
            this.mLoadingSmallDialog.show();
        } else {
            this.mLoadingSmallDialog = new LoadingSmallDialog(this);
            this.mLoadingSmallDialog.setCanceledOnTouchOutside(false);
            this.mLoadingSmallDialog.show();
        }
    }

    /**
     * Does nothing if the dialog was never created.
     */
    public void hideLoadingSmallToast() {
        if (this.mLoadingSmallDialog != null) {
            this.mLoadingSmallDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors onCreate: the activity leaves the collector and EventBus.
        ActivityCollector.removeActivity(this);

        //注销监听
        EventBus.getDefault().unregister(this);
    }

    /**
     * 设置布局和状态栏颜色
     *
     * @param layoutResID int
     * @param statusColor int 颜色
     */
    public void setContentView(int layoutResID, int statusColor) {
        // getActivity() is this activity, so this is its own one-argument setContentView.
        this.getActivity().setContentView(layoutResID);
        // statusColor is a color resource id, resolved to a color value here.
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(statusColor));
    }

    /**
     * 设置状态栏颜色
     *
     * @param colorResId int
     */
    public void setStatusBarColor(int colorResId) {
        if (R.color.white == colorResId) {
            //这里要设置颜色，不能直接传状态栏的id
            if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
                StatusBarUtil.setStatusBarColor(this, 0x55000000);
            }
        } else {
            StatusBarUtil.setStatusBarColor(this, getResources().getColor(colorResId));
        }
    }


    /**
     * 显示确认框
     */
    public void showConfirmDialog(String title, String message, String positiveMsg, String negativeMsg, ConfirmDialog.ConfirmDialogListener confirmDialogListener, ConfirmDialog.ConfirmDialogCloseListener closeListener, int type, boolean canclose) {
        // Each button dismisses the dialog before calling its listener with type; either listener
        // may be null.
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.canClose(canclose);
        builder.setPositiveButton(positiveMsg, (dialog, which) -> {
            dialog.dismiss();
            if (confirmDialogListener != null) {
                confirmDialogListener.clickOk(type);
            }
        });
        builder.setNegativeButton(negativeMsg, (dialog, which) -> {
            dialog.dismiss();
            if (closeListener != null) {
                closeListener.clickClose(type);
            }
        });
        builder.create().show();
    }


    /**
     * Takes message before title, the reverse of the longer overload; the cancel button only
     * dismisses the dialog.
     */
    public void showConfirmDialog(String message, String title, ConfirmDialog.ConfirmDialogListener confirmDialogListener, int type) {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setPositiveButton("确定", (dialog, which) -> {
            dialog.dismiss();
            if (confirmDialogListener != null) {
                confirmDialogListener.clickOk(type);
            }
        });
        builder.setNegativeButton("取消", (dialog, which) -> {
            dialog.dismiss();
        });
        builder.create().show();
    }


    /**
     * With no threadMode given, EventBus calls this on the thread that posted the event.
     */
    @Subscribe
    public void onEventMainThread(BaseEvent event) {
        parentEvent(event);
        if (event.getType().equals("EVENT_DISCONNECTED")) {
            hideLoadingSmallToast();
            showToast(getString(R.string.disconnected));
            // Hook for subclasses to react to a lost connection after the toast is shown.
            disconneted();
        }
    }

    protected void disconneted() {

    }


}
