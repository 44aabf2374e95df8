/*
 * Routes a coupon to the page where it can be used. jumpByCoupon tries three targets in order.
 * First, a product-list activity already on the back stack, reopened through a page URL. Next, the
 * collaborateBuying React Native page via jumpToCollaborateBuying, when the matched CouponMethod
 * has orderModel "1". Otherwise, the menu_list component with beType, orderType and tracking
 * parameters. Null input, the back-stack jump, the React Native jump, a missing beType and a
 * caught runtime exception each record a useCouponEvent; the menu_list path records none.
 */
package app.coupon.util

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import app.router.UrlRouter
import com.elrotia.appcatch.AppInfoOperateProvider
import com.elrotia.library.common.McdLifecycleCallback
import com.elrotia.library.model.detail.ProductCartCoupon
import com.elrotia.library.rn.model.RNPageParameter
import com.elrotia.library.utils.JsonUtil
import com.elrotia.library.utils.LogUtil
import com.elrotia.user.event.CouponAppEvent
import com.elrotia.user.model.CouponInfo
import com.elrotia.user.model.CouponMethod
import com.elrotia.user.view.CouponBottomView

/**
 * 券跳转路由辅助
 *
 * 主要入口：
 *  - [jumpByCoupon]：根据 CouponInfo 跳转到对应业务页面（菜单列表 / collaborateBuying RN 页）
 */
object CouponJumpHelper {

    /**
     * 根据券信息跳转到对应业务页面。
     *
     * @param context     上下文
     * @param couponInfo  券详情
     * @param fromChannel 埋点来源渠道（null 时降级为 "coupon"）
     * @param walletFrom  钱包来源埋点（null 时降级为 "COUPON_LIST"）
     * @param sc          sc 参数（跳转菜单列表时仅 beType=1 透传）
     * @param scene       跳转场景（为空时取 couponInfo.jumpUseScenes 的第一个）
     */
    fun jumpByCoupon(
        context: Context,
        couponInfo: CouponInfo?,
        fromChannel: String? = null,
        walletFrom: String? = null,
        sc: String? = null,
        scene: String? = ""
    ) {
        // A null coupon records an event with an empty id and URL, and no page is opened.
        if (couponInfo == null) {
            val event = CouponAppEvent()
            event.couponMessage = "couponInfo is null"
            event.couponId = ""
            event.jumpUrl = ""
            AppInfoOperateProvider.getInstance()
                .saveEventInfo("useCouponEvent", System.currentTimeMillis(), event.getJsonString(event))
            return
        }
        try {
            val params = HashMap<String, Any>()
            val couponListStr: String
            // For showType 102 or 104 no coupon list is built, so neither the menu_list params nor
            // the back-stack URL carry coupon data.
            if (couponInfo.showType == 102 || couponInfo.showType == 104) {
                couponListStr = ""
            } else {
                // Otherwise the coupon is copied into a one-element ProductCartCoupon list;
                // missing discountInfo fields fall back to empty strings and position 0.
                val list = ArrayList<ProductCartCoupon>()
                val couponItem = ProductCartCoupon()
                couponItem.code = couponInfo.code
                couponItem.name = couponInfo.title
                couponItem.subName = couponInfo.subtitle
                couponItem.id = couponInfo.id
                couponItem.promotionId = couponInfo.promotionId
                couponItem.cardIcon = couponInfo.bigImage
                couponItem.discountDesc = couponInfo.discountInfo?.discountDesc ?: ""
                couponItem.discountTypePosition = couponInfo.discountInfo?.discountTypePosition ?: 0
                couponItem.discountTypeText = couponInfo.discountInfo?.discountTypeText ?: ""
                couponItem.discountValue = couponInfo.discountInfo?.discountValue ?: ""
                list.add(couponItem)
                // couponListStr is reused below: when it is empty, the back-stack URL omits
                // coupon_list_info.
                couponListStr = JsonUtil.encode(list)
                params["couponList"] = couponListStr
            }

            // 菜单列表页位于栈中位置 2 或 3 时，带 isHold 参数跳回该页面
            var className: String? = null
            // Index 2 is checked before index 3, so index 2 wins if both hold product lists. Only
            // the direct superclass name is compared, so an activity that derives from
            // BaseProductListActivity through an intermediate class is not matched.
            val activity2 = McdLifecycleCallback.getInstance().getAppointActivity(2)
            if (activity2?.javaClass?.superclass?.simpleName == "BaseProductListActivity") {
                className = McdLifecycleCallback.getInstance().getAppointActivity(2)?.javaClass?.name ?: ""
            } else {
                val activity3 = McdLifecycleCallback.getInstance().getAppointActivity(3)
                if (activity3?.javaClass?.superclass?.simpleName == "BaseProductListActivity") {
                    className = McdLifecycleCallback.getInstance().getAppointActivity(3)?.javaClass?.name ?: ""
                }
            }
            if (!TextUtils.isEmpty(className)) {
                // The JSON list is Uri.encode'd before it is embedded in the parameters value, so
                // its quotes and braces do not break the page URL.
                val jumpUrl: String = if (!TextUtils.isEmpty(couponListStr)) {
                    "mcdapp://page?androidPageName=$className&parameters={\"coupon_list_info\":${Uri.encode(couponListStr)}, \"isHold\": \"1\"}"
                } else {
                    "mcdapp://page?androidPageName=$className&parameters={\"isHold\": \"1\"}"
                }
                val event = CouponAppEvent()
                event.couponMessage = "jump to $className"
                event.couponId = couponInfo.id ?: ""
                event.jumpUrl = jumpUrl
                AppInfoOperateProvider.getInstance()
                    .saveEventInfo("useCouponEvent", System.currentTimeMillis(), event.getJsonString(event))
                UrlRouter.openUrl(context, jumpUrl)
                return
            }

            // A null or empty scene falls back to the first jumpUseScenes entry. An empty list
            // makes get(0) throw, which the catch below records as a jump error.
            val jumpScene = if (scene.isNullOrEmpty()) couponInfo.jumpUseScenes?.get(0) else scene
            var useModel: CouponMethod? = null
            // Takes the first CouponMethod whose scene equals jumpScene; with no match, useModel
            // stays null and the checks below fall through.
            for (useScene in CouponMethod.values()) {
                if (useScene.scene == jumpScene) {
                    useModel = useScene
                    break
                }
            }
            // orderModel "1" sends the user to collaborateBuying with the matched method's beType
            // and skips the menu_list parameters entirely.
            if (useModel?.orderModel == "1") {
                val event = CouponAppEvent()
                event.couponMessage = "jump to CollaborateBuying"
                event.couponId = couponInfo.id ?: ""
                event.jumpUrl = ""
                AppInfoOperateProvider.getInstance()
                    .saveEventInfo("useCouponEvent", System.currentTimeMillis(), event.getJsonString(event))
                jumpToCollaborateBuying(context, sc, useModel?.beType)
                return
            }
            // A matched method with a non-empty scene supplies beType; without one, only a coupon
            // whose own beType is 1 is accepted. For example, no match and couponInfo.beType 2
            // gives null, which ends the jump here.
            val realBeType = if (!TextUtils.isEmpty(useModel?.scene)) {
                useModel?.beType
            } else if (couponInfo.beType == 1) {
                couponInfo.beType
            } else {
                null
            }
            if (realBeType == null) {
                val event = CouponAppEvent()
                event.couponMessage = "realBeType is null"
                event.couponId = couponInfo.id ?: ""
                event.jumpUrl = ""
                AppInfoOperateProvider.getInstance()
                    .saveEventInfo("useCouponEvent", System.currentTimeMillis(), event.getJsonString(event))
                return
            }
            params["beType"] = realBeType.toString()
            // orderType is "1" when no method scene matched; otherwise it is the method's
            // orderType as text, or empty if that is null.
            params["orderType"] = if (TextUtils.isEmpty(useModel?.scene)) "1" else useModel?.orderType?.toString() ?: ""
            params["from_channel"] = fromChannel ?: "coupon"
            params["wallet_from"] = walletFrom ?: "COUPON_LIST"
            if (sc != null && realBeType == 1) {
                params["sc"] = sc
            }
            UrlRouter.startComponent(context, "ComponentProduct", "menu_list", params)
        } catch (e: RuntimeException) {
            val event = CouponAppEvent()
            event.couponMessage = "coupon jump error"
            event.couponId = couponInfo.id ?: ""
            event.jumpUrl = e.message
            AppInfoOperateProvider.getInstance()
                .saveEventInfo("useCouponEvent", System.currentTimeMillis(), event.getJsonString(event))
            LogUtil.e(CouponBottomView::class.java.simpleName, e.message)
        }
    }

    /**
     * Encodes sc and a one-element beType string list as JSON page parameters and opens them in
     * the React Native activity named by its class path.
     */
    fun jumpToCollaborateBuying(context: Context?, sc: String?, beType: Int?) {
        val page = RNPageParameter()
        page.rctModule = "mcdproduct"
        page.rctModuleName = "collaborateBuying"
        val beTypeList = listOf(beType.toString())
        page.rctModuleParams = JsonUtil.encode(mapOf(Pair("sc", sc), Pair("beType", beTypeList)))
        UrlRouter.openRnPageWithParams(context, "com.elrotia.library.rn.McdReactNativeActivity", page)
    }
}
