/*
 * Bundles what a map address picker needs: the current store, the selected address, the source
 * page, the event name under which a pick is announced, and the delivery-related flags.
 */
package com.elrotia.library.rn.model;

import com.elrotia.library.model.store.StoreInfoOutput;

public class RNAddressMapInput {
    public StoreInfoOutput currentStoreInfo; // 当前策略选中的门店信息
    public RNSaveAddressInfo selectedAddressInfo;  // 当前选中的地址信息
    public String pageSource;  // 页面来源
    public String selectAddressEventName;  // 选中地址的通知名字
    public boolean pinDelivery;  // 是否为针对于外卖活动的地址
    public boolean needCheckCanDelivery; // 是否需要判断可以配送
    public String orderMode; // 下单方式类型
    public String beType;
}
