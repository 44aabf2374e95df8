/*
 * Mutable holder extending AppModel that groups a default product, a customer order, a timestamp
 * string and a list of order products. Each setter stores the given reference as is, with no
 * validation or copying, so the caller and this object share the same list.
 */
package com.ralnotra.mcdcoreapp.account.model;

import java.util.List;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.AppModel;
import com.ralnotra.sdk.modules.models.CustomerOrder;
import com.ralnotra.sdk.modules.models.Product;

public class RecentOrder extends AppModel {

    private Product mDefaultProduct;

    private CustomerOrder mCustomerOrder;

    public Product getDefaultProduct() {
        return mDefaultProduct;
    }

    public void setDefaultProduct(Product defaultProduct) {
        mDefaultProduct = defaultProduct;
    }

    public CustomerOrder getCustomerOrder() {
        return mCustomerOrder;
    }

    public void setCustomerOrder(CustomerOrder customerOrder) {
        mCustomerOrder = customerOrder;
    }

    /**
     * Kept as a raw string; no format is parsed or enforced here.
     */
    private String mTimeStamp;
    private List<OrderProduct> mProducts;

    public String getTimeStamp() {
        return mTimeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        mTimeStamp = timeStamp;
    }

    public List<OrderProduct> getProducts() {
        return mProducts;
    }

    public void setProducts(List<OrderProduct> products) {
        mProducts = products;
    }
}
