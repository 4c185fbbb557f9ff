/*
 * Binds SportClassListBean items to list rows that show a title, a description and the current
 * value.
 */
package com.prideto.wear.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prideto.wear.R;
import com.prideto.wear.bean.SportClassListBean;

/**
 * LoadMoreModule gives the adapter the library's load-more paging.
 */
public class SportClassListAdapter extends BaseQuickAdapter<SportClassListBean, BaseViewHolder> implements LoadMoreModule {

    public SportClassListAdapter() {
        super(R.layout.item_sport_class_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, SportClassListBean item) {
        // A null item leaves the row's views as they were.
        if (item == null) {
            return;
        }
        helper.setText(R.id.title_tv, item.getTitle());
        helper.setText(R.id.desc_tv, item.getDesc());
        helper.setText(R.id.current_tv, item.getCurrent());
    }
}
