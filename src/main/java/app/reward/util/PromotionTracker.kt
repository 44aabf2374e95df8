/*
 * Builds the property maps for reward-plan promotion tracking events and passes each one to
 * AppTrackUtil.track under a fixed event name. Each method starts a map from MapBuilder with one
 * or two entries and adds the rest with put. The object holds no mutable state, so the methods can
 * be called in any order. belong_page is sent on every event and falls back to the reward-plan
 * home page text when the caller gives no page.
 */
package app.reward.util

import app.util.MapBuilder
import com.elrotia.library.track.AppTrackUtil

/**
 * 奖励营销埋点：
 * 活动弹窗曝光 / 活动弹窗点击 / 按钮点击 / 运营位点击 / 清单点击
 * belong_page 统一可传，默认为「奖励计划首页」
 */
object PromotionTracker {

    /**
     * The belong_page value used whenever a caller omits the page argument.
     */
    private const val BELONG_PAGE_DEFAULT = "奖励计划首页"

    /** 按钮点击 */
    fun trackButtonClick(
        buttonName: String,
        pageName: String = BELONG_PAGE_DEFAULT,
        promotionName: String? = null,
    ) {
        val map = MapBuilder.twoEntries("button_name", buttonName, "belong_page", pageName)
        // promotion_name is added only when it is non-null, so the key is left out instead of
        // being sent as null.
        promotionName?.let { map.put("promotion_name", it) }
        AppTrackUtil.track("buttonClick", map)
    }

    /** 运营位点击 */
    fun trackOperationClick(
        moduleRank: String?,
        rank: Int?,
        operationBitName: String?,
        url: String?,
        belongPage: String = BELONG_PAGE_DEFAULT,
    ) {
        val map = MapBuilder.singleEntry("belong_page", belongPage)
        // A null module rank or operation name is sent as an empty string, but rank and url are
        // put as given and may be null.
        map.put("module_rank", moduleRank ?: "")
        map.put("module_name", "奖励计划 Banner")
        map.put("Operation_bit_name", operationBitName ?: "")
        map.put("rank", rank)
        map.put("url", url)
        AppTrackUtil.track("operationClick", map)
    }

    /** 清单点击 */
    fun trackClickList(
        operationType: Int,
        isDefault: Boolean,
        curPoint: String,
        belongPage: String = BELONG_PAGE_DEFAULT,
    ) {
        val map = MapBuilder.singleEntry("belong_page", belongPage)
        // Maps operationType codes to labels: 1 becomes tap switch, 2 becomes swipe switch, and
        // any other code becomes an empty string.
        val typeStr = when (operationType) {
            1 -> "点击切换"
            2 -> "滑动切换"
            else -> ""
        }
        map.put("operation_type", typeStr)
        // isDefault is sent as Chinese yes/no text, not as a boolean.
        map.put("is_default", if (isDefault) "是" else "否")
        map.put("list_name", curPoint)
        AppTrackUtil.track("clickList", map)
    }

    /** 活动弹窗曝光 */
    fun trackPopupExpose(
        popupType: String,
        popupName: String,
        pageName: String = BELONG_PAGE_DEFAULT,
        promotionName: String? = null,
    ) {
        val map = MapBuilder.twoEntries("popup_type", popupType, "popup_name", popupName)
        map.put("belong_page", pageName)
        promotionName?.let { map.put("promotion_name", it) }
        AppTrackUtil.track("popupExpose", map)
    }

    /** 活动弹窗点击 */
    fun trackPopupClick(
        buttonName: String,
        popupType: String,
        popupName: String,
        pageName: String = BELONG_PAGE_DEFAULT,
        promotionName: String? = null,
    ) {
        val map = MapBuilder.twoEntries("button_name", buttonName, "popup_type", popupType)
        map.put("popup_name", popupName)
        map.put("belong_page", pageName)
        promotionName?.let { map.put("promotion_name", it) }
        AppTrackUtil.track("popupClick", map)
    }
}
