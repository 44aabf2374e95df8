/*
 * Holds price totals, cart products, promotions and several coupon and card blocks for one order,
 * mostly as display strings. getCartProductList reorders cartProductList using pmtAssnList and
 * tags each associated item with associationType; where a promotion matches, the parent also gets
 * the promotion. The result replaces cartProductList, so the getter changes the model, and each
 * later call starts from the grouped list.
 */
package com.elrotia.order.model.order;

import com.elrotia.library.model.cart.AssociationPromotion;
import com.elrotia.library.utils.ExtendUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * @descri - 产品信息
 */
public class ProductInfo {

    // 餐品价格
    public String productTotalPrice;
    // 餐品sp价格
    public String productTotalSpPrice;

    public String totalAmount;
    public String totalSpPrice;

    // 商品总额: 商品原价
    public String realProductTotalPrice;
    // 商品总额：应收
    public String realTotalAmount;

    // 赠券描述
    public String title;

    // 赠券商品描述
    public String discountAmount;

    public String realPackingFeeTotalPrice;

    // 产品列表
    public List<CartItem> cartProductList;
    // 产品优惠列表
    public List<PromotionItem> promotionList;
    // 商品优惠券
    public CouponInfo productCouponInfo;
    // 小程序优惠券
    public NonProductCouponInfo freightCouponInfo;
    // 可用单券减
    public LaterCouponInfo laterCouponInfo;
    public RightCardInfo rightCardInfo;
    // 兑换券
    public NonProductCouponInfo orderCouponInfo;
    public StaffCardInfo staffCardInfo;
    // 展示二合一卡预下单接口信息
    public McCafeCard mcCafeCard;

    // 外送费
    public String deliveryPrice;
    public String realDeliveryPrice;
    // 外送费: 减x元
    public String deliveryPriceTitle;

    // 服务费
    public String tablewarePrice;
    // 服务费描述
    public String serviceDescription;
    public String serviceDescriptionUrl;

    public List<AssociationPromotion> pmtAssnList;

    // 现金券，购买预约券券
    public OrderCashCouponInfo cashCouponInfo;

    /**
     * Grouped items come first, in promotion order, followed by every item not yet placed. For
     * example, products with sequences 3, 1, 2 and one promotion with sequence 1 pairing parent 1
     * with sub 2 give [1 (type 2), 2 (type 3), 3].
     */
    public List<CartItem> getCartProductList() {
        // With no association promotions or no products, the list is returned untouched.
        if (ExtendUtil.isListNull(pmtAssnList) || cartProductList == null) {
            return cartProductList;
        }
        List<CartItem> temp = new ArrayList<>();
        // Indexes items by sequence; null items are skipped, and a later item with the same
        // sequence replaces an earlier one.
        Map<Integer, CartItem> cartItemMap = new HashMap<>();
        for (CartItem cartItem : cartProductList) {
            if (cartItem != null) {
                cartItemMap.put(cartItem.sequence, cartItem);
            }
        }
        for (AssociationPromotion promotion : pmtAssnList) {
            Integer sequence = promotion.getSequence();
            // A promotion without a sequence is ignored.
            if (sequence == null) {
                continue;
            }
            ArrayList<AssociationPromotion.PromotionProduct> promotionProductList = promotion.getProductList();
            // With no product list, the promotion covers a single item, which gets type 4 and the
            // promotion.
            if (ExtendUtil.isListNull(promotionProductList)) {
                CartItem parent = cartItemMap.get(sequence);
                if (parent == null) {
                    continue;
                }
                parent.pmtAssn = promotion;
                parent.associationType = 4;
                temp.add(parent);
            } else {
                // Each pair adds its parent as type 2 and then its sub item as type 3. The parent
                // is still added when the sub item is missing, and a parent listed in several
                // pairs is added once per pair.
                for (AssociationPromotion.PromotionProduct item : promotionProductList) {
                    CartItem parent = cartItemMap.get(item.getParentSequence());
                    if (parent == null) {
                        continue;
                    }
                    // Objects.equals compares the Integer values; == on boxed Integers would
                    // compare references, which fails outside the small cached range.
                    if (Objects.equals(item.getParentSequence(), sequence)) {
                        parent.pmtAssn = promotion;
                    }
                    parent.associationType = 2;
                    temp.add(parent);
                    CartItem item1 = cartItemMap.get(item.getSubSequence());
                    if (item1 == null) {
                        continue;
                    }
                    item1.associationType = 3;
                    temp.add(item1);
                }
            }
        }

        // Items not placed by any promotion follow in their original order; contains relies on
        // CartItem.equals.
        for (CartItem item : cartProductList) {
            if (temp.contains(item)) {
                continue;
            }
            temp.add(item);
        }
        // Stored back, so associationType and pmtAssn stay on the items and the next call reorders
        // this grouped list.
        cartProductList = temp;
        return temp;
    }
}
