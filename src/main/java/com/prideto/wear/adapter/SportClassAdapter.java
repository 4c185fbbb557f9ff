/*
 * Binds SportClassInfo items to picture cards that show a title, a count and a cover image with
 * rounded corners.
 */
package com.prideto.wear.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prideto.wear.AppApplication;
import com.prideto.wear.R;
import com.prideto.wear.bean.SportClassInfo;

/**
 * LoadMoreModule lets the base adapter's load-more support page in more items.
 */
public class SportClassAdapter extends BaseQuickAdapter<SportClassInfo, BaseViewHolder> implements LoadMoreModule {

    public SportClassAdapter() {
        super(R.layout.item_sport_class_pic);
    }

    @Override
    protected void convert(BaseViewHolder helper, SportClassInfo item) {
        if (item == null) {
            return;
        }
        helper.setText(R.id.title_tv, item.getTitle());
        helper.setText(R.id.count_tv, item.getCount());

        ImageView pic = helper.findView(R.id.cover_iv);
        // Glide is given the application instance, so the load is not tied to an activity;
        // RoundedCorners(20) rounds the corners with a 20-pixel radius.
        Glide.with(AppApplication.getInstance())
                .load(item.getImage())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                .into(pic);

    }
}
