/*
 * Supplies a ViewPager with one fragment per tab title. The first tab is a SportHealthFragment and
 * each later tab is a SportMapFragment built with its tab index.
 */
package com.prideto.wear.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.prideto.wear.ui.fragment.BaseFragment;
import com.prideto.wear.ui.fragment.SportHealthFragment;
import com.prideto.wear.ui.fragment.SportMapFragment;

import java.util.ArrayList;
import java.util.List;

public class SportTabAdapter extends FragmentPagerAdapter {

    List<BaseFragment> fragments = new ArrayList<>();
    String[] titles;

    /**
     * All fragments are created up front, so the page count always equals titles.length. For
     * example, three titles give a health page, then map pages built with 1 and 2.
     */
    public SportTabAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
        int size = titles.length;

        for (int i = 0; i < size; i++) {
            if (i < 1) {
                SportHealthFragment fragment = SportHealthFragment.newInstants();
                fragments.add(fragment);
            } else {
                SportMapFragment fragment = SportMapFragment.newInstants(i);
                fragments.add(fragment);
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        // The same pre-built instance is returned every time for a given position.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}
