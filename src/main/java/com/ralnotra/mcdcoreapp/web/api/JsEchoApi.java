/*
 * Exposes fifteen methods to page JavaScript through @JavascriptInterface. Each method maps one
 * call to a Status.requestMethod value and passes it, together with the page's CompletionHandler,
 * to the OnCompletionListener given at construction. The listener does the work and answers
 * through the handler. The four login and location calls drop the JavaScript argument; the others
 * forward it unchanged.
 */
package com.ralnotra.mcdcoreapp.web.api;

import android.webkit.JavascriptInterface;

import com.ralnotra.mcdcoreapp.web.util.CompletionHandler;
import com.ralnotra.mcdcoreapp.web.util.OnCompletionListener;
import com.ralnotra.mcdcoreapp.web.util.Status;

public class JsEchoApi {

    /**
     * Shared by every bridge method; a null listener makes each call throw NullPointerException.
     */
    private OnCompletionListener mListener;

    public JsEchoApi(OnCompletionListener listener) {
        mListener = listener;
    }

    @JavascriptInterface
    public void requestLogin(Object object, CompletionHandler handler) {
        mListener.complete(Status.requestMethod.REQUEST_LOGIN, handler);
    }

    @JavascriptInterface
    public void isLogged(Object object, CompletionHandler handler) {
        mListener.complete(Status.requestMethod.IS_LOGGED, handler);
    }

    @JavascriptInterface
    public void refreshLogin(Object object, CompletionHandler handler) {
        mListener.complete(Status.requestMethod.REFRESH_LOGIN, handler);
    }

    @JavascriptInterface
    public void getGeoLocation(Object object, CompletionHandler handler) {
        mListener.complete(Status.requestMethod.GEO_LOCATION, handler);
    }

    @JavascriptInterface
    public void setNavigationTitle(Object object, CompletionHandler handler) {
        mListener.complete(Status.requestMethod.NAVIGATION_TITLE, object, handler);
    }

    @JavascriptInterface
    public void setBackButton(Object object, CompletionHandler handler) {
        mListener.complete(Status.requestMethod.BACK_BUTTON, object, handler);
    }

    @JavascriptInterface
    public void toggleShareButton(Object object, CompletionHandler handler) {
        mListener.complete(Status.requestMethod.TOGGLE_SHARE_BUTTON, object, handler);
    }

    @JavascriptInterface
    public void toggleLoadingView(Object object, CompletionHandler handler) {
        mListener.complete(Status.requestMethod.TOGGLE_LOADING_VIEW, object, handler);
    }

    @JavascriptInterface
    public void startWechatShare(Object object, CompletionHandler handler) {
        mListener.complete(Status.requestMethod.START_WECHAT_SHARE, object, handler);
    }

    @JavascriptInterface
    public void startDeepLink(Object object, CompletionHandler handler) {
        mListener.complete(Status.requestMethod.START_DEEP_LINK, object, handler);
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

    @JavascriptInterface
    public void initiateMobileWallet(Object object, CompletionHandler handler) {
        mListener.complete(Status.requestMethod.INITIATE_MOBILE_WALLET, object, handler);
    }

    @JavascriptInterface
    public void startWechatMiniProgram(Object object, CompletionHandler handler) {
        mListener.complete(Status.requestMethod.START_WECHAT_MINI_PROGRAM, object, handler);
    }
}
