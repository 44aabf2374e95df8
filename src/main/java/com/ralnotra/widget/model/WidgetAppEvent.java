/*
 * Carries a widget id and event name, and turns any object into "widget-" followed by its JSON, or
 * into "" for null.
 */
package com.ralnotra.widget.model;

import androidx.annotation.Nullable;

import com.elrotia.library.utils.JsonUtil;

/**
 * @description 通用事件对象
 */
public class WidgetAppEvent {

    public String widgetId;

    public String eventName;
    
    /**
     * 转化字符串
     * @param object 对象
     * @return 返回一个特定格式的字符串 widget-xxxx
     */
    public String getJsonString(@Nullable  Object object) {
        if (null == object) {
            return "";
        }

        // An encoding exception is swallowed, so the result is then the bare prefix "widget-".
        String json = "widget-";

        try {
            json += JsonUtil.encode(object);
        } catch (Exception ignored) {

        }
        return json;
    }
    
}
