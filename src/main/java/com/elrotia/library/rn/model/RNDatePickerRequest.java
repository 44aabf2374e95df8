package com.elrotia.library.rn.model;

/**
 * Dates are strings; isEndWithToday defaults to false when not set.
 */
public class RNDatePickerRequest {
    public String title;  // 标题
    public String confirmText;  // 确定按钮文案
    public String cancelText;  // 底层文案
    public String startDate; // 开始时间
    public String endDate; // 结束时间
    public String selectDate; // 当前选中时间
    public boolean isEndWithToday;  // 结束时间是否为今天
}
