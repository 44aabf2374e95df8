/*
 * Lets core screens check whether promotions are on and present in a response, and split an
 * OrderResponse into promotion entries and remaining products. Both splits are asynchronous: their
 * lists come back through the AsyncListener, worked out with the OrderingModule passed in.
 */
package com.ralnotra.mcdcoreapp.helper.interfaces;

import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.OrderPromotion;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.ordering.OrderingModule;
import java.util.List;

/**
 * The promotion functions that the core screens use, given by the app (see DataSourceHelperModel).
 */
public interface IPromotionHelper {

    boolean isPromotionEnabled();

    boolean hasPromotionInResponse(OrderResponse response);

    void processPromotionListView(OrderResponse orderResponse, OrderingModule orderingModule, AsyncListener<List<OrderPromotion>> asyncListener);

    void processRemainingOrderProducts(OrderResponse orderResponse, OrderingModule orderingModule, AsyncListener<List<OrderProduct>> asyncListener);
}
