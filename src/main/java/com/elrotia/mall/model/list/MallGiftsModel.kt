/*
 * Describes the gift-theme row of the mall list and binds it to its views. The model holds a theme
 * list, two colour strings and caption texts. The nested ViewHolder's bindData picks Chinese or
 * English title artwork and tints the title, captions and settings icon from mTextColor. It then
 * paints a translucent rounded card from mBackground and hands the theme list to a horizontal
 * RecyclerView. Tapping the "more" area sends a tracking event, then calls the OnItemClickListener
 * registered at that moment, so setOnClickListener may run before or after binding.
 */
package com.elrotia.mall.model.list

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.NumberUtil
import com.elrotia.library.utils.SwitchLanguageUtils
import com.elrotia.mall.R
import com.elrotia.mall.adapter.MallListGiftsAdapter
import com.elrotia.mall.custom.GallerySnapHelper
import com.elrotia.mall.model.ThemePic

import java.util.ArrayList

class MallGiftsModel: IBaseModel {

    var mGiftThemeList: ArrayList<ThemePic>? = null
    /**
     * Colour strings in a form such as "rgb(255,128,0)". Only the first three comma-separated
     * values between the first "(" and the first ")" are used.
     */
    var mBackground: String? = ""
    var mTextColor: String? = ""
    var mContent: String? = ""
    var shopId: Long? = 0
    var more: Boolean? = false
    var moreDesc: String? = ""
    var titleDesc: String? = ""


    /**
     * Row type key for this model. The sibling list models use 6 and 5.
     */
    override fun getViewType(): Int? {
        return 7
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {


        private var mAdapter: MallListGiftsAdapter? = null
        private var mGiftsRv: RecyclerView? = view.findViewById(R.id.rv_gift)
        private var mCtlGift: ConstraintLayout? = view.findViewById(R.id.ctl_gift)
        private var mLlMore: LinearLayout? = view.findViewById(R.id.ll_mall_gift_more)
        private var mIvTitle: ImageView? = view.findViewById(R.id.iv_mall_gift_title)
        private var mIvHeart: ImageView? = view.findViewById(R.id.iv_mall_gift_heart)
        private var mTvMoreDesc: TextView? = view.findViewById(R.id.tv_mall_gift_more)
        private var mTvTitleDesc: TextView? = view.findViewById(R.id.tv_mall_gift_title_desc)
        private var mIvMoreSetting: ImageView? = view.findViewById(R.id.iv_mall_gift_more_setting)


        /**
         * Read when the "more" area is tapped, not when bindData runs.
         */
        private var onItemClickListener: OnItemClickListener? = null


        /**
         * Chooses the title and heart images by SwitchLanguageUtils.isChinese and copies both
         * captions, which may be null. It replaces the "more" click handler on every bind.
         */
        private fun setTitleSrc(model: MallGiftsModel?){
            val isChinese = SwitchLanguageUtils.isChinese(itemView.context)
            val identifier = if (isChinese){
                R.drawable.mall_gift_theme_title_cn
            }else{
                R.drawable.mall_gift_theme_title_en
            }
            mIvTitle?.setImageResource(identifier)

            val heartIdentifier = if (isChinese){
                R.drawable.mall_gift_theme_gift_heart_cn
            }else{
                R.drawable.mall_gift_theme_gift_heart_en
            }
            mIvHeart?.setImageResource(heartIdentifier)
            mTvTitleDesc?.text = model?.titleDesc
            mTvMoreDesc?.text = model?.moreDesc
            // Each tap first sends an operationClick event. Its map holds fixed page, module and
            // button labels, plus the gift theme list activity's class name as url. The tap then
            // goes to the registered listener, if any.
            mLlMore?.setOnClickListener {
                hashMapOf<String, Any>(

                    "belong_page" to "麦麦聚合页",
                    "module_name" to "麦有礼",
                    "Operation_bit_name" to "切换按钮"
                ).also {map->
                    map["url"] = "com.elrotia.mall.activity.GiftThemeListActivity"
                    AppTrackUtil.track("operationClick", map)
                }

                onItemClickListener?.itemClickListener()
            }
        }

        /**
         * Example: "rgb(255,128,0)" gives substring "255,128,0" and parts 255, 128 and 0. The view
         * gets a rectangle filled with 0x33FF8000 (alpha 51 of 255) and 10dp corners. A null
         * context, colour or view, or a colour that fails the checks, leaves the background
         * unchanged.
         */
        private fun changeViewBackgroundColor(context: Context?, colorStr: String?, view: View?) {
            if (context == null || TextUtils.isEmpty(colorStr) || view == null) {
                return
            }
            val endIndex = colorStr?.indexOf("(") ?: return
            val endCount = colorStr?.indexOf(")") ?: return
            // Rejects strings lacking "(" or ")", and strings like "rgb(255)" that have text
            // between the brackets but no comma. "rgb()" passes this check, but it yields a single
            // empty part and fails the count check below.
            if (endIndex == -1 || endCount == -1 || (colorStr != null && !colorStr.contains(",") && endIndex + 1 < endCount)) {
                return
            }
            val rgbColorStr = colorStr?.substring(endIndex + 1, endCount)
            val rgbColorArray = rgbColorStr?.split(",")
            val length = rgbColorArray?.size ?: 0
            if (length < 3) {
                return
            }
            // Each part goes through NumberUtil.getInteger with 0 as the fallback argument.
            val r = NumberUtil.getInteger(rgbColorArray?.get(0), 0)
            val g = NumberUtil.getInteger(rgbColorArray?.get(1), 0)
            val b = NumberUtil.getInteger(rgbColorArray?.get(2), 0)
            val gradientDrawable = GradientDrawable()
            gradientDrawable.setColor(Color.argb(0x33, r, g, b))
            gradientDrawable.cornerRadius = ExtendUtil.dip2px(context, 10F).toFloat()
            gradientDrawable.shape = GradientDrawable.RECTANGLE
            view.background = gradientDrawable
        }

        /**
         * Parses the colour the same way as changeViewBackgroundColor but applies it fully opaque.
         * It tints the title image and settings icon and sets both caption text colours. The heart
         * image is left untinted.
         */
        private fun setTextBackgroundTiny(colorStr: String?) {
            if (TextUtils.isEmpty(colorStr)) {
                return
            }
            val endIndex = colorStr?.indexOf("(") ?: return
            val endCount = colorStr?.indexOf(")") ?: return
            if (endIndex == -1 || endCount == -1 || (colorStr != null && !colorStr.contains(",") && endIndex + 1 < endCount)) {
                return
            }
            val rgbColorStr = colorStr?.substring(endIndex + 1, endCount)
            val rgbColorArray = rgbColorStr?.split(",")
            val length = rgbColorArray?.size ?: 0
            if (length < 3) {
                return
            }
            val r = NumberUtil.getInteger(rgbColorArray?.get(0), 0)
            val g = NumberUtil.getInteger(rgbColorArray?.get(1), 0)
            val b = NumberUtil.getInteger(rgbColorArray?.get(2), 0)

            mIvTitle?.setColorFilter(Color.argb(255, r, g, b))
            mTvTitleDesc?.setTextColor(Color.argb(255, r, g, b))
            mTvMoreDesc?.setTextColor(Color.argb(255, r, g, b))
            mIvMoreSetting?.setColorFilter(Color.argb(255, r, g, b))

        }

        init {
            // Sizes the "more" area once per holder, from 63 and 20 through
            // ExtendUtil.getRatioHeight.
            mLlMore?.layoutParams?.apply {
                width = ExtendUtil.getRatioHeight(63f)
                height = ExtendUtil.getRatioHeight(20f)
            }

            // The theme list scrolls horizontally. The GallerySnapHelper is attached once here,
            // not on each bind.
            mGiftsRv?.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
            val gallerySnapHelper = GallerySnapHelper()
            gallerySnapHelper.attachToRecyclerView(mGiftsRv)
        }


        /**
         * Runs the title setup, then the text tint, then the card background, then installs a
         * fresh adapter. A null model still binds: captions become null, and the colours stay as a
         * recycled holder last set them.
         */
        fun bindData(model: MallGiftsModel?) {
            setTitleSrc(model)
            setTextBackgroundTiny(model?.mTextColor)
            // mCtlGift is a ConstraintLayout, so this call resolves to the View overload, which
            // paints a translucent background, not to the TextView overload.
            changeViewBackgroundColor(itemView.context, model?.mBackground, mCtlGift)

            // A new MallListGiftsAdapter is built on every bind rather than updating the previous
            // one.
            mAdapter = MallListGiftsAdapter(itemView.context, model?.mGiftThemeList)
            mGiftsRv?.adapter = mAdapter
        }


        fun setOnClickListener(onItemClickListener: OnItemClickListener) {
            this.onItemClickListener = onItemClickListener
        }

        /**
         * Chosen only for TextView arguments. It uses the same bracket parsing but sets the colour
         * as opaque text colour instead of a background.
         */
        private fun changeViewBackgroundColor(context: Context?, colorStr: String?, view: TextView?) {
            if (context == null || TextUtils.isEmpty(colorStr) || view == null) {
                return
            }
            val endIndex = colorStr?.indexOf("(") ?: return
            val endCount = colorStr?.indexOf(")") ?: return
            if (endIndex == -1 || endCount == -1 || (colorStr != null && !colorStr.contains(",") && endIndex + 1 < endCount)) {
                return
            }
            val rgbColorStr = colorStr?.substring(endIndex + 1, endCount)
            val rgbColorArray = rgbColorStr?.split(",")
            val length = rgbColorArray?.size ?: 0
            if (length < 3) {
                return
            }
            view.setTextColor(Color.argb(255,
                NumberUtil.getInteger(rgbColorArray?.get(0), 0),
                NumberUtil.getInteger(rgbColorArray?.get(1), 0),
                NumberUtil.getInteger(rgbColorArray?.get(2), 0)))
        }

        /**
         * Callback for taps on the "more" area, called after the tracking event is sent.
         */
        interface OnItemClickListener {

            fun itemClickListener()
        }
    }
}
