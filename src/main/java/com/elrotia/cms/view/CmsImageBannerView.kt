/*
 * An image carousel for CMS image elements, built on the library Banner. setData builds a new
 * CmsBannerImageAdapter on each call, attaches it with a white, right-aligned number indicator,
 * and pauses autoplay while a finger is on the banner. The adapter creates one full-size McdImage
 * per page and loads its URL center-cropped over a colour placeholder. It also hooks a save
 * listener that opens ImageSaveDialog when the context is a BaseActivity.
 */
package com.elrotia.cms.view

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toDrawable
import androidx.recyclerview.widget.RecyclerView

import com.elrotia.cms.R
import com.elrotia.cms.model.ElementImage
import com.elrotia.library.ui.banner.Banner
import com.elrotia.library.ui.banner.adapter.BannerAdapter
import com.elrotia.library.ui.banner.config.IndicatorConfig
import com.elrotia.library.ui.banner.indicator.NumberIndicator
import com.elrotia.library.ui.base.BaseActivity
import com.elrotia.library.ui.dialog.ImageSaveDialog
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil

class CmsImageBannerView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = -1) :
    FrameLayout(context, attributeSet, defStyleAttr) {

    /**
     * Assigned in init, so the banner can be used as soon as construction finishes.
     */
    lateinit var banner: Banner<com.elrotia.cms.model.ElementImage, CmsBannerImageAdapter>

    /**
     * This initializer is declared before the init block, so the layout is already inflated into
     * this view when init looks up the banner.
     */
    private var rootLayout =
        LayoutInflater.from(context).inflate(R.layout.cms_image_banner_layout, this)

    init {
        banner = rootLayout.findViewById(R.id.banner)
    }

    /**
     * A null list is passed to the adapter as it is. Each call replaces the banner's adapter and
     * indicator rather than updating them.
     */
    fun setData(data: List<com.elrotia.cms.model.ElementImage>?) {
        val adapter = CmsImageBannerView.CmsBannerImageAdapter(context, data)
        banner.setAdapter(adapter)

        // Both indicator colours are white. Only the last two margins are non-zero, scaled from 15
        // and 33 by ExtendUtil.getRatioHeight.
        banner.setIndicator(
            NumberIndicator(context)
        ).setIndicatorNormalColorRes(R.color.lib_white)
            .setIndicatorSelectedColorRes(R.color.lib_white).setIndicatorGravity(IndicatorConfig.Direction.RIGHT)
            .setIndicatorMargins(
                IndicatorConfig.Margins(
                    0, 0,
                    ExtendUtil.getRatioHeight(15f), ExtendUtil.getRatioHeight(33f)
                )
            )

        // Returning false leaves the event unconsumed, so the banner can still handle swipes
        // itself. ACTION_CANCEL restarts playback just like ACTION_UP.
        banner.setOnTouchListener(OnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                banner.stop()
            } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                banner.start()
            }
            false
        })

    }

    // 图片轮播
    class CmsBannerImageAdapter(private val context: Context, mDatas: List<com.elrotia.cms.model.ElementImage>?) :
        BannerAdapter<com.elrotia.cms.model.ElementImage, CmsBannerImageAdapter.BannerImageViewHolder>(mDatas) {

        /**
         * Built once per adapter and shared by every page as the colour shown while an image
         * loads.
         */
        private val placeholder = ColorDrawable(ContextCompat.getColor(context, R.color.cms_bg_color))

        override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerImageViewHolder {
            val imageView = McdImage(context)
            // Each page fills the banner.
            imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return BannerImageViewHolder(imageView)
        }

        override fun onBindView(holder: BannerImageViewHolder?, data: com.elrotia.cms.model.ElementImage?, position: Int, size: Int) {
            // Set on every bind, so a recycled holder always center-crops.
            holder?.mImage?.scaleType = ImageView.ScaleType.CENTER_CROP
            // A radius of 0f gives square corners.
            holder?.mImage?.loadRoundedImageWithPlaceholder(
                data?.url,
                0f,
                placeholder
            )
            // Set again on each bind, so a recycled holder replaces the listener from its earlier
            // page.
            holder?.mImage?.setSaveImageListener { _, _, _ ->
                val bitmapDrawable = BitmapFactory.decodeResource(
                    context.resources, R.drawable.cms_icon_dinner_more
                )?.toDrawable(context.resources)
                // decodeResource can return null, and in that case the save request does nothing.
                if (bitmapDrawable != null) {
                    // The dialog needs a FragmentManager, so it only opens when the context is a
                    // BaseActivity; otherwise a long save request does nothing.
                    if (context is BaseActivity) {
                        // The dialog gets a one-item list, and its result callback is empty, so
                        // whatever the user picks is not handled here.
                        val list = ArrayList<Drawable>()
                        list.add(bitmapDrawable)
                        ImageSaveDialog.createInstance(
                            list = list //demo
                        ) { _, _ ->

                        }.show(context.supportFragmentManager, ImageSaveDialog::class.java.simpleName)
                    }
                }
            }
        }

        class BannerImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            /**
             * This cast is valid because onCreateHolder only ever creates McdImage views.
             */
            val mImage = view as McdImage
        }
    }


}
