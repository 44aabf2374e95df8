/*
 * Backs the points-exchange row in the order list: convertModel copies a
 * NonProductCouponOutput.Points into a fresh DataModel and PointsInput, and ViewHolder.bindData
 * reads that DataModel to decide what to show. A missing DataModel, or one with neither a title
 * image nor a banner, collapses the row to zero height. With a banner, only the banner shows, and
 * a tap either warns that the points are too few or passes the coupons and PointsInput to
 * PointsClickListener.onPointsClick. Without a banner, a text card shows either the minimum needed
 * or the user's balance, and only the balance state makes the row clickable.
 */
package com.elrotia.order.model.order

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.order.widget.GradientColorSpan
import com.elrotia.library.ui.CustomTypefaceSpan
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.FontUtil
import com.elrotia.library.utils.NumberUtil
import com.elrotia.order.R

class PointsModel : IBaseModel {

    /**
     * Null until convertModel runs; bindData collapses the row while it is null.
     */
    var dataModel: DataModel? = null

    override fun getType(): Int {
        return 24
    }

    /**
     * Values are kept as strings from the points response; bindData compares userCoin with
     * minExchange as numbers, and pointsInput goes unchanged to the click listener.
     */
    class DataModel {

        var minExchange: String? = null

        var userCoin: String? = null

        var titleImage: String? = null

        var pointCouponBanner: String? = null

        var exchangeCoupons: List<NonProductCouponOutput.Points.ExchangeCoupon>? = null

        var pointsInput: PointsInput? = null
    }

    /**
     * A holder is bound again for other data, so each visible branch of bindData sets the
     * visibility of both the banner and the text group.
     */
    class ViewHolder(val mainLayout: View): RecyclerView.ViewHolder(mainLayout) {

        private val ivTitle: McdImage = itemView.findViewById(R.id.iv_title)

        private val ivDetail: ImageView = itemView.findViewById(R.id.iv_detail)

        private val tvPointsDetail: TextView = itemView.findViewById(R.id.tv_point_detail)

        private val ivArrow: ImageView = itemView.findViewById(R.id.iv_arrow)

        var addCarGroup: Group = itemView.findViewById(R.id.point_text_group)

        var ivBanner: McdImage = itemView.findViewById(R.id.iv_banner)

        fun bindData(model: PointsModel, listener: PointsClickListener?) {

            // With nothing to render, the row gets zero height and binding stops before any view
            // is touched.
            if (model.dataModel == null) {
                mainLayout.layoutParams.height = 0
                return
            } else if (TextUtils.isEmpty(model.dataModel?.titleImage) && TextUtils.isEmpty(model.dataModel?.pointCouponBanner)) {
                mainLayout.layoutParams.height = 0
                return
            } else {
                // Assigning layoutParams back restores full height on a row that an earlier bind
                // collapsed, and makes the view lay out again.
                val layoutParams = mainLayout.layoutParams
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                mainLayout.layoutParams = layoutParams
            }
            val context = itemView.context

            // true when the user's points reach the minimum needed for an exchange
            val userCoin = if (NumberUtil.stringToDouble(model.dataModel?.userCoin) >= NumberUtil.stringToDouble(model.dataModel?.minExchange)){
                // Example: userCoin "120" against minExchange "100" compares 120.0 >= 100.0 and
                // gives true; "80" against "100" gives false.
                true
            }else{
                false
            }
            // Banner mode hides the text group and shows only the banner image, loaded with a
            // corner value of 10.
            if (!(model.dataModel?.pointCouponBanner.isNullOrEmpty())){
                addCarGroup.visibility = View.GONE
                ivBanner.visibility = View.VISIBLE
                ivBanner.loadRoundedImage(model.dataModel?.pointCouponBanner,10F)
                // userCoin is captured at bind time, so a tap uses the balance from the last bind.
                ivBanner.setOnClickListener {
                    // With too few points, a toast is shown and the listener is never called.
                    if (!userCoin){
                        DialogUtil.showShortPromptToast(
                            it.context,
                            it.context.getString(R.string.order_points_exchange_tip)
                        )
                        return@setOnClickListener
                    }
                    listener?.onPointsClick(model.dataModel?.exchangeCoupons, model.dataModel?.pointsInput)
                }
            }else{
                // Text mode shows the title image, the terms icon and the points line in place of
                // the banner.
                addCarGroup.visibility = View.VISIBLE
                ivBanner.visibility = View.GONE
                mainLayout.visibility = View.VISIBLE
                ivTitle.setScaleImageUrl(model.dataModel?.titleImage)

                ivDetail.visibility = View.VISIBLE
                // The terms icon calls onPointsTermClick in both point states.
                ivDetail.setOnClickListener {
                    listener?.onPointsTermClick()
                }

                // Below the minimum, the line shows grey text naming the minimum, with no coin
                // icon and no arrow, and the row click is cleared so a reused holder keeps no
                // handler from an earlier bind.
                if (!userCoin) {
                    (tvPointsDetail.layoutParams as ConstraintLayout.LayoutParams).rightMargin = ExtendUtil.dip2px(context, 0F)
                    tvPointsDetail.setTextColor(ContextCompat.getColor(context, R.color.lib_black_999))
                    tvPointsDetail.text = getMinPointsTitle(context, model.dataModel?.minExchange ?: "")
                    tvPointsDetail.setCompoundDrawables(null, null, null, null)

                    ivArrow.visibility = View.GONE
                    itemView.setOnClickListener(null)
                } else {
                    (tvPointsDetail.layoutParams as ConstraintLayout.LayoutParams).rightMargin = ExtendUtil.dip2px(context, 5F)
                    val drawable = ContextCompat.getDrawable(context, R.drawable.order_points_coin)
                    // setCompoundDrawables draws nothing for a drawable without bounds, so the
                    // intrinsic size is set first.
                    drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                    tvPointsDetail.setCompoundDrawables(drawable, null, null, null)
                    tvPointsDetail.text = getUserPointsTitle(context, model.dataModel?.userCoin ?: "")

                    ivArrow.visibility = View.VISIBLE
                    itemView.setOnClickListener {
                        listener?.onPointsClick(
                            model.dataModel?.exchangeCoupons,
                            model.dataModel?.pointsInput
                        )
                    }
                }
            }
        }

        /**
         * Formats order_points_min with the minimum and styles the first occurrence of that number
         * in bold Speedee type, 16dp size and red. For example, with "100" found at index 4, the
         * spans cover 4 to 7. If the number is not found in the formatted text, the text is
         * returned without spans.
         */
        private fun getMinPointsTitle(context: Context, points: String): SpannableStringBuilder? {
            val minPoints = points
            val beforeStr = context.getString(R.string.order_points_min, minPoints)
            val sbmin = SpannableStringBuilder(beforeStr)
            val fromPos = sbmin.indexOf(minPoints, 0, false)
            val toPos = fromPos + minPoints.length
            if (fromPos > -1) {
                sbmin.setSpan(
                    CustomTypefaceSpan(sbmin.toString(), FontUtil.getSpeedeeBold(context)),
                    fromPos,
                    toPos,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                sbmin.setSpan(
                    AbsoluteSizeSpan(16, true),
                    fromPos,
                    toPos,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                sbmin.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.lib_red_DB0007)),
                    fromPos,
                    toPos,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            return sbmin
        }

        /**
         * Styles the whole balance string, from 0 to its length: 16dp size, the bold Speedee
         * typeface, and a GradientColorSpan built from the seven colours below.
         */
        private fun getUserPointsTitle(context: Context, points: String): SpannableStringBuilder? {
            val userPoints = points
            val beforeStr = userPoints
            val sbuser = SpannableStringBuilder(beforeStr)
            val length2 = userPoints.length

            // The order of this array is the order in which the colours are handed to
            // GradientColorSpan.
            val colors = intArrayOf(
                ContextCompat.getColor(context, R.color.lib_red_910063),
                ContextCompat.getColor(context, R.color.lib_red_990059),
                ContextCompat.getColor(context, R.color.lib_red_B60035),
                ContextCompat.getColor(context, R.color.lib_red_CA001C),
                ContextCompat.getColor(context, R.color.lib_red_D7000C),
                ContextCompat.getColor(context, R.color.lib_red_DB0007),
                ContextCompat.getColor(context, R.color.lib_red_E8720A)
            )
            sbuser.setSpan(
                AbsoluteSizeSpan(16, true),
                0,
                length2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            sbuser.setSpan(
                CustomTypefaceSpan(sbuser.toString(), FontUtil.getSpeedeeBold(context)),
                0,
                length2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            sbuser.setSpan(GradientColorSpan(colors), 0, length2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return sbuser
        }
    }

    /**
     * onPointsClick is reached only when the balance meets the minimum, while onPointsTermClick
     * comes from the terms icon in text mode.
     */
    interface PointsClickListener{
        fun onPointsClick(coupons: List<NonProductCouponOutput.Points.ExchangeCoupon>?, pointsInput: PointsInput?)

        fun onPointsTermClick()
    }

    /**
     * Always replaces dataModel, even when points is null; in that case every field is null, and
     * with no images bindData collapses the row.
     */
    fun convertModel(points: NonProductCouponOutput.Points?){
        dataModel = DataModel()
        dataModel?.minExchange = points?.minExchangePoint
        dataModel?.userCoin = points?.availablePoints
        dataModel?.exchangeCoupons = points?.exchangeCoupons

        // Only catType, executeType, scene and shopId are copied, so cityCode, preCommitNo and
        // goods stay at their defaults.
        dataModel?.pointsInput = PointsInput()
        dataModel?.pointsInput?.catType = points?.catType
        dataModel?.pointsInput?.executeType = points?.executeType
        dataModel?.pointsInput?.scene = points?.scene
        dataModel?.pointsInput?.shopId = points?.shopId

        dataModel?.titleImage = points?.titleImg
        dataModel?.pointCouponBanner = points?.pointCouponBanner
    }
}
