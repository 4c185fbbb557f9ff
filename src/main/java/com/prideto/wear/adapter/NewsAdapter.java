/*
 * List adapter with load-more support for news items. Each row shows the title, the content and
 * the creation time formatted as "yyyy-MM-dd HH:mm:ss", and null items are skipped without writing
 * anything.
 */
package com.prideto.wear.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.prideto.wear.R;
import com.prideto.wear.bean.NewsBean;
import com.prideto.wear.util.DateUtils;

/**
 * 新闻资讯
 */
public class NewsAdapter extends BaseQuickAdapter<NewsBean, BaseViewHolder> implements LoadMoreModule {

    public NewsAdapter() {
        super(R.layout.item_news);
    }

    @Override
    protected void convert(BaseViewHolder holder, NewsBean item) {
        if (item == null) {
            return;
        }
        holder.setText(R.id.title_tv, item.getTitle());
        holder.setText(R.id.content_tv, item.getContent());
        // Without a creation time, time_tv is cleared so a recycled row's old value does not stay.
        if (item.getCreateTime() != null) {
            // The creation time's getTime() value is boxed to a Long and handed to DateUtils
            // together with the pattern.
            holder.setText(R.id.time_tv, DateUtils.timeToString(Long.valueOf(item.getCreateTime().getTime()), "yyyy-MM-dd HH:mm:ss"));
        } else {
            holder.setText(R.id.time_tv, "");
        }
    }
}
