package com.elrotia.library.model;

import java.util.List;

/**
 * <pre>
 *     desc   : 查询最新版本升级接口 - 出参实体
 * </pre>
 */
public class UpgradeInfo {

    /**
     * The flags are ints; 1 means yes and other values mean no.
     */
    public String url; // 升级包地址URL

    public String version; // 版本名

    public int needFlag; // 是否需要升级（1：需要，0：不需要）

    public int forceFlag; //是否强制升级（1：强制，0：非强制）

    public String title; // 升级提示标题

    /**
     * May be null or empty when no reasons are given.
     */
    public List<String> reasons; // 升级提示文案列表

    public String bgImage; // 升级提示背景图
}
