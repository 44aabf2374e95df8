/*
 * Plain data for one coupon or card entry, with fields for coupon and card variants side by side.
 * isCard is true only when couponType is 2, and isOMM only when showPmtType is 3. couponType and
 * cardType start at -1, so an unset value never matches a real type check.
 */
package com.elrotia.order.model.order;

import com.elrotia.library.model.detail.TagsInfo;

import java.util.ArrayList;

/**
 * 优惠券信息
 */
public class CouponItem {

    /**
     * The boxed fields here, and inPrdCoupon and todayLeftCount, stay null when unset, so callers
     * must check them before unboxing.
     */
    public Integer  eligibleItemQuantity;

    public String   couponName;               // 优惠券名称

    public int      couponType     = -1;      // 优惠券类型
    public String   couponId;                 // 优惠券id
    public String   angleMark;                // 角标
    public String   image;                    // 图片

    // 扩充字段
    public String   discountAmount;           // 优惠金额
    public String   totalAmount;              // (抵扣后)小计金额
    public String   cardId;                   // 卡券id
    public String   moduleTitle;              // 模块title
    public String   icon;                     // 图标
    public int      cardType       = -1;      // 卡券规则类别
    public Boolean  inPrdCoupon;              // 产品券是否能点餐
    public Integer  todayLeftCount;           // 剩余产品券次数
    public String   typeName;                 // 卡券类别
    public String   couponCode;               // 券码
    public String   cardName;                 // 卡券名称
    public ArrayList<TagsInfo> tags;          // 标签
    public String membershipCode;             // 会员券编码
    public String membershipName;             // 会员券名称
    public String cardTypeName;               // 会员券等级
    public String   iconText;                 // 图标文字

    public boolean pmtPrdReplace;


    public boolean isCard() {
        return couponType == 2;
    }

    public boolean isOMM() {
        return showPmtType == 3;
    }

    /**
     * Declared below the methods but ordinary fields; showPmtType defaults to 0.
     */
    public String   promotionId;
    public int      showPmtType;
}
