/*
 * Keeps link navigation inside the same WebView: each requested URL is loaded in place, passed to
 * the analytics hook, and reported as handled.
 */
package com.elrotia.mall.adapter

import android.webkit.WebView
import android.webkit.WebViewClient
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop

class BigImgWebViewClient: WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (view != null) {
            val target = url ?: ""
            view.loadUrl(target)
            JSHookAop.loadUrl(view, target)
        }
        return true
    }
}
