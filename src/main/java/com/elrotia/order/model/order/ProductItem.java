/*
 * Describes one product line for display: price and name as strings, customization lines, images,
 * product code, the separate price, a limited quantity, and a PriceInfo with per-channel prices.
 */
package com.elrotia.order.model.order;

import java.util.List;

public class ProductItem {

    public String price;
    public String productName;
    public List<String> customizations;
    public int productType;
    public boolean isExposed;
    public String productCode;

    public String productImage;

    public String bigImage;
    //小程序价格
    public String separatePrice;
    //产品选择数量
    public int limitedQuantity;
    //产品区域性规格
    public PriceInfo priceInfo;
}
