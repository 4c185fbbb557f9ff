/*
 * Binds WeightIndexBean items to rows that show a name, a value and a description, and colours the
 * description by whether the index is normal.
 */
package com.prideto.wear.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prideto.wear.R;
import com.prideto.wear.bean.WeightIndexBean;

/**
 * LoadMoreModule adds the library's load-more support.
 */
public class WeightIndexAdapter extends BaseQuickAdapter<WeightIndexBean, BaseViewHolder> implements LoadMoreModule {

    public WeightIndexAdapter() {
        super(R.layout.item_weight_index);
    }

    @Override
    protected void convert(BaseViewHolder helper, WeightIndexBean item) {
        // A null item leaves the row unchanged.
        if (item == null) {
            return;
        }
        helper.setText(R.id.name_tv, item.getName());
        helper.setText(R.id.value_tv, item.getValue());
        helper.setText(R.id.desc_tv, item.getDesc());

        //#7cd94a  绿色正常
        //#e16d3a 红色异常
        if (item.isNormal()) {
            helper.setTextColor(R.id.desc_tv, Color.parseColor("#7cd94a"));
        } else {
            helper.setTextColor(R.id.desc_tv, Color.parseColor("#e16d3a"));
        }
    }
}
