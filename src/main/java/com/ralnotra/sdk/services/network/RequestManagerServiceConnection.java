/*
 * Gives each caller its own manager object, whose requests can be cancelled as a group. It also
 * loads image URLs through one static Volley ImageLoader built on the shared queue.
 */
package com.ralnotra.sdk.services.network;

import android.content.Context;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**
 * A caller's connection to the request queue (see {@link RequestManager#register}); it also loads
 * images into Volley image views.
 */
public class RequestManagerServiceConnection extends RequestManager {

    private static ImageLoader sImageLoader;

    RequestManagerServiceConnection(Context context) {
        super(context);
    }

    public void processUrlIntoNetworkImageView(String url, NetworkImageView view, int defaultImageResId, int errorImageResId) {
        // A null view is ignored; the default image shows while loading and the error image if the
        // load fails.
        if (view == null) {
            return;
        }
        view.setDefaultImageResId(defaultImageResId);
        view.setErrorImageResId(errorImageResId);
        view.setImageUrl(url, imageLoader(mContext));
    }

    private static synchronized ImageLoader imageLoader(Context context) {
        if (sImageLoader == null) {
            sImageLoader = new ImageLoader(getQueue(context), new ImageLoader.ImageCache() {
                // LruCache counts entries here, not bytes, so up to 32 bitmaps of any size stay in
                // memory, shared by every connection.
                private final android.util.LruCache<String, android.graphics.Bitmap> mCache = new android.util.LruCache<>(32);

                @Override
                public android.graphics.Bitmap getBitmap(String key) {
                    return mCache.get(key);
                }

                @Override
                public void putBitmap(String key, android.graphics.Bitmap bitmap) {
                    mCache.put(key, bitmap);
                }
            });
        }
        return sImageLoader;
    }
}
