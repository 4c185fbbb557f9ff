/*
 * ListView adapter for area-code entries. Each row shows the region name and its code, and when
 * the entry starts a new letter group it also shows a letter heading taken from fisrtSpell in
 * upper case. Rows are inflated once and reused through a ViewHolder kept in the view tag, and a
 * tap on a row hands its bean to the registered OnItemListener.
 */
package com.prideto.wear.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prideto.wear.R;
import com.prideto.wear.bean.AreaPhoneBean;

import java.util.ArrayList;

/**
 * 选择区号
 */
public class AreaCodeListAdapter extends BaseAdapter {
    private Context mContext;
    private class ViewHolder {
        private TextView txtName;// 地域
        private TextView txtTag;// 字母
        private TextView txtNum;// 区号
        private ImageView imgLine;// 分割线
        private View item_rl;
    }
    private OnItemListener onItemListener;
    private ArrayList<AreaPhoneBean> mBeans;

    public AreaCodeListAdapter(Context mContext, ArrayList<AreaPhoneBean> mBeans) {
        this.mContext = mContext;
        this.mBeans = mBeans;
    }

    /**
     * Replaces the list reference, not its contents, and redraws the rows.
     */
    public void updateListView(ArrayList<AreaPhoneBean> mBeans) {
        this.mBeans = mBeans;
        notifyDataSetChanged();
    }

    public ArrayList<AreaPhoneBean> getList() {
        return mBeans;
    }

    @Override
    public int getCount() {
        return mBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // convertView is null only when there is no row to recycle, and that is the one time the
        // layout is inflated and its views are looked up.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_area_code,
                    parent, false);
            holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txtTag = (TextView) convertView.findViewById(R.id.txt_tag);
            holder.txtNum = (TextView) convertView.findViewById(R.id.txt_num);
            holder.imgLine = (ImageView) convertView.findViewById(R.id.img_line);
            holder.item_rl=convertView.findViewById(R.id.item_rl);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        convertView.setId(position);
        final ViewHolder p = holder;
        p.txtName.setText(mBeans.get(position).name);
        p.txtNum.setText(mBeans.get(position).code);
        // Headings assume the list is grouped by fisrtSpell. For spells "a", "A" and "b", the
        // heading A shows at 0, is hidden at 1 because the upper-case forms match, and B shows at
        // 2. Ungrouped input repeats a letter heading.
        String currentStr = mBeans.get(position).fisrtSpell.toUpperCase();
        String previewStr = position - 1 >= 0 ? mBeans.get(position - 1).fisrtSpell.toUpperCase()
                : " ";
        if (position == 0) {// 第一个item总显示
            p.txtTag.setVisibility(View.VISIBLE);
            p.txtTag.setText(currentStr);
        } else {
            if (currentStr.equals(previewStr)) {// 当前item的标签和上一个一样，就不显示
                p.txtTag.setVisibility(View.GONE);
            } else {// 只要和上一个不一样，就显示
                p.txtTag.setVisibility(View.VISIBLE);
                p.txtTag.setText(currentStr);
            }
        }
        // The listener is set again on each bind, so a recycled row reports its current position
        // and not the one it was first built for. With no listener set, taps do nothing.
        p.item_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (onItemListener != null) {
                    onItemListener.onItemClick(mBeans.get(position));

                }

            }
        });

        return convertView;
    }

    public interface OnItemListener {
        void onItemClick(AreaPhoneBean mBean);

    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }
}
