/*
 * Binds the top banner row of a list page from a list of banner entries and a wave image URL. The
 * model carries that data, and its ViewHolder shows one of two layouts: with no banners, a default
 * image plus a single order button; otherwise, a pager with a button indicator. Every view
 * reference is filled in the ViewHolder's init, so bindData can only run on a constructed holder
 * and may run many times on it. Pager scroll and selection events go to a fading cartoon view, so
 * its images follow the pages. A lone page also shows the single button and sends an exposure
 * event, at most once per banner object.
 */
package com.elrotia.mall.model.paradise

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.banner.Banner
import com.elrotia.library.ui.banner.listener.OnPageChangeListener
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.mall.R
import com.elrotia.mall.adapter.MallBannerAdapter
import com.elrotia.mall.custom.ButtonIndicator
import com.elrotia.mall.custom.FadeInOutView
import com.elrotia.mall.custom.FadeOutTransformation
import com.elrotia.mall.model.ParadiseBannerInfo
import com.elrotia.mall.model.ParadiseBannerOutput
import com.elrotia.mall.model.list.IBaseModel

import app.api.AppConfig
import app.router.UrlRouter
import app.text.EventTracker

class ParadiseBannerModel: IBaseModel {

    override fun getViewType(): Int { return 99 }

    /**
     * Applied to the wave background only when there is at least one banner; in the default layout
     * it is ignored.
     */
    var mWaveUrl: String? = null
    /**
     * Null or empty selects the default layout; bindData also sets the first entry's isExpose
     * flag, so this list is written as well as read.
     */
    var mBanner: List<ParadiseBannerOutput.BannerInfo>? = null

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        companion object {
            /** The single-banner button's target when no banner gives one: the menu list. */
            private const val DEFAULT_URL = "mcdapp://page?iosPageName=MCDProductListViewController&androidPageName=ComponentProduct&androidPageAction=menu_list&parameters=%7B%22orderType%22%3A%221%22%2C%22recc%22%3A%2233161%22%7D"
        }

        private lateinit var mVp: Banner<*, *>
        private lateinit var mDefault: ImageView
        private lateinit var mWaveBg: McdImage
        private lateinit var mFadeCartoon: FadeInOutView
        private lateinit var mIndicator: ButtonIndicator
        private lateinit var mSingleBtn: TextView
        private lateinit var mSingleBg: View

        /**
         * Starts as DEFAULT_URL and goes back to it in the empty-banner path; a single-page bind
         * overwrites it with that banner's btnUrl, which can be null.
         */
        private var mSingleUrl: String? = DEFAULT_URL
        private var mTitle: String? = null

        init {
            mVp = itemView.findViewById<Banner<*, *>>(R.id.mall_vp_banner)
            mDefault = itemView.findViewById<ImageView>(R.id.mall_vp_default_banner)
            mWaveBg = itemView.findViewById(R.id.mall_iv_shadow_wave)
            mFadeCartoon = itemView.findViewById<FadeInOutView>(R.id.fv_cartoon)
            mIndicator = itemView.findViewById<ButtonIndicator>(R.id.mall_tab_top)

            mSingleBtn = itemView.findViewById<TextView>(R.id.mall_order_btn)
            mSingleBg = itemView.findViewById<View>(R.id.view_single_bg)

            mSingleBtn.visibility = View.GONE
            mSingleBg.visibility = View.GONE

            // Sized from the screen width against a 375-wide layout
            val lvParams = itemView.layoutParams
            val width: Int = AppConfig.screenWidth
            // Integer arithmetic rounds down: a 1080-pixel screen gives 1080 * 320 / 375 = 921
            // pixels of height.
            lvParams.height = width * 320 / 375
            lvParams.width = width
            mVp.addPageTransformer(FadeOutTransformation());

            mSingleBtn.setOnClickListener(object: View.OnClickListener {

                override fun onClick(v: View?) {
                    // Quick repeat taps return here, so neither the tracking event nor the
                    // navigation below happens twice.
                    if (ExtendUtil.isFastDoubleClick()) {
                        return
                    }

                    // Reports the title and URL stored by the most recent bindData, so the event
                    // matches where the tap leads.
                    EventTracker.trackOperationClick("开心小会员频道页", "1", "顶部Banner", mTitle, 1, mSingleUrl)

                    UrlRouter.openUrl(itemView.context, mSingleUrl)
                }
            })

            mVp.addOnPageChangeListener(object : OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                    mFadeCartoon.onScrollStateChanged(state)
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    mFadeCartoon.onPageScrolled(position)
                }

                override fun onPageSelected(position: Int) {
                    mFadeCartoon.onPageSelected(position)
                }
            })
        }

        /**
         * True shows the default image and the single button and hides the pager; false does the
         * reverse, hiding the single button as well.
         */
        private fun setViewVisible(visible: Boolean) {
            if (visible) {
                mDefault.visibility = View.VISIBLE
                mSingleBtn.visibility = View.VISIBLE
                mSingleBg.visibility = View.VISIBLE

                mVp.visibility = View.GONE
                mIndicator.visibility = View.GONE
            } else {
                mVp.visibility = View.VISIBLE
                mIndicator.visibility = View.VISIBLE

                mDefault.visibility = View.GONE
                mSingleBtn.visibility = View.GONE
                mSingleBg.visibility = View.GONE
            }
        }

        fun bindData(model: ParadiseBannerModel) {
            var defaultVisible = false
            if (model.mBanner == null || model.mBanner?.size == 0) {
                defaultVisible = true
            }
            setViewVisible(defaultVisible)
            if (!defaultVisible) {
                mWaveBg.setImageUrl(model.mWaveUrl)
                val bgList: MutableList<String> = ArrayList<String>()
                val cartoonList: MutableList<String> = ArrayList<String>()
                val infoList: MutableList<ParadiseBannerInfo> = ArrayList<ParadiseBannerInfo>()
                val bannerList: MutableList<ParadiseBannerOutput.BannerInfo> = ArrayList<ParadiseBannerOutput.BannerInfo>()
                // bgList and bannerList only get entries with a background and stay paired index
                // by index; infoList gets one entry for every banner, and cartoonList one for
                // every banner with a cartoon image.
                model.mBanner?.also {
                    for (info in it) {
                        val background = info.background
                        if (background != null) {
                            bannerList.add(info)
                            bgList.add(background)
                        }
                        val cartoonImage = info.cartoonImage
                        if (cartoonImage != null) {
                            cartoonList.add(cartoonImage)
                        }

                        val entity = ParadiseBannerInfo()
                        entity.mBtnText = info.btnText
                        entity.mJumpUrl = info.btnUrl
                        entity.mTitle = info.title
                        infoList.add(entity)
                    }
                }
                // With no backgrounds the method returns here, after the wave image is set but
                // before any adapter, indicator or cartoon data is set.
                if (bgList.size == 0) {
                    return
                }
                // With exactly one page, the button is shown over the pager, filled from the first
                // bannerList entry, the banner that page shows.
                if (bgList.size == 1) {
                    mSingleBtn.visibility = View.VISIBLE
                    mSingleBg.visibility = View.VISIBLE
                    mSingleBtn.text = bannerList.get(0).btnText
                    mSingleUrl = bannerList.get(0).btnUrl
                    mTitle = bannerList.get(0).title

                    // isExpose is set to true before tracking, so binding the same banner object
                    // again sends no second exposure event.
                    val item = model.mBanner?.get(0)
                    if (model.mBanner == null || item == null || !item.isExpose) {
                        model.mBanner?.get(0)?.isExpose = true
                        AppTrackUtil.track("operationExpose", hashMapOf(
                            "belong_page" to "开心小会员频道页",
                            "moduleRank" to "1",
                            "module_name" to "顶部Banner",
                            "Operation_bit_name" to  (model.mBanner?.get(0)?.title ?: ""),
                            "rank" to 1,
                        ))
                    }
                } else {
                    mSingleBg.visibility = View.GONE
                    mSingleBtn.visibility = View.GONE
                }
                mIndicator.setDataList(infoList)
                // The adapter is set and started before the indicator is attached, and the cartoon
                // list is given its data last.
                @Suppress("UNCHECKED_CAST")
                (mVp as Banner<String?, MallBannerAdapter>).setAdapter(MallBannerAdapter(itemView.context, bgList, bannerList)).start()
                mVp.setIndicator(mIndicator, false)
                mFadeCartoon.setDataList(cartoonList)
            } else {
                // Clears the cartoon images and resets the button label, URL and title, so nothing
                // from an earlier bind stays in the default layout.
                mFadeCartoon.setDataList(null)
                mSingleBtn.text = "立即预订"
                mSingleUrl = DEFAULT_URL
                mTitle = null
            }
        }
    }
}
