/*
 * Holds per-product prices for eat-in, take-out, delivery and the separate price, each as an int
 * and as display text.
 */
package com.elrotia.order.model.order;

/**
 * @descri - 产品单品显示明细
 */
public class PriceInfo {

    public int eatInPrice;
    public int takeOutPrice;
    public int deliveryPrice;
    // 差别类型 0 显示明细 1 不显示明细
    public int priceShowStyle;
    public int separatePrice;

    public String eatInPriceText;
    public String takeOutPriceText;
    public String deliveryPriceText;
    public String separatePriceText;
}
