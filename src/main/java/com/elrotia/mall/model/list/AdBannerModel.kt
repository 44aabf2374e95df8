/*
 * Supplies the list item of view type 2: a banner carousel plus two tiles filled from point
 * entries. The model only carries the two lists. Its ViewHolder sizes and positions its child
 * views once, when it is created. Margins depend on whether the app language is "cn", and sizes go
 * through ExtendUtil. bindData then fills the banner and the tiles. Every tap that leads anywhere
 * first sends an "operationClick" event through AppTrackUtil and then opens a URL with UrlRouter.
 */
package com.elrotia.mall.model.list

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.banner.Banner
import com.elrotia.library.ui.banner.config.IndicatorConfig
import com.elrotia.library.ui.banner.indicator.CircleLineIndicator
import com.elrotia.library.ui.banner.listener.OnBannerListener
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.mall.R
import com.elrotia.mall.adapter.MalListAdBannerAdapter

import app.api.AppConfig
import app.router.UrlRouter

class AdBannerModel : IBaseModel {

    /**
     * Given as-is to MalListAdBannerAdapter on each bind, so a null list reaches the adapter
     * unchanged.
     */
    var mBannerList: ArrayList<MallBannerInfo>? = null
    /**
     * Only indexes 0 and 1 are read, and only when the list holds at least two entries; anything
     * after them is ignored.
     */
    var mPointList: ArrayList<PointInfo>? = null

    /**
     * Constant for every instance, whatever the lists contain.
     */
    override fun getViewType(): Int? {
        return 2
    }

    /**
     * View lookups and all size and margin changes happen once per holder in init. bindData only
     * sets content and click listeners, so rebinding never changes the layout.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Declared star-projected, so setBannerViewData must cast it before it can set a typed
         * adapter.
         */
        private var mBanner: Banner<*, *>? = view.findViewById(R.id.banner_mall_ad)
        private var mIndicator: CircleLineIndicator? = view.findViewById(R.id.mall_ad_banner_circle)

        private var mTvPointNum: TextView? = view.findViewById(R.id.tv_score_yellow_number)
        private var mTvScoreNum: TextView? = view.findViewById(R.id.tv_score_red_number)
        private var mTvPointDes: TextView? = view.findViewById(R.id.tv_score_yellow_desc)
        private var mTvScoreDes: TextView? = view.findViewById(R.id.tv_score_red_desc)
        private var mIvScoreLogo: McdImage? = view.findViewById(R.id.iv_score_logo)
        private var mIvPointsLogo: McdImage? = view.findViewById(R.id.iv_points_logo)
        private var mScoreView: View? = view.findViewById(R.id.view_score_red)
        private var mPointView: View? =view.findViewById(R.id.view_score_yellow)
        private var mIvTop: ImageView? = view.findViewById(R.id.iv_score_red_arrow)
        private var mIvBottom: ImageView? = view.findViewById(R.id.iv_score_yellow_arrow)
        private var mRedView: View? = view.findViewById(R.id.view_score_red_gradient)
        private var mYellowView: View? = view.findViewById(R.id.view_score_yellow_gradient)
        private var mIvBg: ImageView?=view.findViewById(R.id.iv_ad_bg)
        private var mCtlItem: ConstraintLayout?=view.findViewById(R.id.ctl_item)

        /**
         * The four casts below need each view to exist and to be a ConstraintLayout child; a null
         * or different params type throws here while the holder is built.
         */
        init {
            val lParams1 = mTvScoreDes?.layoutParams as ConstraintLayout.LayoutParams
            val lParams2 = mTvPointDes?.layoutParams as ConstraintLayout.LayoutParams
            val lParams3= mIvTop?.layoutParams as ConstraintLayout.LayoutParams
            val lParams4 = mIvBottom?.layoutParams as ConstraintLayout.LayoutParams
            // The "cn" branch gives both description texts a 9dp left and 9dp top margin and both
            // arrows a 2dp left and 8dp bottom margin. Any other language keeps the same left
            // margins but uses a 2dp top and a 6dp bottom.
            if ("cn"==AppConfig.getAppLanguage()){
                lParams1.setMargins(
                    ExtendUtil.dip2px(view.context,9.0f),
                    ExtendUtil.dip2px(view.context,9.0f),
                    0,
                    0)
                lParams2.setMargins(
                    ExtendUtil.dip2px(view.context,9.0f),
                    ExtendUtil.dip2px(view.context,9.0f),
                    0,
                    0)
                lParams3.setMargins(
                    ExtendUtil.dip2px(view.context,2f),
                    0,
                    0,
                    ExtendUtil.dip2px(view.context,8f))
                lParams4.setMargins(
                    ExtendUtil.dip2px(view.context,2f),
                    0,
                    0,
                    ExtendUtil.dip2px(view.context,8f))
            }else {
                lParams1.setMargins(
                    ExtendUtil.dip2px(view.context,9f),
                    ExtendUtil.dip2px(view.context,2f),
                    0,
                    0)
                lParams2.setMargins(
                    ExtendUtil.dip2px(view.context,9f),
                    ExtendUtil.dip2px(view.context,2f),
                    0,
                    0)
                lParams3.setMargins(
                    ExtendUtil.dip2px(view.context,2f),
                    0,
                    0,
                    ExtendUtil.dip2px(view.context,6f))
                lParams4.setMargins(
                    ExtendUtil.dip2px(view.context,2f),
                    0,
                    0,
                    ExtendUtil.dip2px(view.context,6f))
            }
            // Assigning the params back is what makes the views request a new layout with the
            // changed margins.
            mTvScoreDes?.layoutParams = lParams1
            mTvPointDes?.layoutParams = lParams2
            mIvTop?.layoutParams=lParams3
            mIvBottom?.layoutParams = lParams4

            // Arguments are (width, height) in design units; for example the banner is set from
            // 164 wide by 189 high.
            setViewScale(mBanner,164f,189f)
            setViewScale(mScoreView,174f,91f)
            setViewScale(mPointView,174f,91f)
            setViewScale(mRedView,174f,16f)
            setViewScale(mYellowView,174f,16f)
            setViewScale(mIvTop,5f,6f)
            setViewScale(mIvBottom,5f,6f)
            setViewScale(mIvScoreLogo,90f,91f)
            setViewScale(mIvPointsLogo,90f,91f)

            // The background image and the item container both get the ratio height of 221 and the
            // full AppConfig.screenWidth, so the background covers the whole item.
            val lParam=mIvBg?.layoutParams as ConstraintLayout.LayoutParams
            lParam.height= ExtendUtil.getRatioHeight(221f)
            lParam.width= AppConfig.screenWidth
            mIvBg?.layoutParams=lParam

            // The container's params are used without a cast, because only width and height
            // change; a null here just skips the change.
            val layoutParams=mCtlItem?.layoutParams
            layoutParams?.height= ExtendUtil.getRatioHeight(221f)
            layoutParams?.width= AppConfig.screenWidth
            mCtlItem?.layoutParams=layoutParams

        }

        /**
         * Width and height both pass through ExtendUtil.getRatioHeight, so x and y are scaled by
         * the same rule; a view that is null or not in a ConstraintLayout throws at the cast.
         */
        private fun setViewScale(view: View?, x: Float, y: Float) {
            val layoutParams = view?.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.height = ExtendUtil.getRatioHeight(y)
            layoutParams.width = ExtendUtil.getRatioHeight(x)
            view?.layoutParams = layoutParams
        }

        /**
         * The banner is always bound. With a null model it gets an adapter over a null list, and
         * the tile section is skipped.
         */
        fun bindData(mIModel: AdBannerModel?) {
            setBannerViewData(mIModel)
            setPointViewData(mIModel)
        }

        private fun setBannerViewData(mIModel: AdBannerModel?) {
            // Unchecked cast that lets the star-projected banner accept the typed adapter.
            @Suppress("UNCHECKED_CAST")
            (mBanner as Banner<MallBannerInfo, MalListAdBannerAdapter>?)?.setAdapter(MalListAdBannerAdapter(itemView.context, mIModel?.mBannerList))
            // Both indicator colors are white, and the indicator sits at the right with 28dp right
            // and 11dp bottom margins. setIndicatorWidth takes 4dp and 15dp as its two widths.
            mBanner?.setIndicator(mIndicator, false)
                ?.setIndicatorNormalColorRes(R.color.lib_white)
                ?.setIndicatorSelectedColorRes(R.color.lib_white)
                ?.setIndicatorGravity(IndicatorConfig.Direction.RIGHT)
                ?.setIndicatorMargins(
                    IndicatorConfig.Margins(
                        0,
                        0,
                        ExtendUtil.dip2px(itemView.context, 28f),
                        ExtendUtil.dip2px(itemView.context, 11f)
                    )
                )
                ?.setIndicatorWidth(
                    ExtendUtil.dip2px(itemView.context, 4f),
                    ExtendUtil.dip2px(itemView.context,15.0f)
                )
            // Taps on anything other than a MallBannerInfo are ignored; a banner tap acts only
            // when its jump URL is non-empty and ExtendUtil.isFastDoubleClick reports false.
            mBanner?.setOnBannerListener(object : OnBannerListener<Any>{
                override fun OnBannerClick(data: Any?, position: Int) {
                    if (data is MallBannerInfo){
                        if (!TextUtils.isEmpty(data.androidIosJumpUrl) && !ExtendUtil.isFastDoubleClick()) {
                            val url = data.androidIosJumpUrl
                            // "belong_page" is written again further down, so the event carries
                            // the later value.
                            val map = hashMapOf<String, Any>("belong_page" to "\u9ea6\u9ea6\u5546\u57ce\u805a\u5408\u9875")
                            map["module_rank"] = 2
                            map["module_name"] = "banner \u4f4d"
                            // Rank is one-based: the first slide, position 0, is sent as rank 1
                            // with name "banner1".
                            map["rank"] = position + 1
                            map["Operation_bit_name"] = "banner${position + 1}"
                            // Map values are non-null Any, so a null URL is sent as an empty
                            // string.
                            map["url"] = url ?: ""
                            map["belong_page"] = "\u9ea6\u9ea6\u5546\u57ce"
                            AppTrackUtil.track("operationClick", map)
                            // Routing happens after the event is tracked, using the same URL that
                            // passed the emptiness check.
                            UrlRouter.openUrl(itemView.context, data.androidIosJumpUrl)
                        }
                    }
                }
            })
        }

        private fun setPointViewData(mIModel: AdBannerModel?) {
            // A null model or a null list both count as zero entries.
            val mCount = mIModel?.mPointList?.size ?: 0
            // With zero or one entry nothing below runs, so the texts, images and listeners keep
            // whatever an earlier bind or the layout set.
            if (mCount > 1) {
                // Entry 0 fills the red score tile and entry 1 fills the yellow point tile.
                val mScoreData = mIModel?.mPointList?.get(0)
                val mPointData = mIModel?.mPointList?.get(1)
                mTvScoreDes?.text = mScoreData?.title
                mTvScoreNum?.text = mScoreData?.text
                mTvPointDes?.text = mPointData?.title
                mTvPointNum?.text = mPointData?.text
                // A 10dp radius goes on all four corners of the score logo only; the point logo is
                // loaded without radii.
                val radius: Float = ExtendUtil.dip2px(itemView.context, 10f).toFloat()
                mIvScoreLogo?.setImageUrlWithRadii(
                    mScoreData?.url,
                    radius,
                    radius,
                    radius,
                    radius
                )
                mIvPointsLogo?.setImageUrl(mPointData?.url)

                // Set again on each qualifying bind, and it captures this bind's entry. A null
                // title falls back to a fixed string, and the event sends module_rank 1, rank 2
                // and an empty URL. Navigation then uses the entry's appUrl.
                mScoreView?.setOnClickListener {
                    val title = mScoreData?.title ?: "\u79ef\u5206\u5151\u6362"
                    val map = hashMapOf<String, Any>("belong_page" to "\u9ea6\u9ea6\u5546\u57ce\u805a\u5408\u9875")
                    map["module_rank"] = 1
                    map["module_name"] = title
                    map["rank"] = 2
                    map["Operation_bit_name"] = title
                    map["url"] = ""
                    map["belong_page"] = "\u9ea6\u9ea6\u5546\u57ce"
                    AppTrackUtil.track("operationClick", map)
                    UrlRouter.openUrl(itemView.context,mScoreData?.appUrl)
                }
                // Mirrors the score tile with entry 1, its own fallback title and rank 3.
                mPointView?.setOnClickListener {
                    val title = mPointData?.title ?: "\u79ef\u70b9\u5151\u6362"
                    val map = hashMapOf<String, Any>("belong_page" to "\u9ea6\u9ea6\u5546\u57ce\u805a\u5408\u9875")
                    map["module_rank"] = 1
                    map["module_name"] = title
                    map["rank"] = 3
                    map["Operation_bit_name"] = title
                    map["url"] = ""
                    map["belong_page"] = "\u9ea6\u9ea6\u5546\u57ce"
                    AppTrackUtil.track("operationClick", map)
                    UrlRouter.openUrl(itemView.context,mPointData?.appUrl)
                }
            }
        }
    }
}
