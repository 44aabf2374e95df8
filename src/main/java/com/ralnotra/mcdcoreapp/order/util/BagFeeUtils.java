/*
 * Finds and removes the bag or no-bag line in order product lists by comparing product codes with
 * the two codes read from ServerConfig keys. The removal helpers delete at most the first matching
 * item and modify the list passed in. getBagProductView looks for the bag product in an order
 * response and returns null when the response, its view or a match is absent. Codes given as
 * strings are parsed to int first, and a code that does not parse counts as not matching.
 */
package com.ralnotra.mcdcoreapp.order.util;

import android.util.Log;

import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.sdk.modules.models.CustomerOrderProduct;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.models.OrderView;
import com.ralnotra.sdk.modules.models.ProductView;

import java.util.Iterator;
import java.util.List;

public class BagFeeUtils {

    private static final String TAG = "BagFeeUtils";

    private BagFeeUtils() {
    }

    public static void removeBagOrNoBagFromCustomerOrderProduct(List<CustomerOrderProduct> products, ServerConfig configManager) {
        if (products != null) {
            // Codes are read once per call, before the scan, not per item.
            final int bagProductCode = configManager.getIntForKey("ordering.bagFee.bagProductCode");
            final int noBagProductCode = configManager.getIntForKey("ordering.bagFee.noBagProductCode");
            Iterator<CustomerOrderProduct> iterator = products.iterator();
            while (iterator.hasNext()) {
                CustomerOrderProduct product;
                // Null entries are skipped; the method returns right after the first removal, so a
                // second bag or no-bag item stays in the list.
                if ((product = iterator.next()) != null && isBagNoBagProduct(product.getProductCode().intValue(), bagProductCode, noBagProductCode)) {
                    iterator.remove();
                    return;
                }
            }
        }
    }

    public static void removeBagOrNoBagFromOrderProduct(List<OrderProduct> products, ServerConfig configManager) {
        if (products != null) {
            Iterator<OrderProduct> iterator = products.iterator();
            while (iterator.hasNext()) {
                OrderProduct product;
                // This overload rereads both config codes for every item through the string check.
                if ((product = iterator.next()) != null && isBagNoBagProduct(product.getProductCode(), configManager)) {
                    iterator.remove();
                    return;
                }
            }
        }
    }

    public static ProductView getBagProductView(OrderResponse orderResponse, ServerConfig configManager) {
        ProductView productView = null;
        if (orderResponse != null) {
            OrderView order = orderResponse.getOrderView();
            if (order != null) {
                productView = getBagProductView(order, configManager);
            }
        }
        return productView;
    }

    private static ProductView getBagProductView(OrderView order, ServerConfig configManager) {
        final List<ProductView> products = order.getProducts();
        final int bagProductCode = configManager.getIntForKey("ordering.bagFee.bagProductCode");
        for (ProductView product : products) {
            // Only the bag code is matched here; the no-bag product is never returned.
            if (isBagProduct(product.getProductCode(), bagProductCode)) {
                return product;
            }
        }
        return null;
    }

    private static boolean isBagProduct(int productCode, int bagProductCode) {
        return (productCode == bagProductCode);
    }

    private static boolean isBagNoBagProduct(int productCode, int bagProductCode, int noBagProductCode) {
        return (productCode == bagProductCode || productCode == noBagProductCode);
    }

    public static boolean isBagNoBagProduct(String productCode, ServerConfig configManager) {
        boolean isBagNoBag = false;
        try {
            final int bagProductCode = configManager.getIntForKey("ordering.bagFee.bagProductCode");
            final int noBagProductCode = configManager.getIntForKey("ordering.bagFee.noBagProductCode");
            isBagNoBag = isBagNoBagProduct(Integer.parseInt(productCode), bagProductCode, noBagProductCode);
        } catch (NumberFormatException e) {
            Log.e(TAG, "isBagNoBagProduct", e);
        }
        return isBagNoBag;
    }

}
