/*
 * Binds one party recommendation card, built from a PartyInfo and the card's position in the list.
 * The ViewHolder's init sizes the main image and the tip icon from the screen width and sets one
 * click listener. That listener reads the jump URL, title and position that the most recent
 * bindData stored in the holder. bindData fills the images and texts, hides the subtitle or the
 * price when it is empty, and builds the price line as a styled span string.
 */
package com.elrotia.mall.model.paradise

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.CustomTypefaceSpan
import com.elrotia.library.ui.banner.util.BannerUtils
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.FontUtil
import com.elrotia.mall.R
import com.elrotia.mall.model.RecommendPartyOutput
import com.elrotia.mall.model.list.IBaseModel

import app.api.AppConfig
import app.router.UrlRouter

class RecommendListModel: IBaseModel {

    override fun getViewType(): Int { return 95 }

    var mPosition: Int? = null
    var mPartyInfo: RecommendPartyOutput.PartyInfo? = null

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        private lateinit var mImageIv: McdImage
        private lateinit var mTitleTv: TextView
        private lateinit var mPriceTv: TextView
        private lateinit var mSubTitleTv: TextView

        private lateinit var mTipIv: McdImage
        private lateinit var mTipsTv: TextView
        private lateinit var mOrderTv: TextView
        private lateinit var mTagIv: McdImage

        /**
         * Used for all four corners of the main image.
         */
        private var mRoundRadius: Float = BannerUtils.dp2px(5F)
        /**
         * Sent as the click's rank; bindData replaces it with the model's position, which may be
         * null.
         */
        private var mCurPosition: Int? = 0
        private var mJumpUrl: String? = null
        private var mTitle: String? = null

        init {
            mImageIv = itemView.findViewById<McdImage>(R.id.iv_party_image)
            mTitleTv = itemView.findViewById<TextView>(R.id.tv_party_title)
            mPriceTv = itemView.findViewById<TextView>(R.id.tv_party_price)
            mSubTitleTv = itemView.findViewById<TextView>(R.id.tv_party_sub_title)

            mTipIv = itemView.findViewById<McdImage>(R.id.view_tips_icon)
            mTipsTv = itemView.findViewById<TextView>(R.id.view_party_tips)
            mOrderTv = itemView.findViewById<TextView>(R.id.tv_order_btn)
            mTagIv = itemView.findViewById<McdImage>(R.id.view_tag_icon)

            // Sized from the screen width against a 375-wide layout
            val lvParams = mImageIv.layoutParams
            var width: Int = AppConfig.screenWidth
            // On a 1080-pixel screen the image is 1080 * 315 / 375 = 907 by 1080 * 134 / 375 = 385
            // pixels, both rounded down by integer division.
            lvParams.width = width * 315 / 375
            lvParams.height = width * 134 / 375

            val tipParams = mTipIv.layoutParams
            width = AppConfig.screenWidth
            // The tip icon is square: 1080 * 24 / 375 = 69 pixels on a 1080-pixel screen.
            tipParams.width = width * 24 / 375
            tipParams.height = tipParams.width

            itemView.setOnClickListener {

                if (ExtendUtil.isFastDoubleClick()) {
                    return@setOnClickListener
                }

                val params = hashMapOf<String, Any>(
                    "belong_page" to "开心小会员频道页",
                    "module_name" to "派对推荐",
                )
                // When the position is null, the rank key is left out rather than sent empty.
                mCurPosition?.let { params["rank"] = it }
                // Null URL and title are sent as empty strings, but a null URL is still passed to
                // openUrl below.
                params["url"] = mJumpUrl ?: ""
                params["iconName"] = mTitle ?: ""
                AppTrackUtil.track("iconClick", params)
                UrlRouter.openUrl(itemView.context, mJumpUrl)
            }
        }

        fun bindData(model: RecommendListModel) {
            // A missing PartyInfo hides the whole card; the stored URL, title and position keep
            // their values from the previous bind.
            if (model.mPartyInfo == null) {
                itemView.visibility = View.GONE
                return
            } else {
                itemView.visibility = View.VISIBLE
            }

            mImageIv.setImageUrlWithRadii(model.mPartyInfo?.image, mRoundRadius, mRoundRadius, mRoundRadius, mRoundRadius)
            mTitle = model.mPartyInfo?.title
            mTitleTv.text = mTitle
            // Null and empty both count as empty here, so either one hides the subtitle.
            if (TextUtils.isEmpty(model.mPartyInfo?.subTitle)) {
                mSubTitleTv.visibility = View.GONE
            } else {
                mSubTitleTv.visibility = View.VISIBLE
                mSubTitleTv.text = model.mPartyInfo?.subTitle
            }

            mTipIv.setImageUrl(model.mPartyInfo?.tipIcon)
            mTipsTv.text = model.mPartyInfo?.tipText
            mTagIv.setImageUrl(model.mPartyInfo?.tagImg)
            mOrderTv.text = model.mPartyInfo?.btnText
            mJumpUrl = model.mPartyInfo?.btnUrl
            mCurPosition = model.mPosition

            // Hidden for a null or empty price; otherwise the text is the currency prefix, the
            // price, a slash, and the unit or nothing.
            if (TextUtils.isEmpty(model.mPartyInfo?.price)) {
                mPriceTv.visibility = View.GONE
            } else {
                mPriceTv.visibility = View.VISIBLE
                val builder = SpannableStringBuilder()
                builder.append(itemView.context.getString(R.string.lib_price))
                builder.append(model.mPartyInfo?.price)
                builder.append("/")
                builder.append(model.mPartyInfo?.unit ?: "")
                // The spans assume the prefix takes exactly index 0; the first character is set to
                // 15sp.
                builder.setSpan(CharacterStyle.wrap(AbsoluteSizeSpan(15, true)), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                // The price spans from index 1 to price length + 1. For price "128" that end is 4,
                // so indexes 1 to 3 get 20sp, and 0 to 3 get the red color and bold typeface
                // below.
                builder.setSpan(CharacterStyle.wrap(AbsoluteSizeSpan(20, true)), 1, model.mPartyInfo?.price?.length?.plus(1) ?: 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                builder.setSpan(ForegroundColorSpan(itemView.context.resources.getColor(R.color.lib_red_DB0007)), 0, model.mPartyInfo?.price?.length?.plus(1) ?: 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.setSpan(CustomTypefaceSpan("", FontUtil.getSpeedeeBold(itemView.context)), 0, model.mPartyInfo?.price?.length?.plus(1) ?: 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Everything from the slash to the end is set to 12sp and gray, starting at the
                // same index where the price styling stops.
                builder.setSpan(CharacterStyle.wrap(AbsoluteSizeSpan(12, true)), model.mPartyInfo?.price?.length?.plus(1) ?: 1, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                builder.setSpan(ForegroundColorSpan(itemView.context.resources.getColor(R.color.lib_gray_222)), model.mPartyInfo?.price?.length?.plus(1) ?: 1, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                mPriceTv.text = builder
            }
        }
    }
}
