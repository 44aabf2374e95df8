/*
 * Implementing types get a default method that turns any value into JSON text through
 * JsonUtil.encode.
 */
package com.elrotia.appcatch.appEvent;

import com.elrotia.library.utils.JsonUtil;

/**
 * 上报给性能采集（AppInfoOperateProvider.saveEventInfo）的事件信息：以 JSON 上报
 */
public interface BaseAppEventInfo {

    default String getJsonString(Object info) {
        return JsonUtil.encode(info);
    }
}
