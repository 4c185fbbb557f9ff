/*
 * Binds WeightHistoryBean records to history rows that show the weight, two further measured
 * values and the time.
 */
package com.prideto.wear.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prideto.wear.R;
import com.prideto.wear.bean.WeightHistoryBean;

/**
 * LoadMoreModule adds the library's load-more paging to this list.
 */
public class WeightHistoryAdapter extends BaseQuickAdapter<WeightHistoryBean, BaseViewHolder> implements LoadMoreModule {

    public WeightHistoryAdapter() {
        super(R.layout.item_weight_history);
    }

    @Override
    protected void convert(BaseViewHolder helper, WeightHistoryBean item) {
        // A null item is skipped, leaving the reused row's earlier texts on screen.
        if (item == null) {
            return;
        }
        helper.setText(R.id.weight_tv, item.getWeight());
        helper.setText(R.id.zhifang_tv, item.getZhifang());
        helper.setText(R.id.guge_tv, item.getGuge());
        helper.setText(R.id.time_tv, item.getTime());
    }
}
