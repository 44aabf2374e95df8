package com.elrotia.order.model.order;

public class OrderTip {

    // 1外卖绿色 2 到店白色 3外卖黄色 4 快递黄色
    public int type;
    public String text;
}
