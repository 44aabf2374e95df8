/*
 * Builds the Fresco image pipeline and disk cache configuration, and offers helpers to measure and
 * clear those caches. createPipelineConfig combines createDiskCacheConfig, createRequestListener
 * and a BitmapMemoryCacheSupplier into one builder. getCacheRootPath together with DISK_CACHE_DIR
 * names the same folder that getDiskCacheSize measures, so both follow these constants.
 * evictThumbnailCache and onTrimMemory clear only the in-memory caches of the already initialized
 * pipeline.
 */
package app.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.elrotia.library.utils.FileUtil;
import com.elrotia.library.utils.LogUtil;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

import java.io.File;
import java.math.BigDecimal;

/**
 * 图片缓存配置类
 */

public class ImageCacheConfig {
    private static final String TAG = "e.a.a.k.a.b";
    private static final String FILE_CACHE_PATH = "/cache";
    private static final String DISK_CACHE_DIR = "frescoImageCache";

    /**
     * 创建图片管线配置
     *
     * @param context 上下文
     * @return 图片管线配置
     */
    @SuppressWarnings({"FieldCanBeLocal", "MagicNumber"})
    public static ImagePipelineConfig createPipelineConfig(Context context) {
        // A null context yields a null config, so callers must check the result before passing it
        // to Fresco.
        if (context == null)
            return null;

        ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context);
        // RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha channel, which halves
        // decoded bitmap memory.
        builder.setBitmapsConfig(Bitmap.Config.RGB_565);

        builder.setDownsampleEnabled(true);
        builder.setResizeAndRotateEnabledForNetwork(true);

        //磁盘缓存配置 最大50MB, 最小10MB, 低磁盘空间缓存大小2MB
        builder.setMainDiskCacheConfig(createDiskCacheConfig(context));

        builder.setMemoryTrimmableRegistry(createRequestListener());
        // 图片加载缓存配置
        builder.setBitmapMemoryCacheParamsSupplier(new BitmapMemoryCacheSupplier((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)));

        return builder.build();
    }

    /**
     * 创建磁盘缓存配置
     *
     * @param context 上下文
     * @return 磁盘缓存配置
     */
    @SuppressWarnings("MagicNumber")
    public static DiskCacheConfig createDiskCacheConfig(Context context) {
        if (context == null)
            return null;

        DiskCacheConfig.Builder builder = DiskCacheConfig.newBuilder(context);
        // The cache lands in <root>/cache/frescoImageCache, the folder that getDiskCacheSize
        // reads.
        builder.setBaseDirectoryPath(new File(getCacheRootPath()));
        builder.setBaseDirectoryName(DISK_CACHE_DIR);
        // Fresco picks one of these three limits according to the free disk space on the device.
        builder.setMaxCacheSize(50 * 1024 * 1024); //最大50MB
        builder.setMaxCacheSizeOnLowDiskSpace(10 * 1024 * 1024); //最小10MB
        builder.setMaxCacheSizeOnVeryLowDiskSpace(2 * 1024 * 1024); //低磁盘空间缓存大小2MB
        return builder.build();
    }

    public static String getCacheRootPath() {
        return FileUtil.getRootPath() + FILE_CACHE_PATH;
    }

    public static MemoryTrimmableRegistry createRequestListener() {
        // The registration is made on the shared instance that
        // NoOpMemoryTrimmableRegistry.getInstance returns, and the callback body is empty.
        MemoryTrimmableRegistry listener = NoOpMemoryTrimmableRegistry.getInstance();
        listener.registerMemoryTrimmable(trimType -> { });
        return listener;
    }

    /**
     * 获取缓存总大小
     *
     * @return 总大小
     */
    public static BigDecimal getDiskCacheSize() {
        File file = new File(getCacheRootPath(), DISK_CACHE_DIR);
        return FileUtil.getFolderSizeBig(file);
    }

    /**
     * 低内存，回收Fresco的内存缓存
     */
    public static void evictThumbnailCache() {
        LogUtil.v(TAG, "evicting entire thumbnail cache");
        try {
            // getInstance fails if the pipeline was never initialized. The catch logs that failure
            // instead of crashing.
            ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
    }

    /**
     * 回收释放内存
     *
     * @param level level
     */
    public static void onTrimMemory(int level) {
        // Levels below 60 leave the caches untouched. At 60 or above, all in-memory image caches
        // are cleared.
        if (level >= 60) {
            try {
                evictThumbnailCache();
            } catch (IllegalStateException ignored) {
            }
        }
    }

}
