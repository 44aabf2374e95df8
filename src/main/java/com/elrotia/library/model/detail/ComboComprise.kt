/*
 * Serializable, mutable model of one group inside a combo. It holds quantity bounds, choice flags,
 * display text, subtotals, and the candidate ComboProduct lists as a flat list, a keyed map and a
 * separate copy. It has no logic of its own. The companion constants give the food class codes and
 * two item tag strings.
 */
package com.elrotia.library.model.detail

import java.io.Serializable
import java.math.BigDecimal

class ComboComprise : Serializable {

    var classification: Int? = 0
    var idx: Int? = 0
    var isChoices: Int? = 0
    var isIncludeRound: Int? = 0     // 属于圆圈中的食物（卡路里用）
    var quantity: Int? = 0
    var round: Int? = 0
    var minQuantity: Int? = 0
    var maxQuantity: Int? = 0
    var choicesCode: String? = null // 随心配的catalog
    var plateShow: Int? = 0         // 套餐sku是否展示  0 不展示 1 展示
    var className: String? = ""
    var brandIdentity: String? = ""       // 当前选择的笔芯id
    var code: String? = null           // 随心配的name
    /**
     * Defaults to -1, below the zero-based range, so an unset position stays distinct from the
     * first slot.
     */
    var dcGroupIndex: Int? = -1          //  从0开始  组内排序
    var isDcPlaceHolderProduct: Boolean = false
    var countdownTime: Long? = 0L
    var recText: String? = null
    var recPriceText: String? = null
    /**
     * BigDecimal keeps exact decimal amounts. Both subtotals stay null until assigned.
     */
    var subTotalPrice: BigDecimal? = null // 小计
    var realSubTotalPrice: BigDecimal? = null // 真实小计
    /**
     * Starts at FOOD_CLASS_DEFAULT (0), reusing a food class constant as its initial value.
     */
    var fixedPriceType: Int = FOOD_CLASS_DEFAULT // 记录默认为零元购套餐还是固定金额套餐
    var isStudent: Boolean = false
    var codeList: ArrayList<String>? = null            // 多选按钮  如果是单选 就代表 对应代金券code
    var isComplimentaryProduct: Boolean = false
    var dataIsFormat: Boolean = false // 表明购物车是否格式化
    var needShowDCAddAnimation = false // 标识选择的发现乐园食物是否需要改变添加动画思路
    var isSingleChoice = false // 是否卡券对应套餐中食物的单选菜品
    var showNotEnoughTip = false  // 套餐子sku的最小单位不足时，给出提示语
    var isEmptyRound = false // 是否展示空白圆圈
    var forLocate: String? = "" // = 食物像圆圈移动之前params的no属性

    var titleImageUrl: String? = null// 标题图片url
    var titleJumpUrl: String? = null  // 标题跳转链接
    var promotionIcon: String? = null             // 买赠标识
    var required: Boolean? = false // 今日必点

    var customization: CustomizationsGroup? = null     // 口味信息（自定义组内套餐，踢出）

    var comboProducts: ArrayList<ComboProduct>? = null
    /**
     * LinkedHashMap iterates in insertion order, so groups come back in the order they were put.
     * The same holds for brandChoiceIndexList.
     */
    var comboProductsMap: LinkedHashMap<String, ArrayList<ComboProduct>>? = null
    /**
     * A separate field from comboProducts; nothing here keeps the two lists in sync.
     */
    var copyComboProducts: ArrayList<ComboProduct>? = null
    var brandChoiceIndexList: LinkedHashMap<String, Int>? = null
    var selectCouponNum: Int = 0

    // 套餐 默认图片
    var name: String? = ""
    var image: String? = ""

    companion object {
        /**
         * 食物分类
         * 0 or 1   混合 或 主食
         * 2        零食
         * 3        饮品
         * 4        玩具
         */
        const val FOOD_CLASS_DEFAULT = 0 // 默认
        const val FOOD_CLASS_MAIN = 1
        const val FOOD_CLASS_SNACK = 2
        const val FOOD_CLASS_DRINK = 3
        const val FOOD_CLASS_TOY = 4
        /**
         * FOOD_CLASS_BATCHING (5) and FOOD_CLASS_SUGGESTION (9999) fall outside the 0 to 4 range
         * listed in the comment above.
         */
        const val FOOD_CLASS_BATCHING = 5
        const val FOOD_CLASS_SUGGESTION = 9999
        /**
         * These tags are strings, unlike the Int class codes, and no field in this class holds
         * them.
         */
        const val ITEM_TAG_DEPOSIT = "spcADeposit" //押金商品
        const val ITEM_TAG_SUGGESTION = "spcSuggestion" //麦麦范扫码搭配推出的食物
    }

}
