/*
 * Order submission request holding the current choices for store, address, pickup time, delivery
 * date and time, and eat type. Many of these come in pairs, where a field with a New suffix sits
 * beside the current value. It also carries promotions, cart items, coupons, the remark, tableware
 * and a per-request uniCode. The PICK_UP_TIME constants are the string codes listed with
 * pickupTimeType.
 */
package com.elrotia.order.model.order;

import java.util.List;

public class SubmitInput {

    public String orderType;
    public String orderMode;
    public String storeCode;
    public String storeCodeNew;
    public String storeNameNew;
    // 判断外送时即拿来判断是否可以外送（smas库），还是拿来存地址详情接口带回来的beCode
    public String beCode;
    public String beCodeNew;
    // 外送地址id
    public String addressId;
    public String addressIdNew;

    // 支付对接用
    // 即刻取餐：now; 可选时间：1；已产出鉴权：2 ； DT再次获取期望鉴权: 3
    public static String PICK_UP_TIME_NOW = "now";
    public static String PICK_UP_TIME_SELECT_TIME = "1";
    public static String PICK_UP_TIME_ARRIVE_TIME = "2";
    public static String PICK_UP_TIME_DT_ARRIVE = "3";
    public String pickupTimeType;
    public String pickupTimeCode;
    public String pickupTimeTypeNew;
    public String pickupTimeCodeNew;

    public List<OrderItem> pickUpTimeOptions;

    // 同下方
    public String expectDeliveryTime;
    // 外送日期+时间
    @Deprecated
    public String expectDeliveryTimeNew;
    public String expectDeliveryDateCode;
    public String expectDeliveryTimeCode;
    // 外送日期
    public String date;
    // 外送日期CODE
    public String dateNew;
    // 外送时间
    public String time;
    // 外送时间CODE
    public String timeNew;

    // today tomorrow后台值
    public String fixedOptDate;

    // 0单点外卖 1套餐外卖
    public String eatTypeCode;
    public String eatTypeCodeNew;

    public List<PromotionItem> promotionList;
    public List<CartItem> cartItems;
    // 稍后使用
    public List<PromotionItem> useCouponList;

    public String remark;
    // 餐具类型
    public String tablewareCode;
    public String dayPartCode;
    public List<AddProductInfo> addProductList;
    // 每个接口请求才生成，防止险情接口重复提交: 例如uuid，替换所有下单接口
    public String uniCode;

    public boolean skipDtTimeCheck;

    public boolean skipPriceChange;

    // 小程序
    public List<CashCoupon> cashCouponList;
    public List<CashCoupon> usedCashCouponList;

    public int source;
    public String tableId;
    public String cardId;
    public List<CardListModel> menuCardList;

    /**
     * Defaults to -1 rather than 0, which keeps it apart from a real zero duration.
     */
    public int driveDuration = -1;
    public boolean customerConfirm;
    public String licensePlate;
    // 下单入口页面传过来的值
    public String enterScene;

    // 购买预约券预下单
    public String beType;
    public List<CartItem> changeProductList;
    public LaterCouponInfo laterCouponInfo;
    public CashCoupon cashCoupon;
    public String selectCashCouponCode;
    public String realDeliveryPrice;
    public String realTotalAmount;
    /**
     * Boxed like PromotionItem.operation, so it can be null.
     */
    public Integer operation;
    // 快递优化
    public String pinId;

    // 二合一卡
    public static class CardListModel {
        // 二维码号
        public String menuCardId;
        // 卡类型 1: 保号卡 2：二合一卡
        public int menuCardType;
        public String menuMembershipSpecId;
        public String menuMembershipCode;

        public CardListModel(String menuCardId, int menuCardType) {
            this.menuCardId = menuCardId;
            this.menuCardType = menuCardType;
        }

        /**
         * Arguments are the code first and then the spec id, the reverse of the field declaration
         * order.
         */
        public CardListModel(String menuMembershipCode, String menuMembershipSpecId) {
            this.menuMembershipCode = menuMembershipCode;
            this.menuMembershipSpecId = menuMembershipSpecId;
        }
    }
}
