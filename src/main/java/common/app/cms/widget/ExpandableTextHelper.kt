/*
 * Collapses a TextView's text to collapsedMaxLine lines and ends it with a clickable suffix.
 * refresh measures the content with the view's own paint at its inner width. When the content
 * needs more lines than that, cut trims it and appends collapsedText, with one ClickableSpan for
 * each Span. Before the view has a width, the full content is set and refresh is posted to run
 * again.
 */
package common.app.cms.widget

import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionManager

/**
 * A text shown collapsed to [collapsedMaxLine] lines, its end replaced by [collapsedText] (e.g.
 * "...more") whose [spans] are clickable; the page expands it by setting the whole [mainContent].
 */
class ExpandableTextHelper(val textView: TextView) {

    /**
     * The full text; null is shown as an empty text.
     */
    var mainContent: CharSequence? = null
    /** Put after the cut text when the content does not fit the collapsed lines. */
    var collapsedText: CharSequence? = null
    /** Clickable ranges of [collapsedText] (offsets within it). */
    val spans = mutableListOf<Span>()
    var transition: Transition? = AutoTransition()
    lateinit var sceneRoot: ViewGroup
    var collapsedMaxLine = 2
    var collapsed = true

    class Span(val start: Int, val end: Int, val color: Int, val listener: View.OnClickListener)

    /** Shows the collapsed text again; [animate] plays the transition on the scene root. */
    fun refresh(animate: Boolean) {
        val width = textView.width - textView.paddingLeft - textView.paddingRight
        if (width <= 0) {
            // not laid out yet: collapse once the width is known
            textView.post { if (textView.width > 0) refresh(animate) }
        }
        val content = mainContent ?: ""
        val suffix = collapsedText ?: ""
        /**
         * Content that fits is shown without the suffix and gets no clickable spans.
         */
        val text = if (width <= 0 || lineCount(content, width) <= collapsedMaxLine) {
            content
        } else {
            cut(content, suffix, width)
        }
        if (animate) {
            val t = transition
            // Begun before the text changes, so the transition animates from the old state; it is
            // skipped when no scene root or transition is set.
            if (this::sceneRoot.isInitialized && t != null) TransitionManager.beginDelayedTransition(sceneRoot, t)
        }
        collapsed = true
        textView.maxLines = collapsedMaxLine
        /**
         * Lets the suffix's ClickableSpans receive taps.
         */
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.text = text
    }

    private fun cut(content: CharSequence, suffix: CharSequence, width: Int): CharSequence {
        var end = StaticLayout.Builder.obtain(content, 0, content.length, textView.paint, width)
            .build().getLineEnd(collapsedMaxLine - 1)
        // Drops one character at a time until the cut text plus the suffix fits. For example, if
        // 80 characters plus "...more" wrap to a third line, 79, 78 and so on are tried; at 0 only
        // the suffix remains.
        while (end > 0 && lineCount(SpannableStringBuilder(content, 0, end).append(suffix), width) > collapsedMaxLine) {
            end--
        }
        val builder = SpannableStringBuilder(content, 0, end)
        val offset = builder.length
        builder.append(suffix)
        // Span offsets are shifted by the cut length: with end 75, a span of 3..7 covers 78..82 of
        // the result, so span offsets must lie within collapsedText.
        spans.forEach { span ->
            builder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = span.listener.onClick(widget)
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = span.color
                    ds.isUnderlineText = false
                }
            }, offset + span.start, offset + span.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return builder
    }

    private fun lineCount(text: CharSequence, width: Int): Int =
        StaticLayout.Builder.obtain(text, 0, text.length, textView.paint, width)
            .setAlignment(Layout.Alignment.ALIGN_NORMAL).build().lineCount
}
