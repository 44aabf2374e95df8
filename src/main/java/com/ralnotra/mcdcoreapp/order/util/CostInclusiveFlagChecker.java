/*
 * Answers the cost-inclusive checks from the flags carried on the products and ingredients
 * themselves.
 */
package com.ralnotra.mcdcoreapp.order.util;

import android.text.InputFilter;
import android.text.Spanned;

import com.ralnotra.sdk.modules.models.Ingredient;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.utils.ListUtils;

public class CostInclusiveFlagChecker implements CostInclusiveChecker{

    @Override
    public boolean shouldIncludeChoiceSolutionPrice(Ingredient choice){
        // A choice shows its own price only when it has a product with at least one ingredient and
        // is not flagged cost-inclusive. A choice with no product gives false.
        if(choice.getProduct() != null
                && !ListUtils.isEmpty(choice.getProduct().getIngredients())
                && !choice.getCostInclusive()){
            return true;
        }
        else{
            return false;
        }
    }

    @Override
    public boolean checkCostInclusiveFlag(OrderProduct orderProduct){
        return orderProduct.isCostInclusive();
    }

    @Override
    public boolean checkCostInclusiveFlag(Ingredient ingredient){
        return ingredient.getCostInclusive();
    }

    @Override
    public InputFilter getInputFilter(Ingredient ingredient) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The flag is read on every edit. Returning an empty string discards the typed
                // text, so a cost-inclusive ingredient's field accepts no input.
                if (ingredient.getCostInclusive()) {
                    return "";
                } else {
                    return source;
                }
            }
        };
        return filter;
    }
}
