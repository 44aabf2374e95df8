/*
 * Describes one selectable coupon or right card in a non-product coupon section.
 * PromotionItem.convertData copies its cardId, couponCardType, code, id, title, promotionId and
 * membershipCode into a request item, and turns isSelected into a quantity of 1 or -1.
 */
package com.elrotia.order.model.order;

import java.util.List;

public class NonProductCouponItem {

    public String id;

    public String rightCardName;

    public int rightCardType;

    public String rightCardTypeText;

    public String title;

    public String subtitle;

    public String memo;

    public String discountValue;

    public String discountUnit;

    public String image;

    public String tradeStartDate;

    public String tradeEndDate;

    public int enable;

    public int quantity;

    public int beCode;

    public boolean isMoney;

    public String code;

    public String cardId;

    public int orderType;

    public int discountType;

    public String angleMark;

    public int isAllTradeTime;

    public int couponCardType;

    // 当前可用次数，-1无可用次数限制
    public int currentDayAvailableCount = -1;

    // 可用总数，-1无可用次数限制
    public int totalCount = -1;

    /**
     * isSelect, select and isSelected are three separate fields; convertData reads only
     * isSelected.
     */
    public boolean isSelect;

    public int totalAvailableCount;

    public List<String> specialProductCodes;

    public String membershipCode;
    // 刮卡券使用：1 活动tab，3 指定商品推荐，4 订单结果页推荐
    public int showPmtType;
    public String promotionId;
    public int promotionType = -1;
    public boolean canSelect;
    public boolean select;
    // 是否选中 true selected false unselected
    public boolean isSelected;
    public int selectType;
    public List<String>  conditionalProductCodes;
    public List<String> filterValues;
}
