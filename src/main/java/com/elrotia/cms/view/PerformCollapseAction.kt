/*
 * Collapses the text view held by a TextViewSuffixWrapper, either at once or, when a transition is
 * given, through TransitionManager on the wrapper's sceneRoot. The animated path pins the view's
 * height, shows the full text during the transition and lets a one-shot listener restore the
 * collapsed state at the end.
 */
package com.elrotia.cms.view

import android.text.TextUtils
import android.view.ViewGroup

import androidx.transition.Transition
import androidx.transition.TransitionListenerAdapter
import androidx.transition.TransitionManager

import app.common.widget.text.TextViewSuffixWrapper

/**
 * 将 TextView 的高度固定为折叠文本的实际渲染高度。
 */
class PerformCollapseAction(val wrapper: TextViewSuffixWrapper, val transition: Transition?) : () -> Unit  {
    /**
     * The collapsed line limit, end ellipsis and collapsed text are always applied first; with a
     * null transition, that is the final state.
     */
    override fun invoke() {
        wrapper.textView.maxLines = wrapper.collapsedMaxLine
        wrapper.textView.ellipsize = TextUtils.TruncateAt.END
        // 记录全文和折叠文本
        val fullCs = wrapper.textView.text
        val collapsedCs = wrapper.collapsedText
        // 设置折叠文本,确定行数
        wrapper.textView.text = collapsedCs

        transition ?: return // 无动画
        val tv = wrapper.textView
        val layout = tv.layout

        if (layout != null) {
            // The pinned height is the current layout's text height plus vertical padding, e.g.
            // 120 + 8 + 8 = 136 px. If the view has no Layout yet, pinning is skipped but the
            // transition still begins.
            val textHeight = layout.height + tv.paddingTop + tv.paddingBottom
            // 设置全文文本
            tv.text = fullCs
            tv.maxLines = Int.MAX_VALUE
            tv.layoutParams.height = textHeight
            tv.layoutParams = tv.layoutParams
            // 添加监听器，当动画结束时，重置文本
            transition.addListener(object : TransitionListenerAdapter() {
                override fun onTransitionEnd(transition: Transition) {
                    transition.removeListener(this)
                    tv.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    tv.layoutParams = tv.layoutParams
                    tv.maxLines = wrapper.collapsedMaxLine
                    tv.text = wrapper.collapsedText
                }
                override fun onTransitionCancel(transition: Transition) {
                    transition.removeListener(this)
                }
            })
        }
        TransitionManager.beginDelayedTransition(wrapper.sceneRoot, transition)
    }
}
