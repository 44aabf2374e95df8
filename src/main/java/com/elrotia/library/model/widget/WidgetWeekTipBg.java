/*
 * Pairs a week value with the tip background image URL used for it.
 */
package com.elrotia.library.model.widget;

public class WidgetWeekTipBg {
    public String week;
    public String imgUrl;        //背景框地址
}
