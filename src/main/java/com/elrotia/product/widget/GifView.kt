/*
 * Image view whose playGif runs an animated GIF from a raw resource through Glide.
 */
package com.elrotia.product.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide

/** The image view of a list row's animated picture (a GIF that Glide loads into it). */
class GifView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    /** Plays the GIF of a raw resource (the card border once a snack card has grown in). */
    fun playGif(resId: Int) {
        // into(this) clears any earlier Glide request on this view, so a second call replaces the
        // GIF already running.
        Glide.with(context).asGif().load(resId).into(this)
    }
}
