/*
 * Runs once after layout to shorten a description to about two lines and place an image span at
 * its end. It unregisters itself, estimates how many characters fit on a line from the screen
 * width and text size, trims long text and writes the spanned result into the DrawableTarget's
 * text view.
 */
package app.mall.adapter

import android.text.Spannable
import android.text.SpannableString
import android.view.ViewTreeObserver
import app.api.AppConfig
import app.auth.request.error.CollectionUtil
import app.ui.widget.CenteredImageSpan

class TextEllipsisLayoutListener(adapter: DrawableTarget, model: String?, imageSpan: CenteredImageSpan) :
    ViewTreeObserver.OnGlobalLayoutListener {
    private val adapter = adapter
    internal val text = model

    internal val imageSpan: CenteredImageSpan = imageSpan


    override fun onGlobalLayout() {
        val vto = adapter.textView.viewTreeObserver
        if (vto != null) {
            // Removed before the text is set, because setting the text causes another layout pass
            // that would run this listener again.
            vto.removeOnGlobalLayoutListener(this)
        }
        // Characters that fit on one line of the text view
        var count = CollectionUtil.toInt((AppConfig.screenWidth - 40)/adapter.textView.textSize)
        var finalString: String
        // With a count of 26, text of 49 or more characters is cut to 44 characters plus "...   ",
        // and shorter text gets two trailing spaces; a null text counts as length 0.
        if(text?.count() ?: 0 >= count*2 -3){
            // Cut to about two lines, leaving room for the trailing image span
            finalString = text?.substring(0,count*2 -8) + "...   "
        }else{
            finalString = text + "  "

        }

        val spannable = SpannableString(finalString)
        // The span covers only the last character, which is a padding space, so the icon takes
        // that space instead of covering description text.
        spannable.setSpan(imageSpan, finalString.count() - 1, finalString.count(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        adapter.textView.text = spannable
    }


}
