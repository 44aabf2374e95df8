/*
 * Lets pages in this web view call Java methods by name and receive answers. The single interface
 * object "_mwbridge" forwards every page call to callHandler. callHandler splits
 * "namespace.method", finds the object registered under that namespace and invokes its (Object,
 * CompletionHandler) method by reflection. Each call gets a new Answer bound to the page's cbId,
 * and its results are posted to the main thread as a script calling window._mwbridgeAnswer.
 * Objects must be registered before a page calls them, because a call only looks them up in the
 * map.
 */
package com.ralnotra.mcdcoreapp.web.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ralnotra.mcdcoreapp.web.util.CompletionHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * The web view of the app's pages with their JavaScript bridge. A page calls
 * {@code _mwbridge.call("namespace.method", '{"data": ..., "cbId": n}')}; the method of the object
 * added under that namespace runs with the data and a {@link CompletionHandler}, whose answer goes back
 * to the page as {@code window._mwbridgeAnswer(n, value, done)}.
 */
public class MWebView extends WebView {

    /**
     * Registered objects keyed by namespace. The empty string holds the object called without a
     * namespace, and registering again under the same name replaces the earlier object.
     */
    private final Map<String, Object> mJavascriptObjects = new HashMap<>();
    /**
     * Answer scripts go through this handler because evaluateJavascript must run on the UI thread,
     * while bridge calls arrive on a background thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public MWebView(Context context) {
        this(context, null);
    }

    public MWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        // This is the only object exposed to the page through the platform, and every page call
        // passes through its call method.
        super.addJavascriptInterface(new Bridge(), "_mwbridge");
    }

    /** Adds the object whose public (Object, CompletionHandler) methods the page may call. */
    public void addJavascriptObject(Object object, String namespace) {
        mJavascriptObjects.put(namespace == null ? "" : namespace, object);
    }

    /**
     * Runs a page's call: "namespace.method" (or "method" for the object without namespace) with the
     * JSON arguments {"data", "cbId"}. Returns false when no such method is there.
     */
    public boolean callHandler(String name, String argsJson) {
        // lastIndexOf splits at the final dot, so "a.b.c" looks up namespace "a.b" and method "c".
        // A name with no dot uses the object registered without a namespace.
        int dot = name.lastIndexOf('.');
        Object target = mJavascriptObjects.get(dot < 0 ? "" : name.substring(0, dot));
        String methodName = dot < 0 ? name : name.substring(dot + 1);
        if (target == null) {
            return false;
        }
        Object data = null;
        int callbackId = -1;
        try {
            // Bad or missing JSON is not treated as an error. The call still runs with null data
            // and callback id -1, which means no answer is ever sent.
            JSONObject args = new JSONObject(argsJson == null ? "{}" : argsJson);
            data = args.opt("data");
            callbackId = args.optInt("cbId", -1);
        } catch (JSONException ignored) {
        }
        try {
            // getMethod finds only public methods, inherited ones included, whose parameters are
            // exactly (Object, CompletionHandler). Any other signature throws
            // NoSuchMethodException, and the call returns false.
            Method method = target.getClass().getMethod(methodName, Object.class, CompletionHandler.class);
            // The annotation decides which methods pages may reach; a matching method without it
            // is refused.
            if (method.getAnnotation(JavascriptInterface.class) == null) {
                return false;
            }
            // An exception thrown inside the invoked method arrives as InvocationTargetException,
            // which is a ReflectiveOperationException, so it also becomes false. Answers can still
            // arrive later through the Answer object.
            method.invoke(target, data, new Answer(callbackId));
            return true;
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    private final class Bridge {
        @JavascriptInterface
        public boolean call(String name, String argsJson) {
            return callHandler(name, argsJson);
        }
    }

    private final class Answer implements CompletionHandler<Object> {
        private final int mCallbackId;

        Answer(int callbackId) {
            mCallbackId = callbackId;
        }

        private void send(Object value, boolean done) {
            // A call made without a cbId, or with a negative one, never sends anything, even when
            // the method completes.
            if (mCallbackId < 0) {
                return;
            }
            // The value travels as a quoted JSON string built with String.valueOf, so numbers and
            // objects reach the page as text and null arrives as the empty string. The leading
            // check skips pages that define no answer function. For example, id 3, value 42 and
            // done give window._mwbridgeAnswer(3,"42",true).
            final String script = "window._mwbridgeAnswer && window._mwbridgeAnswer(" + mCallbackId + ","
                    + JSONObject.quote(value == null ? "" : String.valueOf(value)) + "," + done + ")";
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }

        @Override
        public void complete() {
            send(null, true);
        }

        @Override
        public void complete(Object retValue) {
            send(retValue, true);
        }

        /**
         * Progress is sent with done false, so the page can expect more answers under the same id.
         */
        @Override
        public void setProgressData(Object value) {
            send(value, false);
        }
    }
}
