/*
 * Loads images through the Fresco pipeline and reports the outcome to one listener. Each of the
 * three load paths (local URI, network URL, sized network URL) builds an ImageRequest, lazily
 * builds its own static ImagePipelineConfig, initialises Fresco if that has not happened yet, and
 * subscribes this object on the UI thread. onNewResultImpl then hands the listener either an
 * RGB_565 bitmap copy or the disk-cached file, and onFailureImpl reports failure. Each instance
 * keeps the listener, context and URL of its latest call, so a second load on the same instance
 * replaces the first one's listener.
 */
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

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

/**
 * As a BaseDataSubscriber, it gets onNewResultImpl for each new result and onFailureImpl when a
 * fetch fails.
 */
public class BigImageDownloadUtil extends BaseDataSubscriber<CloseableReference<CloseableImage>> {

    public final String TAG = "BigImageDownloadUtil";

    /**
     * Passed to ResizeOptions as its third argument, the maximum bitmap size; 20 * 1024 = 20480.
     */
    public static final int MAX_DOWNLOAD_IMAGE_SIZE = 20480; // 20 * 1024
    /**
     * One lazily built config per load path; they are static, so all instances share them, and
     * only the one used when Fresco is first initialised takes effect.
     */
    public static ImagePipelineConfig mNormalImageConfig = null;
    public static ImagePipelineConfig mLocalImageConfig = null;
    public static ImagePipelineConfig mNetworkImageConfig = null;
    /**
     * Listener of the current load: set by each load path, read by both callbacks, and nulled
     * after a finished result is handled, on failure, or by releaseDownload.
     */
    public OnImageLoadListener mImageDownloadListener;
    /**
     * Always the application context of the context that was passed in; used to build configs,
     * fetch images and build cache keys.
     */
    public Context mContext;
    /**
     * Raw URL of the last network load, stored before any check; the file-listener branch of
     * onNewResultImpl rebuilds its cache key from it.
     */
    public String mUrl;

    /**
     * Base callback with only a failure hook. The subtype decides which success branch
     * onNewResultImpl takes, so a plain OnImageLoadListener never gets a success call.
     */
    public interface OnImageLoadListener {
        void onBitmapLoadFail();
    }

    /**
     * Receives a decoded bitmap copy that it owns.
     */
    public interface OnBitmapLoadListener extends OnImageLoadListener {
        void onBitmapLoaded(Bitmap bitmap);
    }

    /**
     * Receives the file that holds the encoded image in Fresco's disk cache.
     */
    public interface OnBitmapFileListener extends OnImageLoadListener {
        void onBitmapLoaded(File file);
    }

    /**
     * 本地文件
     */
    public void loadLocalImageForListener(Context context, Uri localUri, final OnImageLoadListener listener) {
        // The listener is stored before the checks, so an early return leaves it set without ever
        // calling it.
        mImageDownloadListener = listener;
        // A targetWidth of 0 makes getImageRequest size the request from the file's own bounds.
        ImageRequest imageRequest = getImageRequest(localUri, 0);
        if (imageRequest == null || context == null) {
            return;
        }
        mContext = context.getApplicationContext();
        // This local config turns downsampling off, unlike the two network configs.
        if(mLocalImageConfig == null) {
            ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(mContext);
            builder.setDownsampleEnabled(false);
            builder.setMemoryTrimmableRegistry(ImageCacheConfig.createRequestListener());
            builder.setMainDiskCacheConfig(ImageCacheConfig.createDiskCacheConfig(mContext));
            builder.setBitmapsConfig(Bitmap.Config.RGB_565);
            mLocalImageConfig = builder.build();
        }
        // Initialises the pipeline only once, so the config of the first load stays active and
        // the shared caches are kept.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(mContext, mLocalImageConfig);
        }
        // Starts the fetch; the callbacks run on the UI thread through the immediate UI executor.
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, mContext);
        dataSource.subscribe(this, UiThreadImmediateExecutorService.getInstance());

    }

    /**
     * 网络url
     */
    public void loadImageForListener(Context context, String imgUrl, OnImageLoadListener listener) {
        mUrl = imgUrl;
        // Returns here, or at the null-URI check, happen before any listener is stored, so the
        // previous listener stays in place and is not called.
        if(context == null){
            return;
        }
        // A null result from ExtendUtil.convertHttpToHttps leaves uri null and ends the call.
        String resultUrl = ExtendUtil.convertHttpToHttps(imgUrl);
        Uri uri = resultUrl == null ? null : Uri.parse(resultUrl);
        if(uri == null){
            return;
        }
        //判断是否进行图片webp转换
        if (BitmapUtil.shouldConvertToWebp(uri.toString()) && listener instanceof OnBitmapLoadListener) {
            uri = Uri.parse(BitmapUtil.getWebpImage(uri.toString()));
        }
        mContext = context.getApplicationContext();
        loadImageForListener(uri, listener);

    }

    /**
     * 构建图片请求, targetWidth > 0 时按该值限定缩放尺寸
     */
    private ImageRequest getImageRequest(Uri localUri, int targetWidth) {
        // A null URI yields a null request, and every caller returns early when that happens.
        if(localUri == null){
            return null;
        }
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and normally
        // returns no bitmap.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        String path = localUri.toString();
        if (path.startsWith("file://")) {
            Bitmap bitmap = BitmapFactory.decodeFile(path.replace("file://", ""), options);
            if (null != bitmap) {
                bitmap.recycle();
            }
        }

        // A positive targetWidth bounds both sides, so targetWidth 300 gives ResizeOptions(300,
        // 300, 20480); otherwise the probed size is used, so a 1080x1920 file gives
        // ResizeOptions(1080, 1920, 20480).
        int width = targetWidth > 0 ? targetWidth : options.outWidth;
        int height = targetWidth > 0 ? targetWidth : options.outHeight;
        if (width > 0 && height > 0) {
            ResizeOptions resizeOptions = new ResizeOptions(width, height, MAX_DOWNLOAD_IMAGE_SIZE);
            ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(localUri);
            imageRequestBuilder.setResizeOptions(resizeOptions);
            return imageRequestBuilder.build();
        }

        // Without usable dimensions the request has no resize options.
        return ImageRequest.fromUri(localUri);
    }

    /**
     * Network load resized to a width-by-width box through getImageRequest; unlike
     * loadImageForListener, it never swaps in webp and the decode is sized.
     */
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
        // The listener is stored only after the context and URI checks pass.
        mImageDownloadListener = listener;
        ImageRequest imageRequest = getImageRequest(uri, width);
        if (imageRequest == null) {
            return;
        }
        // This config turns on both downsampling and resize-and-rotate for network images.
        if (mNormalImageConfig == null) {
            ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(mContext);
            builder.setDownsampleEnabled(true);
            builder.setMemoryTrimmableRegistry(ImageCacheConfig.createRequestListener());
            builder.setMainDiskCacheConfig(ImageCacheConfig.createDiskCacheConfig(mContext));
            builder.setBitmapsConfig(Bitmap.Config.RGB_565);
            builder.setResizeAndRotateEnabledForNetwork(true);
            mNormalImageConfig = builder.build();
        }
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(mContext, mNormalImageConfig);
        }
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, mContext);
        dataSource.subscribe(this, UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * Shared last step of the URL load: progressive rendering on, no resize options, and a config
     * with resize-and-rotate for network images off.
     */
    private void loadImageForListener(Uri uri, OnImageLoadListener listener) {
        mImageDownloadListener = listener;
        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
        imageRequestBuilder.setProgressiveRenderingEnabled(true);
        ImageRequest imageRequest = imageRequestBuilder.build();
        if (mNetworkImageConfig == null) {
            ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(mContext);
            builder.setDownsampleEnabled(true);
            builder.setMemoryTrimmableRegistry(ImageCacheConfig.createRequestListener());
            builder.setMainDiskCacheConfig(ImageCacheConfig.createDiskCacheConfig(mContext));
            builder.setBitmapsConfig(Bitmap.Config.RGB_565);
            builder.setResizeAndRotateEnabledForNetwork(false);
            mNetworkImageConfig = builder.build();
        }
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(mContext, mNetworkImageConfig);
        }
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, mContext);
        dataSource.subscribe(this, UiThreadImmediateExecutorService.getInstance());
    }

    @Override
    public void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        // Only a finished data source is handled; intermediate progressive results return here
        // without closing anything or clearing the listener.
        if (!dataSource.isFinished()) {
            return;
        }
        CloseableReference<CloseableImage> ref = dataSource.getResult();
        // A null result also returns without notifying or clearing the listener.
        if (ref == null) {
            return;
        }
        try {
            if (mImageDownloadListener == null) {
                return;
            }
            // Non-static-bitmap images, such as animated ones, count as a failure.
            if (mImageDownloadListener instanceof OnBitmapLoadListener) {
                CloseableImage image = ref.get();
                if (image instanceof CloseableStaticBitmap) {
                    CloseableStaticBitmap bitmap = (CloseableStaticBitmap) image;
                    // The underlying bitmap belongs to ref, which is closed in finally, so the
                    // listener is given a mutable RGB_565 copy instead.
                    Bitmap b = bitmap.getUnderlyingBitmap();
                    // 复制为RGB565格式的Bitmap
                    Bitmap result = b.copy(Bitmap.Config.RGB_565, true);
                    ((OnBitmapLoadListener) mImageDownloadListener).onBitmapLoaded(result);
                } else {
                    mImageDownloadListener.onBitmapLoadFail();
                }

            } else if (mImageDownloadListener instanceof OnBitmapFileListener) {
                File file = null;
                // 依次从主磁盘缓存和小图磁盘缓存中查找已下载的文件
                CacheKey encodedCacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(ExtendUtil.convertHttpToHttps(mUrl)), mContext);
                // The main cache wins when it has the key; the small-image cache is checked only
                // when it does not.
                if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(encodedCacheKey)) {
                    BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(encodedCacheKey);
                    // Only file-backed resources yield a File; any other kind leaves file null and
                    // is reported as a failure.
                    if (resource instanceof FileBinaryResource) {
                        file = ((FileBinaryResource) resource).getFile();
                    }
                } else if (ImagePipelineFactory.getInstance().getSmallImageFileCache().hasKey(encodedCacheKey)) {
                    BinaryResource resource = ImagePipelineFactory.getInstance().getSmallImageFileCache().getResource(encodedCacheKey);
                    if (resource instanceof FileBinaryResource) {
                        file = ((FileBinaryResource) resource).getFile();
                    }
                }
                if (file != null) {
                    ((OnBitmapFileListener) mImageDownloadListener).onBitmapLoaded(file);
                } else {
                    mImageDownloadListener.onBitmapLoadFail();
                }
            }
        } catch (Exception e) {
            // Any exception is logged, saved through saveCrashToFile, and reported to the listener
            // as a failure.
            LogUtil.e(TAG, "Get bitmap failed. {}", e.getMessage());
            AppInfoOperateProvider.getInstance().saveCrashToFile(new Throwable(e.getMessage()), TAG);
            mImageDownloadListener.onBitmapLoadFail();
        } finally {
            // finally runs on every path through try, including the early return for a null
            // listener, so the data source and reference are closed and the listener is cleared.
            dataSource.close();
            CloseableReference.closeSafely(ref);
            mImageDownloadListener = null;
        }
    }

    @Override
    public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        // Only the nested cause of the failure is recorded; when there is none, the reason that is
        // logged and saved is an empty string.
        String cause = "";
        if (dataSource != null &&
                dataSource.getFailureCause() != null && dataSource.getFailureCause().getCause() != null) {
            cause = dataSource.getFailureCause().getCause().toString();
        }
        LogUtil.e("BigImageDownloadUtil", "load image failed reason = " + cause);
        AppInfoOperateProvider.getInstance().saveCrashToFile(new Throwable(cause), TAG);
        // The listener is told at most once and then cleared.
        if (mImageDownloadListener != null) {
            mImageDownloadListener.onBitmapLoadFail();
            mImageDownloadListener = null;
        }
    }

    /**
     * Drops the listener so that later callbacks notify no one; the fetch itself is not cancelled
     * here.
     */
    public void releaseDownload(){
        mImageDownloadListener = null;
    }
}
