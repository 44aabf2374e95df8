/*
 * Public-field data holder describing how one widget is drawn: skin template, colours for weekday,
 * weekend and other dates, image URLs for markers and tip frames, and per-month date lists. It has
 * no logic, and any field left unset stays null, so readers must check before use.
 */
package com.elrotia.library.model.widget;

import java.util.ArrayList;

public class WidgetSkin {
    public String skinId;               //皮肤模板
    public String skinName;               //WIDGET名称
    public String skinImg;               //皮肤照片
    public String jumpURL;               //跳转地址
    public boolean showDate;               //是否显示日期(true显示:false不显示)
    public String weekdayColor;               //工作日时间颜色
    public String weekendColor;               //周末时间颜色
    /**
     * The three date arrays hold plain strings; no format is checked or parsed here.
     */
    public String[] giveDates;               //当前月下次赠券日期
    public String[] receiveDates;               //当前月下次领券日期
    public String[] orderDates;               //当前月参与订单日期
    public String currentMonthImg;               //当前月图片
    public String todayMarkerImg;               //「今」图片
    public String noopsTipsImgUrl;               //「未参与」底框图片
    public String orderTipsImgUrl;               //「已参与」底框图片
    public String giveCouponTipsImgUrl;               //「下次赠券日」底框图片
    public String receiveCouponTipsImgUrl;               //「下次领券日」底框图片
    public String receiveCouponMarkerImg;               //下次领券日图标图片
    public String giveCouponMarkerImg;               //下次赠券日图标图片
    public String otherDatesColor;               //其他日字体颜色
    public String orderMarkerImg;               //参与日标记图片
    /**
     * Declared as ArrayList rather than List, so assigning another List type needs a copy.
     */
    public ArrayList<WidgetWeekTipBg> tipsBackImg;               //底框图片列表
}
