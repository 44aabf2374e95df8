/*
 * Delivery rider's contact details: mobile number and nickname.
 */
package com.elrotia.order.model.list;

/**
 * 数据类，配送员信息模型
 */

public class RiderInfo {
    public String mobileNo;         // 手机号
    public String nickName;         // 名字
}
