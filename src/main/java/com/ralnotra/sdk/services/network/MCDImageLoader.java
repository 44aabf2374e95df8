/*
 * Collects the settings for one image load through fluent calls, then hands them as a single
 * request to the request-manager service connection. A loader comes from withServiceConnection and
 * is configured by into, setDefaultImage, setErrorImage and fromUrl in any order. load then passes
 * the URL, the target view and both resource ids on.
 */
package com.ralnotra.sdk.services.network;

import com.android.volley.toolbox.NetworkImageView;
import com.ralnotra.sdk.services.log.MCDLog;

import java.net.MalformedURLException;
import java.net.URL;

public class MCDImageLoader {

    private RequestManagerServiceConnection mServiceConnection;
    private NetworkImageView mNetworkImageView;
    /**
     * Zero means no resource was chosen; both ids stay zero unless their setters are called.
     */
    private int mDefaultImageResId = 0;
    private int mErrorImageResId = 0;
    private String mUrl;

    public static MCDImageLoader withServiceConnection(RequestManagerServiceConnection serviceConnection) {
        MCDImageLoader mcdImageLoader = new MCDImageLoader();
        mcdImageLoader.setServiceConnection(serviceConnection);
        return mcdImageLoader;
    }

    public MCDImageLoader into(NetworkImageView networkImageView) {
        mNetworkImageView = networkImageView;
        return this;
    }

    public MCDImageLoader setDefaultImage(int resourceId) {
        mDefaultImageResId = resourceId;
        return this;
    }

    public MCDImageLoader setErrorImage(int resourceId) {
        mErrorImageResId = resourceId;
        return this;
    }

    /**
     * A malformed string is logged and ignored, so an earlier valid URL is kept, or mUrl stays
     * null if no valid URL was given.
     */
    public MCDImageLoader fromUrl(String url) {
        URL myUrl = null;
        try {
            myUrl = new URL(url);
        } catch (MalformedURLException e) {
            MCDLog.info(getClass().getSimpleName() + "-> Malformed URL in fromUrl: " + url);
            e.printStackTrace();
        }
        // Only a well-formed URL replaces the stored one
        if (myUrl != null) {
            mUrl = url;
        }
        return this;
    }

    private void setServiceConnection(RequestManagerServiceConnection serviceConnection) {
        mServiceConnection = serviceConnection;
    }

    public void load() {
        // Relies on the connection set by withServiceConnection; a loader built with the implicit
        // constructor has none and fails here.
        mServiceConnection.processUrlIntoNetworkImageView(mUrl, mNetworkImageView, mDefaultImageResId, mErrorImageResId);
    }
}
