package com.elrotia.order.model.order;

/**
 * @Package: com.elrotia.order.model.order
 * @ClassName: AddProductOutput
 * @Description: 添加商品出参
 */
public class AddProductOutput {

    /**
     * Stays false unless set, so a reply without this field reads as a failed add.
     */
    public boolean result = false;

    public String datetime;

    /**
     * validationInfo : 校验数据
     */
    public ValidationInfo validationInfo;

    /**
     * confirmInfo : 订单信息
     */
    public OrderOutput confirmInfo;
}
