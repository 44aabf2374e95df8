/*
 * Callback contract for reporting whether an access token refresh succeeded.
 */
package com.ralnotra.mcdcoreapp.social.callback;

import com.ralnotra.sdk.AsyncException;

public interface OnTokenRefreshListener {

    void onTokenRefresh(boolean isTokenRefreshed, String accessToken, AsyncException e);
}
