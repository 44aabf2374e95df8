/*
 * Cycles a stack of one-line ads in a `ViewFlipper`, each new line sliding up and fading in over
 * 400 ms every 3 seconds. `setAds` compares the incoming titles and colour with the stored ones
 * and, when anything differs, stops flipping, clears the views and posts an `AdFlipRunnable`. That
 * runnable inflates one line per non-null item, tints its text and icon, and wires a click
 * listener only when the item has a URL. Flipping starts only when the stored list has more than
 * one entry, and a tap reports an event and opens the item's URL.
 */
package com.ralnotra.gma.cn.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper
import app.router.UrlRouter
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.utils.ColorUtil
import com.ralnotra.gma.cn.R
import com.ralnotra.gma.cn.model.home.AdItem
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class HomeUserAdFlipper : ViewFlipper {
    /**
     * Colour and list last applied; `setAds` compares against them to decide whether a rebuild is
     * needed.
     */
    private var textColor: String? = null
    private var adItems: List<AdItem>? = null
    /**
     * Kept so a rebuild that is still queued can be removed before a newer one is posted.
     */
    private var adFlipRunnable: AdFlipRunnable? = null

    /**
     * Both constructors set the same interval and animations, so the flipper behaves the same
     * whether built in code or inflated.
     */
    constructor(context: Context?) : super(context) {
        flipInterval = 3000
        inAnimation = createInAnimation()
        outAnimation = createOutAnimation()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        flipInterval = 3000
        inAnimation = createInAnimation()
        outAnimation = createOutAnimation()
    }

    fun setAds(adTitles: List<AdItem>?, textColor: String?) {
        // Null or empty input returns early, leaving the current lines and flipping untouched.
        if (adTitles == null || adTitles.isEmpty()) {
            return
        }
        var theSame = false
        val adItems = this.adItems
        // Skip rebuilding when every title and the text colour are unchanged
        if (adItems != null && adItems.size == adTitles.size) {
            // Titles are compared by index, e.g. old [A, B] and new [A, C] differ at index 1 and
            // trigger a rebuild. A size change skips the loop and always rebuilds, and a changed
            // URL alone with equal titles and colour keeps the old views.
            theSame = true
            var i = 0
            for (title in adTitles) {
                if (title?.title != adItems[i]?.title) {
                    theSame = false
                    break
                }
                i++
            }
        }
        // `TextUtils.equals` treats two nulls as equal, so null to null is no change.
        if (!theSame || !TextUtils.equals(this.textColor, textColor)) {
            this.adItems = adTitles
            this.textColor = textColor
            // Flipping stops, old views are removed and a rebuild still pending is dropped before
            // the new rebuild is posted, so stale lines are never mixed with new ones.
            stopFlipping()
            removeAllViews()
            removeCallbacks(adFlipRunnable)
            // The runnable captures the list and colour of this call, so a later `setAds` cannot
            // alter a rebuild already queued.
            adFlipRunnable = AdFlipRunnable(this, textColor, adTitles)
            // Posting defers the inflation to the view's message queue instead of doing it inside
            // this call.
            post(adFlipRunnable)
        } else {
            return
        }
    }

    private class AdFlipRunnable(
        private val flipper: HomeUserAdFlipper,
        private val textColor0: String?,
        private val adTitles: List<AdItem>?
    ) : Runnable {

        override fun run() {
            val layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // With no colour given, the text keeps the colour from the inflated layout.
            var colorTextInt: Int? = null
            textColor0?.let {
                colorTextInt = ColorUtil.parseColor(it)
            }
            adTitles?.forEach { it ->
                if (it == null) {
                    return@forEach
                }
                // Inflated with no parent, so the line gets the WRAP_CONTENT params passed to
                // `addView` below.
                val adView:View=LayoutInflater.from(flipper.context).inflate(2131558578, null)
                val title=adView.findViewById<TextView>(R.id.userTextTitle)
                title.text=it.title
                colorTextInt?.let {
                    title.setTextColor(colorTextInt!!)
                }
                title.setIncludeFontPadding(false)
                val flipIcon=adView.findViewById<ImageView>(R.id.flipIcon)
                flipIcon.setColorFilter(ColorUtil.parseColor(textColor0))
                // A null or empty URL hides the icon and attaches no listener, so that line cannot
                // be tapped.
                val flipView=if(TextUtils.isEmpty(it.url)){
                    View.GONE
                }else{
                    adView.setOnClickListener(AdItemClickListener(flipIcon,this,it,adView))
                    View.VISIBLE
                }
                flipIcon.visibility=flipView
                flipper.addView(adView,layoutParams)
            }
            // Counts the flipper's stored list, null entries included, not the number of views
            // actually added.
            flipper.adItems?.run {
                if(this.size>1)
                    flipper.startFlipping()
            }
        }


        /**
         * Only the icon and the ad item are kept; the icon supplies the context used to open the
         * URL.
         */
        private class AdItemClickListener(
            private val imageView: ImageView,
             flipRunnable: AdFlipRunnable,
            private val adItem: AdItem,
            itemView:View
        ) : View.OnClickListener {

            @SensorsDataInstrumented
            override fun onClick(v: View?) {
                val name=adItem.title
                val url=adItem.url
                val trackParams = HashMap<String, Any?>()
                trackParams["belong_page"] = "首页"
                trackParams["module_rank"] = ""
                trackParams["module_name"] = "头部信息流"
                trackParams["Operation_bit_name"] = name
                trackParams["url"] = url
                trackParams["rank"] = null
                AppTrackUtil.track("operationClick", trackParams)
                UrlRouter.openUrl(imageView.context, adItem.url)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }

    }

    /**
     * Outgoing line: fades from opaque to clear while moving up by its own height, from Y offset 0
     * to -1 times its height, over 400 ms; `AnimationSet(false)` lets each child keep its own
     * interpolator.
     */
    private fun createOutAnimation(): Animation {
        val alpha = AlphaAnimation(1.0f, 0.0f)
        val translate = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f
        )
        val animationSet = AnimationSet(false)
        animationSet.addAnimation(alpha)
        animationSet.addAnimation(translate)
        animationSet.duration = 400
        return animationSet
    }


    /**
     * Incoming line: starts one own height below and slides to place while fading in, so together
     * with the out animation each line pushes the previous one up.
     */
    private fun createInAnimation(): Animation {
        val alpha = AlphaAnimation(0.0f, 1.0f)
        val translate = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f
        )
        val animationSet = AnimationSet(false)
        animationSet.addAnimation(alpha)
        animationSet.addAnimation(translate)
        animationSet.duration = 400
        return animationSet
    }
}
