/*
 * Date span with the begin/end time pairs for one splash entry.
 */
package com.ralnotra.gma.cn.model.splash;

import java.util.List;

/**
 * 开启页数据 信息
 */
public class ShowTimeList {
    public String beginDate;
    public String endDate;
    public List<SplashShowTime> timeList;
}
