/*
 * Answers the cost-inclusive checks as if no flag existed: nothing counts as cost-inclusive and no
 * input is blocked.
 */
package com.ralnotra.mcdcoreapp.order.util;

import android.text.InputFilter;
import android.text.Spanned;

import com.ralnotra.sdk.modules.models.Ingredient;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.utils.ListUtils;

public class CostInclusiveNoFlagChecker implements CostInclusiveChecker{

    @Override
    public boolean shouldIncludeChoiceSolutionPrice(Ingredient choice){
        //Always show price for choice that have customizations for apps that do not have the cost inclusive flag
        if(choice.getProduct() != null
                && !ListUtils.isEmpty(choice.getProduct().getIngredients())){
            return true;
        }
        else{
            return false;
        }
    }

    @Override
    public boolean checkCostInclusiveFlag(OrderProduct orderProduct){
        // Returns false whatever the product holds, so callers treat every product as separately
        // priced.
        return false;
    }

    @Override
    public boolean checkCostInclusiveFlag(Ingredient ingredient){
        return false;
    }

    @Override
    public InputFilter getInputFilter(Ingredient ingredient) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning the source unchanged lets every edit through.
                return source;
            }
        };
        return filter;
    }
}
