// Stand-in for the analytics SDK's web-view hooks (calls its build plugin left after the app's
// loadUrl/loadData): they would connect the page's analytics script to the SDK; the app's own load
// call does the work, so these only observe.
package com.sensorsdata.analytics.android.sdk.jsbridge;

import android.view.View;

public final class JSHookAop {
    private JSHookAop() {
    }

    public static void loadUrl(View webView, String url) {
    }

    public static void loadData(View webView, String data, String mimeType, String encoding) {
    }
}
