/*
 * Implements ICloudPush by keeping the customer id, store and locale it is given and logging each
 * call. The context is stored on init; sign-in stores the profile through updateProfile and then
 * reports success with the customer id. Sign-out clears only the customer id and reports success
 * with null.
 */
package com.ralnotra.app.push;

import android.content.Context;
import android.util.Log;

import com.ralnotra.mcdcoreapp.push.module.ICloudCallBack;
import com.ralnotra.mcdcoreapp.push.module.ICloudPush;
import com.ralnotra.sdk.modules.customer.CustomerProfile;

/**
 * The cloud push of the "Adobe" push implementation the build config names. The marketing cloud's
 * SDK is not in this program, so this keeps the signed-in customer, store and locale it is told about
 * and reports each step to the log; sign-in and sign-out succeed at once.
 */
public class AdobePushImpl implements ICloudPush {

    private static final String TAG = "AdobePushImpl";

    private Context mContext;
    private String mCustomerId;
    private String mStoreId;
    private String mLocale;

    @Override
    public void init(final Context applicationContext) {
        mContext = applicationContext;
        Log.i(TAG, "push initialised");
    }

    @Override
    @SuppressWarnings("unchecked")
    public void performSignIn(final CustomerProfile customerProfile, final String storeId, final ICloudCallBack iCloudCallBack) {
        // The stored id goes to the callback, so a null profile signs in with a null id.
        updateProfile(customerProfile, storeId);
        if (iCloudCallBack != null) {
            // A null callback is allowed; the profile is still stored.
            iCloudCallBack.onSuccess(mCustomerId);
        }
    }

    @Override
    public void logMessageIDClickToServer(final int messageId) {
        Log.i(TAG, "message opened: " + messageId);
    }

    @Override
    public void updateProfile(final CustomerProfile customerProfile, final String storeId) {
        // String.valueOf turns the numeric id into text, for example 12345 becomes "12345".
        mCustomerId = customerProfile == null ? null : String.valueOf(customerProfile.getCustomerId());
        mStoreId = storeId;
        Log.i(TAG, "profile " + mCustomerId + " at store " + mStoreId);
    }

    @Override
    public void updateCurrentLocale(final String name) {
        mLocale = name;
        Log.i(TAG, "locale " + mLocale);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void signOut(final ICloudCallBack iCloudCallBack) {
        // The store id and locale stay as they were after sign-out.
        mCustomerId = null;
        if (iCloudCallBack != null) {
            iCloudCallBack.onSuccess(null);
        }
    }
}
