/*
 * Holds one day cell of the calendar widget: its text, colour, state, selection and animation
 * flags, and a markType meant to be one of the four constants.
 */
package com.ralnotra.widget.bean;

import java.io.Serializable;

public class WidgetCalendarDay implements Serializable {

    public static final String TYPE_TODAY = "today";        // 今天标记

    public static final String TYPE_ORDER = "order";        // 订单标记

    public static final String TYPE_GIVE = "give";       // 可领将券标记

    public static final String TYPE_RECEIVE = "receive";       // 未领券标记


    public String day;
    public String dayColor;
    public boolean isToday;
    public boolean isWeekend;
    public boolean isCurrentMonth;
    public boolean haveOrder;
    // 是否为选中位置
    public boolean isSelect;
    // 标记类型：today、order、give、receive
    public String markType;
    // 动画
    public boolean iconClickAnim;

    /**
     * True unless markType is give or receive; a null, today or order markType gives true, since
     * equals is called on the constant.
     */
    public boolean isNeedShowData() {
        return !TYPE_GIVE.equals(markType) && !TYPE_RECEIVE.equals(markType);
    }
}
