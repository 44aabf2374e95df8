package com.elrotia.library.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Glide cache
 */
object GlideCacheUtil {

    private val TAG = "GlideCacheUtil"

    /**
     * The target returned by preload is not needed, only the cache fill.
     */
    @SuppressLint("CheckResult")
    fun downloadImage(context: Context, url: String?) {

        // Glide.with rejects a destroyed Activity, so finishing or destroyed Activities are
        // skipped.
        if (context is Activity) {
            if (context.isFinishing) {
                LogUtil.w(TAG, "downloadImage activity wrong state ")
                return
            }
            if (context.isDestroyed) {
                LogUtil.w(TAG, "downloadImage activity wrong state ")
                return
            }
        }

        // A null or empty url is logged and skipped.
        if (TextUtils.isEmpty(url)) {
            LogUtil.w(TAG, "downloadImage ")
            return
        }

        // Loads into Glide's caches without a view. AUTOMATIC lets Glide pick which data to store
        // on disk.
        val glide = Glide.with(context).asDrawable().load(url).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).listener(object : RequestListener<Drawable> {
            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                LogUtil.d(TAG, "onResourceReady ")
                // Returning true marks the event handled, so the preload target is not notified.
                return true
            }

            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                LogUtil.d(TAG, "onLoadFailed ")
                return true
            }
        })
        glide.preload()
    }
}
