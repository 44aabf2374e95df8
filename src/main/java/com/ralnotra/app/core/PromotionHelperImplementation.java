/*
 * Forwards promotion calls from core code to the static PromotionHelper behind the
 * IPromotionHelper interface. The calls check whether promotions are enabled and whether an order
 * response carries any. Two further calls process an order response with a caller-given
 * OrderingModule and report OrderPromotion or OrderProduct lists. The class has no fields.
 */
package com.ralnotra.app.core;

import com.ralnotra.mcdcoreapp.helper.interfaces.IPromotionHelper;
import com.ralnotra.mcdcoreapp.offer.util.PromotionHelper;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.OrderPromotion;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.ordering.OrderingModule;

import java.util.List;

public class PromotionHelperImplementation implements IPromotionHelper {
    @Override
    public boolean isPromotionEnabled() {
        return PromotionHelper.isPromotionEnabled();
    }

    @Override
    public boolean hasPromotionInResponse(OrderResponse response) {
        return PromotionHelper.hasPromotionInResponse(response);
    }

    /**
     * The promotion list is delivered through asyncListener, since the method returns nothing.
     */
    @Override
    public void processPromotionListView(OrderResponse orderResponse, OrderingModule orderingModule, AsyncListener<List<OrderPromotion>> asyncListener) {
        PromotionHelper.processPromotionListView(orderResponse, orderingModule, asyncListener);
    }

    /**
     * The remaining order products are likewise delivered through asyncListener rather than
     * returned.
     */
    @Override
    public void processRemainingOrderProducts(OrderResponse orderResponse, OrderingModule orderingModule, AsyncListener<List<OrderProduct>> asyncListener) {
        PromotionHelper.processRemainingOrderProducts(orderResponse, orderingModule, asyncListener);
    }
}
