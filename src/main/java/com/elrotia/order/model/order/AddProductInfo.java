package com.elrotia.order.model.order;

/**
 * @Package: com.elrotia.order.model.order
 * @ClassName: AddProductInfo
 * @Description: 添加商品入参
 */
public class AddProductInfo {

    /**
     * code : 单个商品的code
     */
    public String code;

    /**
     * quantity : 商品数量
     */
    public int quantity;
}
