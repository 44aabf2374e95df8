/*
 * Fragment showing a flat list of filter categories, whose checked state lives on the
 * FilterCategory objects themselves. The host fills the list through invalidateViews, which
 * refills the shared list in place, so the adapter that was built on that same list sees the
 * change. A tap flips one flag, redraws that row and asks the activity to filter its stores again.
 */
package com.ralnotra.mcdcoreapp.restaurant.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotra.mcdcoreapp.common.model.FilterCategory;
import com.ralnotra.mcdcoreapp.restaurant.activity.RestaurantSearchActivity;
import com.ralnotra.mcdcoreapp.restaurant.adapter.SearchFiltersAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The restaurant search's filter list: the service categories; tapping one checks or unchecks it and
 * the stores shown are filtered again.
 */
public class CNRestaurantSearchFragment extends Fragment {

    private RestaurantSearchActivity mActivity;
    /**
     * Final and shared with the adapter, so it is only ever cleared and refilled, never replaced.
     */
    private final List<FilterCategory> mCategories = new ArrayList<>();
    private SearchFiltersAdapter mAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (RestaurantSearchActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        mAdapter = new SearchFiltersAdapter(mActivity, mCategories);
        mAdapter.setOnItemClickListener(new SearchFiltersAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, SearchFiltersAdapter.SearchViewHolder holder, int position) {
                // The position indexes mCategories directly, which holds because the adapter
                // renders this same list.
                FilterCategory category = mCategories.get(position);
                category.setChecked(!category.isChecked());
                mAdapter.notifyItemChanged(position);
                mActivity.displayResults();
            }
        });
        list.setAdapter(mAdapter);
        return list;
    }

    /** Shows these categories (the checked filter keys among them stay checked). */
    public void invalidateViews(List<FilterCategory> categories, List<FilterCategory> filterKeys) {
        mCategories.clear();
        if (categories != null) {
            mCategories.addAll(categories);
        }
        // The adapter is null before onCreateView runs; the categories are still stored, and they
        // appear once the view is built because the adapter is created on this list.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
