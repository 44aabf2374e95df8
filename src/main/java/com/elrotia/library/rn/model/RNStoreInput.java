/*
 * Store-selection input: action name, source page, check type, beType and the current store info.
 */
package com.elrotia.library.rn.model;

import com.elrotia.library.model.store.StoreInfoOutput;

public class RNStoreInput {
    public String actionName; // 下单方式
    public String beType; // 跳转相关页面需要的信息
    public String selectStoreCheckType;
    public String sourcePage; // 来源页面
    public StoreInfoOutput storeInfo;
}
