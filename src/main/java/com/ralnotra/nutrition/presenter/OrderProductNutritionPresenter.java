/*
 * Builds the allergen lines of a product and pushes them to the view, one method per line
 * ("contains" and "may contain"). Both routes share compose, which turns the HTML into text with
 * the given formatter and merges it into the prefix.
 */
package com.ralnotra.nutrition.presenter;

import android.text.TextUtils;
import android.widget.TextView;

import com.ralnotra.mcdcoreapp.order.util.HTMLFormatter;
import com.ralnotra.nutrition.view.OrderProductNutritionView;

/**
 * Puts a product's allergen texts together (prefix and the allergens, HTML turned into text) and
 * hands them to the view; with no allergens the text is empty.
 */
public class OrderProductNutritionPresenter {

    private final OrderProductNutritionView mView;

    public OrderProductNutritionPresenter(OrderProductNutritionView view) {
        mView = view;
    }

    public void updateUIForAllergenInfo(TextView textView, String prefix, String allergen, HTMLFormatter formatter) {
        mView.updateAllergenTextView(textView, compose(prefix, allergen, formatter));
    }

    public void updateUIForAdditionalAllergenInfo(TextView textView, String prefix, String additionalAllergen, HTMLFormatter formatter) {
        mView.updateAdditionalAllergenTextView(textView, compose(prefix, additionalAllergen, formatter));
    }

    /**
     * Example: prefix "Contains: %s" puts the formatter's text in place of %s; prefix "Contains: "
     * has no %s, so the text is appended; a null or empty prefix gives the text alone.
     */
    static String compose(String prefix, String allergen, HTMLFormatter formatter) {
        // An empty or null allergen gives "" whatever the prefix, so the view gets a blank text
        // rather than a lone prefix.
        if (TextUtils.isEmpty(allergen)) {
            return "";
        }
        // With no formatter the raw string, tags included, is used as is.
        String text = formatter == null ? allergen : formatter.fromHtml(allergen);
        return TextUtils.isEmpty(prefix) ? text : prefix.contains("%s") ? String.format(prefix, text) : prefix + text;
    }
}
