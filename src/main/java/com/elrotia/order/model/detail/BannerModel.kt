/*
 * Gson-mapped order-detail section that holds banner items and shows them in a carousel.
 * ViewHolder.bindData sizes the banner by whether any item has an order key, then wires
 * BannerImageAdapter, the indicator, click tracking and routing, and exposure tracking. The
 * adapter builds a plain image holder or a key holder for each item. Key holders show the key and
 * pass copy taps to onCopyClick, while image taps go through the banner listener to onClick and
 * UrlRouter. Exposure flags live on the shared BannerModelItem objects, so an item is reported
 * only while its flag is still false.
 */
package com.elrotia.order.model.detail

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.router.UrlRouter
import com.google.gson.annotations.SerializedName
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.banner.Banner
import com.elrotia.library.ui.banner.adapter.BannerAdapter
import com.elrotia.library.ui.banner.indicator.CircleLineIndicator
import com.elrotia.library.ui.banner.listener.OnPageChangeListener
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.order.R
import com.elrotia.order.model.order.WarmServiceOutput

import com.facebook.drawee.drawable.ScalingUtils

class BannerModel: IBaseDetail {

    @SerializedName("heartCardDetail")
    var warmServiceOutput: WarmServiceOutput? = null

    @SerializedName("orderBanners")
    var data: List<BannerModelItem>? = null

    /**
     * Passed to onClick together with the tapped item's activity code.
     */
    var orderId: String = ""

    var mListener: OnBannerClickListener? = null

    override fun getDetailType(): Int = 15

    /**
     * Any other BannerModel whose data list is non-null counts as equal, whatever its items and
     * whatever this instance holds; null and other types are never equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        return other is BannerModel && other.data != null
    }

    /**
     * onClick fires only for type 1 image slides that have an activity code; onCopyClick gets the
     * key item when a key card's button is tapped.
     */
    interface OnBannerClickListener {
        fun onClick(activityCode: String, orderId: String)
        fun onCopyClick(orderKeyItem: BannerKeyItem)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mBanner: Banner<BannerModelItem, BannerImageAdapter> = itemView.findViewById(R.id.banner)

        fun bindData(model: BannerModel, listener: OnBannerClickListener) {
            val context = itemView.context
            // A null or empty list gives false, so the banner then uses the image-slide sizing.
            val isKey = model.data?.any{ it.orderKey != null }?: false
            (mBanner.layoutParams as FrameLayout.LayoutParams).apply {
                if (isKey) {
                    // Height scales with screen width, e.g. 1080 px gives 1080*83/375 = 239 after
                    // integer division.
                    height = ExtendUtil.getScreenWidth(context) * 83 / 375
                    leftMargin = ExtendUtil.dip2px(context, 9f)
                    rightMargin = ExtendUtil.dip2px(context, 9f)
                } else {
                    // Same 1080 px screen gives 1080*66/375 = 190; the margins are also wider than
                    // in the key layout.
                    height = ExtendUtil.getScreenWidth(context) * 66 / 375
                    leftMargin = ExtendUtil.dip2px(context, 15f)
                    rightMargin = ExtendUtil.dip2px(context, 15f)
                }
            }
            // Matches the 30f corner radii that the adapter applies to image slides.
            mBanner.setBannerRound(30f)
            mBanner.setAdapter(BannerImageAdapter(context, model.data, listener))
                .setIndicator(CircleLineIndicator(context))
                .setIndicatorNormalColorRes(R.color.lib_gray_E2E2E2)
                .setIndicatorSelectedColorRes(R.color.lib_gray_E2E2E2)
                .setIndicatorWidth(ExtendUtil.dip2px(context, 4f), ExtendUtil.dip2px(context, 15f))
                .setOnBannerListener { data, position ->
                    val result = data as? BannerModelItem ?: return@setOnBannerListener
                    // Key cards are skipped here because their own button handles the copy action.
                    if(result.orderKey != null){
                        return@setOnBannerListener
                    }
                    AppTrackUtil.track(
                        "operationClick",
                        hashMapOf(
                            "belong_page" to "订单详情页",
                            "module_rank" to "3",
                            "module_name" to "详情页banner",
                            "rank" to position + 1,
                            "Operation_bit_name" to (result.title?: ""),
                            "url" to (result.appUrl as String),
                        )
                    )
                    val activityCode = result.activityCode
                    // Every non-key tap is tracked and routed, but only type 1 items with an
                    // activity code also notify the listener.
                    if(result.type == 1 && activityCode != null){
                        listener.onClick(activityCode, model.orderId)
                    }
                    UrlRouter.openUrl(context, result.appUrl)
                }
                .addOnPageChangeListener(object : OnPageChangeListener {
                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                        // Exposure is driven from scroll callbacks, which fire repeatedly.
                        // Flagging the item stops the event from being sent again. A null flag is
                        // never reported.
                        val item = model.data?.get(position)
                        if(item != null && item.isExposure == false){
                            item.isExposure = true
                            AppTrackUtil.track(
                                "operationExpose",
                                hashMapOf(
                                    "belong_page" to "订单详情页",
                                    "module_rank" to "3",
                                    "module_name" to "详情页banner",
                                    "rank" to position + 1,
                                    "Operation_bit_name" to (item.title?: ""),
                                )
                            )
                        }
                    }

                    override fun onPageSelected(position: Int) {
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                    }
                })
        }
    }

    class BannerImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        /**
         * Safe because onCreateHolder uses a bare McdImage as the root view for image slides.
         */
        val mImage: McdImage = itemView as McdImage
    }

    class BannerKeyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        /**
         * All views are looked up as nullable, and every use in onBindView is safe-called.
         */
        var mKeyBg: RelativeLayout? = itemView.findViewById(R.id.rl_banner_key)
        var mKeyTitle: TextView? = itemView.findViewById(R.id.tv_banner_key_title)
        var mKeyContent: TextView? = itemView.findViewById(R.id.tv_banner_key_content)
        var mBtnText: TextView? = itemView.findViewById(R.id.tv_banner_key_btn)
        var mBgIv: McdImage? = itemView.findViewById(R.id.iv_key_bg)
    }

    class BannerImageAdapter(private val mContext: Context, dataList: List<BannerModelItem>?, private val listener: OnBannerClickListener) :
        BannerAdapter<BannerModelItem, RecyclerView.ViewHolder>(dataList) {

        companion object {
            const val TYPE_IMAGE = 0
            const val TYPE_KEY = 1
        }

        override fun getItemViewType(position: Int): Int {
            // If the position is outside the list or the item has no key, the item is shown as an
            // image slide.
            if(position < mDatas.size){
                val item = mDatas[position]
                if(item?.orderKey != null){
                    return TYPE_KEY
                }
            }
            return TYPE_IMAGE
        }

        @SuppressLint("InflateParams")
        override fun onCreateHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if(viewType == TYPE_KEY){
                // Inflated with no parent, so layout params are set by hand on the next line to
                // fill the page.
                val view = LayoutInflater.from(mContext).inflate(R.layout.order_detail_banner_key_item, null)
                view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return BannerKeyViewHolder(view)
            }else{
                val mImage = McdImage(mContext).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    scaleType = ImageView.ScaleType.FIT_XY
                    setPlaceHolder(R.drawable.order_banner_placeholder)
                }
                // The view's scaleType is FIT_XY, but the Fresco hierarchy draws the loaded image
                // centred.
                mImage.hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER)
                return BannerImageViewHolder(mImage)
            }
        }

        override fun onBindView(holder: RecyclerView.ViewHolder, data: BannerModelItem?, position: Int, size: Int) {
            if(holder is BannerImageViewHolder){
                holder.mImage.setImageUrlWithRadii(data?.image, 30f, 30f, 30f, 30f)
            }else if(holder is BannerKeyViewHolder){
                val orderKeyItem = data?.orderKey
                // Status 1 shows a greyed claimed label and clears the click listener, so a reused
                // holder keeps no handler from an earlier item.
                if(orderKeyItem != null && orderKeyItem.status == 1){
                    holder.mBtnText?.text = "已领取"
                    holder.mBtnText?.setTextColor(ContextCompat.getColor(mContext, R.color.lib_black_8A8A8A))
                    holder.mBtnText?.setOnClickListener(null)
                }else{
                    // The subtitle is used as the button label when present, otherwise a default
                    // label. The button is orange and tappable.
                    holder.mBtnText?.text = if(TextUtils.isEmpty(data?.subTitle)) "复制去领取" else data?.subTitle
                    holder.mBtnText?.setTextColor(ContextCompat.getColor(mContext, R.color.lib_yellow_E37900))
                    holder.mBtnText?.setOnClickListener {
                        // Both the key item and its key must be non-null. The !! below relies on
                        // this check.
                        if (data?.orderKey != null && data.orderKey?.key != null){
                            AppTrackUtil.track(
                                "operationClick",
                                hashMapOf(
                                    "belong_page" to "订单详情页",
                                    "module_name" to "详情页banner",
                                    "rank" to position + 1,
                                    "Operation_bit_name" to (data.title?: ""),
                                    "url" to (data.orderKey?.popupJumpUrl?: ""),
                                    "module_rank" to "3",
                                )
                            )
                            listener.onCopyClick(data.orderKey!!)
                        }
                    }
                }
                // Title, key text and background are set in both button states; an empty title
                // falls back to a default prompt.
                holder.mKeyTitle?.text = if(TextUtils.isEmpty(data?.title)) "复制口令，领取专属福利" else data?.title
                holder.mKeyContent?.text = orderKeyItem?.key
                holder.mBgIv?.setScaleImageUrl(data?.image)
            }
        }
    }
}
