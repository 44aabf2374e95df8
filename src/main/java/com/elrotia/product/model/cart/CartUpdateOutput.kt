package com.elrotia.product.model.cart

import com.elrotia.library.model.cart.CartConflictCoupon
import com.elrotia.library.model.cart.CartPmtLimit
import java.io.Serializable

/**
 * Response model returned after a cart update; every field is nullable, so callers must handle a
 * missing cart detail, limit or conflict block.
 */
class CartUpdateOutput : Serializable {
    var cartDetail: CartInitOutput? = null// 购物车详情
    var pmtLimit: CartPmtLimit?= null// 餐品抵扣相关
    var failProductStatusList: ArrayList<CartFailProduct>? = null//失效的商品
    var pmtPrdReplaceable: ReplaceCouponInfo?= null //餐品替换信息
    /**
     * When non-null, the manually chosen coupon conflicts with coupons already held.
     */
    var conflictCoupons: CartConflictCoupon?= null //手动选择的券与存量券互斥时使用，若有此信息表示当前券与存量券为互斥

    /**
     * Serializable, as it is held by a Serializable class, so a CartUpdateOutput with this
     * field set can be serialized.
     */
    class ReplaceCouponInfo : Serializable {
        var couponId: String?= null
        var couponCode: String?= null
        var promotionId: String?= null
        var title: String? = null
        var originalImage: String? = null
        var originalName: String?= null
        var originalTitle: String?= null
        var replaceProductImage: String?= null
        var replaceProductCode: String?= null
        var replaceProductName: String?= null
        var replaceTitle: String?= null
        var buttons: ArrayList<HashMap<String, Any>>? = null
    }
}
