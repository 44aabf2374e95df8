package com.ralnotra.nutrition.fragment;

import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.nutrition.R;
import com.ralnotra.nutrition.adapter.NutritionCategoryAdapter;
import com.ralnotra.nutrition.model.NutritionCategory;

/**
 * Handles a category tap: an analytics event named by the category name, then navigation to its
 * products.
 */
class NutritionCategoryFragment$3 implements NutritionCategoryAdapter.OnCategoryClickListener {
    final NutritionCategoryFragment fragment;

    NutritionCategoryFragment$3(NutritionCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCategoryClicked(NutritionCategory category) {
        AnalyticsHelper.getAnalyticsHelper().trackEvent(this.fragment.getString(R.string.user_interaction), this.fragment.getString(R.string.nutrition_screen), this.fragment.getString(R.string.tap), category.getCategoryName());
        // openCategoryProducts casts the activity without a null check, so a tap after detach
        // would fail there.
        this.fragment.openCategoryProducts(category.getCategoryId());
    }
}
