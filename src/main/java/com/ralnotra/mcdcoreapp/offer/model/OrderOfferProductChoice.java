/*
 * Pairs one order offer product with a list of order products; both are null until their setters
 * are called.
 */
package com.ralnotra.mcdcoreapp.offer.model;

import com.ralnotra.sdk.modules.AppModel;
import com.ralnotra.sdk.modules.models.OrderOfferProduct;
import com.ralnotra.sdk.modules.models.OrderProduct;

import java.util.List;

public class OrderOfferProductChoice extends AppModel {
    private OrderOfferProduct mOrderOfferProduct;
    /**
     * The list is stored and returned as the same reference, so changes made through any holder
     * show up everywhere.
     */
    private List<OrderProduct> mOrderProductList;

    public com.ralnotra.sdk.modules.models.OrderOfferProduct getOrderOfferProduct() {
        return mOrderOfferProduct;
    }

    public void setOrderOfferProduct(OrderOfferProduct orderOfferProduct) {
        mOrderOfferProduct = orderOfferProduct;
    }

    public List<com.ralnotra.sdk.modules.models.OrderProduct> getOrderProductList() {
        return mOrderProductList;
    }

    public void setOrderProductList(List<OrderProduct> orderProductList) {
        mOrderProductList = orderProductList;
    }
}
