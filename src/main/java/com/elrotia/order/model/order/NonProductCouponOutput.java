/*
 * Maps a coupon response through Gson, as the SerializedName keys show. It holds a coupon list
 * with its usable count, a points area with its exchange coupons, cash coupons for a temporary
 * order, and the tip shown when cash coupons cannot be combined.
 */
package com.elrotia.order.model.order;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NonProductCouponOutput {

    public List<NonProductCouponItem> coupons;

    public int usableNumber;

    // 积分专区
    @SerializedName("points")
    public Points points;

    // 购买预约券的临时下单
    @SerializedName("cashCoupons")
    public List<NonProductCouponItem> cashCoupons;

    // 1：不可以叠加使用时,券选择不可变更文案
    @SerializedName("cashCouponOneUseTips")
    public String cashCouponOneUseTips;

    /**
     * Starts at -2. With the class's implicit no-argument constructor, Gson keeps this value when
     * the key is absent, so a missing index is told apart from 0 and from -1.
     */
    @SerializedName("cashCouponSelectedIndex")
    public int cashCouponSelectedIndex = -2;


    /**
     * Nested JSON object for the points area; point amounts such as minExchangePoint and
     * availablePoints arrive as strings, not numbers.
     */
    public static class Points {

        @SerializedName("titleImg")
        public String titleImg;

        // 增加是否为预下单接口，executeType：1 预下单，0 购物车临时下单
        @SerializedName("executeType")
        public int executeType;

        @SerializedName("catType")            // 0：无期望价格transactionLeast  1：有期望价格transactionLeast
        public int catType;

        @SerializedName("minExchangePoint")     // 当catType为1的时候才有
        public String minExchangePoint;

        @SerializedName("exchangeCoupons") // 兑换券列表
        public List<ExchangeCoupon> exchangeCoupons;

        @SerializedName("scene")          // 场景 1:独立券包  2：有免费券
        public int scene;

        @SerializedName("shopId")   // 用于分享：默认为0，只有当catType为1并且shopId为1的时候才可分享
        public int shopId;

        @SerializedName("availablePoints")      // 可用积分
        public String availablePoints;

        @SerializedName("pointCouponBanner")    // 地址
        public String pointCouponBanner;

        /**
         * One redeemable entry in exchangeCoupons; id and promotionId are read from separate keys,
         * and exchangePoints is kept as a string.
         */
        public static class ExchangeCoupon {

            @SerializedName("skuId")
            public int skuId;

            @SerializedName("couponPromotionType")         // 优惠券promotionType 区分js弹窗
            public int couponPromotionType;

            @SerializedName("effectiveText")        // 免费优惠券 -有效期
            public String effectiveText;

            @SerializedName("id")               // 预创建order单 的promotionId
            public String id;

            @SerializedName("promotionId")
            public String promotionId;

            @SerializedName("title")
            public String title;

            @SerializedName("logo")
            public String logo;

            @SerializedName("exchangePoints")
            public String exchangePoints;

            @SerializedName("thresholdText")
            public String thresholdText;

            @SerializedName("tags")
            public List<Tag> tags;

            @SerializedName("orderTypes")  // 可用的(后台配置)自取 外卖 堂食,后期新增出餐类型,对应前端根据此字段判断
            public List<String> orderTypes;
        }
    }
}
