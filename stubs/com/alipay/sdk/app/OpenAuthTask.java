/*
 * Stand-in for the payment provider's authorisation call (signing a password-free payment agreement).
 * No agreement can be signed here: the callback always gets the "not signed" status 4000 (the
 * provider's cashier is not rebuilt).
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class OpenAuthTask {

    public enum BizType {
        Deduct
    }

    public interface Callback {
        void onResult(int resultStatus, String result, Bundle extra);
    }

    private final Activity activity;

    public OpenAuthTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Ignores scheme, bizType, params and showLoading, all of which the SDK uses to start the
     * authorisation.
     */
    public void execute(String scheme, BizType bizType, Map<String, String> params, final Callback callback,
                        boolean showLoading) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(4000, "not signed", new Bundle());
            }
        });
    }
}
