package com.prideto.wear.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.prideto.wear.ui.BaseActivity;
import com.prideto.wear.ui.view.TitleBar;

/**
 * 带标题栏的activity：TitleBar在内容之上，返回键默认关闭页面
 */
public class BaseTitleBarActivity extends BaseActivity {

    /**
     * Created in setContentView(View); null before the first call.
     */
    private TitleBar titleBar;
    /**
     * When set, it replaces the default finish() on a back click.
     */
    private onBackLisenter backLisenter;

    public interface onBackLisenter {
        void onBack();
    }

    public void setOnBackLisenter(onBackLisenter lisenter) {
        this.backLisenter = lisenter;
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent, so the layout root's own layout_* attributes are dropped;
        // setContentView(View) supplies new params.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        // Every call builds a new root and a new TitleBar, so a TitleBar taken from an earlier
        // call no longer shows.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new TitleBar(this);
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onBackClick() {
                if (backLisenter != null) {
                    backLisenter.onBack();
                } else {
                    finish();
                }
            }

            @Override
            public void onTitleClick() {
            }

            @Override
            public void onMenuItemsClick(TitleBar.MenuItem menuItem) {
            }

            @Override
            public void onMenuItemsClick(int position) {
            }
        });
        root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 makes the content fill whatever height the title bar leaves.
        root.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // A title can be set before setContentView(View) has created the bar.
        if (titleBar != null) {
            titleBar.setTitle(title == null ? null : title.toString());
        }
    }
}
