/*
 * Supplies a ViewPager with one fragment per tab title. The first tab is a WeightDayFragment and
 * each later tab is a WeightYMWFragment built with its tab index.
 */
package com.prideto.wear.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.prideto.wear.ui.fragment.BaseFragment;
import com.prideto.wear.ui.fragment.WeightDayFragment;
import com.prideto.wear.ui.fragment.WeightYMWFragment;

import java.util.ArrayList;
import java.util.List;

public class WeightTabAdapter extends FragmentPagerAdapter {

    List<BaseFragment> fragments = new ArrayList<>();
    String[] titles;

    /**
     * Fragments are created eagerly, so the page count always equals titles.length. For example,
     * four titles give a day page and then pages built with 1, 2 and 3.
     */
    public WeightTabAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
        int size = titles.length;
        for (int i = 0; i < size; i++) {
            if (i < 1) {
                WeightDayFragment fragment = WeightDayFragment.newInstants();
                fragments.add(fragment);
            } else {
                WeightYMWFragment fragment = WeightYMWFragment.newInstants(i);
                fragments.add(fragment);
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        // The same pre-built fragment is returned for a position on every call.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
