/*
 * Holds one action button of an order: its text, its action code, its link, and whether it has
 * already been used.
 */
package com.elrotia.order.model.list;

/**
 * 数据类，订单操作按钮
 */

public class ActionItem {
    public String name;        // 按钮文案
    public String code;        // 操作编号
    public String url;         // 跳转链接
    public boolean isClicked;  // 已点击（如已催单）

    public ActionItem() {
    }

    /**
     * isClicked starts false here.
     */
    public ActionItem(String name, String code, String url) {
        this.name = name;
        this.code = code;
        this.url = url;
    }
}
