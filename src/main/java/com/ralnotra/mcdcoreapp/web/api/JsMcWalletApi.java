/*
 * Narrower bridge that gives page JavaScript only the share-button toggle and the two payment and
 * tax-invoice calls. Each call forwards its argument and CompletionHandler to the listener under
 * the same request types JsEchoApi uses, so one OnCompletionListener can serve both.
 */
package com.ralnotra.mcdcoreapp.web.api;

import android.webkit.JavascriptInterface;

import com.ralnotra.mcdcoreapp.web.util.CompletionHandler;
import com.ralnotra.mcdcoreapp.web.util.OnCompletionListener;
import com.ralnotra.mcdcoreapp.web.util.Status;

public class JsMcWalletApi {

    /**
     * Every exposed call goes through this listener.
     */
    private OnCompletionListener mListener;

    public JsMcWalletApi(OnCompletionListener listener) {
        mListener = listener;
    }

    @JavascriptInterface
    public void toggleShareButton(Object object, CompletionHandler handler) {
        mListener.complete(Status.requestMethod.TOGGLE_SHARE_BUTTON, object, handler);
    }

    @JavascriptInterface
    public void startAlipay(Object object, CompletionHandler handler) {
        mListener.complete(Status.requestMethod.START_ALIPAY, object, handler);
    }

    @JavascriptInterface
    public void startWechatPay(Object object, CompletionHandler handler) {
        mListener.complete(Status.requestMethod.START_WECHAT_PAY, object, handler);
    }

    @JavascriptInterface
    public void startTaxInvoice(Object object, CompletionHandler handler) {
        mListener.complete(Status.requestMethod.START_TAX_INVOICE, object, handler);
    }
}
