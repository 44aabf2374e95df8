package com.ralnotra.nutrition.fragment;

import android.support.v7.widget.RecyclerView;

/**
 * Records every completely visible position while scrolling; the set removes duplicates.
 */
class NutritionProductListFragment$4 extends RecyclerView.OnScrollListener {
    final NutritionProductListFragment fragment;

    NutritionProductListFragment$4(NutritionProductListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int firstVisibleItemPosition = this.fragment.layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastVisibleItemPosition = this.fragment.layoutManager.findLastCompletelyVisibleItemPosition();
        // If none is completely visible, both values are -1 and only -1 is added.
        while (firstVisibleItemPosition <= lastVisibleItemPosition) {
            this.fragment.visibleItemPositions.add(firstVisibleItemPosition);
            firstVisibleItemPosition += 1;
        }
    }
}
