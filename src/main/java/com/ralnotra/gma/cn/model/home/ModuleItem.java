/*
 * Generic entry shared by the home modules. It holds a title, image, link and index, a type meant
 * to hold one of the three TYPE_ constants, and optional title and subtitle colors.
 */
package com.ralnotra.gma.cn.model.home;

public class ModuleItem {
    public static final String TYPE_CAFE = "mccafe";
    public static final String TYPE_MDS = "mds";
    public static final String TYPE_PICK_UP = "pickup";

    public String title; // 名称
    public String image; // 图片
    public String url; // 链接
    public int index; // 显示索引
    public String type; // ["mccafe", "mds", "pickup"]中的一种
    public String subTitle; // 副标题

    public int position;
    public String iconImg;
    public String subTitleBackgroundColor;
    public String subTitleFontColor;
    public String titleFontColor;
}
