/*
 * With no SerializedName, the fields keep the token answer's key names access_token and
 * refresh_token as they stand, and both stay null when missing.
 */
package com.ralnotra.sdk.sso.model;

/**
 * The sign-on server's token answer: the access token and the refresh token that renews it.
 */
public class SSOInfo {
    private String access_token;
    private String refresh_token;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }
}
