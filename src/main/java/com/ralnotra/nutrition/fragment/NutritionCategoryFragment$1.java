package com.ralnotra.nutrition.fragment;

import com.google.gson.reflect.TypeToken;
import com.ralnotra.nutrition.model.NutritionCategory;

import java.util.List;

/**
 * Carries the generic type List<NutritionCategory> so the cache can rebuild the stored list with
 * the right element type.
 */
class NutritionCategoryFragment$1 extends TypeToken<List<NutritionCategory>> {
    final NutritionCategoryFragment fragment;

    NutritionCategoryFragment$1(NutritionCategoryFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
