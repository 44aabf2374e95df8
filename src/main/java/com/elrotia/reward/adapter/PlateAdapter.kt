/*
 * Shows one row per plate and picks one of three layout groups by product count: one product, two
 * products, or three and more. The ViewHolder scales its view margins and tag-image heights to the
 * screen width once, when it is created. Binding fills product and tag images, starts staggered
 * pop animations on the tags and attaches click listeners. A click passes a product id to
 * PlateListener. Two pieces of adapter state are shared by all rows: backgroundUrl, which every
 * bind applies, and animators, which binds fill and updateLabelVisibility cancels before it
 * rebinds one row.
 */
package com.elrotia.reward.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import app.api.AppConfig
import com.github.florent37.viewanimator.ViewAnimator
import com.elrotia.library.ui.view.McdImage
import com.elrotia.reward.R
import com.elrotia.reward.model.PointPlateInfo
import com.elrotia.reward.model.ProductInfo

class PlateAdapter(val context: Context, val plates: List<PointPlateInfo?>, val listener: PlateListener): RecyclerView.Adapter<PlateAdapter.ViewHolder>() {

    /**
     * Applied to every visible row at bind time. setBackgroundUrl does not notify, so rows that
     * are already bound keep the old value until they are rebound.
     */
    private var backgroundUrl = ""
    /**
     * Gathers the animators started by every bind in every row. Nothing removes them except
     * updateLabelVisibility, which cancels and clears them all at once.
     */
    private val animators : MutableList<ViewAnimator> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return createViewHolder(parent)
    }

    /**
     * Both branches give plates.size, so an empty list yields 0. Null entries still count as rows
     * and are hidden at bind time.
     */
    override fun getItemCount(): Int {
        return if (plates.isNotEmpty()) {
            plates.size
        } else {
            0
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val plate = plates[position]
        val products = plate?.productList
        val size = products?.size ?: 0

        if (size == 0) {
            holder.itemView.visibility = View.GONE
            return
        }

        holder.itemView.visibility = View.VISIBLE

        val maxCount = size
        // INVISIBLE keeps the tag's space in the layout while hiding it, so product positions do
        // not shift when tags are toggled.
        val labelVisible = if (plate?.isLabelVisible == true) View.VISIBLE else View.INVISIBLE
        // Any count of three or more falls into else. For example, with four products only indices
        // 0, 1 and 2 are shown, and the fourth has no view.
        when (maxCount) {
            1 -> {
                holder.groupOne?.visibility = View.VISIBLE
                holder.groupTwo?.visibility = View.GONE
                holder.groupThree?.visibility = View.GONE

                holder.oneProduct?.setScaleImageUrl(products?.get(0)?.productImageUrl)
                holder.oneLabel?.setScaleImageUrl(products?.get(0)?.productTag)

                holder.oneLabel?.visibility = labelVisible

                // 添加动画
                if (plate?.isLabelVisible == true) {
                    // The tag pops in: it scales from 0 to 1.1 over 250 ms, then settles from 1.1
                    // to 1 over 150 ms, about 400 ms in total.
                    val oneLabelAnimator = ViewAnimator.animate(holder.oneLabel)
                        .scale(0f, 1.1f)
                        .duration(250)
                        .thenAnimate(holder.oneLabel)
                        .scale(1.1f, 1f)
                        .duration(150)
                        .start()

                    animators.add(oneLabelAnimator)
                }


                // The listener holds the products list from this bind, so a tap reads index 0 of
                // the list that was on screen when the row was bound.
                holder.oneProduct?.setOnClickListener(OneProductClickListener(this, products))
            }
            2 -> {
                holder.groupOne?.visibility = View.GONE
                holder.groupTwo?.visibility = View.VISIBLE
                holder.groupThree?.visibility = View.GONE

                holder.twoLeftProduct?.setScaleImageUrl(products?.get(0)?.productImageUrl)
                holder.twoRightProduct?.setScaleImageUrl(products?.get(1)?.productImageUrl)

                holder.twoLeftLabel?.setScaleImageUrl(products?.get(0)?.productTag)
                holder.twoRightLabel?.setScaleImageUrl(products?.get(1)?.productTag)
                holder.twoLeftLabel?.visibility = labelVisible
                holder.twoRightLabel?.visibility = labelVisible

                // 添加动画
                if (plate?.isLabelVisible == true) {
                    val leftAnimator = ViewAnimator.animate(holder.twoLeftLabel)
                        .scale(0f, 1.1f)
                        .duration(250)
                        .thenAnimate(holder.twoLeftLabel)
                        .scale(1.1f, 1f)
                        .duration(150)
                        .start()
                    animators.add(leftAnimator)

                    // startDelay(150) makes the right tag begin 150 ms after the left one.
                    val rightAnimator = ViewAnimator.animate(holder.twoRightLabel)
                        .scale(0f, 1.1f)
                        .duration(250)
                        .thenAnimate(holder.twoRightLabel)
                        .scale(1.1f, 1f)
                        .duration(150)
                        .startDelay(150)
                        .start()
                    animators.add(rightAnimator)
                }

                holder.twoLeftProduct?.setOnClickListener(TwoLeftProductClickListener(this@PlateAdapter, products))

                holder.twoRightProduct?.setOnClickListener(TwoRightProductClickListener(this@PlateAdapter,products))
            }
            else -> {
                holder.groupOne?.visibility = View.GONE
                holder.groupTwo?.visibility = View.GONE
                holder.groupThree?.visibility = View.VISIBLE

                holder.threeLeftProduct?.setScaleImageUrl(products?.get(0)?.productImageUrl)
                holder.threeRightProduct?.setScaleImageUrl(products?.get(1)?.productImageUrl)
                holder.threeBottomProduct?.setScaleImageUrl(products?.get(2)?.productImageUrl)

                holder.threeLeftLabel?.setScaleImageUrl(products?.get(0)?.productTag)
                holder.threeRightLabel?.setScaleImageUrl(products?.get(1)?.productTag)
                holder.threeBottomLabel?.setScaleImageUrl(products?.get(2)?.productTag)

                holder.threeLeftLabel?.visibility = labelVisible
                holder.threeRightLabel?.visibility = labelVisible
                holder.threeBottomLabel?.visibility = labelVisible

                // 添加动画
                if (plate?.isLabelVisible == true) {
                    val leftAnimator = ViewAnimator.animate(holder.threeLeftLabel)
                        .scale(0f, 1.1f)
                        .duration(250)
                        .thenAnimate(holder.threeLeftLabel)
                        .scale(1.1f, 1f)
                        .duration(150)
                        .start()
                    animators.add(leftAnimator)

                    val rightAnimator = ViewAnimator.animate(holder.threeRightLabel)
                        .scale(0f, 1.1f)
                        .duration(250)
                        .thenAnimate(holder.threeRightLabel)
                        .scale(1.1f, 1f)
                        .duration(150)
                        .startDelay(150)
                        .start()
                    animators.add(rightAnimator)

                    // With delays of 0, 150 and 300 ms, the three tags start one after another:
                    // left, then right, then bottom.
                    val bottomAnimator = ViewAnimator.animate(holder.threeBottomLabel)
                        .scale(0f, 1.1f)
                        .duration(250)
                        .thenAnimate(holder.threeBottomLabel)
                        .scale(1.1f, 1f)
                        .duration(150)
                        .startDelay(300)
                        .start()
                    animators.add(bottomAnimator)
                }

                holder.threeLeftProduct?.setOnClickListener(ThreeLeftProductClickListener(this@PlateAdapter, products))

                holder.threeRightProduct?.setOnClickListener(ThreeRightProductClickListener(this@PlateAdapter, products))

                holder.threeBottomProduct?.setOnClickListener(ThreeBottomProductClickListener(this@PlateAdapter,products))
            }
        }

        // This runs for every shown row whatever the branch. Hidden rows return early and never
        // reach it.
        holder.background?.setScaleImageUrl(backgroundUrl)
    }

    /**
     * Looks up the views of all three groups once per holder, and binding only toggles group
     * visibility. Each lookup is nullable, and the bind code skips any view the layout does not
     * have.
     */
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var background: McdImage? = itemView.findViewById(R.id.iv_plate_bg)

        var groupOne: Group? = itemView.findViewById(R.id.group_one)
        var oneProduct: McdImage? = itemView.findViewById(R.id.iv_one_pro)
        var oneLabel: McdImage? = itemView.findViewById(R.id.iv_one_label)

        var groupTwo: Group? = itemView.findViewById(R.id.group_two)
        var twoLeftProduct: McdImage? = itemView.findViewById(R.id.iv_two_left_pro)
        var twoLeftLabel: McdImage? = itemView.findViewById(R.id.iv_two_left_label)
        var twoRightProduct: McdImage? = itemView.findViewById(R.id.iv_two_right_pro)
        var twoRightLabel: McdImage? = itemView.findViewById(R.id.iv_two_right_label)

        var groupThree: Group? = itemView.findViewById(R.id.group_three)
        var threeLeftProduct: McdImage? = itemView.findViewById(R.id.iv_three_left_pro)
        var threeLeftLabel: McdImage? = itemView.findViewById(R.id.iv_three_left_label)
        var threeRightProduct: McdImage? = itemView.findViewById(R.id.iv_three_right_pro)
        var threeRightLabel: McdImage? = itemView.findViewById(R.id.iv_three_right_label)
        var threeBottomProduct: McdImage? = itemView.findViewById(R.id.iv_three_bottom_pro)
        var threeBottomLabel: McdImage? = itemView.findViewById(R.id.iv_three_bottom_label)

        var viewOne: View? = itemView.findViewById(R.id.view_one)
        var viewTwoLeft: View? = itemView.findViewById(R.id.view_two_left)
        var viewTwoRight: View? = itemView.findViewById(R.id.view_two_right)

        var viewThreeLeft: View? = itemView.findViewById(R.id.view_three_left)
        var viewThreeRight: View? = itemView.findViewById(R.id.view_three_right)
        var viewThreeBottom: View? = itemView.findViewById(R.id.view_three_bottom)

        /**
         * Worked example: with a screenWidth of 750, px2dp is 2.0, so viewOne gets a left margin
         * of 345 and a top margin of 239. Each view's layoutParams must be
         * ConstraintLayout.LayoutParams for the cast to succeed.
         */
        init {
            // Margins are designed against a 375-wide screen and scaled to the actual width
            val px2dp = (AppConfig.screenWidth / 375f).toDouble()
            viewOne?.layoutParams.let {
                val params = it as ConstraintLayout.LayoutParams
                params.leftMargin = (172.5*px2dp).toInt()
                params.topMargin = (119.5*px2dp).toInt()
            }
            viewTwoLeft?.layoutParams.let {
                val params = it as ConstraintLayout.LayoutParams
                params.leftMargin = (124.5*px2dp).toInt()
                params.topMargin = (42.5*px2dp).toInt()
            }
            viewTwoRight?.layoutParams.let {
                val params = it as ConstraintLayout.LayoutParams
                params.leftMargin = (144.5*px2dp).toInt()
                params.topMargin = (106.5*px2dp).toInt()
            }

            viewThreeLeft?.layoutParams.let {
                val params = it as ConstraintLayout.LayoutParams
                params.leftMargin = (39.5*px2dp).toInt()
                params.topMargin = (35.5*px2dp).toInt()
            }
            viewThreeRight?.layoutParams.let {
                val params = it as ConstraintLayout.LayoutParams
                params.leftMargin = (160*px2dp).toInt()
                params.topMargin = (23.5*px2dp).toInt()
            }
            viewThreeBottom?.layoutParams.let {
                val params = it as ConstraintLayout.LayoutParams
                params.leftMargin = (154.5*px2dp).toInt()
                params.topMargin = (126.5*px2dp).toInt()
            }

            // Multiplying before dividing keeps integer precision. A width of 750 gives 750*55/375
            // = 110, and 1080 gives 59400/375, which truncates to 158.
            oneLabel?.layoutParams?.height = AppConfig.screenWidth * 55/ 375
            twoLeftLabel?.layoutParams?.height = AppConfig.screenWidth * 55/ 375
            twoRightLabel?.layoutParams?.height = AppConfig.screenWidth * 55/ 375
            threeLeftLabel?.layoutParams?.height = AppConfig.screenWidth * 55/ 375
            threeRightLabel?.layoutParams?.height = AppConfig.screenWidth * 55/ 375
            threeBottomLabel?.layoutParams?.height = AppConfig.screenWidth * 55/ 375
        }
    }

    /**
     * Null is stored as an empty string, so backgroundUrl stays non-null.
     */
    fun setBackgroundUrl(backgroundUrl: String?) {
        this.backgroundUrl = backgroundUrl ?: ""
    }

    /**
     * An index at or beyond plates.size is ignored. The method cancels the animations of every
     * row, not only the target row, and then rebinds just parentIndex, which starts fresh tag
     * animations if visible is true.
     */
    fun updateLabelVisibility(visible: Boolean, parentIndex: Int) {
        if (plates.isNotEmpty() && plates.size > parentIndex) {
            val item = plates[parentIndex]
            // For a null plate the flag is not set, but the row is still notified and rebound.
            item?.isLabelVisible = visible

            animators.forEach { it.cancel() }
            animators.clear()

            notifyItemChanged(parentIndex)
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the view itself. The parent only
     * supplies layout params for inflation.
     */
    fun createViewHolder(parent: ViewGroup):ViewHolder{
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.reward_item_plate, parent, false))
    }

    interface PlateListener {
        /**
         * id is null when the tapped index has no product or the product has no productId.
         */
        fun onPlateSelected(id: Long?)
    }

    /** A tap on the product at [index] of a plate hands its id to the plate listener. */
    open class ProductClickListener(private val adapter: PlateAdapter, private val products: List<ProductInfo>?,
                                    private val index: Int) : View.OnClickListener {
        override fun onClick(v: View?) {
            // getOrNull returns null for an index the list does not have, so a short list yields a
            // null id instead of throwing.
            adapter.listener.onPlateSelected(products?.getOrNull(index)?.productId?.toLong())
        }
    }

    /**
     * The subclasses only fix the index. One, TwoLeft and ThreeLeft read 0, the Right variants
     * read 1, and ThreeBottom reads 2.
     */
    class OneProductClickListener(a: PlateAdapter, p: List<ProductInfo>?) : ProductClickListener(a, p, 0)
    class TwoLeftProductClickListener(a: PlateAdapter, p: List<ProductInfo>?) : ProductClickListener(a, p, 0)
    class TwoRightProductClickListener(a: PlateAdapter, p: List<ProductInfo>?) : ProductClickListener(a, p, 1)
    class ThreeLeftProductClickListener(a: PlateAdapter, p: List<ProductInfo>?) : ProductClickListener(a, p, 0)
    class ThreeRightProductClickListener(a: PlateAdapter, p: List<ProductInfo>?) : ProductClickListener(a, p, 1)
    class ThreeBottomProductClickListener(a: PlateAdapter, p: List<ProductInfo>?) : ProductClickListener(a, p, 2)
}
