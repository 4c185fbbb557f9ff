package com.prideto.wear.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.prideto.wear.ui.dialog.LoadingSmallDialog;
import com.prideto.wear.ui.view.ConfirmDialog;
import com.prideto.wear.util.ToastUtils;

/**
 * Base for the app's fragments: runs the three init hooks when a subclass calls init, performs
 * lazyInit at most once per created view, keeps hidden state across recreation, and owns one
 * loading dialog.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Cleared in onDestroyView so lazyInit can run again for a new view.
     */
    private boolean hasLoaded = false;//避免重复加载
    private boolean isCreated = false;// 是否已创建
    /**
     * Never assigned here, so lazyLoad passes this field as is unless a subclass sets it; the
     * app's fragments keep their view in a local.
     */
    public View view;
    private LoadingSmallDialog mLoadingSmallDialog;
    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";

    /**
     * Subclasses call this from onCreateView; the order matters because initEvent uses views found
     * by initSubView.
     */
    public void init(View view) {
        initSubView(view);
        initEvent();
        initData();
    }

    public abstract void initSubView(View view); //初始化控件

    public abstract void initEvent();   //初始化事件

    public abstract void initData();    //初始化数据

    public abstract void lazyInit(View view, Bundle savedInstanceState);  //懒加载

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the restored fragment would otherwise come back shown even if it was
        // hidden when saved, so the saved hidden flag is replayed.
        if (savedInstanceState != null) {
            boolean isSupportHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN);

            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (isSupportHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commit();
        }

        isCreated = true;
        // Only runs lazyInit here if setUserVisibleHint(true) already arrived before creation.
        lazyLoad(view, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Read back in onCreate to restore hidden or shown state.
        outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
        super.onSaveInstanceState(outState);
    }

    public boolean isVisibleToUser = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.isVisibleToUser = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
        // Passes null because no saved state is available from a visibility change.
        lazyLoad(view, null);
    }

    /**
     * 可见、已创建且尚未加载时执行一次懒加载
     *
     * @param view
     * @param savedInstanceState
     */
    private void lazyLoad(View view, Bundle savedInstanceState) {
        // All three must hold: visible, created and not yet loaded; the hint and onCreate (or
        // onViewCreated) can arrive in either order, so each calls this.
        if (isVisibleToUser && !hasLoaded && isCreated) {
            lazyInit(view, savedInstanceState);
            hasLoaded = true;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A view rebuilt by a pager or the back stack gets no onCreate, so it counts as created
        // here and lazyInit can run for it.
        isCreated = true;
        lazyLoad(this.view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isCreated = false;
        hasLoaded = false;
    }

    public void showToast(String msg) {
        // Empty or null messages show nothing.
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        ToastUtils.showToast(getActivity(), msg);
    }

    @Override
    public void onDestroy() {
        // Dismissed before destruction so the dialog does not outlive the fragment.
        hideLoadingSmallToast();
        super.onDestroy();
    }

    /**
     * 显示加载框
     */
    public void showLoadingSmallToast() {
        // Only one loading dialog at a time; a previous one is dismissed and replaced.
        if (this.mLoadingSmallDialog != null) {
            this.mLoadingSmallDialog.dismiss();
            this.mLoadingSmallDialog = null;
        }

        this.mLoadingSmallDialog = new LoadingSmallDialog(getActivity());
        this.mLoadingSmallDialog.setCanceledOnTouchOutside(false);
        this.mLoadingSmallDialog.show();
    }

    /**
     * 隐藏加载框
     */
    public void hideLoadingSmallToast() {
        // Keeps the reference, so a later show first dismisses it again.
        if (this.mLoadingSmallDialog != null) {
            this.mLoadingSmallDialog.dismiss();
        }
    }

    /**
     * 提示框
     *
     * @param message
     * @param ok
     * @param close
     * @param listener
     */
    public void showConfirmDialog(String message, String ok, String close, ConfirmDialog.ConfirmDialogListener listener, int position) {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(getActivity());
        builder.setMessage(message);
        // In this overload the ok text becomes the title and close becomes the positive button,
        // which passes position to clickOk.
        builder.setTitle(ok);
        builder.setPositiveButton(close,
                (dialog, which) -> {
                    dialog.dismiss();
                    if (listener != null)
                        listener.clickOk(position);
                });
        builder.setNegativeButton("取消",
                (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    /**
     * 提示框
     *
     * @param message
     * @param ok
     * @param listener
     */
    public void showConfirmDialog(String message, String ok, ConfirmDialog.ConfirmDialogListener listener, int position) {
        // Uses "确定" as the positive button text.
        showConfirmDialog(message, ok, "确定", listener, position);
    }

    /**
     * 提示框
     *
     * @param message
     * @param ok
     * @param close
     * @param listener
     */
    public void showConfirmDialog(String message, String ok, String close, ConfirmDialog.ConfirmDialogListener listener, ConfirmDialog.ConfirmDialogCloseListener closeListener, int position) {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(getActivity());
        builder.setMessage(message);
        // Empty title; ok and close label the two buttons and each reports position to its own
        // listener.
        builder.setTitle("");
        builder.setPositiveButton(ok,
                (dialog, which) -> {
                    dialog.dismiss();
                    if (listener != null)
                        listener.clickOk(position);
                });
        builder.setNegativeButton(close,
                (dialog, which) -> {
                    dialog.dismiss();
                    if (closeListener != null)
                        closeListener.clickClose(position);
                });
        builder.create().show();
    }
}
