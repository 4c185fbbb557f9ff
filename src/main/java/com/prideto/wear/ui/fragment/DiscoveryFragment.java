/*
 * Inflates the fragment_home layout, sets its status-bar spacer to the status bar height, and then
 * runs the base init chain. Every hook it overrides is empty, so the screen shows only the static
 * layout.
 */
package com.prideto.wear.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prideto.wear.AppApplication;
import com.prideto.wear.R;

public class DiscoveryFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        View space = view.findViewById(R.id.status_bar_space);
        // The cast only works if the spacer's parent in the layout is a LinearLayout; any other
        // parent throws ClassCastException here.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) space.getLayoutParams();
        params.height = AppApplication.getInstance().getStatusBarHeight();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        space.setLayoutParams(params);

        // This must come after inflation, because the base init hands this view to initSubView.
        super.init(view);
        return view;
    }

    @Override
    public void initSubView(View view) {

    }

    @Override
    public void initEvent() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void lazyInit(View view, Bundle savedInstanceState) {

    }
}
