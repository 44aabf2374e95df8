/*
 * Image view that shows one whole page bitmap and, when a load listener is set, reports that
 * bitmap's pixel width and height and then signals that loading finished, right after the bitmap
 * is applied.
 */
package com.elrotia.library.ui.view.largeimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.ui.listener.largeimage.LargeImageCallbacks;

/**
 * The large-image view of the invoice page: shows one page's bitmap and tells the page its size.
 */
public class McdLargeImage extends AppCompatImageView {

    /**
     * Optional; while it is null, setImage only shows the bitmap and reports nothing.
     */
    private LargeImageCallbacks.OnImageLoadListener mOnImageLoadListener;

    public McdLargeImage(Context context) {
        super(context);
    }

    public McdLargeImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnImageLoadListener(LargeImageCallbacks.OnImageLoadListener listener) {
        mOnImageLoadListener = listener;
    }

    public void setImage(Bitmap bitmap) {
        setImageBitmap(bitmap);
        if (mOnImageLoadListener != null) {
            // The bitmap must be non-null once a listener is set, since its size is read here; the
            // size goes out before the finished signal.
            mOnImageLoadListener.onLoadImageSize(bitmap.getWidth(), bitmap.getHeight());
            mOnImageLoadListener.onBlockImageLoadFinished();
        }
    }
}
