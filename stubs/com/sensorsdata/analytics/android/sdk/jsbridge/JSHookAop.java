/*
 * Stand-in for the analytics SDK's web view hook (the vendor SDK is a service that is not rebuilt). The
 * app loads the page itself and then hands the same load to this hook, which would attach the SDK's JS
 * bridge; with no SDK there is nothing to attach.
 */
package com.sensorsdata.analytics.android.sdk.jsbridge;

import android.webkit.WebView;

public class JSHookAop {

    public static void loadUrl(WebView webView, String url) {
    }

    public static void loadData(WebView webView, String data, String mimeType, String encoding) {
    }
}
