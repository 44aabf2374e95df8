/*
 * Page-to-native calls go from the injected script's callHandler to BridgeInterface.send, then to
 * the main thread and into dispatch, which answers through the page's cb_ callback id.
 * Native-to-page calls start in callHandler, which keeps the callback under a native_ id until the
 * page answers through respond. BridgeInterface posts every access it makes to the maps onto the
 * main thread. The script is injected again in onPageFinished and returns early when the bridge
 * already exists, so repeated injection keeps one bridge per page.
 */
package com.elrotia.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import app.router.UrlRouter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The app's WebView with the JS bridge the H5 pages use: a page calls
 * {@code WebViewJavascriptBridge.callHandler(name, data, callback)}, the handler registered under
 * that name answers through its CallBackFunction, and native code calls the page's handlers with
 * {@link #callHandler}. Links to hosts outside the allow-list are handed to UrlRouter while the
 * white list is on.
 */
public class McdWebView extends WebView {

    /**
     * The name under which the page reaches BridgeInterface; the script calls its send and respond
     * methods through this name.
     */
    public static final String BRIDGE_NAME = "McdJsBridge";

    /**
     * Defines window.WebViewJavascriptBridge on the page; it is injected after every page load.
     */
    public static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var cbs={},hs={},n=0;window.WebViewJavascriptBridge={"
            + "callHandler:function(name,data,cb){var id='';if(cb){id='cb_'+(++n);cbs[id]=cb;}"
            + BRIDGE_NAME + ".send(name,typeof data==='string'?data:JSON.stringify(data||''),id);},"
            + "registerHandler:function(name,h){hs[name]=h;},"
            + "_handleResponse:function(id,data){var cb=cbs[id];if(cb){delete cbs[id];cb(data);}},"
            + "_handleMessageFromNative:function(name,data,id){var h=hs[name];if(h)h(data,function(r){"
            + "if(id)" + BRIDGE_NAME + ".respond(id,typeof r==='string'?r:JSON.stringify(r||''));});}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    /**
     * Handler names are unique keys, so registering a name again replaces the old handler.
     */
    public final Map<String, BridgeHandler> handlers = new HashMap<>();
    /**
     * Each entry waits for one answer and is removed when it arrives; an entry that is never
     * answered stays.
     */
    public final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public boolean isUrlWhiteListOn = true;
    private int callbackCount = 0;

    public McdWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public McdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        // JavaScript must be on for the injected script to run, and DOM storage is turned on for
        // the pages.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        addJavascriptInterface(new BridgeInterface(), BRIDGE_NAME);
        setWebViewClient(new BridgeWebViewClient());
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        // A null handler is ignored, which leaves any handler already registered under that name.
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    /**
     * Calls a handler the page registered; its answer reaches {@code callback}.
     */
    public void callHandler(String handlerName, String data, CallBackFunction callback) {
        String id = "";
        if (callback != null) {
            // The first native call with a callback gets "native_1". A call without a callback
            // sends an empty id, so the page does not answer it.
            id = "native_" + (++callbackCount);
            responseCallbacks.put(id, callback);
        }
        // JSONObject.quote turns each value into a JS string literal with its quotes and
        // backslashes escaped, and null data goes as "". This calls a WebView method directly, so
        // it must run on the main thread.
        evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(handlerName) + ","
                + JSONObject.quote(data == null ? "" : data) + "," + JSONObject.quote(id) + ")", null);
    }

    public void setIsUrlWhiteListOn(boolean isUrlWhiteListOn) {
        this.isUrlWhiteListOn = isUrlWhiteListOn;
    }

    /**
     * Runs the handler registered under {@code handlerName} for a call from the page; an unknown
     * name is ignored.
     */
    public void dispatch(String handlerName, String data, final String callbackId) {
        BridgeHandler handler = handlers.get(handlerName);
        if (handler == null) {
            return;
        }
        // The call is dropped unless UrlRouter.isAllowedHost accepts the host of the current
        // page's URL. With no URL it is also dropped, and its callback never fires.
        String pageUrl = getUrl();
        Uri pageUri = pageUrl == null ? null : Uri.parse(pageUrl);
        if (pageUri == null || !UrlRouter.isAllowedHost(pageUri.getHost(), pageUri)) {
            return;
        }
        handler.handler(data, responseData -> {
            // An empty id means the page passed no callback, so the answer is discarded.
            if (callbackId != null && !callbackId.isEmpty()) {
                evaluateJavascript("WebViewJavascriptBridge._handleResponse(" + JSONObject.quote(callbackId) + ","
                        + JSONObject.quote(responseData == null ? "" : responseData) + ")", null);
            }
        });
    }

    /**
     * The object the injected script talks to; calls arrive on a JS thread and are handled on the
     * main thread.
     */
    public class BridgeInterface {
        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            // JavaScript interface methods run off the main thread; posting moves the lookup and
            // the handler onto it.
            mainHandler.post(() -> dispatch(handlerName, data, callbackId));
        }

        @JavascriptInterface
        public void respond(final String callbackId, final String data) {
            mainHandler.post(() -> {
                // remove makes each id answer only once, so an unknown or repeated id does
                // nothing.
                CallBackFunction callback = responseCallbacks.remove(callbackId);
                if (callback != null) {
                    callback.onCallBack(data);
                }
            });
        }
    }

    /**
     * Keeps http(s) pages of allowed hosts in the view and hands every other link to UrlRouter.
     */
    public class BridgeWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();
            String scheme = uri.getScheme();
            boolean isWeb = "http".equals(scheme) || "https".equals(scheme);
            // An https link to an unlisted host stays in the view only when the white list is off;
            // a tel: link always goes to UrlRouter.
            if (isWeb && (!isUrlWhiteListOn || UrlRouter.isAllowedHost(uri.getHost(), uri))) {
                return false;
            }
            UrlRouter.openUrl(getContext(), uri.toString());
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Injecting on every finished load gives each new page the bridge it would otherwise
            // lack.
            view.evaluateJavascript(BRIDGE_JS, null);
        }
    }
}
