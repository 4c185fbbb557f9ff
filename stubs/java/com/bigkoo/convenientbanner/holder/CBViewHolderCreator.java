// Replacement for ConvenientBanner's CBViewHolderCreator, written from the app's calls: the page layout and its holder.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

public interface CBViewHolderCreator {
    Holder createHolder(View itemView);

    int getLayoutId();
}
