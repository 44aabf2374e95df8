/*
 * Hosts the order list screen, whose list comes from an OrderFragment in fl_order. initContentView
 * wires the invoice button: signed-in users open a React Native invoice page and a tracking event
 * is sent, while others are sent to the login component. initData reads the intent extras:
 * extParams goes to the fragment, and a Base64 redirectUrl is decoded and opened at once. The
 * needBack extra decides whether the back press opens the home component.
 */
package com.elrotia.order.activity

import android.content.Intent
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import app.api.AppConfig
import app.router.JsonConvertUtil
import app.router.UrlRouter
import app.util.MapBuilder
import com.elrotia.library.net.Base64DataUtil
import com.elrotia.library.rn.model.RNPageParameter
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.base.BaseActivity
import com.elrotia.order.R
import com.elrotia.order.fragment.OrderFragment

/**
 * 订单列表页
 */
class OrderListActivity : BaseActivity() {

    /**
     * Assigned in initContentView. Reading it before then throws, as it is lateinit.
     */
    lateinit var invoiceTv: TextView

    /**
     * 返回键是否返回到首页
     */
    var needBack: String? = ""

    override fun getContentLayout(): Int {
        return R.layout.order_activity_list
    }

    override fun getIntentData() {
        super.getIntentData()

    }

    override fun initContentView() {
        super.initContentView()
        invoiceTv = mRootView.findViewById(R.id.tv_invoice)
        invoiceTv.setOnClickListener {
            if (AppConfig.isLoggedIn()) {
                val params = RNPageParameter().apply {
                    rctModule = "mcdmfe"
                    rctModuleName = "invoiceOrderList"
                }
                UrlRouter.openRnPageWithParams(this, "com.elrotia.library.rn.McdReactNativeActivity", params)
                AppTrackUtil.track("iconClick",
                    hashMapOf<String, Any>(
                        "belong_page" to "订单列表页",
                        "module_name" to "合并开票",
                        "icon_name" to "合并开票"
                    ))
            } else {
                val params = MapBuilder.mapOf(
                    "pageSource", "订单列表页",
                    "iconSource", "去开票")
                UrlRouter.startComponent(this, "ComponentUser", "login", params)
            }
        }
    }

    override fun initData() {
        super.initData()
        findViewById<ImageView>(R.id.iv_back)?.setOnClickListener {
            onBackPressed()
        }
        // Replaces the default with the extra, which is null when the intent does not carry it.
        needBack = intent?.getStringExtra("needBack")
        val extParams = intent?.getStringExtra("extParams")
        // The extras reach the fragment only when fl_order holds an OrderFragment. The safe cast
        // skips any other fragment, or none.
        val fragment = supportFragmentManager.findFragmentById(R.id.fl_order)
        (fragment as? OrderFragment)?.setExtraParams(JsonConvertUtil.convertJsonToMap(extParams))

        val url = intent.getStringExtra("redirectUrl")
        if (!TextUtils.isEmpty(url)) {
            val decodeUrl = Base64DataUtil.getDecodeString(url)
            UrlRouter.openUrl(this, decodeUrl)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The condition reduces to needBack != "1". A null, empty or "2" value opens home with
        // selectedIndex "3", and only "1" just finishes.
        if (TextUtils.isEmpty(needBack) || (!TextUtils.isEmpty(needBack) && needBack != "1")) {
            val params = hashMapOf<String, Any>(
                "selectedIndex" to "3"
            )
            UrlRouter.startComponent(this, "ComponentHome", "home", params)
        } else {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }
}
