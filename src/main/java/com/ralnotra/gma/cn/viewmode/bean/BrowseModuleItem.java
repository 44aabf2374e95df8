/*
 * One module entry: type, index and position, icon and main image, link URL, and title and
 * subtitle text with their color strings.
 */
package com.ralnotra.gma.cn.viewmode.bean;

public class BrowseModuleItem {
    public String type;
    public int index;
    public String iconImg;
    public String image;
    public String url;
    public String title;
    public String subTitle;
    public String subTitleFontColor;
    public String subTitleBackgroundColor;
    public String titleFontColor;
    public int position;
}
