/*
 * Wraps an OrderProduct and, during construction, looks for a bottle fee: a non-food ingredient
 * that is not cost-inclusive. It searches the product's own ingredients first, then each choice
 * selection's ingredients. When a match is found, the fee comes from the current order's totalize
 * result, held by the OrderingManager singleton, matched by product code. If there is no totalize
 * result, the fee is the ingredient product's list price times the order product's quantity. The
 * presence flag, fee and formatted fee are set at each match, so a match in a choice can overwrite
 * one found earlier.
 */
package com.ralnotra.mcdcoreapp.order.model;

import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.sdk.modules.models.Choice;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.models.OrderView;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.modules.models.ProductView;

import java.util.List;

public class CostExclusiveOrderProduct {
    /**
     * mBottleFee stays 0.0 and mFormattedBottleFee stays null when no qualifying ingredient
     * exists.
     */
    private boolean mIsBottleFeePresent;
    private double mBottleFee;
    private String mFormattedBottleFee;
    private OrderProduct mOrderProduct;

    /**
     * All the work happens here, so the fee reflects the order state at construction; a later
     * totalize does not update it.
     */
    public CostExclusiveOrderProduct(OrderProduct orderProduct) {
        mOrderProduct = orderProduct;
        processBottleFeeData();
    }

    /**
     * Own ingredients are searched before choices, so a fee found in a choice replaces one taken
     * from the product's own ingredients.
     */
    private void processBottleFeeData() {
        processNormalIngredientList(mOrderProduct.getIngredients(), false);
        processChoices(mOrderProduct.getRealChoices());
    }

    /**
     * Null and cost-inclusive ingredients are skipped, and the loop stops at the first match in
     * this list. The choice flag decides which totalize lookup runs.
     */
    private void processNormalIngredientList(List<OrderProduct> ingredients, boolean choice) {
        for (OrderProduct ingredient : ingredients) {
            if (ingredient != null && !ingredient.isCostInclusive()) {
                Product product = ingredient.getProduct();
                if (product != null && product.getProductType() == Product.ProductType.NonFood) {
                    // Integer.valueOf throws NumberFormatException for a code that is not a
                    // decimal integer, and the exception propagates out of the constructor. On the
                    // choice path this parsed code is passed along but not used.
                    int productCode = Integer.valueOf(ingredient.getProductCode());
                    mIsBottleFeePresent = true;
                    processTotalize(product, productCode, choice);
                    // The fee is formatted right after it is set, so the text matches the fee from
                    // the latest match. If the totalize lookup finds nothing, the earlier fee,
                    // possibly 0.0, is what gets formatted.
                    mFormattedBottleFee = OrderingManager.getInstance().getPriceFormat(mBottleFee);
                    break;
                }
            }
        }
    }

    private void processTotalize(Product product, int productCode, boolean isChoice) {
        if (!isChoice)
            processProductTotalizeResponse(product, productCode);
        else
            processChoiceTotalizeResponse(product);
    }

    private void processProductTotalizeResponse(Product product, int productCode) {
        final OrderResponse totalizeResult = OrderingManager.getInstance().getCurrentOrder().getTotalizeResult();
        if (totalizeResult != null) {
            OrderView orderView = totalizeResult.getOrderView();
            processNormalProduct(orderView, productCode);
        } else {
            // Example without a totalize result: a list price of 0.25 for the current price type,
            // times a parent quantity of 3, gives 0.75. The fee scales with the parent product's
            // quantity.
            mBottleFee = product.getPrice(OrderHelper.getOrderPriceType()) * mOrderProduct.getQuantity();
        }
    }

    /**
     * A totalize result that has no order view leaves the fee unchanged.
     */
    private void processNormalProduct(OrderView orderView, int productCode) {
        if (orderView != null)
            fetchBottleFeeFromTotalize(orderView, productCode);
    }

    private void fetchBottleFeeFromTotalize(OrderView orderView, int productCode) {
        List<ProductView> totalizeProducts = orderView.getProducts();
        // Only this product's own lines are searched, and the return leaves both loops, so the
        // first match there sets the fee.
        for (ProductView prodView : totalizeProducts) {
            // Parent lines are matched by turning the view's code into a string and comparing it
            // with the OrderProduct's code string, so 1234 matches "1234" but not "01234".
            if (!String.valueOf(prodView.getProductCode()).equals(mOrderProduct.getProductCode())) {
                continue;
            }
            List<ProductView> customizations = prodView.getCustomizations();
            for (ProductView customization : customizations) {
                if (customization.getProductCode() == productCode) {
                    // The customization's total value is used as it is, with no multiplication by
                    // quantity, unlike the fallback without a totalize result.
                    mBottleFee = customization.getTotalValue();
                    return;
                }
            }
        }
    }

    /**
     * Choices with no selection are skipped; each selection's ingredients go through the same
     * search with the choice flag set.
     */
    private void processChoices(List<Choice> choices) {
        for (Choice choice : choices) {
            OrderProduct choiceOrderProduct = choice.getSelection();
            if (choiceOrderProduct != null)
                processNormalIngredientList(choiceOrderProduct.getIngredients(), true);
        }
    }

    private void processChoiceTotalizeResponse(Product product) {
        OrderResponse response = OrderingManager.getInstance().getCurrentOrder().getTotalizeResult();
        if (response != null) {
            // The choice path takes its code from the ingredient Product's external ID instead of
            // the ingredient's product code.
            int productCode = Integer.valueOf(product.getExternalId());
            fetchBottleFeeForChoices(response, productCode);
        } else {
            mBottleFee = product.getPrice(OrderHelper.getOrderPriceType()) * mOrderProduct.getQuantity();
        }
    }

    /**
     * There is no early return here: every matching parent line and every one of its choices is
     * scanned, so the last matching customization found sets the fee.
     */
    private void fetchBottleFeeForChoices(OrderResponse response, int productCode) {
        List<ProductView> totalizeProducts = response.getOrderView().getProducts();
        for (ProductView prodView : totalizeProducts) {
            if (!String.valueOf(prodView.getProductCode()).equals(mOrderProduct.getProductCode())) {
                continue;
            }
            List<ProductView> choices = prodView.getChoices();
            for (ProductView choice : choices) {
                List<ProductView> customizations = choice.getChoiceSelection().getCustomizations();
                processChoiceCustomizationList(customizations, productCode);
            }
        }
    }

    /**
     * A null or empty list leaves the fee unchanged. The break ends only this list, so later
     * choices can still overwrite the fee.
     */
    private void processChoiceCustomizationList(List<ProductView> customizations, int productCode) {
        if (customizations != null && !customizations.isEmpty()) {
            for (ProductView customization : customizations) {
                if (customization.getProductCode() == productCode) {
                    mBottleFee = customization.getTotalValue();
                    break;
                }
            }
        }
    }

    public OrderProduct getOrderProduct() {
        return mOrderProduct;
    }

    /**
     * True means a qualifying non-food ingredient was found, even if its fee resolved to 0.0.
     */
    public boolean isBottleFeePresent() {
        return mIsBottleFeePresent;
    }

    public String getFormattedBottleFee() {
        return mFormattedBottleFee;
    }

}
