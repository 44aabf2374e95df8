/*
 * Inflates an order-hint layout into this RelativeLayout and plays a Lottie animation from the
 * AnimPaths.ORDER_HINT_ANIM asset. The tip text gets the default typeface, and its container's
 * right margin is worked out from the screen width. setOnHintClickListener attaches clicks to the
 * inner root layout that init assigns during construction.
 */
package com.ralnotra.gma.cn.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.elrotia.library.utils.ExtendUtil
import com.ralnotra.gma.cn.R

import app.api.AppConfig
import app.resource.anim.AnimPaths

class OrderHintView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = -1) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned in init, so it is always set before setOnHintClickListener can be called.
     */
    private lateinit var mView: RelativeLayout

    fun setOnHintClickListener(listener: OnClickListener) {
        mView.setOnClickListener(listener)
    }

    init {
        View.inflate(context, R.layout.view_maile_order_hint, this)
        mView = findViewById(R.id.root_layout)
        val animationView = findViewById<LottieAnimationView>(R.id.animationView)
        animationView.setAnimation(AnimPaths.ORDER_HINT_ANIM)
        val rlContent: RelativeLayout = findViewById(R.id.layoutTipTxt)
        val title: TextView = findViewById(R.id.textContent)
        title.typeface = Typeface.DEFAULT
        // Half the gap between a quarter of the screen width and 60dp, with integer division; with
        // a 1080 px screen and 60dp at 180 px, this is (270 - 180) / 2 = 45 px.
        val textWidth = (AppConfig.screenWidth / 4 - ExtendUtil.dip2px(context, 60f)) / 2
        val params: RelativeLayout.LayoutParams = rlContent.layoutParams as RelativeLayout.LayoutParams
        // Only the right margin (45 px in the example) and a 5dp bottom margin are set; left and
        // top stay 0.
        params.setMargins(0, 0, textWidth, ExtendUtil.dip2px(context, 5F))
        rlContent.layoutParams = params
    }
}
