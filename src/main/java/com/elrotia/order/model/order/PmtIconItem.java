package com.elrotia.order.model.order;

public class PmtIconItem {

    public String text;
    /**
     * The type codes are listed on the next comment line.
     */
    public int type;
    // 1，京 2 企 3 碎 4 品 5 免 6 集 7 惠 8P 9 M 10 小减 11 普 12 赠
}
