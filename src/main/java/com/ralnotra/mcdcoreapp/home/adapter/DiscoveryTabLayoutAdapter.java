/*
 * Feeds a ViewPager from two parallel lists kept by reference, one of fragments and one of titles,
 * and updateItem lets the caller swap both. The item id and item position overrides let the pager
 * tell which pages survived a swap.
 */
package com.ralnotra.mcdcoreapp.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The discover tab's pages, one fragment a tab, with the tab titles.
 */
public class DiscoveryTabLayoutAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;
    private List<String> mTitles;

    public DiscoveryTabLayoutAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public long getItemId(int position) {
        return mFragments.get(position).hashCode();
    }

    @Override
    public int getItemPosition(Object object) {
        int index = mFragments.indexOf(object);
        // A fragment still in the list reports its new index. A fragment no longer there gets
        // POSITION_NONE, so the pager drops it after notifyDataSetChanged.
        return index >= 0 ? index : POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // There may be fewer titles than fragments, and positions past the last title get no
        // title.
        return position < mTitles.size() ? mTitles.get(position) : null;
    }

    /** Shows these pages and titles instead. */
    public void updateItem(List<Fragment> fragments, List<String> titles) {
        mFragments = fragments;
        mTitles = titles;
        notifyDataSetChanged();
    }
}
