package com.elrotia.order.model.order;

import com.elrotia.order.model.detail.User;

import java.util.ArrayList;
import java.util.List;

public class SubmitOutput {

    // 外带自取: SubmitOrderStatus  null || successed successed：支付成功; waiting：支付中; failed：支付失败
    // 外卖接单 后台返回的是 waiting 待配送, received 已接单, 统一成-> null||successed
    // 外卖自取 后台返回的是 received 已接单, 统一成-> null||successed
    public String orderStatus;
    // 外卖支付可能的订单编号
    public String orderId;
    // 微信支付需要，支付签名
    public String payId;

    /**
     * An inner class, not static, so Gson builds it without an outer instance. Only its fields are
     * read.
     */
    public class PickupTimeChangeInfo {

        public List<OrderItem> pickUpTimeOptions;
        // 可提货时间已经变了，麻烦重新选择下，是否确定离开
        public String text;
    }

    public class PriceChangeInfo {

        public List<CartItem> products;
        public int count;
        public List<User> users;
    }

    public PriceChangeInfo priceChange;
    public PickupTimeChangeInfo pickupTimeChangeInfo;

    /**
     * Null unless the submit fails because of product limits.
     */
    public ArrayList<ProductLimitInfo> productLimitInfo = null;
}
