/*
 * Product entry record whose type flag separates normal rows (0, the default) from header rows
 * (1).
 */
package com.ralnotra.gma.cn.model;

public class HomeData {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_HEADER = 1;

    public String productId;

    public String productName;

    public String productUrl;

    public int type = TYPE_NORMAL;

}
