/*
 * Supplies images to Html's image handling for a TextView. Each source gets an empty
 * LevelListDrawable at once, and Glide fills it in asynchronously. When the bitmap arrives it is
 * added at level 1 and sized to the screen width. The TextView is then restyled and given its own
 * text again, so the image is laid out with its new bounds.
 */
package app.text

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.text.Html
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.mall.R

class TextImageGetter(var textView: TextView, var context: Context) : Html.ImageGetter {

    /**
     * Returns before the image has loaded. Until then the drawable has no level-1 entry and zero
     * bounds, so nothing is drawn in its place.
     */
    override fun getDrawable(source: String): Drawable {
        val levelListDrawable = LevelListDrawable()
        Glide.with(context).asBitmap().load(source).into(object : CustomTarget<Bitmap>() {
            // Nothing is released here; the drawable keeps whatever bitmap it was given.
            override fun onLoadCleared(placeholder: Drawable?) {}
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                val bitmapDrawable = BitmapDrawable(context.resources, resource)
                // Scale the image to the screen width, keeping its aspect ratio
                val rate = ExtendUtil.getScreenWidth(context) / resource.width.toFloat()
                levelListDrawable.addLevel(1, 1, bitmapDrawable)
                // Example: on a screen 1080 pixels wide, a 540x300 bitmap gives a rate of 2.0, so
                // the bounds become 0,0,1080,600.
                levelListDrawable.setBounds(0, 0, ExtendUtil.getScreenWidth(context), (resource.height * rate).toInt())
                // Switching to level 1 selects the bitmap just added at that level.
                levelListDrawable.level = 1
                textView.invalidate()
                // The color and text size are set again on every image load, once for each image
                // in the text.
                textView.setTextColor(ContextCompat.getColor(context, R.color.lib_black_999))
                textView.textSize = 12f
                // Setting the text again makes the view lay out with the loaded image
                textView.text = textView.text
            }
        })
        return levelListDrawable
    }
}
