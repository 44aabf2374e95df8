/*
 * A single banner entry made up of a title, an image and a link.
 */
package com.ralnotra.gma.cn.model.home;

public class MarketingBannerInfo {

    public String title; // 标题
    public String image; // 图片
    public String url; // 链接
}
