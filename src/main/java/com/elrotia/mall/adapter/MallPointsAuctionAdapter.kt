/*
 * Fills the points-auction grid: each ListData row shows a price, a price description, a goods
 * image with rounded corners, and optional hot and tag images. The holder finds its views once
 * when it is created, and onBindViewHolder fills them for each position. A click on any row's
 * container sends true to the consumer passed in, with no position or item attached. How the goods
 * image is scaled depends on how many rows the whole list holds, not on the row being bound.
 */
package com.elrotia.mall.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.widget.RoundCornerOutlineProvider
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.mall.R
import com.elrotia.mall.activity.MallIntegralActivity
import com.elrotia.mall.model.ListData
import com.facebook.drawee.drawable.ScalingUtils
import io.reactivex.functions.Consumer

/**
 * @Description :积分Tab-积分拍卖适配器
 */
class MallPointsAuctionAdapter(
    val mContext: MallIntegralActivity,
    val mList: List<ListData>?,
	val mConsumer: Consumer<Boolean> // 列表Tab点击事件
)
    : RecyclerView.Adapter<MallPointsAuctionAdapter.GridViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GridViewHolder {
        return createGridViewHolder(parent)
    }

    /**
     * 实例化GridViewHolder
     */
    fun createGridViewHolder(parent: ViewGroup): GridViewHolder {
        // The view is inflated with no parent, so the layout_width and layout_height set on the
        // root of the item layout are not applied; RecyclerView gives the view default layout
        // params instead.
        val view = View.inflate(mContext, R.layout.mall_list_item_points_auction, null)
        return GridViewHolder(view)
    }

    override fun getItemCount(): Int {
        // A null list shows zero rows, so onBindViewHolder is never called for it.
        return mList?.size?: 0
    }

    override fun onBindViewHolder(holder: GridViewHolder, position: Int) {
        val listData: ListData? = mList?.get(position)
        holder.pointsNumView?.text = listData?.showPrice
        holder.pointsTextView?.text = listData?.priceDes
        holder.goodsImage?.setImageUrl(listData?.pic)

        holder.goodsImage?.clipToOutline = true
        // The 5dp radius is turned into pixels for this context, and with clipToOutline set the
        // image is drawn with its corners cut at that radius; both are set again on every bind.
        holder.goodsImage?.outlineProvider = RoundCornerOutlineProvider(ExtendUtil.dip2px(mContext, 5F).toFloat())

        // The hot badge is shown only when its URL is non-null and non-empty; otherwise it is set
        // to GONE, so a recycled holder does not keep the previous row's badge visible.
        if (!listData?.hotFlagPic.isNullOrEmpty()) {
            if (holder.hotImage != null) {
                holder.hotImage?.visibility = View.VISIBLE
                holder.hotImage?.setImageURI(listData?.hotFlagPic)
            }
        } else {
            if (holder.hotImage != null) {
                holder.hotImage?.visibility = View.GONE
            }
        }

        // The tag image follows the same rule as the hot badge, using tagPic.
        if (!listData?.tagPic.isNullOrEmpty()) {
            if (holder.endImage != null) {
                holder.endImage?.visibility = View.VISIBLE
                holder.endImage?.setImageURI(listData?.tagPic)
            }
        } else {
            if (holder.endImage != null) {
                holder.endImage?.visibility = View.GONE
            }
        }

        // The listener is replaced on each bind, and every row reports the same value, true,
        // whichever item was tapped.
        holder.itemLayout?.run {
            setOnClickListener {
                mConsumer.accept(true)
            }
        }
        // Scaling depends on the total item count: with 1 to 3 items the image uses FIT_END, which
        // fits it inside the view aligned to the end, and with 4 or more it uses CENTER, which
        // centres it without scaling.
        if (itemCount < 4) {
            if (holder.goodsImage != null) {
                (holder.goodsImage?.hierarchy)?.apply {
                    setActualImageScaleType(ScalingUtils.ScaleType.FIT_END)
                }
            }
        } else {
            if (holder.goodsImage != null) {
                (holder.goodsImage?.hierarchy)?.apply {
                    setActualImageScaleType(ScalingUtils.ScaleType.CENTER)
                }
            }
        }
    }

    /**
     * 九宫格ViewHolder
     */
    class GridViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var pointsNumView: TextView? = null // 积分数
        var pointsTextView: TextView? = null // 积分描述文本
        var goodsImage: McdImage? = null // 商品image
        var endImage: McdImage? = null
        var hotImage: McdImage? = null
        var itemLayout: RelativeLayout? = null

        /**
         * A field stays null when its id is absent from the inflated layout, and onBindViewHolder
         * checks for or skips null views, so binding then leaves that part out.
         */
        init {
            pointsNumView = itemView.findViewById(R.id.tv_points_num)
            pointsTextView = itemView.findViewById(R.id.tv_points_text)
            itemView.findViewById<View>(R.id.mall_view)
            goodsImage = itemView.findViewById(R.id.iv_goods)
            endImage = itemView.findViewById(R.id.iv_end)
            hotImage = itemView.findViewById(R.id.iv_hot)
            itemLayout = itemView.findViewById(R.id.rl_item)
        }
    }
}
