/*
 * Measures and clears the app's cache. getCacheSize adds up the internal cache folder, the
 * external cache folder when there is one, and the image library's disk cache into a byte total.
 * getFormatCacheSize scales that total into a string with two decimals. trimCache deletes the same
 * areas, plus a frescoImageCache folder under the image cache root.
 */
package com.elrotia.library.utils

import android.content.Context
import app.cache.ImageCacheConfig
import java.io.File
import java.math.BigDecimal
import java.math.MathContext
import java.text.DecimalFormat

/**
 * 缓存大小工具类
 */
object CacheUtil {

    /**
     * The three thresholds are successive powers of 1024: 1024, 1048576 and 1073741824 bytes. A
     * total below the first is shown in bytes, and each later threshold selects the next suffix.
     */
    const val UNIT_SIZE_B = 1 * 1024

    const val UNIT_SIZE_K = UNIT_SIZE_B * 1024

    const val UNIT_SIZE_M = UNIT_SIZE_K * 1024

    fun getFormatCacheSize(context: Context): String {
        val totalSize: BigDecimal = getCacheSize(context)
        // longValueExact throws ArithmeticException if the total has a fractional part or lies
        // outside the Long range.
        val totalSizeLong: Long = totalSize.longValueExact()
        return when {
            totalSizeLong < UNIT_SIZE_B -> {
                totalSizeLong.toString() + "B"
            }

            totalSizeLong < UNIT_SIZE_K -> {
                // Example: 2048 bytes is not below 1024 but is below 1048576, so 2048 / 1024 = 2
                // and the result is "2.00K". DECIMAL32 keeps seven significant digits before
                // formatting.
                val useSize = totalSize.divide(BigDecimal(UNIT_SIZE_B), MathContext.DECIMAL32)
                DecimalFormat("0.00").format(useSize) + "K"
            }

            totalSizeLong < UNIT_SIZE_M -> {
                val useSize = totalSize.divide(BigDecimal(UNIT_SIZE_K), MathContext.DECIMAL32)
                DecimalFormat("0.00").format(useSize) + "M"
            }

            else -> {
                val useSize = totalSize.divide(BigDecimal(UNIT_SIZE_M), MathContext.DECIMAL32)
                DecimalFormat("0.00").format(useSize) + "G"
            }
        }
    }


    /**
     * 获取缓存大小
     * 注意单位是 byte
     *
     * @param context Context
     * @return BigDecimal
     */
    private fun getCacheSize(context: Context): BigDecimal {

        var totalCacheSize: BigDecimal
        if (context.externalCacheDir != null) {
            val cacheSize1 = FileUtil.getFolderSizeBig(context.cacheDir)
            val cacheSize2 = FileUtil.getFolderSizeBig(context.externalCacheDir)
            totalCacheSize = cacheSize1.add(cacheSize2)
            val imageSize = ImageCacheConfig.getDiskCacheSize()
            totalCacheSize = totalCacheSize.add(imageSize)
        } else {
            totalCacheSize = FileUtil.getFolderSizeBig(context.cacheDir)
            val imageSize = ImageCacheConfig.getDiskCacheSize()
            totalCacheSize = totalCacheSize.add(imageSize)
        }

        return totalCacheSize
    }

    fun trimCache(context: Context) {
        FileUtil.deleteAllFileCache(context.cacheDir)
        if (context.externalCacheDir != null) {
            FileUtil.deleteAllFileCache(context.externalCacheDir)
        }
        ImageCacheConfig.evictThumbnailCache()

        val frescoImageCache = File(ImageCacheConfig.getCacheRootPath() + File.separator + "frescoImageCache")
        FileUtil.deleteAllFileCache(frescoImageCache)
    }
}
