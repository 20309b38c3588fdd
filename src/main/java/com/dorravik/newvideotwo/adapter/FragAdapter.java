/*
 * Serves a caller-supplied list of fragments to a pager, where the page count is the list size and
 * page i is the fragment at index i.
 */
package com.dorravik.newvideotwo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments ;

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public FragAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // Keeps the list reference itself, so count and items follow whatever that list holds.
        this.fragments = fragments;
    }

}
