/*
 * Serializable cart state holding prices, promotions, prompts and the product list. getCartList
 * regroups products around the association promotions in pmtAssnList: it tags each product with a
 * carProductType, attaches the matching promotion, and replaces products with the reordered list,
 * so later reads of products see that order.
 */
package com.elrotia.product.model.cart

import com.elrotia.library.model.cart.AssociationPromotion
import com.elrotia.library.model.detail.ProductDetailInfo
import java.io.Serializable
import java.math.BigDecimal
import java.util.ArrayList

/**
 * 购物车信息
 */
class CartInitOutput : Serializable {

    /**
     * Constants named for prompt types; promptType defaults to 0, which equals
     * PROMPT_TYPE_DEFAULT.
     */
    companion object {
        const val PROMPT_TYPE_DEFAULT: Int = 0
        const val PROMPT_TYPE_BUBBLE_FREE: Int = 1
        const val PROMPT_TYPE_BUBBLE_SLP: Int = 2
    }

    /**
     * 购物车类型
     */
    var cartType: Int? = 0

    /**
     * 配送价格
     */
    var deliveryPrice: BigDecimal? = null

    /**
     * 配送价格金额真实值
     */
    var realDeliveryPrice: BigDecimal? = null

    /**
     * 优惠价格
     */
    var discountAmount: BigDecimal? = null

    /**
     * 是否选中rightCard
     */
    var isRightCardSelected: Boolean = false

    /**
     * 本地时间
     */
    var localDateTime: String? = null

    var promotions: ArrayList<CartPromotionsInfo>? = null

    var products: ArrayList<ProductDetailInfo>? = null

    var promptBinds: ArrayList<CartPromptBind>? = null

    var promptAttrs: CartPromptCouponInfo? = null

    /**
     * 总共打包费
     */
    var realPackingFeeTotalPrice: Int = 0

    /**
     * 渠道码
     */
    var channel: String? = ""

    /**
     * 餐段
     */
    var daypartCode: String? = ""

    /**
     * 店铺号
     */
    var storeCode: String? = ""

    /**
     * 最大采购数量
     */
    var maxPurchaseQuantity: Int? = 999

    /**
     * 菜品总金额
     */
    var productTotalPrice: BigDecimal? = null

    /**
     * 关联优惠列表
     */
    var pmtAssnList: ArrayList<AssociationPromotion>? = null

    var productTotalSpPrice: BigDecimal? = null

    var tips: CartTip? = null

    /**
     * tips列表
     */
    var tipsList: List<CartTip>? = null

    /**
     * 是否显示tips
     */
    var shouldShowTip: Boolean = false

    /**
     *  总价
     */
    var totalPrice: BigDecimal? = null

    /**
     *  真实金额
     */
    var realTotalPrice: BigDecimal? = null

    /**
     * 实际菜品金额
     */
    var realProductTotalPrice: BigDecimal? = null

    /**
     *  订单类型
     */
    var orderType: Int? = 0

    var promptText: String? = ""

    var promptColor: String? = ""

    var promptType: Int? = 0

    /**
     * 提交按钮可提交标识
     */
    var submit: Int? = 0

    /**
     * 提示信息
     */
    var withOrderCardDiscountTips: String? = null

    var beType: Int? = -1

    /**
     * 按关联优惠重新排列菜品并标记菜品类型，结果写回products
     */
    fun getCartList(): ArrayList<ProductDetailInfo>? {
        // Without association promotions, the list is returned untouched and may be null.
        if(pmtAssnList.isNullOrEmpty()) return products
        // Null products give a fresh empty list, and products itself stays null.
        val products = products ?: return ArrayList()
        val productList = ArrayList<ProductDetailInfo>()
        // Lookup by sequence; if two products share a sequence, the later one wins.
        val map = products.associateBy { it?.sequence }
        pmtAssnList?.forEach { carAssPromotion ->
            val sequence = carAssPromotion.sequence
            // A promotion with no product list tags only the product whose sequence matches its
            // own, as type 4.
            if (carAssPromotion.productList.isNullOrEmpty()) {
                map.get(sequence)?.let {
                    it.carAssPromotion = carAssPromotion
                    it.carProductType = 4
                    productList.add(it)
                }
                return@forEach
            }
            // For example, products with sequences 1, 2, 3 and one promotion with sequence 1 and
            // an entry of parent 1, sub 2 give 1 (type 2, promotion attached), 2 (type 3), then 3
            // (type 1).
            carAssPromotion.productList?.forEach { productSubmit ->
                map.get(productSubmit.parentSequence)?.let {
                    // Only the parent whose sequence equals the promotion's gets the promotion
                    // attached; other parents are still tagged 2.
                    if (productSubmit.parentSequence == sequence) {
                        it.carAssPromotion = carAssPromotion
                    }
                    it.carProductType = 2
                    productList.add(it)
                }
                map.get(productSubmit.subSequence)?.let {
                    it.carProductType = 3
                    productList.add(it)
                }
            }
        }
        // Products not yet placed are appended as type 1 in their original order.
        products.forEach {
            if (!productList.contains(it)) {
                it?.carProductType = 1
                productList.add(it)
            }
        }
        this.products = productList
        return productList
    }
}
