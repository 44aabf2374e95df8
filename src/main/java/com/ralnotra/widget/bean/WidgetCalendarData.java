package com.ralnotra.widget.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable so the calendar model can be passed whole; every nested type reached through
 * monthList must be serializable too.
 */
public class WidgetCalendarData implements Serializable {
    public ArrayList<WidgetCalendarWeek> monthList;
    // 订单帮助气泡图 url
    public String orderTipsImgUrl;
    //未开启订单气泡图 url
    public String noopsTipsImgUrl;

    // 未领将券气泡图 url
    public String receiveCouponTipsImgUrl;

    // 可领券气泡图 url
    public String giveCouponTipsImgUrl;

    // 订单图片背景
    public String orderImg;

    // 今天图片背景
    public String todayImg;

}
