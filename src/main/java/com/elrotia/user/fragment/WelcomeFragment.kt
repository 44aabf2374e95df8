/*
 * Shows the logged-out "my page" with a login button, a scan button and the shared action rows.
 * initContentView binds the views and registers the item layout, and initData then builds the rows
 * through the base class, so that binding must happen before initData.
 */
package com.elrotia.user.fragment

import android.view.View
import android.widget.ImageView
import app.router.UrlRouter
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.user.R

/**
 * 未登录时的我的页面
 */
class WelcomeFragment : UserBaseFragment() {
    override fun getContentLayout() = R.layout.user_fragment_welcome

    private lateinit var loginBtn: View
    private lateinit var scanBtn: ImageView

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initContentView() {
        super.initContentView()

        loginBtn = mRootLayout.findViewById(R.id.login_btn)
        // Registers the row container with the base class so that buildActionItems has a layout to
        // fill.
        setItemLayout(mRootLayout.findViewById(R.id.item_layout))
        scanBtn = mRootLayout.findViewById(R.id.scan_btn)

        // A fast repeated tap is dropped before any tracking, so one burst of taps yields one
        // click event and one login route.
        loginBtn.setOnClickListener {
            // 忽略快速重复点击
            if (ExtendUtil.isFastDoubleClick()) {
                return@setOnClickListener
            }
            // 以我的页面过来登录发埋点
            val loginClick = hashMapOf<String, Any>(
                "belong_page" to "我的",
                "module_name" to "我的（未登录）",
                "button_name" to "立即登录"
            )
            AppTrackUtil.track("buttonClick", loginClick)

            // Unlike the base-class callbacks, this event map carries no eventName, only the page
            // and icon source.
            val trackEventRegister = mutableMapOf<String, Any?>()
            trackEventRegister["pageSource"] = "我的"
            trackEventRegister["iconSource"] = "立即登录"
            UrlRouter.startComponent(context, "ComponentUser", "login", trackEventRegister)
        }

        // The icon click is tracked with rank 1 before the camera permission flow starts in
        // handleScanClick.
        scanBtn.setOnClickListener {
            // 埋点
            val trackClick = hashMapOf<String, Any>(
                "belong_page" to "我的",
                "module_name" to "我的（未登录）",
                "rank" to 1,
                "icon_name" to "扫一扫",
                "url" to ""
            )
            AppTrackUtil.track("iconClick", trackClick)

            handleScanClick()
        }
    }

    /**
     * Builds the rows with a plain buildActionItems, which relies on actionItems still being empty
     * and on setItemLayout having run in initContentView.
     */
    override fun initData() {
        super.initData()
        buildActionItems()
    }
}
