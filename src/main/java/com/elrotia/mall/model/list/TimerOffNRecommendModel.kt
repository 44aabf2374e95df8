/*
 * Drives a list row that pairs a recommendation block with a timed hot-sale area, both filled from
 * one TimerOffNRecommendModel. On each bind, bindData counts both lists and hides the whole row
 * when they are too short. Otherwise it chooses between a single product view and a paged banner
 * based on the hot-sale count. The holder adds itself to a shared tick-listener list when built,
 * so each tick is pushed into the hot-sale view, the single product view and the product views on
 * the banner's current page. Sale items are shared with the model, and their position field is
 * rewritten during binding.
 */
package com.elrotia.mall.model.list

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.ticker.TickListener
import com.elrotia.library.ui.banner.Banner
import com.elrotia.library.ui.banner.adapter.BannerAdapter
import com.elrotia.library.ui.banner.config.IndicatorConfig
import com.elrotia.library.ui.banner.indicator.CircleLineIndicator
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.mall.R
import com.elrotia.mall.adapter.HotSaleBannerAdapter
import com.elrotia.mall.custom.HotSaleView
import com.elrotia.mall.custom.TimeOffProductView
import com.elrotia.mall.model.SecKill
import java.math.BigDecimal

class TimerOffNRecommendModel: IBaseModel {
    var mSwitchInterval: BigDecimal? = null
    /**
     * Only its size is read here, and it takes part in deciding whether the row is shown at all.
     */
    var mRecommendList: ArrayList<NewRecommendInfo>? = null
    var mFirstIcon:String? = ""
    var secondTitleUrl:String? = ""
    var mSecondIcon:String? = ""
    var thirdTitleUrl:String? = ""
    var mThirdIcon:String? = ""
    var mFourthIcon:String? = ""
    /**
     * Hot-sale items: their count picks the layout, and their position fields are overwritten
     * while binding.
     */
    var mSaleList: ArrayList<SecKill>? = null
    override fun getViewType(): Int {
        return 3
    }

    /**
     * Adds itself to the passed listener list at construction, and ticks reach it through whatever
     * iterates that list.
     */
    class ViewHolder(view: View, tickerListener: ArrayList<TickListener>): RecyclerView.ViewHolder(view), TickListener {
        var recommendModel: TimerOffNRecommendModel? = null
        var mHostSaleRL: RelativeLayout? = null
        var mTimeOffLogoIv: McdImage? = null
        var mIndicator: CircleLineIndicator? = null
        var mBanner: Banner<*, *>? = null
        var mProductView: TimeOffProductView? = null
        var mHostSaleLogoIv: McdImage? = null
        var mHotSaleView: HotSaleView? = null
        var mLineView: View? = null
        init {
            mHostSaleRL = view.findViewById(R.id.rl_time_off)
            mTimeOffLogoIv = view.findViewById(R.id.iv_time_off_logo)
            mIndicator = view.findViewById(R.id.mall_ad_banner_circle)
            mBanner = view.findViewById(R.id.banner_product_more)
            mProductView = view.findViewById(R.id.tpv_product_one)
            mLineView = view.findViewById(R.id.view_line)
            mHostSaleLogoIv = view.findViewById(R.id.iv_hot_sale_logo)
            mHotSaleView = view.findViewById(R.id.hsv_hot_sale)
            tickerListener.add(this)
        }


        /**
         * Cached counts written by isDataInvalid and read by setViewByData and checkData, so
         * isDataInvalid must run first on every bind.
         */
        private var recSize = 0
        private var hotSize = 0

        private fun isDataInvalid(): Boolean {
            recSize = recommendModel?.mRecommendList?.size ?:0
            hotSize = recommendModel?.mSaleList?.size ?:0
            // The row is shown only with at least two recommendations and four items in total: 2
            // recommendations plus 1 sale item gives 3 and hides the row, while 3 plus 1 gives 4
            // and shows it.
            return !(recSize >= 2 && recSize + hotSize >= 4)
        }


        private fun setViewByData() {
            val layoutParams = mHostSaleRL?.layoutParams as LinearLayout.LayoutParams
            // With 0 sale items the hot-sale area and divider are hidden. With 1, the single
            // product view shows and the area's weight is 0.8. With 2 or more, the banner and
            // indicator show and the weight is 2.0.
            mIndicator?.visibility = if (hotSize == 0 || hotSize == 1) View.GONE else View.VISIBLE
            mBanner?.visibility = if (hotSize >= 2) View.VISIBLE else View.GONE
            mProductView?.visibility = if (hotSize == 1) View.VISIBLE else View.GONE
            mHostSaleRL?.visibility = if (hotSize == 0) View.GONE else View.VISIBLE
            layoutParams.weight = if (hotSize == 1) 0.8F else 2.0F
            mLineView?.visibility = if (hotSize == 0) View.GONE else View.VISIBLE
            mHotSaleView?.b(hotSize)
            // A count of 0 also takes the else branch, giving the banner an empty page list while
            // its container is hidden.
            if (hotSize == 1) {
                // Writes into the shared model item before handing it to the product view.
                recommendModel?.mSaleList?.get(0)?.position = 1
                mProductView?.setViewData(recommendModel?.mSaleList?.get(0))
            } else {
                (mBanner as Banner<Any?, BannerAdapter<*, *>>?)?.setAdapter(HotSaleBannerAdapter(itemView.context,checkData(recommendModel?.mSaleList),this))
                // Indicator margins and widths are given in dp and converted to pixels with this
                // item's context.
                mBanner?.setIndicator(mIndicator, false)
                    ?.setIndicatorNormalColorRes(R.color.lib_gray_E9E9E9)
                    ?.setIndicatorSelectedColorRes(R.color.lib_orange_FFFFBC0C)
                    ?.setIndicatorGravity(IndicatorConfig.Direction.RIGHT)

                    ?.setIndicatorMargins(
                        IndicatorConfig.Margins(
                            0,
                            0,
                            ExtendUtil.dip2px(itemView.context, 28F),
                            ExtendUtil.dip2px(itemView.context, 11F)
                        )
                    )
                    ?.setIndicatorWidth(
                        ExtendUtil.dip2px(itemView.context, 4F),
                        ExtendUtil.dip2px(itemView.context, 10F)
                    )
            }

            mTimeOffLogoIv?.setImageUrl(recommendModel?.thirdTitleUrl)
            mHostSaleLogoIv?.setImageUrl(recommendModel?.secondTitleUrl)
            mHotSaleView?.setViewData(this.recommendModel)
        }

        /**
         * Splits sale items into banner pages. Two or fewer items make one page holding the
         * original list. Larger lists become pages of two, numbered from position 0, and an odd
         * count is padded with a copy of the first item, so 5 items become 6 and give 3 pages, the
         * last pairing item 4 with the copy.
         */
        private fun checkData(mSaleList: ArrayList<SecKill>?): ArrayList<ArrayList<SecKill>> {
            val saleProductList = arrayListOf<ArrayList<SecKill>>()
            if (ExtendUtil.isListNull(mSaleList)) return saleProductList
            if (hotSize <= 2) {
                saleProductList.add(mSaleList!!)
                return saleProductList
            }
            val mList = mSaleList!!.toMutableList()
            // Padding keeps the size even, which the pairing loop below needs because it reads
            // index i + 1.
            if(hotSize > 2 && hotSize % 2 > 0) { // odd
                val mSec = mList[0]
                // The copy is a new object holding only the listed fields, so giving it position 5
                // leaves the original first item at position 0.
                val firstSaleProduct = SecKill().apply {
                    spuId              = mSec.spuId
                    icon               = mSec.icon
                    linePrice          = mSec.linePrice
                    price              = mSec.price
                    second             = mSec.second
                    url                = mSec.url
                    status             = mSec.status
                    text               = mSec.text
                    type               = mSec.type
                }
                mList.add(firstSaleProduct)
            }
            val mCount = mList.size
            for (i in 0 until mCount step 2) {
                val arrayList = arrayListOf<SecKill>()
                mList[i].position = i
                arrayList.add(mList[i])
                mList[i + 1].position = i + 1
                arrayList.add(mList[i + 1])
                saleProductList.add(arrayList)
            }
            return saleProductList
        }

        fun bindData(recommendModel: TimerOffNRecommendModel?) {
            this.recommendModel = recommendModel
            // Visibility is set in both branches because a recycled holder may have been hidden by
            // an earlier bind.
            if(isDataInvalid()) {
                itemView.visibility = View.GONE
                return
            } else itemView.visibility = View.VISIBLE
            setViewByData()
        }

        override fun onTick(elapsedSeconds: Long, totalSeconds: Long) {
            mHotSaleView?.a(elapsedSeconds, totalSeconds)
            // The product view is updated only while visible. If it is null the check passes, but
            // the null-safe call does nothing.
            if (mProductView?.visibility ?: View.VISIBLE == View.VISIBLE) mProductView?.updateCountDown(elapsedSeconds, totalSeconds)
            // Reaches the RecyclerView inside the banner's ViewPager2 and the view of its current
            // item. Only a LinearLayout with exactly two children, a two-item page, has its
            // TimeOffProductView children updated, so other pages are not ticked until shown.
            mBanner?.viewPager2?.getChildAt(0)?.takeIf { it is RecyclerView }?.let {  childAt ->
                (childAt as RecyclerView).layoutManager?.findViewByPosition(mBanner?.currentItem ?:0).takeIf { it is LinearLayout }?.let {
                    val layout = it as LinearLayout
                    val mCount = layout.childCount
                    if (mCount != 2) return@let
                    for (index in 0 until mCount) layout.getChildAt(index).let { view ->
                        if (view is TimeOffProductView) view.updateCountDown(elapsedSeconds, totalSeconds)
                    }
                }
            }
        }
    }

    init {
        mFirstIcon      = ""
        mSecondIcon     = ""
        mThirdIcon      = ""
        mFourthIcon     = ""
        thirdTitleUrl   = ""
        secondTitleUrl  = ""
    }
}
