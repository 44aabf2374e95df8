package com.elrotia.order.model.order;

public interface IBaseProduct {

    /**
     * 商品的类型
     * @return 商品类型
     */
    int getProductType();

}
