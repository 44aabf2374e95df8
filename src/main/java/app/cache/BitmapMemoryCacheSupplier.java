/*
 * Supplies Fresco's bitmap memory cache limits, scaled from the app's per-process memory class
 * that the constructor reads once from the ActivityManager. The constructor fixes sizeFactor, and
 * each call to get turns that factor into a new MemoryCacheParams.
 */
package app.cache;

import android.app.ActivityManager;

import com.elrotia.library.utils.LogUtil;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

import java.util.concurrent.TimeUnit;

/**
 * Bitmap cache使用的缓存类型
 */
public class BitmapMemoryCacheSupplier implements Supplier {

    public int sizeFactor;

    public final ActivityManager activityManager;

    /**
     * BitmapMemoryCacheSupplier constructor
     *
     * @param activityManager activityManager
     */
    public BitmapMemoryCacheSupplier(ActivityManager activityManager) {
        this.activityManager = activityManager;
        // Memory class is in megabytes. For example, 16 gives factor 4, 48 gives 6, and 256 gives
        // 256 / 5 = 51, so the factor jumps from 6 to 12 at a memory class of 64.
        int memoryClass = activityManager.getMemoryClass();
        if (memoryClass < 32) {
            sizeFactor = 4;
        } else if (memoryClass < 64) {
            sizeFactor = 6;
        } else {
            sizeFactor = memoryClass / 5;
        }

        LogUtil.i("BitmapMemoryCache", "sizeFactor=" + sizeFactor);
    }

    /**
     * Creates the memory cache parameters used as a Bitmap cache
     *
     * @return memory cache parameters
     */
    @Override
    public Object get() {
        // With factor 6 this gives 6 MiB and 120 entries, an eviction queue of 3 MiB and 60
        // entries, a 4 MiB cap per entry, and a 5-minute interval between parameter checks.
        final int maxCacheSize = sizeFactor * 1024 * 1024;
        final int maxCacheEntries = sizeFactor * 20;
        return new MemoryCacheParams(
            maxCacheSize,
            maxCacheEntries,
            maxCacheSize / 2,
            maxCacheEntries / 2,
            4 * 1024 * 1024,
            TimeUnit.MINUTES.toMillis(5));
    }
}
