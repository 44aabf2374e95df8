/*
 * Fetches one decoded image through the Fresco image pipeline and hands a Bitmap copy to a
 * callback. Each loadImageForListener overload converts its source to a Uri. It then builds a
 * fresh instance of this subscriber holding the listener and subscribes it on the UI-thread
 * immediate executor, so the callbacks run on the main thread. A result leads either to
 * onBitmapLoaded with a copied static bitmap or to onBitmapLoadFail, and the listener field is
 * cleared afterwards.
 */
package com.elrotia.library.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;

public class ImageDownloadUtil extends BaseDataSubscriber<CloseableReference<CloseableImage>> {

    public final String TAG = ImageDownloadUtil.class.getSimpleName();

    /**
     * Set to null after the first callback is delivered. The listener is therefore called at most
     * once and is not held afterwards.
     */
    public OnImageDownloadListener mImageDownloadListener;

    public interface OnImageDownloadListener {
        void onBitmapLoaded(Bitmap bitmap);

        void onBitmapLoadFail();
    }

    public static void loadImageForListener(Context context,String url, OnImageDownloadListener mImageDownloadListener) {
        loadImageForListener(context,Uri.parse(url), mImageDownloadListener);
    }

    public static void loadImageForListener(Context context,File file, OnImageDownloadListener mImageDownloadListener) {
        loadImageForListener(context,Uri.fromFile(file), mImageDownloadListener);
    }

    public static void loadImageForListener(Context context,Uri uri, OnImageDownloadListener listener) {
        // The context is passed to Fresco as the caller context of the request.
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(uri), context);
        ImageDownloadUtil imageDownloadUtil = new ImageDownloadUtil();
        imageDownloadUtil.mImageDownloadListener = listener;
        UiThreadImmediateExecutorService executor = UiThreadImmediateExecutorService.getInstance();
        dataSource.subscribe(imageDownloadUtil, executor);
    }

    @Override
    public void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        CloseableReference<CloseableImage> imageReference = dataSource.getResult();
        // A null result returns without notifying the listener or closing the data source.
        if (imageReference == null) {
            return;
        }
        try {
            CloseableImage result = imageReference.get();
            if (mImageDownloadListener != null) {
                if (result instanceof CloseableStaticBitmap) {
                    // The pipeline's bitmap belongs to the reference closed below, so a mutable
                    // RGB_565 copy is handed out instead. RGB_565 drops alpha and uses two bytes
                    // per pixel.
                    Bitmap bitmap = ((CloseableStaticBitmap) result).getUnderlyingBitmap().copy(Bitmap.Config.RGB_565, true);
                    mImageDownloadListener.onBitmapLoaded(bitmap);
                } else {
                    // Images that are not static bitmaps, such as animated ones, are reported as
                    // failures.
                    mImageDownloadListener.onBitmapLoadFail();
                }
            }
        } catch (Exception e) {
            if (mImageDownloadListener != null) {
                mImageDownloadListener.onBitmapLoadFail();
            }
        } finally {
            // Closing the data source after the first non-null result means no later results of
            // this request reach the subscriber.
            dataSource.close();
            imageReference.close();
            mImageDownloadListener = null;
        }
    }

    @Override
    public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        if (mImageDownloadListener != null) {
            mImageDownloadListener.onBitmapLoadFail();
            mImageDownloadListener = null;
        }
    }
}
