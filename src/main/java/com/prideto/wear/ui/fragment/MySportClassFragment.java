/*
 * Shows a list of sport classes with pull-to-refresh. The base init first sets up the list and its
 * adapter, then adds the refresh listener, then fills the list once. Both that first fill and
 * every swipe call refresh, which builds a fixed list of four entries, passes it to the adapter
 * and stops the refresh spinner.
 */
package com.prideto.wear.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prideto.wear.R;
import com.prideto.wear.adapter.SportClassListAdapter;
import com.prideto.wear.bean.SportClassListBean;

import java.util.ArrayList;
import java.util.List;

public class MySportClassFragment extends BaseFragment {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerview;

    private int type;
    private SportClassListAdapter adapter;

    /**
     * type lives only in a field set by this factory; the code shown never reads it.
     */
    public static MySportClassFragment newInstants(int type) {
        MySportClassFragment fragment = new MySportClassFragment();
        fragment.type = type;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_sport_class, container, false);
        super.init(view);
        return view;
    }

    @Override
    public void initSubView(View view) {
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        recyclerview = view.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // The adapter has to exist before initData runs, because refresh writes into it.
        adapter = new SportClassListAdapter();
        recyclerview.setAdapter(adapter);
        recyclerview.setLayoutManager(layoutManager);
    }

    @Override
    public void initEvent() {
        initRefreshLayout();
    }

    @Override
    public void initData() {
        refresh();
    }

    @Override
    public void lazyInit(View view, Bundle savedInstanceState) {

    }

    private void initRefreshLayout() {
        // This sets the colour of the pull-to-refresh spinner.
        swipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        // Every swipe-down runs refresh again, which rebuilds the same list.
        swipeRefreshLayout.setOnRefreshListener(this::refresh
        );
    }

    /**
     * 刷新
     */
    private void refresh() {
        // Each call builds four new entries. Every entry has the same duration and not-started
        // status and differs only in its exercise title, and the whole list is handed to setList.
        List<SportClassListBean> list = new ArrayList<>();
        SportClassListBean bean = new SportClassListBean();
        bean.setCurrent("1分钟");
        bean.setTitle("动作讲解：开合跳");
        bean.setDesc("还未开始训练");
        list.add(bean);
        SportClassListBean bean1 = new SportClassListBean();
        bean1.setCurrent("1分钟");
        bean1.setTitle("动作讲解：卷腹");
        bean1.setDesc("还未开始训练");
        list.add(bean1);
        SportClassListBean bean2 = new SportClassListBean();
        bean2.setCurrent("1分钟");
        bean2.setTitle("动作讲解：平板支撑");
        bean2.setDesc("还未开始训练");
        list.add(bean2);
        SportClassListBean bean3 = new SportClassListBean();
        bean3.setCurrent("1分钟");
        bean3.setTitle("动作讲解：深蹲");
        bean3.setDesc("还未开始训练");
        list.add(bean3);
        adapter.setList(list);

        // This stops the spinner that a swipe started. On the first call, from initData, the
        // spinner is not showing yet, so this has no visible effect.
        swipeRefreshLayout.setRefreshing(false);
    }
}
