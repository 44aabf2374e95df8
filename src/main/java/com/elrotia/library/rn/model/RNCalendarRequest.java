/*
 * Calendar entry input whose start, end and time fields are plain strings rather than parsed
 * dates.
 */
package com.elrotia.library.rn.model;

public class RNCalendarRequest {
    public String partyStartDateTime; // 开始
    public String partyEndDateTime; // 结束
    public String title;  // 标题
    public String partyTimeStart; // 开始时间
}
