package com.ralnotra.gma.cn.model.splash;

/**
 * 开启页 数据 信息
 */
public class SplashShowTime {
    /**
     * One time window inside a ShowTimeList date range.
     */
    public String beginTime;
    public String endTime;
}
