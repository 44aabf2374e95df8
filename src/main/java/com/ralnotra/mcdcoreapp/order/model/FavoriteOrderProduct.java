/*
 * Product subclass that pairs a FavoriteItem with its OrderProduct. Both are stored by reference
 * at construction and only read afterwards. The inherited Product state is whatever the
 * no-argument super constructor sets. The class defines no CREATOR of its own, and the lint check
 * for that is suppressed.
 */
package com.ralnotra.mcdcoreapp.order.model;

import android.annotation.SuppressLint;

import com.ralnotra.sdk.modules.models.FavoriteItem;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.Product;

@SuppressLint("ParcelCreator")
public class FavoriteOrderProduct extends Product {
    private OrderProduct mOrderProduct;
    private FavoriteItem mFavoriteItem;

    public FavoriteOrderProduct(FavoriteItem favoriteItem, OrderProduct orderProduct) {
        mFavoriteItem = favoriteItem;
        mOrderProduct = orderProduct;
    }

    public OrderProduct getOrderProduct() {
        return mOrderProduct;
    }

    public FavoriteItem getFavoriteItem() {
        return mFavoriteItem;
    }
}
