/*
 * Keeps one eagerly created, shared instance that reports React Native JavaScript errors. With
 * AppConfig.rnDebugAllowed set, the error is rethrown on the main thread. Otherwise details of the
 * top React page are saved as an event, an RNLoadEvent is posted on the default EventBus and the
 * message is logged.
 */
package com.elrotia.library;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.react.BaseReactActivity;
import com.google.gson.JsonObject;
import com.elrotia.appcatch.AppInfoOperateProvider;
import com.elrotia.library.common.McdLifecycleCallback;
import com.elrotia.library.rn.load.RNLoadEvent;

import app.api.AppConfig;
import org.greenrobot.eventbus.EventBus;

public class McdCrashHandler {

    public static McdCrashHandler sInstance = new McdCrashHandler();

    public static McdCrashHandler getInstance() {
        return sInstance;
    }

    public void sendExceptionLog(final Throwable throwable) {
    }

    public void sendRnExceptionLog(final Throwable throwable) {

        // Posting the throw to the main looper makes it fail on the main thread rather than the
        // caller's thread; a null message appears as "Debug-RN-log:null".
        if (AppConfig.rnDebugAllowed) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    throw new RuntimeException("Debug-RN-log:" + throwable.getMessage());
                }
            });
        } else {
            try {
                JsonObject jsonObject = new JsonObject();
                Activity activity = McdLifecycleCallback.getInstance().getTopActivity();
                // Page and module names are added only when the top activity is a React activity;
                // otherwise the record holds just the message and the success flag.
                if (activity instanceof BaseReactActivity) {
                    String pageName = ((BaseReactActivity) activity).getmComponentName();
                    String moduleName = ((BaseReactActivity) activity).getmComponentModule();
                    jsonObject.addProperty("pageName", pageName);
                    jsonObject.addProperty("moduleName", moduleName);
                }
                jsonObject.addProperty("errorMessage", throwable.getMessage());
                jsonObject.addProperty("success", false);
                // The record is stored under ReactNativeLoad with the current time, and its
                // payload is RNCrash_ followed by the JSON text.
                AppInfoOperateProvider.getInstance().saveEventInfo("ReactNativeLoad", System.currentTimeMillis(), "RNCrash_" + jsonObject.toString());

                EventBus.getDefault().post(new RNLoadEvent(true));

                // A null message is logged as an empty string.
                Log.e("rn js error: ", throwable.getMessage() == null ? "" : throwable.getMessage());
            } catch (Exception e) {
                // Any failure while building or saving the record is logged here, not rethrown.
                Log.e("rn js error: ", e.toString());
            }
        }
    }
}
