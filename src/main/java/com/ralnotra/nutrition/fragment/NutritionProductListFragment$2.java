package com.ralnotra.nutrition.fragment;

import android.support.v7.widget.GridLayoutManager;

import com.ralnotra.nutrition.adapter.NutritionGridAdapter;

/**
 * Asks the adapter for each row's column span, so the header can span differently from a product
 * cell.
 */
class NutritionProductListFragment$2 extends GridLayoutManager.SpanSizeLookup {
    final NutritionProductListFragment fragment;
    final NutritionGridAdapter adapter;

    NutritionProductListFragment$2(NutritionProductListFragment fragment, NutritionGridAdapter nutritionGridAdapter) {
        super();
        this.fragment = fragment;
        this.adapter = nutritionGridAdapter;
    }

    @Override
    public int getSpanSize(int position) {
        // The adapter was built with 2 columns, matching the layout manager.
        return this.adapter.getOrigSpanSize(position);
    }
}
