/*
 * Shows a list of notices fetched through UserSubscribe, ten to a page, with pull-to-refresh,
 * loading of further pages from the list footer, and deletion by long press. Every fetch goes
 * through getData. It asks for pageInfo.page, replaces the list on the first page or appends to it
 * otherwise, and advances pageInfo after each non-null reply. refresh resets pageInfo and turns
 * load-more off until that reply or failure comes back.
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
import com.prideto.wear.adapter.NewsAdapter;
import com.prideto.wear.bean.NewsBean;
import com.prideto.wear.bean.PageInfo;
import com.prideto.wear.network.subscribe.UserSubscribe;
import com.prideto.wear.network.util.HttpResultListener;

import java.util.List;

public class NewsActivity extends BaseTitleBarActivity {

    /**
     * A reply shorter than this is taken as the last page: 7 items end loading, while 10 items
     * leave the footer ready for another page.
     */
    private static final int PAGE_SIZE = 10;
    private PageInfo pageInfo = new PageInfo();
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private NewsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news, R.color.white);
        getTitleBar().setColorRId(R.color.black, R.color.black, R.color.white);
        initView();
        getData();
    }

    private void initView() {
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        recyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayout = new LinearLayoutManager(this);
        adapter = new NewsAdapter();
        adapter.setAnimationEnable(true);
        recyclerView.setLayoutManager(linearLayout);
        recyclerView.setAdapter(adapter);
        // Returns false, so the long press is not reported as consumed.
        adapter.setOnItemLongClickListener((adapter1, view, position) -> {
            showDeleteDialog(position);
            return false;
        });

        initRefreshLayout();
        initLoadMore();
    }



    private void initRefreshLayout() {
        swipeRefreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                NewsActivity.this.refresh();
            }
        });
    }

    private void initLoadMore() {
        adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                NewsActivity.this.loadMore();
            }
        });
        // Loading does not start just because the footer scrolls into view, and it is not offered
        // while the rows don't fill the screen.
        adapter.getLoadMoreModule().setAutoLoadMore(false);
        adapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    private void refresh() {
        // Turned off before the reset so a load-more can't run against the old page number; both
        // of getData's callbacks turn it back on.
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        pageInfo.reset();
        getData();
    }

    private void loadMore() {
        getData();
    }

    private void getData() {
        UserSubscribe.getNoticeList(pageInfo.page, new HttpResultListener() {
            @Override
            public void onSuccess(String tag, Object result) {
                swipeRefreshLayout.setRefreshing(false);
                adapter.getLoadMoreModule().setEnableLoadMore(true);
                // A null result still stops the spinner and re-enables load-more, but leaves the
                // list and the page number as they were.
                if (result == null) {
                    return;
                }
                List list = (List) result;
                if (pageInfo.isFirstPage()) {
                    adapter.setList(list);
                } else {
                    adapter.addData(list);
                }
                if (list.size() < PAGE_SIZE) {
                    adapter.getLoadMoreModule().loadMoreEnd();
                } else {
                    adapter.getLoadMoreModule().loadMoreComplete();
                }

                // An empty page shows a view whose tap runs refresh, and this also happens for an
                // empty later page.
                if (list.size() == 0) {
                    adapter.setEmptyView(getEmptyDataView());
                }

                // Advanced even for an empty page, but not on failure, so a retry asks for the
                // same page again.
                pageInfo.nextPage();
            }

            @Override
            public void onFaild(String msg) {
                swipeRefreshLayout.setRefreshing(false);
                adapter.getLoadMoreModule().setEnableLoadMore(true);
                // Marks the footer as failed so the user can tap to retry; the page number is
                // unchanged.
                adapter.getLoadMoreModule().loadMoreFail();
                showToast(msg);
            }

        });
    }

    private View getEmptyDataView() {
        View noDataView = getLayoutInflater().inflate(R.layout.empty_view, recyclerView, false);
        noDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        return noDataView;
    }

    private void showDeleteDialog(int posi) {
        // Goes on only when the callback's flag is 1, the same value passed as the last argument.
        showConfirmDialog("删除改消息？", "", flag -> {
            if (flag == 1) {
                deleteNews(posi);
            }
        }, 1);
    }

    private void deleteNews(int posi) {
        // The item is taken when the confirmation arrives and removed by itself, so rows that move
        // before the server replies do not change which row goes.
        NewsBean news = adapter.getItem(posi);
        UserSubscribe.deleteNotice(news.getId(), new HttpResultListener() {
            @Override
            public void onSuccess(String tag, Object result) {
                if (result == null) {
                    return;
                }
                // The row is removed only on a true reply; false shows a toast, and null is
                // ignored.
                if ((Boolean) result) {
                    adapter.remove(news);
                } else {
                    showToast("删除失败");
                }
            }

            @Override
            public void onFaild(String message) {
                showToast(message);
            }
        });
    }

}
