/*
 * Shows a list of sport records under a header view, with pull-to-refresh and a load-more footer.
 * onCreate sets the layout and title bar colours, then init wires the list, the refresh and
 * load-more handlers, and makes the first request. Refresh and load-more both end in request,
 * which fills the adapter, stops the refresh spinner and turns load-more off. Refresh also
 * disables load-more and resets pageInfo before requesting.
 */
package com.prideto.wear.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.prideto.wear.R;
import com.prideto.wear.adapter.SportHistoryAdapter;
import com.prideto.wear.bean.PageInfo;
import com.prideto.wear.bean.SportHistoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 运动记录
 */
public class SportHistoryListActivity extends BaseTitleBarActivity {
    private static final int PAGE_SIZE = 10;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private SportHistoryAdapter adapter;
    /**
     * Paging state; it is reset on each pull-to-refresh before the next request.
     */
    private PageInfo pageInfo = new PageInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_history, R.color.sport_count_toolbar);
        getTitleBar().setColorRId(R.color.white, R.color.white, R.color.sport_count_toolbar);

        init();
    }

    private void init() {
        // Inflated with no parent and added below as the adapter's header, so it scrolls with the
        // rows instead of staying fixed above the list.
        View headView = getLayoutInflater().inflate(R.layout.head_activity_sport_history, null);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        adapter = new SportHistoryAdapter();
        adapter.setAnimationEnable(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The header is added after the adapter is attached, and every later setList call keeps it
        // above the data rows.
        adapter.addHeaderView(headView);
        initRefreshLayout();
        initLoadMore();
        request();
    }

    private void initRefreshLayout() {
        //设置下拉刷新控件更新进度的颜色
        swipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    /**
     * With auto load off, onLoadMore fires only when the footer is tapped. The footer is also not
     * offered when the first page does not fill the screen.
     */
    private void initLoadMore() {
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        //关闭自动加载更多
        adapter.getLoadMoreModule().setAutoLoadMore(false);
        //如果当前页面数据不足以触发更多滚动加载
        adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    //刷新
    private void refresh() {
        //刷新时禁用加载更多
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        // Load-more is switched off before the page is reset, so its footer cannot start a second
        // request while the list is being rebuilt.
        pageInfo.reset();
        request();
    }

    //加载更多
    private void loadMore() {
        request();
    }

    /**
     * Builds four SportHistoryBean entries, each with a start value, a distance, a duration text
     * and a type of 1, 2 or 3. setList then replaces the whole list with them, so refresh and
     * load-more both show the same four rows.
     */
    private void request() {
        List<SportHistoryBean> datas = new ArrayList<>();
        SportHistoryBean bean = new SportHistoryBean();
        bean.setStart(1584841408L);
        bean.setDistance(1.2);
        bean.setDuration("8分钟");
        bean.setType(1);
        datas.add(bean);

        bean = new SportHistoryBean();
        bean.setStart(1584842808L);
        bean.setDistance(2.4);
        bean.setDuration("6分钟");
        bean.setType(2);
        datas.add(bean);

        bean = new SportHistoryBean();
        bean.setStart(1584843008L);
        bean.setDistance(5.2);
        bean.setDuration("13分钟");
        bean.setType(3);
        datas.add(bean);

        bean = new SportHistoryBean();
        bean.setStart(1584844008L);
        bean.setDistance(3.2);
        bean.setDuration("11分钟");
        bean.setType(3);
        datas.add(bean);

        adapter.setList(datas);
        // Ends the spinner started by the pull gesture. Load-more is then switched off, so no
        // footer is offered after this page.
        swipeRefreshLayout.setRefreshing(false);
        adapter.getLoadMoreModule().setEnableLoadMore(false);
    }
}
