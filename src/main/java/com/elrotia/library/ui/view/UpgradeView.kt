/*
 * Shows an upgrade promotion image driven by UpgradeEvent messages on the default EventBus; the
 * view registers when built and unregisters on detach. A dismiss event hides it, and an upgrade
 * event passes its URL to setData. setData rebuilds the promotion layout, starts a Glide load
 * unless the hosting activity is finishing or destroyed, and calls the refresh listener. Clicking
 * the promotion calls dismiss, which tracks the click and posts a dismiss event to every
 * registered view.
 */
package com.elrotia.library.ui.view

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.elrotia.library.R
import com.elrotia.library.event.UpgradeEvent
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.utils.ExtendUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import app.ui.listener.AdImageLoadListener
import app.ui.listener.UpgradeViewClickListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UpgradeView : RelativeLayout {
    private var visibilityState: Int = View.GONE
    private var belongPage: String = ""
    private var adContainer: RelativeLayout? = null
    private lateinit var mListener: (() -> Unit)

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        EventBus.getDefault().register(this)
        val adView = inflate(getContext(), R.layout.lib_layout_upgrade_view, this)
        // With a root given, inflate returns the root, so this hides the whole view itself, not
        // only the inflated child.
        adView.visibility = View.GONE

        adContainer = adView.findViewById(R.id.rl_ad)
        setOnClickListener(UpgradeViewClickListener(this))
    }

    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UpgradeEvent?) {
        // A dismiss flag wins over an upgrade flag in the same event; a null event changes
        // nothing.
        if (event?.dismiss == true) {
            visibilityState = View.GONE
            visibility = visibilityState
            return
        }

        if (event?.upgradeState == true) {
            setData(event.url)
        }
    }

    fun setBelongPage(page: String) {
        belongPage = page
    }

    /**
     * 设置数据
     */
    fun setData(url: String?) {
        // Clearing first keeps repeated calls from stacking copies of the promotion layout.
        adContainer?.removeAllViews()


        if (TextUtils.isEmpty(url)) {
            visibilityState = View.GONE
            visibility = visibilityState
            return
        }

        visibilityState = View.VISIBLE

        // When adContainer is present this returns the container itself, so the lookups search
        // within it and the click listener below is set on it.
        val adView = LayoutInflater.from(context).inflate(R.layout.lib_layout_include_marketing_one, adContainer)
        val adImage = adView.findViewById<ImageView>(R.id.iv_ad)
        val adButton = adView.findViewById<Button>(R.id.btn_ad)


        // 页面已关闭时只跳过图片加载
        run loadImage@{
            if (context is Activity && (context as Activity).isFinishing)
                return@loadImage
            if (context is Activity && (context as Activity).isDestroyed)
                return@loadImage


            if (url != null) {
                val params = adImage.layoutParams as RelativeLayout.LayoutParams

                if (context is Activity && (context as Activity).isFinishing)
                    return@loadImage
                if (context is Activity && (context as Activity).isDestroyed)
                    return@loadImage

                // The bitmap is cropped with 10-pixel rounded corners and handed to
                // AdImageLoadListener together with the image's current layout params.
                Glide.with(context).asBitmap().load(url as Any).apply(RequestOptions.bitmapTransform(RoundedCorners(10))).into(AdImageLoadListener(this, params, adImage))
            }
        }

        // mListener is lateinit, so reaching here before setRefreshListener throws
        // UninitializedPropertyAccessException.
        mListener.invoke()




        adView.setOnClickListener {
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)      }
        // Tapping the image triggers the button's handler, and so dismiss, only while
        // AppConfig.safeEnabled is true.
        adImage.setOnClickListener(ButtonClickListener(adButton))
        adButton.setOnClickListener {
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)      }
        
    }

    fun setRefreshListener(listener: () -> Unit) {
        mListener = listener
    }

    fun dismiss() {
        // belong_page is an empty string unless setBelongPage ran first.
        AppTrackUtil.track("buttonClick", hashMapOf("belong_page" to belongPage, "module_name" to "权益卡", "button_name" to "自动开启O麦金会员"))
        visibilityState = View.GONE
        visibility = View.GONE

        // This view is registered too, so it receives its own dismiss event and hides again, and
        // every other registered UpgradeView hides as well.
        with(UpgradeEvent()) {
            dismiss = true
            EventBus.getDefault().post(this)
        }
    }

    /**
     * 设置广告图片大小
     */
    fun applyRatioSize(imageWidth: Float, imageHeight: Float, params: RelativeLayout.LayoutParams?) {
        // A zero side would make the ratio infinite or NaN, so nothing is resized in that case.
        if (imageHeight == 0f || imageWidth == 0f || params == null) {
            return
        }

        val realImageWidth = ExtendUtil.getRatioHeight(275f)
        val maxHeight = ExtendUtil.getRatioHeight(450f)
        val realImageHeight = ExtendUtil.getRatioHeight(295f)

        val containerHeight = ExtendUtil.getRatioHeight(325f)

        // Example: if containerHeight were 325 and maxHeight 450, a 1000×2000 image has ratio 2.
        // Since 650 is not below 450 and 450/2 = 225 ≤ 325, it becomes 225 wide and 450 high.
        val ratio = imageHeight / imageWidth
        // 如果图片的高度 小于 容器高度，那么优先使用图片的高度
        if (containerHeight * ratio < maxHeight) {
            params.height = (containerHeight * ratio).toInt()
            params.width = containerHeight
        } else if (maxHeight / ratio <= containerHeight) {
            // 如果图片大于 容器高度，高度占满 但是 宽不够的情况
            params.width = (maxHeight / ratio).toInt()
            params.height = maxHeight
        } else {
            // 如果 图片的长宽都大于 容器的长宽的情况
            params.width = realImageHeight
            params.height = (realImageHeight * ratio).toInt()
        }
    }
}
