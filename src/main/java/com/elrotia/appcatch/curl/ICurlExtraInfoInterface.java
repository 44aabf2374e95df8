package com.elrotia.appcatch.curl;

import java.util.List;

/**
 * 注册CurlURL List回调
 */

public interface ICurlExtraInfoInterface {
    /**
     * 获取上层注册进来需要监控的URL列表
     *
     * @return List<String> 需要监控的URLList
     */
    List<String> getCurlUrlList();

    /**
     * 当获取到Url对应的信息时
     *
     * @param firstPass 是否是第一次
     * @param dataList  数据内容列表
     */
    void onReceiveCurlData(boolean firstPass, List<CurlModel> dataList);

    /**
     * 若注册的为空或者未进行监控URL注册，启用默认的域名进行监控
     *
     * @return List<String>默认监控Domain域名
     */
    List<String> getDefaultCurlList();
}
