/*
 * One popup ad entry; videoFlag is an integer flag rather than a boolean.
 */
package com.ralnotra.gma.cn.model.home;

public class HomeAdItem {
    public String imageUrl;
    public String title;
    public String url;
    public int videoFlag;
    public int id;
}
