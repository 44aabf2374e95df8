/*
 * Order-detail response holding status, store, delivery, payment, invoice and coupon data, mostly
 * as plain public fields. Only getOrderProductList has logic. When association data is present, it
 * sets each couponed product's button URL, tags the products named by the association sequences as
 * first, middle, last or single, and moves them to the end of the list. It mutates the CartItem
 * objects and replaces orderProductList, so later reads of the field see the reordered list.
 */
package com.elrotia.order.model.detail;

import android.text.TextUtils;

import com.elrotia.library.model.TableService;
import com.elrotia.library.model.cart.AssociationPromotion;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.order.model.list.ActionItem;
import com.elrotia.order.model.order.CartItem;
import com.elrotia.order.model.order.CouponItem;
import com.elrotia.order.model.order.LaterCouponInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OrderDetailOutput {

    public static final String ORDER_TAG_DDTA = "DDTA";
    public static final int ORDER_FLAG_NEED_LOGIN = 1; // 订单是否需要登录

    public String beCode;
    public String beType;
    public String orderId;
    public String displayOrderId; // 展示用订单号
    public String orderStatus;
    public String orderStatusCode;
    public String orderStatusTitle;
    public String orderStatusSubTitle;
    public int orderStatusTitleType; // 标题类型
    public String orderStatusDetail;
    public String orderStatusSubTitleIcon; // 子标题icon图地址

    public LaterCouponInfo laterCouponInfo;

    public String createTime;
    public String deliveryPrice;
    public String deliveryPriceTitle;
    public DeliveryInfo deliveryInfo;

    public String realDeliveryPrice;
    public String orderType; // 配送订单类型
    public String orderTypeName; // 配送订单类型名称
    public String daypartCode;
    public String storeName;
    public String storeCode;
    public String storeAddress;
    public String pickupCode; // 取货码
    public String pickupTips; //温馨提示
    public String totalAmount;
    public String staffCardDiscountAmount;
    public String totalDiscountAmount;
    public String realPayAmount;
    public String paymentChannel;
    public String paymentChannelLabel;// 支付方式
    public boolean isSOKOrder;
    public List<ProcessNode> orderProcessNodeHistory; // 配送订单状态历史记录
    public List<CartItem> orderProductList; // 订单商品列表
    public String remark; //订单备注
    public String cancelReason; //取消原因
    public String tablewareInfo;
    public String storeLatitude; // 纬度
    public String storeLongitude; // 经度
    public String expectPickUpTime;//预期取货时间
    public String expectDeliveryTimeShort;  // 期望送达时间
    public String saleType; // 送餐方式
    public String saleTime;
    public int categoryId;
    public String categoryName;
    public List<ActionItem> orderActionList; // 订单操作列表
    public int leftPaySecond; // 剩余支付时间(秒数)
    public TableService tableService;
    public String tablewarePrice;
    public String customerServiceUrl;
    public String customerServicePhone;
    public ArrayList<String> orderTagList; // 订单标签列表
    public String orderTags;
    public String realTotalAmount; // 实付订单价格
    public int orderFlag;
    public String invoiceActionUrl;
    public String channelTag;
    public String payId;
    public String paymentTransactionId;
    public String topBgImg;
    public String orderMode;
    public String orderDetailUrl;
    public int pickupWaitOrder; // 排队前面的订单数
    public int pickupWaitMinute; // 预计等待时间
    public String mpOrderStatusCode;
    public int eatType;
    public String eatTypeName;
    public String lockerCode;
    public String lockerCodeAngleMark;
    public String carLicensePlate;
    public String realPackingFeeTotalPrice; // 餐具及打包费合计
    public String payDiscountAmount;
    public String productTotalPrice; // 商品实际售价合计

    public QueueInfo queueInfo;

    public OrderRefundReviewVo orderRefundReviewVo;
    public Invoice invoice;
    public InvoiceInfo invoiceInfo;
    public RedEnvelopeItem redpack;
    public List<CouponItem> couponList; // 券包列表
    public List<CouponItem> freightCouponList;
    public StoreCollectInfo storeCollectInfo;
    public PinInfo pinInfo;
    public LoyaltyRewardInfo loyaltyReward;
    public OrderDetailAssociationInfo association;

    /**
     * Example: products with sequences 1 to 5 and association sequences {2, 3, 5} end up in the
     * order 1, 4, 2, 3, 5. Item 2 gets type 1 and carries the image, item 3 gets type 2, and item
     * 5 gets type 3. Sequences {4} alone give type 0, though item 4 still gets the image. A second
     * call finds the same items already at the end and keeps that order.
     */
    public List<CartItem> getOrderProductList() {
        // 处理组合信息
        if (association != null && !ExtendUtil.isListNull(orderProductList)) {
            Set<CartItem> associationCartItems = new LinkedHashSet<>();
            List<CartItem> newOrderProductList = new ArrayList<>(orderProductList);
            Map<Integer, CartItem> cartItemMap = new HashMap<>();
            for (CartItem cartItem : orderProductList) {
                // Items with a couponId get the association's enabled button URL when couponCode
                // is also set, and the disabled one otherwise. This runs before the early return
                // below, so it applies even when no grouping happens.
                if (!TextUtils.isEmpty(cartItem.couponId)) {
                    if (!TextUtils.isEmpty(cartItem.couponCode)) {
                        cartItem.orderDetailButtonUrl = association.getButton();
                    } else {
                        cartItem.orderDetailButtonUrl = association.getDisabledButton();
                    }
                }

                if (!TextUtils.isEmpty(cartItem.couponCode) && !TextUtils.isEmpty(cartItem.couponId)) {
                    cartItem.orderDetailButtonUrl = association.getButton();
                }
                // Items are keyed by sequence; if two items share a sequence, the later one
                // replaces the earlier one in the map.
                cartItemMap.put(cartItem.sequence, cartItem);
            }
            Integer[] sequences = association.getSequences();
            String image = association.getImage();
            // Without sequences or an image, the list keeps its order and orderProductList is not
            // replaced.
            if (sequences == null || sequences.length == 0 || TextUtils.isEmpty(image)) {
                return orderProductList;
            }
            // Position is decided by value, not by index: the first and last array values mark the
            // ends, and every other matched value is a middle item.
            int first = sequences[0];
            int last = sequences[sequences.length - 1];
            int sequence;
            CartItem cartItem;
            for (Integer integer : sequences) {
                sequence = integer;
                cartItem = cartItemMap.get(sequence);
                // Sequences with no matching product are skipped, so fewer items than sequences
                // may be moved.
                if (cartItem != null) {
                    cartItem.associationType = 3;
                    associationCartItems.add(cartItem);
                    if (sequence == first) {
                        cartItem.orderDetailAssociationType = 1;
                        cartItem.pmtAssn = new AssociationPromotion();
                        cartItem.pmtAssn.setImage(image);
                    } else if (sequence == last) {
                        cartItem.orderDetailAssociationType = 3;
                    } else {
                        cartItem.orderDetailAssociationType = 2;
                    }

                    if (sequences.length == 1) {
                        cartItem.orderDetailAssociationType = 0;
                    }
                }
            }

            // The LinkedHashSet keeps the sequence order and holds each item once, so removing and
            // re-adding the items places the grouped ones last in that order.
            newOrderProductList.removeAll(associationCartItems);
            newOrderProductList.addAll(associationCartItems);

            orderProductList = newOrderProductList;
            return newOrderProductList;
        } else {
            return orderProductList;
        }
    }
}
