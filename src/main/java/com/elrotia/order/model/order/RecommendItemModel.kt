/*
 * Defines a recommended-product row, reported as type 15, and the holder that binds it. The caller
 * passes the model and an add listener to bindData. bindData shows the image and title and sizes
 * both prices. It sends taps on the add area back through the listener and styles the row by
 * isBottom. Each visual state is set in both branches because holders are reused across rows.
 */
package com.elrotia.order.model.order

import android.content.Context
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.library.ui.CustomTypefaceSpan
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.FontUtil
import com.elrotia.order.R

class RecommendItemModel : IBaseModel {

    override fun getType(): Int = 15
    var image: String? = null//图片
    var title: String? = null//标题
    var bgImage: String? = null//模板背景
    var limitedQuantity: Int = 0//限购数量
    var price: String? = null//原始单价
    var realPrice: String? = null//优惠单价
    var code: String? = null//优惠编码
    var isBottom: Boolean = false// 是否最后一个
    var isExposureTracked: Boolean = false// 是否曝光埋时点

    var productType : Int = 1

    /**
     * Receives the tapped row's model when its add area is clicked.
     */
    interface OnAddClickListener {
        fun onAdd(model: RecommendItemModel?)
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        var image: McdImage? = itemView.findViewById<McdImage>(R.id.iv_image)
        var title: TextView? = itemView.findViewById<TextView>(R.id.tv_title)
        var price: TextView? = itemView.findViewById<TextView>(R.id.tv_price)
        var realPrice: TextView? = itemView.findViewById<TextView>(R.id.tv_real_price)
        var addRl: RelativeLayout? = itemView.findViewById<RelativeLayout>(R.id.rl_add)

        fun bindData(model: RecommendItemModel?, listener: OnAddClickListener?) {

            model ?: return

            val context = itemView.context

            image?.setImageUrl(model.image)
            title?.text = model.title

            // The original price is shown, struck through, only when it is non-empty and differs
            // from realPrice. Otherwise it is hidden, so a reused holder does not keep an old
            // value.
            if (TextUtils.isEmpty(model.price).not() && model.price != model.realPrice) {
                price?.visibility = View.VISIBLE
                price?.text = getPrice(context,itemView.context.getString(R.string.order_price, model.price), model.price?:"")
                price?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                price?.visibility = View.GONE
            }

            val priceStr = getPrice(context,itemView.context.getString(R.string.order_price, model.realPrice), model.realPrice?:"")
            val spannableStringBuilder = SpannableStringBuilder(priceStr)
            val stringBuilderStr = spannableStringBuilder.toString()
            val libPriceStr = context.getString(R.string.lib_price)
            // Only the single character at the first match of lib_price gets the
            // FontUtil.getSpeedee typeface and the 12dp size, even when that string is longer.
            // When there is no match, the text keeps only the spans from getPrice.
            val indexStart = stringBuilderStr.indexOf(libPriceStr)
            if (indexStart > -1 && spannableStringBuilder.length > indexStart) {
                val typeface = FontUtil.getSpeedee(itemView.context)
                val customTypefaceSpan = CustomTypefaceSpan("", typeface)
                spannableStringBuilder.setSpan(
                    customTypefaceSpan,
                    indexStart,
                    indexStart + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                spannableStringBuilder.setSpan(AbsoluteSizeSpan(12, true), indexStart, indexStart + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            realPrice?.text = spannableStringBuilder

            addRl?.setOnClickListener {
                listener?.onAdd(model)
            }

            // The last row gets 20dp of bottom padding and the bottom background on the image's
            // parent. Other rows get no padding and the middle background.
            itemView.setPadding(0, 0, 0, ExtendUtil.dip2px(itemView.context, if (model.isBottom) 20f else 0f))
            (image?.parent as? View)?.background = ContextCompat.getDrawable(itemView.context, if (model.isBottom) R.drawable.order_bg_recommend_bottom else R.drawable.order_bg_recommend_mid)
        }

        /**
         * Shrinks every character before the first occurrence of number to 12dp and leaves the
         * number at its layout size. For example, if number starts at index 2 of priceStr, indexes
         * 0 and 1 are shrunk.
         */
        private fun getPrice(context: Context, priceStr: String, number: String):SpannableString{
            val priceString = SpannableString(priceStr)
            val indexStart = priceStr.indexOf(number)
            priceString.setSpan(AbsoluteSizeSpan(12, true), 0, indexStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return priceString
        }
    }
}
