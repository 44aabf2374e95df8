/*
 * Request for recommendations by store, channel and order type.
 */
package com.ralnotra.gma.cn.model.home;

public class RecommendInput {
    public String storeCode; //门店code
    public String channelCode;
    public int orderType;
    public int homeVersion = 1;
}
