/*
 * Holds session state in one lazily created instance: the token, whether it has been
 * authenticated, and flags for renewals under way. Callers set and read these fields; nothing here
 * sends a request.
 */
package com.ralnotra.sdk.services.network;

/**
 * The signed-in customer's session token, sent with the middleware requests that need it.
 */
public class SessionManager {

    private static SessionManager sInstance;

    private String mToken;
    private boolean mTokenAuthenticated;
    /**
     * A sign-in that renews the middleware token is under way.
     */
    private boolean mRefreshing;
    /**
     * The loyalty (CRM) token is being renewed; it stays set until a sign-in succeeds, so one
     * renewal is tried per expiry.
     */
    private boolean mCRMRefreshing;

    private SessionManager() {
    }

    /**
     * Synchronized so concurrent first calls share one instance.
     */
    public static synchronized SessionManager getInstance() {
        if (sInstance == null) {
            sInstance = new SessionManager();
        }
        return sInstance;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        // Leaves the authenticated flag as it is; callers mark a new token with
        // setTokenAuthenticated.
        mToken = token;
    }

    /**
     * Drops the token, so the next sign-in gets a new one.
     */
    public void clearToken() {
        mToken = null;
        // Also resets the flag, so a cleared session never reports itself authenticated.
        mTokenAuthenticated = false;
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
    }

    public boolean isCRMRefreshing() {
        return mCRMRefreshing;
    }

    public void setCRMRefreshing(boolean crmRefreshing) {
        mCRMRefreshing = crmRefreshing;
    }

    public boolean isTokenAuthenticated() {
        return mTokenAuthenticated;
    }

    public void setTokenAuthenticated(boolean tokenAuthenticated) {
        mTokenAuthenticated = tokenAuthenticated;
    }
}
