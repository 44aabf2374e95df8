/*
 * Content for a recommended-store card: titles with their colors, description, image, icon and
 * target url.
 */
package com.ralnotra.gma.cn.model.home;

public class RecommendStoreInfo {
    public String title;
    public String subtitle;
    public String colorTitle;
    public String colorSubtitle;
    public String recommendDesc;
    public String image; //图片url
    public String icon;
    public String url;
}
