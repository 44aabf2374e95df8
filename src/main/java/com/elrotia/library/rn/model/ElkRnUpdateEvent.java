package com.elrotia.library.rn.model;

// Elk打点event
public class ElkRnUpdateEvent {
    public String moduleName; // module名字
    public String oldVersion; // 升级前版本号
    public String patchVersion; // 升级后版本号
    public String patchURL; // 下载包的链接URL
    public long time; // 升级loading时间，ms
    public boolean success; // 升级是否成功，仅patch升级成功为true
    public int patchType; // 1 bundle升级 2 patch升级
    public int clientType; // 客户端类型：1 Android 2 IOS
    public int patchNetType; // 当前网络环境：0 没有网络 1 2g 2 3g 3 4g 4 5g 5 wifi
    public int errorCode;   // 错误码
    public String errorMsg; // 错误信息
}
