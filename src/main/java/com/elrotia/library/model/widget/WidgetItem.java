package com.elrotia.library.model.widget;

/**
 * widget值
 */
public class WidgetItem {
    public String widgetId;         //Widget ID
    public boolean hasPermission;         //是否有权限
    public WidgetSkin skin;         //各WIDGET皮肤
    public String jumpURL;         //跳转地址
}
