/*
 * Image view that fetches its picture with Glide only once the page has both supplied an address
 * and turned loading on, and reports load progress to JavaScript as React image load events. The
 * prop setters only record values and raise a dirty flag. maybeUpdateView acts on them afterwards,
 * so a load starts once per change rather than once per setter. release drops the image and
 * re-arms the flag so the same address loads again later.
 */
package com.elrotia.library.rn.module.largeimage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.views.image.ImageLoadEvent;

/**
 * The large-image view of React Native pages (McdLargeImageManager, "McdLargeImageView"): loads its
 * image once the page asks for it, and tells the page of the load when it registered for that.
 */
public class McdLargeImageView extends AppCompatImageView {

    private String mImageUrl;
    private boolean mNeedLoading;
    private boolean mShouldNotifyLoadEvents;
    /**
     * Set whenever the address or the loading switch changes; it stays set while loading is off,
     * so turning loading on later still triggers the pending load.
     */
    private boolean mDirty;

    public McdLargeImageView(Context context) {
        super(context);
    }

    public void setShouldNotifyLoadEvents(boolean shouldNotifyLoadEvents) {
        mShouldNotifyLoadEvents = shouldNotifyLoadEvents;
    }

    public void setImageUrl(String imageUrl) {
        mDirty = mDirty || !TextUtils.equals(mImageUrl, imageUrl);
        mImageUrl = imageUrl;
    }

    public void setNeedLoading(boolean needLoading) {
        mDirty = mDirty || needLoading != mNeedLoading;
        mNeedLoading = needLoading;
    }

    /** Runs after each batch of props: loads the image when its address changed and loading is on. */
    public void maybeUpdateView() {
        if (!mDirty || !mNeedLoading || TextUtils.isEmpty(mImageUrl)) {
            return;
        }
        // Cleared before the request so that repeated calls with unchanged props start no second
        // load.
        mDirty = false;
        notifyLoad(ImageLoadEvent.ON_LOAD_START);
        Glide.with(this).load(mImageUrl).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                notifyLoad(ImageLoadEvent.ON_ERROR);
                notifyLoad(ImageLoadEvent.ON_LOAD_END);
                // Returning false lets Glide go on to put the result or error into the view
                // itself; each path sends its own event and then ON_LOAD_END.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                notifyLoad(ImageLoadEvent.ON_LOAD);
                notifyLoad(ImageLoadEvent.ON_LOAD_END);
                return false;
            }
        }).into(this);
    }

    public void release() {
        Glide.with(this).clear(this);
        setImageDrawable(null);
        mDirty = true;
    }

    private void notifyLoad(int eventType) {
        // Events are sent only when the page registered for them and the view lives in a React
        // context; the view id tells JavaScript which image the event belongs to.
        if (mShouldNotifyLoadEvents && getContext() instanceof ReactContext) {
            UIManagerModule uiManager = ((ReactContext) getContext()).getNativeModule(UIManagerModule.class);
            if (uiManager != null) {
                uiManager.getEventDispatcher().dispatchEvent(new ImageLoadEvent(getId(), eventType));
            }
        }
    }
}
