/*
 * Every static method has an empty body, so each call returns at once with no side effect,
 * whatever order the calls come in or whatever arguments they receive, null included. The
 * Application, Context, WebView, String and Throwable parameters are never read.
 */
package com.elrotia.library.utils;

import android.app.Application;
import android.content.Context;
import android.webkit.WebView;

public class UmengUtil {

    public static final String TAG = "UmengUtil";

    public static void applicationInitStart(Application application) {

    }


    public static void applicationInitEnd(Application application) {

    }


    public static void preInit(Context context, String appKey) {

    }


    public static void init(Context context) {

    }


    public static void pushInit(Context context) {

    }

    public static void initUmengPushSDK(Context context) {

    }

    public static void setLogEnabled(boolean isLogEnabled) {

    }


    public static void applicationOnCreate(Application application) {

    }


    public static void onProfileSignIn(String userId) {

    }


    public static void onProfileSignOff() {

    }


    public static void onKillProcess(Context context) {

    }


    /**
     * Both generateCustomLog overloads are empty as well, so neither the throwable nor the message
     * is recorded.
     */
    public static void generateCustomLog(Throwable throwable, String message) {

    }


    public static void generateCustomLog(String tag, String message) {

    }


    public static void registerDeviceChannel(Context context) {

    }


    public static void pushSetting(Context context) {

    }


    public static void startUmengPush(Context context) {

    }


    public static void enableJSBridge(WebView webView) {

    }
}
