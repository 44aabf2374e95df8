/*
 * Carries a target module name plus untyped extra parameters for navigating back.
 */
package com.elrotia.library.rn.model;

public class BackModel {
    public String moduleName;   // 跳转module名字
    public Object parameters;  // 其他参数
}
