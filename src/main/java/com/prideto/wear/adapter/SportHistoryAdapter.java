/*
 * Binds SportHistoryBean records to history rows that show an icon for the sport type, a relative
 * start time, a distance and a duration.
 */
package com.prideto.wear.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prideto.wear.R;
import com.prideto.wear.bean.SportHistoryBean;
import com.prideto.wear.util.DateTimeTranslaterUtils;

public class SportHistoryAdapter extends BaseQuickAdapter<SportHistoryBean, BaseViewHolder> implements LoadMoreModule {

    public SportHistoryAdapter() {
        super(R.layout.item_sport_history);
    }

    @Override
    protected void convert(BaseViewHolder helper, SportHistoryBean item) {
        if (item == null) {
            return;
        }
        // Type 1 is running, 2 walking and 3 riding; for any other type the icon is not set, so a
        // reused row keeps its earlier image.
        switch (item.getType()) {
            case 1:
                helper.setImageResource(R.id.type_iv, R.drawable.ic_running);
                break;
            case 2:
                helper.setImageResource(R.id.type_iv, R.drawable.ic_walking);
                break;
            case 3:
                helper.setImageResource(R.id.type_iv, R.drawable.ic_riding);
                break;
        }
        // The start value is turned into display text by translatePassTime.
        helper.setText(R.id.time_tv, DateTimeTranslaterUtils.translatePassTime(item.getStart()));
        // Concatenating with "" turns the distance into its string form.
        helper.setText(R.id.distance_tv, item.getDistance() + "");
        helper.setText(R.id.duration_tv, item.getDuration());

    }
}
