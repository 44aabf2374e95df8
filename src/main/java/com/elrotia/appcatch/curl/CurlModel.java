/*
 * Pairs one probed URL with the timing record parsed from its result.
 */
package com.elrotia.appcatch.curl;

import com.elrotia.appcatch.model.CurlTimeMode;

/**
 * curl相关类，当前是url和对应的数时耗时模型类
 */

public class CurlModel {
    public String curl; //curl信息，当前可能存在主机状态
    public CurlTimeMode timeLine; //时间记录
}
