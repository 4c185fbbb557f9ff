// Replacement for ConvenientBanner's Holder, written from the app's calls: one banner page bound to one data item.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

public abstract class Holder<T> {
    public Holder(View itemView) {
        initView(itemView);
    }

    protected abstract void initView(View itemView);

    public abstract void updateUI(T data);
}
