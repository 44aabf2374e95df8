/*
 * Contract for a social login provider: authenticate a user with a callback manager, log out,
 * refresh the token, and release resources through cleanup and disconnect. The host activity must
 * forward its activity-result and permission-result callbacks through the last two methods so the
 * provider can finish its flows.
 */
package com.ralnotra.mcdcoreapp.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.ralnotra.mcdcoreapp.social.callback.OnTokenRefreshListener;
import com.ralnotra.mcdcoreapp.social.callback.SocialLoginCallbackManager;

public interface SocialLoginAuthenticatorInterface {
    void authenticateUser(final Activity activity, final SocialLoginCallbackManager callbackManager);
    void logoutUser(Activity activity);
    void refreshUserToken(final Context context, final OnTokenRefreshListener onTokenRefreshListener);
    void cleanup();
    void disconnect();
    void onActivityResult(int requestCode, int resultCode, Intent dataIntent);
    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
}
