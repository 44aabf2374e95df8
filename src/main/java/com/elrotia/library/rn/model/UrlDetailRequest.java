package com.elrotia.library.rn.model;

// 用于加载UrlDefaultUrl.json配置文件的配置详情(使用请联系JAVA开发同事添加配置后才允许使用)
public class UrlDetailRequest {
    /**
     * Host type codes for UrlItem.host; 99 means the relativeUrl is used as a full URL with no
     * host.
     */
    public static final int HOST_TYPE_DEFAULT = 0; // 默认
    public static final int HOST_TYPE_JAVA = 1; // api58
    public static final int HOST_TYPE_CHAT = 2; // chat2
    public static final int HOST_TYPE_CHAT_JAVA = 3; // chat
    public static final int HOST_TYPE_STAT = 4; // 数据上报后台
    public static final int HOST_TYPE_FINACE = 5;
    public static final int HOST_TYPE_HARD_URL = 99; //硬编码url，不使用host

    // 输出url时需要的参数
    public static class UrlItem {
        /**
         * relativeUrl : /app/coupon/now_use-coupon_url.php
         * isHttps : true
         * host : 0
         * timeout : 2
         * useCache : true
         * cacheTime : 0
         * isNewSchema:true(true:请求使用{host}字段为index.json的key,false:使用host通配输出{host}类型的域名:HOST_URL_MAP[host])
         */
        public String relativeUrl;

        // 是否加密(false为http,true为https)
        public boolean isHttps;

        // 房前地址(UrlDefaultUrl.json文件配置的key, 上文host定义参考)
        public int host;

        // 覆盖配置文件中默认的超时时间(<1不生效)
        public int timeout;

        // 当前接口是否使用缓存(默认为false,如果使用缓存(接口类型必须为GET), 将使用LruCache缓存输出内容)
        public boolean useCache;

        // 当前接口输出内容缓存时间(<=0,不缓存时长或系统设无限期缓存)
        public long cacheTime;

        // 是否新协议
        // 请求使用{host}字段为index.json的key,false:使用host通配输出{host}类型的域名:HOST_URL_MAP[host]；
        // 主入口后台使用HOST_URL_MAP[host]模式，chat后台走index.json
        public boolean isNewSchema;
    }

    // 访问地址对应的key
    public UrlItem url;

    // 请求method类型(GET、POST、PUT、DELETE)
    public String type;

    // 请求数据
    public Object data;
}
