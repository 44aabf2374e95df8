/*
 * Home request input: a city code plus an integer homeVersion, which is 0 by default.
 */
package com.ralnotra.gma.cn.model.home;

/**
 * GMA首页
 * 城市编码
 */
public class HomeInput {
    public String cityCode;
    public int homeVersion;
}
