/*
 * Serializable tip model for a coupon offer: a type code, styled texts, the chosen promotion,
 * images, and display and animation codes.
 */
package com.elrotia.library.model.detail

import com.elrotia.library.model.CustomTextColorMode
import java.io.Serializable

class CarBogoTips: Serializable {
    var type: Int? = 0  // 0 不能切券 1 可以切券 2 已经切券
    var displayType: Int? = 0  // 展示的样式
    var texts: ArrayList<CustomTextColorMode>? = null
    var saveTexts: ArrayList<CustomTextColorMode>? = null
    var promotionId: String? = ""  // 优惠券的promotationId 标识当前选择的是哪一张优惠券
    var promotionIndex: Int? = 0
    var pmtPrdImages: ArrayList<String>? = null
    var btn: CustomTextColorMode? = null
    var icon: String? = ""
    var showAnimationType: Int? = 0  // 1为添加 2为更新
    companion object {
        /**
         * 0 不能切券
         * 1 可以切券
         * 2 已经切券
         */
        const val TYPE_ALREADY_DISCOUNT = 2
        const val TYPE_CAN_DISCOUNT = 1
        const val TYPE_NONE = 0
        /**
         * Values for showAnimationType; its default of 0 matches neither.
         */
        const val TYPE_ANIM_ADD = 1
        const val TYPE_ANIM_UPDATE = 2
        /**
         * Values for displayType. The value 2 also equals TYPE_ALREADY_DISCOUNT and
         * TYPE_ANIM_UPDATE, so compare it only against its own field.
         */
        const val TYPE_DISPLAY_A_B = 2
        const val TYPE_DISPLAY_HALF_DISCOUNT = 3
    }
}
