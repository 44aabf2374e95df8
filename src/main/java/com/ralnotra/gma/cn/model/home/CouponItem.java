/*
 * Flat coupon record for display that mixes server fields with client-side state (isOnly,
 * isExposed, position), the same flags CouponModel sets on CouponNewItem. rightCardType defaults
 * to -1, and every other int field starts at 0.
 */
package com.ralnotra.gma.cn.model.home;

import java.util.ArrayList;
import java.util.List;

public class CouponItem {
    public String id;
    public String promotionId; //联合唯一标识
    public String image;
    public String title;
    public String subtitle;
    public String code;
    public ArrayList<String> countTextBinds;
    public String countText;
    public String storeCode;
    public String tradeEndDate;
    public String tradeStartDate;
    public String icon;
    public String rightCardName;
    public String rightCardTypeText;
    public int isPrepaid;
    public String subscriptPath;
    public int rightCardType = -1;
    public int totalCount;
    public int orderType;

    public boolean isOnly;
    public boolean isExposed;
    public int position;
    public int showType;
    public int currentDayAvailableCount;
    public List<CouponTag> tags;
}
