/*
 * A video with its source url, title and tap target.
 */
package com.ralnotra.gma.cn.model.home;

public class VideoModel {
    public String title;
    public String url;//视频url
    public String jumpUrl; //跳转链接
}
