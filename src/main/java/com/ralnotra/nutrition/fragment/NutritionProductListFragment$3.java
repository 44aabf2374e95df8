package com.ralnotra.nutrition.fragment;

import android.view.View;

import com.ralnotra.nutrition.adapter.NutritionGridAdapter;
import com.ralnotra.sdk.modules.models.NutritionRecipe;

/**
 * Passes taps on product cells to the details screen and ignores the header.
 */
class NutritionProductListFragment$3 implements NutritionGridAdapter.OnItemClickListener {
    final NutritionProductListFragment fragment;

    NutritionProductListFragment$3(NutritionProductListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position, NutritionRecipe nutritionRecipe) {
        // Position 0 is the category header
        if (position != 0) {
            // The liveness check happens inside openRecipeDetails.
            this.fragment.openRecipeDetails(nutritionRecipe);
        }
    }
}
