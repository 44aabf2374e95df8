/*
 * Product prices for eat-in, delivery and take-out, each with display text.
 */
package com.ralnotra.gma.cn.model.home;

public class PriceInfo {
    public int priceShowStyle;
    public int eatInPrice;
    public String eatInPriceText;
    public int deliveryPrice;
    public String deliveryPriceText;
    public int takeOutPrice;
    public String takeOutPriceText;
}
