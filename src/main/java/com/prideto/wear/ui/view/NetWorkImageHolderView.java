package com.prideto.wear.ui.view;

import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.prideto.wear.R;
import com.prideto.wear.util.GlideHelp;

/**
 * Banner page of item_localimage: loads the page's image URL into its ImageView.
 */
public class NetWorkImageHolderView extends Holder<String> {
    private ImageView imageView;

    public NetWorkImageHolderView(View itemView) {
        super(itemView);
    }

    @Override
    protected void initView(View itemView) {
        // The page layout must contain banner_iv. It is looked up once and reused for every URL
        // this holder shows.
        imageView = itemView.findViewById(R.id.banner_iv);
    }

    @Override
    public void updateUI(String data) {
        // Called for each page bound, so a recycled page always reloads its own URL.
        GlideHelp.load(data, imageView);
    }
}
