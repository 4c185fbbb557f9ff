/*
 * Generic BaseAdapter base in which subclasses supply only convert(), which fills a ViewHolder for
 * one item. This class handles the row count, view reuse through ViewHolder.get, and a SparseArray
 * of holders keyed by position. The list is held by reference and the mutators below do not call
 * notifyDataSetChanged, so callers must do that after changing data.
 */
package com.prideto.wear.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prideto.wear.util.GlideHelp;

import java.util.List;

/**
 * 公共适配器
 */
public abstract class CommonAdapter<E> extends BaseAdapter {

    protected Context mContext;
    /**
     * Typed as ? super E, so reads need the unchecked casts in getItem and getView.
     */
    protected List<? super E> mData;
    protected View mConVertView;
    private int mLayoutId;
    private SparseArray<ViewHolder> viewHolders;

    public CommonAdapter(Context context, List<? super E> datas, int layoutId) {
        this.mContext = context;
        this.mData = datas;
        this.mLayoutId = layoutId;
        viewHolders = new SparseArray<ViewHolder>();
    }

    /**
     * 设置数据
     */
    public void setData(List<? super E> datas) {
        // A null list is ignored and the previous list is kept.
        if (datas!=null) {
            this.mData = datas;
        }
    }
    public List<? super E> getData() {
        return mData;
    }
    /**
     * 清除
     */
    public void clear() {
        mData.clear();
    }

    /**
     * 追加数据
     * @param list 追加数据
     */
    public void addAllData(List<? extends E> list) {
        mData.addAll(list);
    }

    /**
     * 添加单个数据
     */
    public void addData(E data) {
        mData.add(data);
    }

    @SuppressWarnings("ALL")
    @Override
    public E getItem(int position) {
        return (E) mData.get(position);
    }

    @Override
    public long getItemId(int postion) {
        return postion;
    }

    public View getSubView(int position, int viewId) {
        // Looks up the holder stored under this position in the array handed to ViewHolder.get,
        // and returns null when none is stored there.
        ViewHolder viewHolder = viewHolders.get(position);
        if (viewHolder == null) {
            return null;
        }
        return viewHolder.getView(viewId);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, mLayoutId, position, viewHolders);
        // Keeps the last bound row view for subclasses to read.
        mConVertView = viewHolder.getConVertView();
        convert(viewHolder, (E) mData.get(position), position);
        return viewHolder.getConVertView();
    }

    public abstract void convert(ViewHolder viewHolder, E item, int position);

    public Context getContext() {
        return mContext;
    }

    public Activity getActivity() {
        // Only valid when the adapter was built with an Activity context, because any other
        // context throws ClassCastException here.
        return (Activity) mContext;
    }

    /**
     * 设置文字内容，为空时显示空字符串
     */
    public void setText(TextView textView, String text) {
        // A null text shows as an empty string, so a recycled row never keeps its old value.
        if (text!=null){
            textView.setText(text);
        }else {
            textView.setText("");
        }
    }

    /**
     * 显示图片
     */
    public void loadImage(String url, ImageView imageView) {
        GlideHelp.load(url, imageView);
    }

    /**
     * 显示图片
     */
    public void loadImage(int resId, ImageView imageView) {
        GlideHelp.load(resId, imageView);
    }
}
