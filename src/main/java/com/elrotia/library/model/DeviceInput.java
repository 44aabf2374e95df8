/*
 * Builds the device-registration request body from the current state. The constructor reads the
 * city code and coordinates from AppConfig, the OS release from Build, device tokens from
 * AppInfoUtil and the notification setting, so each instance is a snapshot taken when it is
 * constructed.
 */
package com.elrotia.library.model;

import android.content.Context;
import android.os.Build;

import com.elrotia.library.utils.AppInfoUtil;
import com.elrotia.library.utils.AppSystemUtil;

import app.api.AppConfig;

/**
 * <pre>
 *     desc   : 获取设备参数请求入参实体
 * </pre>
 */
public class DeviceInput {

    public int collectType; // 注册用户采集方式

    public String cityCode; // 城市编码

    public double latitude; // 纬度

    public double longitude; // 经度

    public String sysVersion; // 系统版本号

    public String imei; // IMEI号

    public String oaid; // OAID设备标识符

    public String idfa; // IDFA

    public int allowNotice; // 是否允许接收推送（1：允许，0：不允许）

    public String mcdToken; // 快捷登录/麦当劳token

    public String umToken; // 友盟token

    public int pushType; // 推送类型 1 getui 2 umpush

    public DeviceInput(Context context, int collectType) {
        this.collectType = collectType;//注册用户采集方式
        cityCode = AppConfig.getLocationUserCode();
        latitude = AppConfig.getUserLat();
        longitude = AppConfig.getUserLng();
        sysVersion = Build.VERSION.RELEASE;
        imei = AppInfoUtil.getToken(context);
        // oaid and mcdToken are both filled from getMcdDeviceToken, so they hold the same value.
        oaid = AppInfoUtil.getMcdDeviceToken();  // 一个重要的设备唯一标识
        // Set to 1 when notifications are enabled for this app, otherwise 0.
        allowNotice = AppSystemUtil.isNotificationEnabled(context) ? 1 : 0;
        mcdToken = AppInfoUtil.getMcdDeviceToken();
        umToken = "";
        pushType = 2;  // 0 保留（无） 1 个推 2 友盟
    }
}
