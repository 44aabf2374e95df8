package com.elrotia.library.rn.module.fresco;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.elrotia.appcatch.AppInfoOperateProvider;
import com.elrotia.library.utils.BitmapUtil;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.library.utils.LogUtil;

import app.cache.ImageCacheConfig;

import e.o.d.b.h;
import e.o.d.h.a;
import e.o.e.d;
import e.o.m.d.m;
import e.o.m.e.e_2;
import e.o.m.f.k_2;
import e.o.m.k.b;
import e.o.m.r.c_2;

import java.io.File;

/**
 * Loads one image at a time per instance and reports through one listener; the listener is cleared
 * after each result, so reuse needs a new load call.
 */
public class BigImageDownloadUtil extends d<a<b>> {

    public final String TAG = "BigImageDownloadUtil";

    /**
     * Bound passed to the resize options: 20480 = 20 * 1024.
     */
    public static final int MAX_DOWNLOAD_IMAGE_SIZE = 20480; // 20 * 1024
    /**
     * Each of the three pipeline configs is built once, on first use, and shared by all instances.
     */
    public static k_2 mNormalImageConfig = null;
    public static k_2 mLocalImageConfig = null;
    public static k_2 mNetworkImageConfig = null;
    public OnImageLoadListener mImageDownloadListener;
    public Context mContext;
    public String mUrl;

    public interface OnImageLoadListener {
        void onBitmapLoadFail();
    }

    public interface OnBitmapLoadListener extends OnImageLoadListener {
        void onBitmapLoaded(Bitmap bitmap);
    }

    public interface OnBitmapFileListener extends OnImageLoadListener {
        void onBitmapLoaded(File file);
    }

    /**
     * 本地文件
     */
    public void loadLocalImageForListener(Context context, Uri localUri, final OnImageLoadListener listener) {
        // The listener is stored before the null checks, so a rejected call still replaces any
        // earlier listener.
        mImageDownloadListener = listener;
        c_2 imageRequest = getImageRequest(localUri, 0);
        if (imageRequest == null || context == null) {
            return;
        }
        // The application context is kept so a static config never holds an Activity.
        mContext = context.getApplicationContext();
        if(mLocalImageConfig == null) {
            k_2.a builder = k_2.a(mContext);
            // Local files need no downsampling, so this flag stays off, unlike the network
            // configs.
            builder.f = false;
            builder.o = ImageCacheConfig.createRequestListener();
            builder.n = ImageCacheConfig.createDiskCacheConfig(mContext);
            builder.a = Bitmap.Config.RGB_565;
            mLocalImageConfig = builder.a();
        }
        // Re-initialises the pipeline with this config on every call, so the most recent load
        // decides the active config.
        e.o.i.a.a.b.a(mContext, mLocalImageConfig);
        e.o.e.e_2<e.o.d.h.a<b>> dataSource = e.o.i.a.a.b.a().a(imageRequest, mContext);
        ((e.o.e.c_2) dataSource).a(this, h.a());

    }

    /**
     * 网络url
     */
    public void loadImageForListener(Context context, String imgUrl, OnImageLoadListener listener) {
        // mUrl is kept for the cache-key lookup in onNewResultImpl and is set even when loading
        // stops early.
        mUrl = imgUrl;
        if(context == null){
            return;
        }
        String resultUrl = ExtendUtil.convertHttpToHttps(imgUrl);
        // A null converted URL stops the load and the listener is never called.
        Uri uri = resultUrl == null ? null : Uri.parse(resultUrl);
        if(uri == null){
            return;
        }
        //判断是否进行图片webp转换
        if (BitmapUtil.shouldConvertToWebp(uri.toString()) && listener instanceof OnBitmapLoadListener) {
            // WebP conversion is done only for bitmap listeners; file listeners look the cache up
            // by mUrl, which would not match a converted URL.
            uri = Uri.parse(BitmapUtil.getWebpImage(uri.toString()));
        }
        mContext = context.getApplicationContext();
        loadImageForListener(uri, listener);

    }

    /**
     * 构建图片请求, targetWidth > 0 时按该值限定缩放尺寸
     */
    private c_2 getImageRequest(Uri localUri, int targetWidth) {
        // Returns null for a null Uri, and callers then drop the load without telling the
        // listener.
        if(localUri == null){
            return null;
        }
        // Only the bounds are decoded, so no pixel memory is used; decodeFile then returns null.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        String path = localUri.toString();
        if (path.startsWith("file://")) {
            Bitmap bitmap = BitmapFactory.decodeFile(path.replace("file://", ""), options);
            if (null != bitmap) {
                bitmap.recycle();
            }
        }

        // A positive targetWidth is used for both sides, so 300 gives a 300x300 bound; otherwise
        // the decoded file size is used.
        int width = targetWidth > 0 ? targetWidth : options.outWidth;
        int height = targetWidth > 0 ? targetWidth : options.outHeight;
        // Non-file or unreadable URIs leave size 0, so the request is built without resizing.
        if (width > 0 && height > 0) {
            e_2 resizeOptions = new e_2(width, height, MAX_DOWNLOAD_IMAGE_SIZE);
            e.o.m.r.d imageRequestBuilder = e.o.m.r.d.a(localUri);
            imageRequestBuilder.c = resizeOptions;
            return imageRequestBuilder.a();
        }

        return c_2.a(localUri);
    }

    public void loadNormalImageForListener(Context context, String imgUrl, int width, OnImageLoadListener listener) {
        mUrl = imgUrl;
        if(context == null){
            return;
        }
        mContext = context.getApplicationContext();
        String resultUrl = ExtendUtil.convertHttpToHttps(imgUrl);
        Uri uri = resultUrl == null ? null : Uri.parse(resultUrl);
        if(uri == null){
            return;
        }
        // The listener is set after the URL checks, so an invalid URL keeps the earlier listener.
        mImageDownloadListener = listener;
        c_2 imageRequest = getImageRequest(uri, width);
        if (imageRequest == null) {
            return;
        }
        if (mNormalImageConfig == null) {
            k_2.a builder = k_2.a(mContext);
            builder.f = true;
            builder.o = ImageCacheConfig.createRequestListener();
            builder.n = ImageCacheConfig.createDiskCacheConfig(mContext);
            builder.a = Bitmap.Config.RGB_565;
            // Differs from the network config only in v, so these two loads keep separate configs.
            builder.v = true;
            mNormalImageConfig = builder.a();
        }
        e.o.i.a.a.b.a(mContext, mNormalImageConfig);
        e.o.e.e_2<e.o.d.h.a<b>> dataSource = e.o.i.a.a.b.a().a(imageRequest, mContext);
        ((e.o.e.c_2) dataSource).a(this, h.a());
    }

    private void loadImageForListener(Uri uri, OnImageLoadListener listener) {
        mImageDownloadListener = listener;
        e.o.m.r.d imageRequestBuilder = e.o.m.r.d.a(uri);
        // Flag g is set on every network request built here.
        imageRequestBuilder.g = true;
        c_2 imageRequest = imageRequestBuilder.a();
        if (mNetworkImageConfig == null) {
            k_2.a builder = k_2.a(mContext);
            builder.f = true;
            builder.o = ImageCacheConfig.createRequestListener();
            builder.n = ImageCacheConfig.createDiskCacheConfig(mContext);
            builder.a = Bitmap.Config.RGB_565;
            builder.v = false;
            mNetworkImageConfig = builder.a();
        }
        e.o.i.a.a.b.a(mContext, mNetworkImageConfig);
        e.o.e.e_2<e.o.d.h.a<b>> dataSource = e.o.i.a.a.b.a().a(imageRequest, mContext);
        ((e.o.e.c_2) dataSource).a(this, h.a());
    }

    @Override
    public void onNewResultImpl(e.o.e.e_2<e.o.d.h.a<b>> dataSource) {
        // A null result reference returns at once without calling the listener or closing the data
        // source.
        e.o.d.h.a<b> ref = dataSource.b();
        if (ref == null) {
            return;
        }
        try {
            if (mImageDownloadListener == null) {
                return;
            }
            // Non-static-bitmap images, such as animated ones, get no callback and no failure
            // call.
            if (mImageDownloadListener instanceof OnBitmapLoadListener) {
                b image = ref.b();
                if (image instanceof e.o.m.k.c_2) {
                    e.o.m.k.c_2 bitmap = (e.o.m.k.c_2) image;
                    // The copy is made before the finally block releases the reference, so the
                    // listener owns a bitmap that stays valid.
                    Bitmap b = bitmap.e_4;
                    // 复制为RGB565格式的Bitmap
                    Bitmap result = b.copy(Bitmap.Config.RGB_565, true);
                    ((OnBitmapLoadListener) mImageDownloadListener).onBitmapLoaded(result);
                }

            } else if (mImageDownloadListener instanceof OnBitmapFileListener) {
                // The file is looked up in the main disk cache first, then in the second cache; a
                // miss in both counts as a failure.
                File file = null;
                // 依次从主磁盘缓存和小图磁盘缓存中查找已下载的文件
                e.o.b.a.d encodedCacheKey = m.a().b(c_2.a(mUrl), mContext);
                if (((e.o.b.b.e_2) e.o.m.f.m.l().g()).b(encodedCacheKey)) {
                    e.o.a.a resource = ((e.o.b.b.e_2) e.o.m.f.m.l().g()).a(encodedCacheKey);
                    if (resource != null) {
                        file = resource.a;
                    }
                } else if (((e.o.b.b.e_2) e.o.m.f.m.l().k()).b(encodedCacheKey)) {
                    e.o.a.a resource = ((e.o.b.b.e_2) e.o.m.f.m.l().k()).a(encodedCacheKey);
                    if (resource != null) {
                        file = resource.a;
                    }
                }
                if (file != null) {
                    ((OnBitmapFileListener) mImageDownloadListener).onBitmapLoaded(file);
                } else {
                    mImageDownloadListener.onBitmapLoadFail();
                }
            }
        } catch (Exception e) {
            // If the listener is null here, an exception in this block cannot reach the listener;
            // its check returns earlier.
            LogUtil.e(TAG, "Get bitmap failed. {}", e.getMessage());
            AppInfoOperateProvider.getInstance().saveCrashToFile(new Throwable(e.getMessage()), TAG);
            mImageDownloadListener.onBitmapLoadFail();
        } finally {
            // Always closes the source and releases the reference, and clears the listener so one
            // result is delivered only once.
            dataSource.close();
            e.o.d.h.a.b(ref);
            mImageDownloadListener = null;
        }
    }

    @Override
    public void onFailureImpl(e.o.e.e_2<e.o.d.h.a<b>> dataSource) {
        // The cause stays "" when the data source or its failure has no cause.
        String cause = "";
        if (dataSource != null &&
                ((e.o.e.c_2) dataSource).c() != null && ((e.o.e.c_2) dataSource).c().getCause() != null) {
            cause = ((e.o.e.c_2) dataSource).c().getCause().toString();
        }
        LogUtil.e("BigImageDownloadUtil", "load image failed reason = " + cause);
        AppInfoOperateProvider.getInstance().saveCrashToFile(new Throwable(cause), TAG);
        // The listener is notified at most once, then cleared.
        if (mImageDownloadListener != null) {
            mImageDownloadListener.onBitmapLoadFail();
            mImageDownloadListener = null;
        }
    }

    /**
     * Drops the listener so a pending result makes no callback; the load itself keeps running.
     */
    public void releaseDownload(){
        mImageDownloadListener = null;
    }
}
