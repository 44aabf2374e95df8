/*
 * One product as shown in recommendation cells, with its code, name, image, target url, purchase
 * limits and nested price data.
 */
package com.ralnotra.gma.cn.model.home;

import java.util.List;

public class ProductItem {
    public String productCode; //商品code
    public String productName; //商品名
    public String productDesc; //商品描述
    public String productImage; //商品图片url
    public String url;
    public int productType; //商品类型
    public int maxPurchaseQuantity; //限购数量
    public List<String> customizations; // 定制信息
    public PriceInfo priceInfo; // 价格信息
    public boolean isExposed;
}
