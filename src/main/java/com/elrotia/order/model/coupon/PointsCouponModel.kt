/*
 * Holds one exchangeable points coupon for a dialog list and binds it into a RecyclerView row.
 * convertData copies a NonProductCouponOutput.Points.ExchangeCoupon into a new DataModel, and
 * ViewHolder.bindData reads that DataModel to fill the row. A row tap flips DataModel.isSelected,
 * adjusts this model's selectCounts and reports to a PointsClickListener. convertData must run
 * before bindData, or the row is left unbound.
 */
package com.elrotia.order.model.coupon

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.library.ui.view.CouponTagView
import com.elrotia.library.ui.view.McdImage
import com.elrotia.order.R
import com.elrotia.order.model.order.NonProductCouponOutput
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class PointsCouponModel : IDialogModel {

    override fun getType(): Int {
        return 1
    }

    var dataModel: DataModel? = null
    /**
     * Per-instance counter. A tap that selects the row adds one, a tap that deselects it subtracts
     * one, and bindData reports whether the count is above zero.
     */
    var selectCounts = 0 // 已选条数

    /**
     * Flat copy of the coupon fields the row needs, plus isSelected, which only the row's tap
     * handler changes after conversion.
     */
    class DataModel {
        var couponPromotionType = 0
        var effectiveText: String? = null
        var exchangePoints: String? = null
        var id: String? = null
        var isSelected = false
        var logo: String? = null
        var promotionId: String? = null
        var tags: java.util.ArrayList<CouponTagView.TagItem>? = null
        var thresholdText: String? = null
        var title: String? = null
        var orderTypes: List<String>? = null
    }

    /**
     * Receives the tapped position and whether the tapped model's selectCounts is above zero after
     * the tap.
     */
    interface PointsClickListener {
        fun onPointsClick(position: Int, selectCount: Boolean)
    }

    /**
     * Replaces dataModel with a new instance on every call, so isSelected starts false again and
     * earlier tags are dropped.
     */
    fun convertData(coupon: NonProductCouponOutput.Points.ExchangeCoupon) {
        dataModel = DataModel()
        dataModel?.couponPromotionType = coupon.couponPromotionType
        dataModel?.effectiveText = coupon.effectiveText
        dataModel?.exchangePoints = coupon.exchangePoints
        dataModel?.id = coupon.id
        dataModel?.logo = coupon.logo
        dataModel?.promotionId = coupon.promotionId
        // Null tag entries are skipped, and each remaining entry maps color, image, label and type
        // into a TagItem. For example, a source list of three with one null yields two items.
        val tagItemLst = ArrayList<CouponTagView.TagItem>()
        coupon.tags.forEach {
            it?.run {
                val tagItem = CouponTagView.TagItem()
                tagItem.textColor = color
                tagItem.imageUrl = image
                tagItem.text = label
                tagItem.type = type
                value
                tagItemLst.add(tagItem)
            }
        }
        dataModel?.tags = tagItemLst
        dataModel?.thresholdText = coupon.thresholdText
        dataModel?.title = coupon.title
        dataModel?.orderTypes = coupon.orderTypes
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: McdImage
        val tags: CouponTagView
        val title: TextView
        val coinView: TextView
        val usePeriod: TextView
        val useCount: TextView
        val checkBtn: ImageView
        val categoryBg: ImageView

        init {
            image = itemView.findViewById(R.id.image)
            tags = itemView.findViewById(R.id.tags)
            title = itemView.findViewById(R.id.title)
            coinView = itemView.findViewById(R.id.coin_detail)
            checkBtn = itemView.findViewById(R.id.check_btn)
            categoryBg = itemView.findViewById(R.id.category_bg)
            usePeriod = itemView.findViewById(R.id.use_period)
            useCount = itemView.findViewById(R.id.use_count)
        }

        fun bindData(
            model: PointsCouponModel,
            position: Int,
            listener: PointsClickListener?
        ) {
            // When dataModel is null, the method returns without touching any view or setting a
            // click listener.
            val dataModel = model.dataModel
            if (dataModel != null) {
                // Only an orderTypes list that contains the string "1" selects the _fc background;
                // a null list, or one without "1", falls back to _mds.
                categoryBg.background = if (dataModel.orderTypes?.contains("1") == true) {
                    itemView.context.getDrawable(R.drawable.order_points_category_fc)
                } else {
                    itemView.context.getDrawable(R.drawable.order_points_category_mds)
                }
                // Each of the image, title, points, period and threshold views is hidden when its
                // value is null or empty and shown with that value otherwise. This way a recycled
                // row does not keep them from an earlier coupon.
                if (dataModel.logo.isNullOrEmpty()) {
                    image.visibility = View.GONE
                } else {
                    image.visibility = View.VISIBLE
                    image.setScaleImageUrl(dataModel.logo)
                }
                // A null tags list leaves whatever tags the view already holds.
                val tagLst = dataModel.tags
                if (tagLst != null) {
                    tags.setTags(tagLst)
                }
                if (dataModel.title.isNullOrEmpty()) {
                    title.visibility = View.GONE
                } else {
                    title.visibility = View.VISIBLE
                    title.text = dataModel.title
                }
                if (dataModel.exchangePoints.isNullOrEmpty()) {
                    coinView.visibility = View.GONE
                } else {
                    coinView.visibility = View.VISIBLE
                    coinView.text = dataModel.exchangePoints
                }
                if (dataModel.effectiveText.isNullOrEmpty()) {
                    usePeriod.visibility = View.GONE
                } else {
                    usePeriod.visibility = View.VISIBLE
                    usePeriod.text = dataModel.effectiveText
                }
                if (dataModel.thresholdText.isNullOrEmpty()) {
                    useCount.visibility = View.GONE
                } else {
                    useCount.visibility = View.VISIBLE
                    useCount.text = dataModel.thresholdText
                }
                // Restores the check state from the model so a recycled row matches its coupon.
                checkBtn.isSelected = dataModel.isSelected
                itemView.setOnClickListener {
                    // Toggles the button and mirrors the result into the model. With selectCounts
                    // at 0, selecting makes it 1 and the listener gets true; deselecting returns
                    // it to 0 and the listener gets false.
                    checkBtn.isSelected = !checkBtn.isSelected
                    dataModel.isSelected = checkBtn.isSelected
                    if (checkBtn.isSelected) model.selectCounts += 1 else model.selectCounts -= 1
                    listener?.onPointsClick(position, model.selectCounts > 0)
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            }
        }
    }
}
