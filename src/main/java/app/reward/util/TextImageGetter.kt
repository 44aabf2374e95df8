/*
 * Supplies images to Html.fromHtml text by returning an empty LevelListDrawable at once and
 * filling it after Glide finishes loading the source. When the bitmap arrives, it is scaled to the
 * screen width minus 40dp with its aspect ratio kept. It is then shown by switching the drawable
 * to level 1. Finally the TextView's text is reassigned so the TextView lays out again with the
 * new bounds. No load starts when the activity is already finishing or destroyed.
 */
package app.reward.util

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.text.Html
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.reward.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * html.fromHtml 加载图片
 * */
class TextImageGetter(private var mTv: TextView, private var mContext: Context) : Html.ImageGetter {

    override fun getDrawable(source: String): Drawable? {
        // Returned right away as a placeholder, it stays empty until the load callback adds level
        // 1.
        val useDrawable = LevelListDrawable()

        // Returns the empty placeholder without starting a request when the activity is finishing
        // or destroyed.
        if (isActivityUnavailable()) return useDrawable

        // Glide requests made with the application context follow the application lifecycle rather
        // than the activity's.
        mContext = mContext.applicationContext
        // The bitmap is fitted to the text width below, so it is loaded untransformed.
        Glide.with(mContext).asBitmap().load(source).dontTransform()
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // activity已经被销毁，直接return
                    if (isActivityUnavailable()) return

                    val drawable: Drawable =
                        BitmapDrawable(mContext.resources, resource)

                    // 考虑屏幕实际宽度-左右间距，图片宽度
                    val imgWidth =
                        ExtendUtil.getScreenWidth(mContext) - ExtendUtil.dip2px(
                            mContext,
                            40f
                        )
                    // For example, a 1080px-wide screen at density 3 gives 1080 minus 120, which
                    // is 960, so a 480x320 bitmap has scale 2.0 and bounds of 960x640.
                    val scaleFactor = imgWidth.toFloat() / resource.width

                    useDrawable.addLevel(1, 1, drawable)
                    useDrawable.setBounds(0, 0, imgWidth, (resource.height * scaleFactor).toInt())
                    // Selecting level 1 makes the loaded bitmap the visible child.
                    useDrawable.level = 1
                    mTv.invalidate()
                    mTv.setTextColor(ContextCompat.getColor(mContext, R.color.lib_black_999))
                    mTv.textSize = 12f
                    // Reassigning the same text makes the TextView measure again and pick up the
                    // new drawable bounds.
                    mTv.text = mTv.text
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }

            })

        return useDrawable
    }

    private fun isActivityUnavailable(): Boolean {
        return if (mContext is Activity) {
            if ((mContext as Activity).isFinishing || (mContext as Activity).isDestroyed) true
            else false
        } else {
            false
        }
    }
}
