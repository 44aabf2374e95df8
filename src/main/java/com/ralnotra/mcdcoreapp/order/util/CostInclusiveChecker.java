/*
 * Declares the cost-inclusive pricing checks: whether a choice shows its own price, whether a
 * product or ingredient counts as cost-inclusive, and which input filter applies.
 */
package com.ralnotra.mcdcoreapp.order.util;

import android.text.InputFilter;

import com.ralnotra.sdk.modules.models.Ingredient;
import com.ralnotra.sdk.modules.models.OrderProduct;

public interface CostInclusiveChecker {

    boolean shouldIncludeChoiceSolutionPrice(Ingredient choice);
    boolean checkCostInclusiveFlag(OrderProduct orderProduct);
    boolean checkCostInclusiveFlag(Ingredient ingredient);
    InputFilter getInputFilter(Ingredient choice);
}
