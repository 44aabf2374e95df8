/*
 * Glide target that places an icon bitmap inline at the end of a goods description. When the
 * bitmap arrives, it is scaled to a height of 16dp converted to pixels and wrapped in a
 * CenteredImageSpan. The plain description is set first, and a TextEllipsisLayoutListener is
 * registered to write the shortened, spanned text after the next layout pass.
 */
package app.mall.adapter

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.TextView
import app.ui.widget.CenteredImageSpan
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.elrotia.library.utils.BitmapUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.mall.adapter.MallDetailAdapter
import app.list.item.GoodsDetailItem

class DrawableTarget(adapter: MallDetailAdapter, model: GoodsDetailItem, textView: TextView) :
    CustomTarget<Bitmap>() {

    private val adapter = adapter
    private val model = model
    /**
     * Not private, because TextEllipsisLayoutListener reads it to reach the view and its tree
     * observer.
     */
    lateinit var textView: TextView
    init {
        this.textView = textView
    }


    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val icon: Bitmap = resource
        val photo: Bitmap = BitmapUtil.drawWXMiniBitmap(
            icon, icon.width, ExtendUtil.dip2px(
                adapter.context,
                16f
            )
        )
        val span = CenteredImageSpan(adapter.context, photo)
        val desText: String? = model.description
        // The plain text shows until the layout listener replaces it with the trimmed text that
        // carries the icon.
        textView.setText(desText)
        val vto = textView.getViewTreeObserver()
        vto.addOnGlobalLayoutListener(
           TextEllipsisLayoutListener(this,desText,span)
        )
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
