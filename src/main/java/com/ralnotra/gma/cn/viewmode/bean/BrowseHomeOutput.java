/*
 * Home browse data: member background image, non-login text, greeting, a banner group, category
 * style and category groups.
 */
package com.ralnotra.gma.cn.viewmode.bean;

import java.util.List;

public class BrowseHomeOutput {
    public String memberBackImg;
    public String nonLoginDesc;
    public String greeting;
    public BrowseHomeItemOutput banner;
    public int categoryStyleType;
    public List<BrowseHomeItemOutput> categoryList;
}
