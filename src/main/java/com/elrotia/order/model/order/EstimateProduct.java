/*
 * Data holder for one estimated product, pairing current and new subtotal and sale status, with
 * image, quantity and combo items.
 */
package com.elrotia.order.model.order;

import java.util.List;

/**
 * 确认送至地址弹窗---估价Product Model类
 */
public class EstimateProduct {

    public String sequence;
    public String productCode;
    public String productName;
    public String realSubtotal;
    public String saleStatus;
    public String realSubtotalNew;
    public String saleStatusNew;
    public String productImage;
    public int quantity;
    public List<ComboItem> comboItemList;

}
