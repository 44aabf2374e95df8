/*
 * Holds one order card from the order list and derives display values from its fields. getListType
 * picks an integer layout type from the footer, the order field, the product count and whether a
 * header is present, using the private helpers isMultiFood and isWithHeader. getHeaderText builds
 * the header line by trying fixed cases in order: payment countdown, locker code in tips, plain
 * tips, pickup code, queue position, delivery time, then locker code. It marks the key value red
 * and bold with spans. Both methods only read fields, so every field must be set before they are
 * called.
 */
package com.elrotia.order.model.list;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.elrotia.library.ui.CustomTypefaceSpan;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.library.utils.FontUtil;
import com.elrotia.library.utils.TimeUtil;
import com.elrotia.order.R;

import java.util.List;

/**
 * 数据类，卡片模型
 */

public class CardItem implements IListBaseModel {
    public boolean storeInBusiness;            // 门店是否在营业时间
    public String estimateDeliveryTime;        // 外送和自配送（云超）订单剩余支付时间/辉小果到达时间
    public List<ProductItem> orderProductList; // 商品列表
    public List<ActionItem> orderActionList;   // 文案 按钮 icon
    public String storeName;                   // 店名
    public String storeCode;                   // 店编号
    public String orderId;                     // 订单编号
    public String orderType;                   // 订单类型
    public String orderMode;                   // 发单方式
    public String orderTypeName;               // 订单类型名称
    public String orderStatus;                 // 订单状态
    public String orderStatusCode;             // 订单状态编号
    public String mpOrderStatusCode;
    public String payId;                       // 支付编号
    public String createTime;                  // 订单创建时间 yyyy-MM-dd HH:mm:ss
    public String pickupCode;                  // 取餐码-List
    public String lockerCode;                  // 储物柜码-List
    /**
     * Any positive value makes getHeaderText use the countdown case before every other case.
     */
    public int leftPaySecond;                  // 剩余支付时间
    /**
     * Both this and pickupWaitMinute must be positive for the queue case of getHeaderText, while
     * isWithHeader needs only a positive pickupWaitMinute.
     */
    public int pickupWaitOrder;                // 待取单号
    public int pickupWaitMinute;               // 等待时长
    /**
     * Read only by isWithHeader, where a non-null location stops estimateDeliveryTime from
     * counting toward a header.
     */
    public LocationItem riderLocation;         // 骑手坐标
    public String mcNuggetsText;               // McNuggets 文案
    public String mcNuggetsIcon;               // McNuggets Icon
    public RiderInfo rider;                    // 配送员信息
    public String orderCancelReasons;          // (订单已取消)取消原因
    /**
     * May carry {leftTime}, {lockerCode} or {pickupCode} placeholders, which getHeaderText
     * replaces with the matching values.
     */
    public String orderStatusTips;             // (订单列表title)订单状态描述
    public String realTotalAmount;             // 总计(单独使用)
    public String beType;                      // 单品卡类型
    public int categoryId;                     // 领券中心tab
    public String categoryName;                // tab名称
    /**
     * A non-empty value makes getListType return 5 whatever the other fields hold.
     */
    public String footer;                      // 广告banner
    public String beCode;                      // 单品编号
    public Integer eatType;                    // 单品取餐方式
    public boolean isShowCategory;             // 是否展示领券中心分类

    /**
     * A non-null value makes getListType return 6 unless footer is set.
     */
    public SplicingOrder order;                // 首页拼凑

    /**
     * 获取头部文字信息
     */
    public SpannableString getHeaderText(Context context) {
        // Cases are tried top to bottom and the first match wins. Tips are used here only when
        // they hold {leftTime}; otherwise the order_header_time resource wraps the formatted time.
        if (leftPaySecond > 0) {             // 待支付
            String timeStr = ExtendUtil.getTime(leftPaySecond);
            SpannableString spannableString;
            if (!TextUtils.isEmpty(orderStatusTips) && orderStatusTips.contains("{leftTime}")) {
                spannableString = new SpannableString(orderStatusTips.replace("{leftTime}", timeStr));
            } else {
                spannableString = new SpannableString(context.getString(R.string.order_header_time, timeStr));
            }
            // The spans cover the first occurrence of the time text, from index to index plus its
            // length; a five-character time starting at index 4 gets indices 4 to 9.
            int index = spannableString.toString().indexOf(timeStr);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.lib_red_DB0007));
            spannableString.setSpan(colorSpan, index, index + timeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            CustomTypefaceSpan fontSpan = new CustomTypefaceSpan("", FontUtil.getSpeedeeBold(context));
            spannableString.setSpan(fontSpan, index, index + timeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        } else if (!TextUtils.isEmpty(orderStatusTips) && !TextUtils.isEmpty(lockerCode) &&
                orderStatusTips.contains("{lockerCode}")) {
            // Reached only with no countdown: the {lockerCode} placeholder in the tips is filled
            // with the locker code, which is then highlighted.
            SpannableString spannableString = new SpannableString(orderStatusTips.replace("{lockerCode}", lockerCode));
            int index = spannableString.toString().indexOf(lockerCode);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.lib_red_DB0007));
            spannableString.setSpan(colorSpan, index, index + lockerCode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            CustomTypefaceSpan fontSpan = new CustomTypefaceSpan("", FontUtil.getSpeedeeBold(context));
            spannableString.setSpan(fontSpan, index, index + lockerCode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        } else if (!TextUtils.isEmpty(orderStatusTips) && !orderStatusTips.contains("{pickupCode}")) {
            // Tips without a {pickupCode} placeholder are returned as written, unstyled, so only
            // tips holding that placeholder go past this point.
            return new SpannableString(orderStatusTips);
        } else if (!TextUtils.isEmpty(pickupCode)) {
            //拿到取餐码，并标记红色和粗体
            SpannableString spannableString = new SpannableString(context.getString(R.string.order_header_code, pickupCode));
            // Here orderStatusTips is either empty or holds {pickupCode}, so the tips replace the
            // resource text whenever tips were given.
            if (!TextUtils.isEmpty(orderStatusTips) && orderStatusTips.contains("{pickupCode}")) {
                spannableString = new SpannableString(orderStatusTips.replace("{pickupCode}", pickupCode));
            }
            int index = spannableString.toString().indexOf(pickupCode);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.lib_red_DB0007));
            spannableString.setSpan(colorSpan, index, index + pickupCode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            CustomTypefaceSpan fontSpan = new CustomTypefaceSpan("", FontUtil.getSpeedeeBold(context));
            spannableString.setSpan(fontSpan, index, index + pickupCode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        } else if (pickupWaitOrder > 0 && pickupWaitMinute > 0) {
            //前面有x单，等待y分钟，x和y标记红色加粗
            SpannableString spannableString = new SpannableString(context.getString(R.string.order_header_count,
                    pickupWaitOrder,
                    pickupWaitMinute));
            // Each number is found by its first occurrence in the formatted text; for 3 orders and
            // 15 minutes, the spans cover the first "3" and the first "15".
            int indexSingleNum = spannableString.toString().indexOf(String.valueOf(pickupWaitOrder));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.lib_red_DB0007));
            spannableString.setSpan(colorSpan, indexSingleNum, indexSingleNum + String.valueOf(pickupWaitOrder).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            CustomTypefaceSpan fontSpan = new CustomTypefaceSpan("", FontUtil.getSpeedeeBold(context));
            spannableString.setSpan(fontSpan, indexSingleNum, indexSingleNum + String.valueOf(pickupWaitOrder).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            int indexTimeNum = spannableString.toString().indexOf(String.valueOf(pickupWaitMinute));
            colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.lib_red_DB0007));
            spannableString.setSpan(colorSpan, indexTimeNum, indexTimeNum + String.valueOf(pickupWaitMinute).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            fontSpan = new CustomTypefaceSpan("", FontUtil.getSpeedeeBold(context));
            spannableString.setSpan(fontSpan, indexTimeNum, indexTimeNum + String.valueOf(pickupWaitMinute).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            return spannableString;
        } else if (!TextUtils.isEmpty(estimateDeliveryTime)) {            // RMDS
            // Reached when the tips are empty, or hold {pickupCode} with no pickup code. TimeUtil
            // reduces the delivery time string to hour and minute before it is highlighted.
            String time = TimeUtil.getHourAndMinute(estimateDeliveryTime);
            SpannableString spannableString;
            spannableString = new SpannableString(context.getString(R.string.order_header_mds_time, time));
            int index = spannableString.toString().indexOf(time);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.lib_red_DB0007));
            spannableString.setSpan(colorSpan, index, index + time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            CustomTypefaceSpan fontSpan = new CustomTypefaceSpan("", FontUtil.getSpeedeeBold(context));
            spannableString.setSpan(fontSpan, index, index + time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        } else if (!TextUtils.isEmpty(lockerCode)) {
            // Fallback for a locker code without usable tips, formatted through the
            // order_header_locker resource.
            SpannableString spannableString = new SpannableString(context.getString(R.string.order_header_locker, lockerCode));
            int index = spannableString.toString().indexOf(lockerCode);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.lib_red_DB0007));
            spannableString.setSpan(colorSpan, index, index + lockerCode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            CustomTypefaceSpan fontSpan = new CustomTypefaceSpan("", FontUtil.getSpeedeeBold(context));
            spannableString.setSpan(fontSpan, index, index + lockerCode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        } else {
            // With no matching field, the method returns an empty header text rather than null.
            return new SpannableString("");
        }
    }

    /**
     * 判断是否多餐品
     * @return boolean 是否多餐品
     */
    private boolean isMultiFood() {
        // True only for two or more products. A list that ExtendUtil.isListNull reports as absent,
        // or a single product, gives false.
        return !ExtendUtil.isListNull(orderProductList) && orderProductList.size() > 1;
    }

    /**
     * 判断是否需要header
     * @return boolean header是否存在
     */
    private boolean isWithHeader() {
        // Because && binds tighter than ||, estimateDeliveryTime counts only while riderLocation
        // is null. Every other field counts on its own: a pickupWaitMinute of 5 with everything
        // else empty gives true.
        return !TextUtils.isEmpty(pickupCode) || pickupWaitMinute > 0 || leftPaySecond > 0 ||
                !TextUtils.isEmpty(estimateDeliveryTime) && riderLocation == null || !TextUtils.isEmpty(orderStatusTips) ||
                !TextUtils.isEmpty(lockerCode);
    }

    /**
     * 列表类型
     * @return int 列表类型
     */
    @Override
    public int getListType() {
        // Checks run in order, so a footer outranks the order field and both outrank the
        // product-based types. With no footer, no order, two products and a non-empty pickupCode
        // the result is 4; one product and no header fields give 1.
        if (!TextUtils.isEmpty(footer)) {                       // 广告banner
            return 5;
        } else if (order != null) {                             // 多单卡片
            return 6;
        } else if (isMultiFood()) {                             // 多餐品单卡片，一体式
            if (isWithHeader()) {                               // 单卡片 带头部
                return 4;
            }
            return 2;
        } else {                                                // 单餐品单卡片，分离式
            if (isWithHeader()) {                               // 单卡片 带头部
                return 3;
            }
            return 1;
        }
    }

}
