package com.ralnotra.nutrition.view;

import android.widget.TextView;

/**
 * Interface to update nutritional information in the allergen views.
 */
public interface OrderProductNutritionView {
    /**
     * Sets the text shown for one allergen entry on the given view.
     */
    void updateAllergenTextView(TextView textView, String allergen);
    void updateAdditionalAllergenTextView(TextView textView, String additionalAllergenInfo);
}
