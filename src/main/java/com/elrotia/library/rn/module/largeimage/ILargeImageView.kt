/*
 * Contract for a view showing a large image, with a mutable scale, read-only image dimensions and
 * a load listener. Its setImage overloads accept an ImageSource with or without a preview
 * drawable, a drawable resource id, a bitmap or a drawable.
 */
package com.elrotia.library.rn.module.largeimage

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import app.ui.listener.largeimage.LargeImageCallbacks
import app.ui.listener.largeimage.source.ImageSource

interface ILargeImageView {

    var scale: Float

    val imageWidth: Int

    val imageHeight: Int

    var onImageLoadListener: LargeImageCallbacks.OnImageLoadListener

    /**
     * Reports whether an image has finished loading.
     */
    fun hasLoad(): Boolean
    fun setImage(imageSource: ImageSource)
    fun setImage(imageSource: ImageSource, previewSource: Drawable)
    fun setImage(@DrawableRes resId: Int)
    fun setImage(bitmap: Bitmap)
    fun setImage(drawable: Drawable)
    fun setImageDrawable(drawable: Drawable)
}
