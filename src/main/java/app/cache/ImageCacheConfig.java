package app.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.elrotia.library.utils.FileUtil;
import com.elrotia.library.utils.LogUtil;

import e.o.d.g.c_2;
import e.o.d.g.d;
import e.o.m.f.k_2;
import e.o.m.f.m;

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
    public static k_2 createPipelineConfig(Context context) {
        // A null context yields a null config, so callers must check before building the pipeline.
        if (context == null)
            return null;

        k_2.a builder = k_2.a(context);
        // RGB_565 stores two bytes per pixel instead of four, halving bitmap memory at the cost of
        // alpha.
        builder.a = Bitmap.Config.RGB_565;

        builder.f = true;
        builder.v = true;

        //磁盘缓存配置 最大50MB, 最小10MB, 低磁盘空间缓存大小2MB
        builder.n = createDiskCacheConfig(context);

        // The listener is built here with an empty anonymous callback, so it adds a hook with no
        // behaviour of its own.
        builder.o = createRequestListener();
        // 图片加载缓存配置
        builder.b = new BitmapMemoryCacheSupplier((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));

        return builder.a();
    }

    /**
     * 创建磁盘缓存配置
     *
     * @param context 上下文
     * @return 磁盘缓存配置
     */
    @SuppressWarnings("MagicNumber")
    public static e.o.b.b.b createDiskCacheConfig(Context context) {
        if (context == null)
            return null;

        e.o.b.b.b.b_2 builder = e.o.b.b.b.a(context);
        // The disk cache root is the shared cache path, and getDiskCacheSize measures the same
        // path plus DISK_CACHE_DIR; change both together.
        builder.a(new File(getCacheRootPath()));
        builder.b_3 = DISK_CACHE_DIR;
        builder.d = 50 * 1024 * 1024; //最大50MB
        builder.e_4 = 10 * 1024 * 1024; //最小10MB
        builder.f = 2 * 1024 * 1024; //低磁盘空间缓存大小2MB
        return builder.a();
    }

    public static String getCacheRootPath() {
        return FileUtil.getRootPath() + FILE_CACHE_PATH;
    }

    public static c_2 createRequestListener() {
        d listener = d.a();
        listener.a(new e.o.d.g.b() {});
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
            // Any failure while clearing the memory cache is only logged, so low-memory handling
            // never throws from here.
            m.l().e().a();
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
        // Only levels of 60 and above clear the cache; lower trim levels leave it intact.
        if (level >= 60) {
            try {
                evictThumbnailCache();
            } catch (IllegalStateException ignored) {
            }
        }
    }

}
