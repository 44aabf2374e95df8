/*
 * Lays out ViewPager pages as a stack of cards. Pages right of the current one are pulled back
 * over it by a fraction of their width and shown only in the first slots. Pages that pass far
 * enough left slide back and fade out. pageIndex is reset on each call at position zero or below
 * and counts the positive-position calls after it, so each right-hand page's slot is its order of
 * arrival. positions and translations cache each slot's first position and resting translation.
 * lastScrollX and scrollingForward track the scroll direction, and startDelayed is set when a
 * fly-out ends.
 */
package com.elrotia.user.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.elrotia.user.R

class CardPageTransformer(private val visibleCount: Int) : ViewPager.PageTransformer {

    private var lastScrollX = 0
    private var pageIndex = 0
    private var startDelayed = false
    private var scrollingForward = false
    /**
     * This is the slot that plays the catch-up slide. With 5 or more cards it is 4, and with 2 to
     * 4 it is visibleCount - 1 (3 gives 2). Below 2 it is Int.MAX_VALUE, so no slot matches.
     */
    private val targetIndex = when {
        visibleCount >= 5 -> 4
        visibleCount >= 2 -> visibleCount - 1
        else -> Int.MAX_VALUE
    }
    /**
     * Fewer than 4 cards get four entries, 4 gets five, and 5 or more get six. Each entry is
     * multiplied by the page width to pull that slot back. Slots past the end reuse the last
     * entry.
     */
    private val offsets = when {
        visibleCount < 4 -> arrayOf(0f, 0.407f, 0.821f, 2f).toList()
        visibleCount < 5 -> arrayOf(0f, 0.457f, 0.914f, 1.821f, 3f).toList()
        else -> arrayOf(0f, 0.457f, 0.914f, 1.864f, 2.821f, 4f).toList()
    }
    private val positions = mutableListOf<Float>()
    private val translations = mutableListOf<Float>()

    private fun updateVisibility(view: View, position: Int) {
        // Slots 0 to min(visibleCount, 5) - 1 are visible and clickable. For example, visibleCount
        // 3 shows slots 0 to 2.
        if (position < visibleCount && position < 5) {
            view.visibility = View.VISIBLE
            view.isClickable = true
        } else {
            view.visibility = View.INVISIBLE
            view.isClickable = false
        }
    }
    override fun transformPage(page: View, position: Float) {
        val viewPager = page.parent as ViewPager
        if (position < 0) {
            pageIndex = 0
            if (page.visibility != View.VISIBLE) return
            val translation = page.width * position
            val nowTag = page.tag as? Int ?: 0
            // A tag below 2 means the page is still stacked, and 2 means it has already flown out.
            // Setting 2 below means the animation starts only once per page.
            if (nowTag < 2) {
                val margin = viewPager.context.resources.getDimensionPixelSize(R.dimen.margin_15dp)
                // With width 300, a margin of 45, scrollX 0 and left 0, this fires once position
                // reaches -1.15.
                if (translation <= -page.width - margin + viewPager.scrollX - page.left) {
                    val translationFrom = page.translationX
                    val translationTo = page.translationX + page.width + margin
                    startDelayed = false
                    // The page slides right by width plus margin over 500 ms while its alpha fades
                    // during the second 250 ms. A z of -1 draws it beneath the other pages.
                    val fadeOutAnimator = ObjectAnimator.ofFloat(page, "translationX", translationFrom, translationTo).setDuration(500)
                    val alphaAnimator = ObjectAnimator.ofFloat(page, "alpha", 1f, 0f).setDuration(250).apply {
                        startDelay = 250
                    }
                    AnimatorSet().apply {
                        playTogether(fadeOutAnimator, alphaAnimator)
                        addListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                // Once a fly-out has finished, the next catch-up slide starts at
                                // once instead of after 150 ms.
                                startDelayed = true
                            }
                        })
                        start()
                    }
                    page.z = -1f
                    page.tag = 2
                }
            } else {
                page.translationX = translation
            }
        } else if (position == 0f) {
            pageIndex = 0
            updateVisibility(page, pageIndex)
            page.translationX = 0f
            // Slot 0's baseline is recorded once, and the lists only ever grow.
            if (positions.isEmpty()) {
                positions.add(pageIndex, position)
                translations.add(pageIndex, 0f)
            }
            page.tag = 0
            // This compares the scroll with the value from the previous position-0 call.
            scrollingForward = viewPager.scrollX > lastScrollX
            lastScrollX = viewPager.scrollX
        } else if (positions.isEmpty()) {
            return
        } else {
            ++pageIndex
            updateVisibility(page, pageIndex)
            // alpha here is the offset fraction, not opacity.
            val alpha = if (pageIndex >= offsets.size) offsets[offsets.size - 1] else offsets[pageIndex]
            if (positions.size <= pageIndex) {
                positions.add(pageIndex, position)
                translations.add(pageIndex, page.left - page.width * alpha)
            }
            // This is how far the page has moved left since its slot was first seen, clamped at
            // zero. With width 300, offset 0.457 and a first position of 1, position 0.5 gives
            // -137.1 + 150 = 12.9.
            var progress = positions[pageIndex] - position
            if (progress < 0) {
                progress = 0f
            }
            var translation = -page.width * alpha + progress * page.width
            val translationDelta = viewPager.scrollX - lastScrollX
            // While the scroll moves forward, the page is kept from moving left of the previous
            // slot's recorded translation, adjusted for scroll and left.
            if (translationDelta > 0) {
                if (translation < translations[pageIndex - 1] + viewPager.scrollX - page.left) {
                    translation = translations[pageIndex - 1] + viewPager.scrollX - page.left
                }
            }
            // When the scroll has not moved since the last position-0 call but was moving forward,
            // the target slot starts one slot-gap back and slides into place over 180 ms.
            if (pageIndex == targetIndex && translationDelta == 0 && scrollingForward) {
                val translationFrom = translation - (translations[pageIndex] - translations[pageIndex - 1])
                page.translationX = translationFrom
                val translateAnimator = ObjectAnimator.ofFloat(page, "translationX", translationFrom, translation).setDuration(180)
                translateAnimator.startDelay = if (startDelayed) 0L else 150L
                translateAnimator.start()
            } else {
                page.translationX = translation
            }
            // Both tags are below 2, so any slot can fly out once it reaches a negative position.
            if (pageIndex == 1 || pageIndex == 2) {
                page.tag = 0
            } else {
                page.tag = 1
            }
        }
    }
}
