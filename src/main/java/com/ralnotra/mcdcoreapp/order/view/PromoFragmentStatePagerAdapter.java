/*
 * getItem creates each page once per position and keeps it in mPages, so the same
 * ImageViewFragment instances stay reachable for refreshing. Every page gets the same click
 * listener.
 */
package com.ralnotra.mcdcoreapp.order.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import com.ralnotra.mcdcoreapp.home.model.Promos;

import java.util.List;

/**
 * The pages of the promotion pager, one image page a promotion (kept, so that they can be refreshed).
 */
public class PromoFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    public interface OnPromoClickListener {
        void onPromoClick(Promos promo);
    }

    private final List<Promos> mPromos;
    private final OnPromoClickListener mListener;
    /**
     * Keyed by position, and nothing here ever clears it.
     */
    private final SparseArray<ImageViewFragment> mPages = new SparseArray<>();

    public PromoFragmentStatePagerAdapter(List<Promos> promos, FragmentManager fm, OnPromoClickListener listener) {
        super(fm);
        mPromos = promos;
        mListener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        ImageViewFragment page = mPages.get(position);
        if (page == null) {
            page = ImageViewFragment.newInstance(mPromos.get(position), mListener);
            mPages.put(position, page);
        }
        return page;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so getItem is only asked for positions below this count.
        return mPromos == null ? 0 : mPromos.size();
    }
}
