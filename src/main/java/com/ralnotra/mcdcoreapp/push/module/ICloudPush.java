/*
 * Contract for the push-messaging backend that CloudPushHelper forwards to: init receives the
 * application context, and sign-in and sign-out report their outcome through an ICloudCallBack.
 */
package com.ralnotra.mcdcoreapp.push.module;

import android.content.Context;

import com.ralnotra.sdk.modules.customer.CustomerProfile;

public interface ICloudPush {
    void performSignIn(final CustomerProfile customerProfile, final String storeId, final ICloudCallBack iCloudCallBack);

    void logMessageIDClickToServer(final int messageId);

    void updateProfile(final CustomerProfile customerProfile, final String storeId);

    void updateCurrentLocale(final String name);

    void init(final Context applicationContext);

    void signOut(final ICloudCallBack iCloudCallBack);

}
