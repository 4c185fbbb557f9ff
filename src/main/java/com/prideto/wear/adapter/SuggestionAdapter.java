/*
 * Shows a grid of SuggestionPicBean entries, each either an add tile or a picture with a delete
 * button. Taps on an item and on its delete icon go to an OnItemClickListener. The list is
 * replaced as a whole with setList, which rebinds every row.
 */
package com.prideto.wear.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prideto.wear.R;
import com.prideto.wear.bean.SuggestionPicBean;

import java.util.ArrayList;
import java.util.List;

public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.MyViewHolder> {
    private Context context;
    /**
     * Null until setList runs; getItemCount reports 0 meanwhile, so no row is bound.
     */
    private List<SuggestionPicBean> list;
    private OnItemClickListener onItemClickListener;

    public SuggestionAdapter(Context context) {
        this.context = context;
    }

    /**
     * 更换数据
     */
    public void setList(List<SuggestionPicBean> list) {
        // A null argument becomes an empty list, so onBindViewHolder never reads a null list after
        // this call.
        this.list = list == null ? new ArrayList<SuggestionPicBean>() : list;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated against the parent for its layout params but not attached, because
        // RecyclerView attaches it itself.
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_suggestion_pic, parent, false);
        MyViewHolder holder = new MyViewHolder(inflate);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.delete.setVisibility(View.GONE);
        final SuggestionPicBean item = list.get(position);

        // An add entry shows only the add icon; any other entry shows only the delete icon.
        if (item.isAdd()) {
            holder.add.setVisibility(View.VISIBLE);
            holder.delete.setVisibility(View.GONE);
        } else {
            holder.add.setVisibility(View.GONE);
            holder.delete.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The size argument is the item count minus one; for example, 4 entries give
                    // 3, and index is the bound position.
                    onItemClickListener.onItemClick(item, getItemCount() - 1, position);
                }
            }
        });

        // Without a path, an empty string is still loaded into the view, so a reused holder does
        // not keep the previous picture once the new request replaces the old one.
        if (item.getImgPath() != null) {
            if (context != null) {
                Glide.with(context.getApplicationContext())
                        .load(item.getImgPath())
                        .apply(RequestOptions.centerCropTransform())
                        .into(holder.pic);
            }
        } else {
            if (context != null) {
                Glide.with(context.getApplicationContext())
                        .load("")
                        .apply(RequestOptions.centerCropTransform())
                        .into(holder.pic);
            }
        }

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The index is the position captured at bind time, so it is only current until
                    // the list changes and rows are rebound.
                    onItemClickListener.onDeletePic(position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        if (list == null) return 0;
        return list.size();
    }

    /**
     * Looks up the three image views once per inflated item so binding does not search the view
     * tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView add, delete, pic;

        public MyViewHolder(View itemView) {
            super(itemView);
            add = (ImageView) itemView.findViewById(R.id.item_add_iv);
            delete = (ImageView) itemView.findViewById(R.id.delete);
            pic = (ImageView) itemView.findViewById(R.id.pic);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Both callbacks are optional; a null listener makes taps do nothing.
     */
    public interface OnItemClickListener {
        void onItemClick(SuggestionPicBean item, int size, int index);

        void onDeletePic(int index);
    }
}
