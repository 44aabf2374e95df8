package app.coupon.util

import com.elrotia.library.track.AppTrackUtil

/**
 * 券弹窗埋点上报器
 *
 * 集中管理 popupExpose / popupClick 埋点事件上报。
 */
object CouponPopupTracker {

    /**
     * 上报 popupExpose 事件
     *
     * @param popupType       弹窗类型
     * @param popUpName       弹窗名称
     * @param belongPage      所属页面
     * @param cardstockName   券名称
     * @param cardstockId     券 ID
     * @param failReason      失败原因（可选）
     */
    fun trackPopupExpose(
        popupType: String?,
        popUpName: String?,
        belongPage: String?,
        cardstockName: String?,
        cardstockId: String?,
        failReason: String? = null
    ) {
        // Null arguments are sent as null map values; failReason defaults to null when omitted.
        AppTrackUtil.track("popupExpose", mapOf(
            "popup_type" to popupType,
            "popup_name" to popUpName,
            "belong_page" to belongPage,
            "cardstock_name" to cardstockName,
            "cardstock_id" to cardstockId,
            "fail_reason" to failReason
        ))
    }

    /**
     * 上报 popupClick 事件
     *
     * @param belongPage    所属页面
     * @param popupType     弹窗类型
     * @param popupName     弹窗名称
     * @param buttonName    按钮名称
     * @param cardId        券 ID
     * @param couponName    券名称
     * @param couponType    券类型
     * @param promotionId   活动 ID
     */
    fun trackPopupClick(
        belongPage: String?,
        popupType: String?,
        popupName: String?,
        buttonName: String?,
        cardId: String? = "",
        couponName: String? = "",
        couponType: String? = "",
        promotionId: String? = ""
    ) {
        // Unlike trackPopupExpose, the optional coupon fields default to empty strings, but
        // explicit nulls still pass through.
        AppTrackUtil.track("popupClick", mapOf(
            "belong_page" to belongPage,
            "popup_type" to popupType,
            "popup_name" to popupName,
            "button_name" to buttonName,
            "card_id" to cardId,
            "coupon_name" to couponName,
            "coupon_type" to couponType,
            "promotion_id" to promotionId
        ))
    }

    /**
     * 上报 popupClick 事件（带外部链接）
     *
     * @param belongPage    所属页面
     * @param popupType     弹窗类型
     * @param popupName     弹窗名称
     * @param buttonName    按钮名称
     * @param cardId        券 ID
     * @param couponName    券名称
     * @param couponType    券类型
     * @param promotionId   活动 ID
     * @param url           跳转链接
     */
    fun trackPopupClickWithUrl(
        belongPage: String?,
        popupType: String?,
        popupName: String?,
        buttonName: String?,
        cardId: String?,
        couponName: String?,
        couponType: String?,
        promotionId: String?,
        url: String?
    ) {
        // Same event name and keys as trackPopupClick, with an added "url" key.
        AppTrackUtil.track("popupClick", mapOf(
            "belong_page" to belongPage,
            "popup_type" to popupType,
            "popup_name" to popupName,
            "button_name" to buttonName,
            "card_id" to cardId,
            "coupon_name" to couponName,
            "coupon_type" to couponType,
            "promotion_id" to promotionId,
            "url" to url
        ))
    }
}
