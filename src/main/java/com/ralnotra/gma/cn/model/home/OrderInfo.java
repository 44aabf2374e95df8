package com.ralnotra.gma.cn.model.home;

/**
 * Display text and jump links for an order entry.
 */
public class OrderInfo {
    public String leftTopText; //左上文本
    public String leftTopUrl; //左上跳转链接
    public String leftBottomText; // 左下文本
    public String rightText; //右边文本
    public String rightTip; //右上提醒文本
    public String url; //跳转链接
    public String type;
}
