package com.prideto.wear.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.prideto.wear.database.bean.WeightBean;
import com.prideto.wear.ui.fragment.BaseFragment;
import com.prideto.wear.ui.fragment.WeightIndexDetailFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Weight index detail pager. Page i is the detail fragment of index i for the same WeightBean,
 * one page per title.
 */
public class WeightIndexDetailTabAdapter extends FragmentPagerAdapter {

    List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Only the length is used here, and it fixes the page count.
     */
    String[] titles;

    public WeightIndexDetailTabAdapter(FragmentManager fm, String[] titles, WeightBean weightBean) {
        super(fm);
        this.titles = titles;
        int size = titles.length;
        for (int i = 0; i < size; i++) {
            WeightIndexDetailFragment fragment = WeightIndexDetailFragment.newInstants(i, weightBean);
            fragments.add(fragment);
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
