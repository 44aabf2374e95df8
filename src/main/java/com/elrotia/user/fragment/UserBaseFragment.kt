/*
 * Builds the "my page" list of action rows and handles the scan button for subclasses that supply
 * the layout. buildActionItems reads a cached UserFunction from shared preferences. It turns each
 * entrance into an ActionItemData, or uses five fixed rows when nothing is cached, and renders
 * every item as an ActionItemView into itemLayout. Subclasses must call setItemLayout before any
 * build, and reloadActionItems clears the shared actionItems list before rebuilding. The fixed
 * rows' callbacks track a click, then open a React Native page when logged in or route to the
 * login component with a tracking event map otherwise.
 */
package com.elrotia.user.fragment

import android.widget.LinearLayout
import app.api.AppConfig
import app.permission.CameraPermissionRequest
import app.router.UrlRouter
import app.common.user.callback.EntranceCallback
import app.common.user.callback.SettingsCallback
import app.common.user.callback.VerifyLoginCallback
import com.elrotia.library.model.UserFunction
import com.elrotia.library.rn.model.RNPageParameter
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.base.BaseFragment
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.LogUtil
import com.elrotia.library.utils.SharedPreferenceUtil
import com.elrotia.library.utils.SwitchLanguageUtils
import com.elrotia.user.R
import com.elrotia.user.model.ActionItemData
import com.elrotia.user.view.ActionItemView

/**
 * 我的页面基础类，处理扫一扫事件、构造操作项
 */
abstract class UserBaseFragment : BaseFragment() {

    /**
     * Accumulates rows across builds: buildActionItems only appends, so a rebuild must clear it
     * first, as reloadActionItems does.
     */
    private val actionItems = mutableListOf<ActionItemData>()
    /**
     * Must be set through setItemLayout before buildActionItems runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var itemLayout: LinearLayout

    /**
     * 扫一扫点击处理
     */
    fun handleScanClick() {
        if (activity == null) {
            LogUtil.e("UserBaseFragment", "dealWithScanClickListener activity is null")
            return
        }
        // Null when no AR scan model is configured; only an explicit true selects the AR path, and
        // null or false falls back to QR scanning.
        val booleanPreFlag = AppConfig.getArScanModel()?.arBtnPrepose

        // The permission prompt text follows the same flag: the AR string when true, otherwise the
        // scan string.
        val cameraPermissionRequest = CameraPermissionRequest(
            activity,
            object : CameraPermissionRequest.CameraPermissionCallback {
                // With the AR flag, the AR component opens only on a granted permission and a
                // toast is shown otherwise. Without it, the QR capture page is started whatever
                // isGranted is.
                override fun onCameraPermission(isGranted: Boolean?) {
                    if (booleanPreFlag == true) {
                        if (isGranted == true) {
                            UrlRouter.startComponentDefault(activity, "ComponentHome", "app_unity")
                        } else {
                            DialogUtil.showShortPromptToast(activity, R.string.grant_permission_ar)
                        }
                    } else {
                        UrlRouter.startComponentDefault(activity, "ComponentQr", "capture")
                    }
                }
            },
            (if (booleanPreFlag == true) activity?.getString(R.string.grant_permission_ar) else activity?.getString(R.string.grant_permission_scan)) ?: ""
        )
        cameraPermissionRequest.requestCameraPermission()
    }

    /**
     * 构造操作项，获取缓存，组装数据
     */
    open fun buildActionItems() {
        // The cached value is cast as a nullable UserFunction, so a missing entry yields null and
        // selects the fixed fallback rows below.
        val userFunction = SharedPreferenceUtil.getSharedPreferenceData(AppConfig.context, "user_function_info") as UserFunction?
        if (userFunction == null || ExtendUtil.isListNull(userFunction.entranceList)) {
            actionItems.add(ActionItemData(R.string.user_item_invoice_management, null, invoiceCallback))
            actionItems.add(ActionItemData(R.string.user_item_address, null, addressCallback))
            actionItems.add(ActionItemData(R.string.user_item_my_complaint, null, complaintCallback))
            actionItems.add(ActionItemData(R.string.user_item_my_terms, null, termsCallback))
            actionItems.add(ActionItemData(R.string.user_item_my_settings, null, SettingsCallback(this)))
        } else {
            val list = userFunction.entranceList!!
            // Decides per entrance whether the Chinese title or titleEn is shown.
            val isChinese = SwitchLanguageUtils.isChinese(context)
            list.let {
                // Entrances keep their cached order. Login-dependent ones are filtered first: when
                // logged out, "showByLogin" is skipped and "showByNotLogin" is kept, and the
                // reverse applies when logged in.
                for (i in it.indices) {
                    val entrance = it[i]
                    if (!AppConfig.isLoggedIn() && "showByLogin" == entrance.operationType) {
                        continue
                    }

                    if (AppConfig.isLoggedIn() && "showByNotLogin" == entrance.operationType) {
                        continue
                    }
                    // 普通入口直接跳转，需校验登录的入口先检查登录，其他类型不响应点击
                    actionItems.add(ActionItemData(
                        if (isChinese) entrance.title else entrance.titleEn,
                        null,
                        if ("normal" == entrance.operationType || "showByLogin" == entrance.operationType || "showByNotLogin" == entrance.operationType)
                            EntranceCallback(this, entrance)
                        else if ("verifyLogin" == entrance.operationType) VerifyLoginCallback(
                            this, entrance
                        )
                        else null
                    ))
                }
            }
        }
        // Clearing the views first keeps a rebuild from stacking a second copy of every row.
        // requireContext throws if the fragment is no longer attached.
        itemLayout.removeAllViews()
        for (actionItem in actionItems) {
            itemLayout.addView(ActionItemView(actionItem, requireContext()))
        }
    }

    /**
     * The list is emptied before rebuilding because buildActionItems appends to actionItems.
     */
    fun reloadActionItems() {
        actionItems.clear()
        buildActionItems()
    }

    /**
     * The click is tracked whatever the login state. Logged-in users get the address list page
     * with needSelectResult set to "false"; others go to login with a tracking event naming the
     * address entry.
     */
    private val addressCallback = object : ActionItemData.ActionCallback {

        override fun callback() {
            val userButtonTrack = hashMapOf<String, Any>(
                "belong_page" to "我的",
                "module_name" to "底部区域）",
                "button_name" to "我的地址"
            )
            AppTrackUtil.track("buttonClick", userButtonTrack)

            if (AppConfig.isLoggedIn()) {
                val params = RNPageParameter()
                params.rctModule = "mcdaddress"
                params.rctModuleName = "addressList"
                params.rctModuleParams = "{\"needSelectResult\":\"false\"}"
                UrlRouter.openRnPageWithParams(context, "com.elrotia.library.rn.McdReactNativeActivity", params)
            } else {
                // 我的地址登录事件埋点
                val trackEventRegister = hashMapOf<String, Any>(
                    "eventName" to "event_login_user_address",
                    "pageSource" to "我的",
                    "iconSource" to "我的地址"
                )
                UrlRouter.startComponent(context, "ComponentUser", "login", trackEventRegister)
            }
        }
    }

    /**
     * Follows the same pattern as the address row, but opens the invoice manager module without
     * extra page parameters.
     */
    private val invoiceCallback = object : ActionItemData.ActionCallback {

        override fun callback() {
            val userButtonTrack = hashMapOf<String, Any>(
                "belong_page" to "我的",
                "module_name" to "发票管理）",
                "button_name" to "发票管理"
            )
            AppTrackUtil.track("buttonClick", userButtonTrack)

            if (AppConfig.isLoggedIn()) {
                val params = RNPageParameter()
                params.rctModule = "mcdmfe"
                params.rctModuleName = "invoiceManager"
                UrlRouter.openRnPageWithParams(context, "com.elrotia.library.rn.McdReactNativeActivity", params)
            } else {
                // 添加发票登录事件发埋点
                val trackEventRegister = hashMapOf<String, Any>(
                    "eventName" to "event_login_user_invoice",
                    "pageSource" to "我的",
                    "iconSource" to "发票管理"
                )
                UrlRouter.startComponent(context, "ComponentUser", "login", trackEventRegister)
            }
        }
    }

    /**
     * Unlike the address and invoice rows, the module_name in the tracked click differs by login
     * state. The logged-out branch returns early after routing to login, so the suggestion list
     * page opens only for logged-in users.
     */
    private val complaintCallback = object : ActionItemData.ActionCallback {

        override fun callback() {
            if (!AppConfig.isLoggedIn()) {
                // 埋点
                val trackClick = hashMapOf<String, Any>(
                    "belong_page" to "我的",
                    "module_name" to "我的（未登录）",
                    "button_name" to "投诉与建议"
                )
                AppTrackUtil.track("buttonClick", trackClick)

                // 添加我的投诉与建议事件登录事件
                val trackEvent = hashMapOf<String, Any>(
                    "eventName" to "event_login_user_advice",
                    "pageSource" to "我的",
                    "iconSource" to "投诉与建议"
                )
                UrlRouter.startComponent(context, "ComponentUser", "login", trackEvent)
                return
            }

            // 埋点
            val trackClick = hashMapOf<String, Any>(
                "belong_page" to "我的",
                "module_name" to "我的（已登录）",
                "button_name" to "投诉与建议"
            )
            AppTrackUtil.track("buttonClick", trackClick)

            val params = RNPageParameter()
            params.rctModule = "mcduser"
            params.rctModuleName = "suggestList"
            UrlRouter.openRnPageWithParams(context, "com.elrotia.library.rn.McdReactNativeActivity", params)
        }
    }

    /**
     * Follows the same split as the complaint row: a logged-out click is tracked and routed to
     * login, and a logged-in click is tracked and opens the protocol list page.
     */
    private val termsCallback = object : ActionItemData.ActionCallback {

        override fun callback() {
            if (!AppConfig.isLoggedIn()) {
                // 埋点
                val trackClick = hashMapOf<String, Any>(
                    "belong_page" to "我的",
                    "module_name" to "我的（未登录）",
                    "button_name" to "条款与规则"
                )
                AppTrackUtil.track("buttonClick", trackClick)

                // 添加条款与规则登录事件
                val trackEvent = hashMapOf<String, Any>(
                    "eventName" to "event_login_user_rules",
                    "pageSource" to "我的",
                    "iconSource" to "条款与规则"
                )
                UrlRouter.startComponent(context, "ComponentUser", "login", trackEvent)
                return
            }

            // 埋点
            val trackClick = hashMapOf<String, Any>(
                "belong_page" to "我的",
                "module_name" to "我的（已登录）",
                "button_name" to "条款与规则"
            )
            AppTrackUtil.track("buttonClick", trackClick)

            val params = RNPageParameter()
            params.rctModule = "mcdprotocal"
            params.rctModuleName = "protocalList"
            UrlRouter.openRnPageWithParams(context, "com.elrotia.library.rn.McdReactNativeActivity", params)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Callers must call this before the first buildActionItems or reloadActionItems.
     */
    fun setItemLayout(flexboxLayout: LinearLayout) {
        this.itemLayout = flexboxLayout
    }
}
