/*
 * Inflates one item layout and caches lookups of its child views by id, with chained setters for
 * text and listeners. The static get keeps one holder per list position in a SparseArray the
 * caller owns, and creates it only the first time that position is asked for.
 */
package com.prideto.wear.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ViewHolder {

    /**
     * Child views keyed by view id, filled lazily by getView.
     */
    private SparseArray<View> mViews;
    private View mConVertView;

    public ViewHolder(Context context, ViewGroup parent, int layoutID, int position) {
        this.mViews = new SparseArray<>();
        // Inflated with the parent for layout params but not attached to it.
        mConVertView = LayoutInflater.from(context).inflate(layoutID, parent,false);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position, SparseArray<ViewHolder> sparseArray) {
        // A holder found for this position is reused as it is, so its layout id stays the one it
        // was first inflated with.
        ViewHolder holder = sparseArray.get(position);
        if (holder == null) {
            holder = new ViewHolder(context, parent, layoutId, position);
            sparseArray.put(position, holder);
        }
        return holder;
    }

    /**
     * The first call for an id searches the inflated view and caches the result; the cast is
     * unchecked, so asking for the wrong type fails at the caller's assignment.
     */
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConVertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public View getConVertView() {
        return mConVertView;
    }

    /**
     * 设置文字
     */
    public ViewHolder setText(int viewId, String text) {
        // The view must be a TextView; each setter returns this so calls can be chained.
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    /**
     * 设置监听事件
     */
    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }
    /**
     * 设置触摸事件
     */
    public ViewHolder setOnTouchListener(int viewId, View.OnTouchListener listener){
        View view = getView(viewId);
        view.setOnTouchListener(listener);
        return this;
    }
    /**
     * 设置长按事件
     */
    public ViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener listener){
        View view = getView(viewId);
        view.setOnLongClickListener(listener);
        return this;
    }

    /**
     * Returns the same view as getConVertView.
     */
    public View getConvertView(){
        return mConVertView;
    }

}
