package com.ralnotra.gma.cn.model.home;

/**
 * Order card data. The time values are plain ints: seconds for payment, minutes for the pickup
 * wait.
 */
public class CardItem {

    public int categoryId; // 卡片标识
    public String categoryName; // 卡片名称
    public String pickupCode; // 取餐码
    public String estimateDeliveryTime; // 餐品预计送达时间（CD/OD）
    public String orderStatus; // 订单状态显示文本
    public String orderStatusCode; // 订单状态
    public String orderStatusTips; // 订单状态文案
    public String realTotalAmount; // 应付金额
    public int leftPaySecond; // 支付剩余时间
    public int pickupWaitOrder; // 排队单量
    public int pickupWaitMinute; // 取餐等待分钟数

}
