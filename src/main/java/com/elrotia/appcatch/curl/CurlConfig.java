package com.elrotia.appcatch.curl;

/**
 * 网络诊断配置类
 */

public class CurlConfig {
    //访问网络的超时时间
    public static long CURL_READ_TIMEOUT = 10;
    //curl获取数据时间间隔
    public static int CURL_EXEC_TIME = 2 * 60 * 1000;
}
