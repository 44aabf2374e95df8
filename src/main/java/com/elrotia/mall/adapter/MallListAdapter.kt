/*
 * Shows a mixed mall list in a RecyclerView, picking one layout and holder per row from the view
 * type that each model reports. setModels swaps in a new list, refreshes every row, and restarts a
 * one-second MallListCountDownTimer that is given this adapter. Holders for
 * TimerOffNRecommendModel rows all receive the same timerRefs list. A row is bound only when its
 * holder class and model class match, and gift rows open GiftThemeListActivity when clicked.
 */
package com.elrotia.mall.adapter

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.elrotia.library.utils.ExtendUtil
import com.elrotia.mall.R
import com.elrotia.mall.activity.GiftThemeListActivity
import com.elrotia.mall.model.list.AdBannerModel
import com.elrotia.mall.model.list.FlashSaleModel
import com.elrotia.mall.model.list.IBaseModel
import com.elrotia.mall.model.list.MallGiftsModel
import com.elrotia.mall.model.list.MallNoMoreModel
import com.elrotia.mall.model.list.MallRecommendModel
import com.elrotia.mall.model.list.TimerOffNRecommendModel

import app.ticker.TickListener

import app.mall.adapter.MallListCountDownTimer

class MallListAdapter(
    @JvmField val context: Context?,
    @JvmField var models: ArrayList<IBaseModel>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * One shared list handed to every TimerOffNRecommendModel.ViewHolder created in
     * onCreateViewHolder.
     */
    @JvmField
    val timerRefs = arrayListOf<TickListener>()
    /**
     * Null until setModels receives a non-null list, and null again after cancelTimer.
     */
    @JvmField
    var timer: CountDownTimer? = null

    /**
     * A null argument changes nothing: the old list and the running timer stay as they are.
     */
    fun setModels(models: ArrayList<IBaseModel>?) {
        models?.let {
            this.models = it
            notifyDataSetChanged()

            val millis = System.currentTimeMillis()
            // Cancels the previous timer before a new one is made, so a repeated call leaves only
            // one timer from this adapter running.
            cancelTimer()
            // The current time is passed for both start arguments, with a tick interval of 1000
            // ms.
            timer = MallListCountDownTimer(this, millis, millis, 1000)
            timer?.start()
        }
    }

    fun cancelTimer() {
        timer?.cancel()
        timer = null
    }

    fun getItem(position: Int): IBaseModel? {
        // The index is checked against itemCount, so an out-of-range position returns null instead
        // of throwing. For example, with 3 models, positions -1 and 3 both return null.
        if (position >= 0 && position < itemCount) {
            return models?.get(position)
        }

        return null
    }

    override fun getItemCount(): Int {
        return models?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // A missing model or a null view type gives 0, which onCreateViewHolder turns into a
        // ProductViewHolder.
        return getItem(position)?.getViewType()?.toInt() ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        getItem(position)?.let {
            // Both checks must hold. If the holder and model classes disagree, the row is left
            // unbound.
            if (holder is AdBannerModel.ViewHolder && it is AdBannerModel) {
                holder.bindData(it)
            } else if (holder is TimerOffNRecommendModel.ViewHolder && it is TimerOffNRecommendModel) {
                holder.bindData(it)
            } else if (holder is FlashSaleModel.ViewHolder && it is FlashSaleModel) {
                holder.bindData(it)
            } else if (holder is MallRecommendModel.ViewHolder && it is MallRecommendModel) {
                holder.bindData(it)
            } else if (holder is MallNoMoreModel.ViewHolder && it is MallNoMoreModel) {
                holder.bindData(it)
            } else if (holder is MallGiftsModel.ViewHolder && it is MallGiftsModel) {
                holder.bindData(it)
                // A new listener object is attached on every bind of a gift row.
                holder.setOnClickListener(object : MallGiftsModel.ViewHolder.OnItemClickListener {
                    override fun itemClickListener() {
                        // 防止快速点击
                        if (ExtendUtil.isFastDoubleClick()) return

                        // With a null context, the click does nothing.
                        context?.startActivity(Intent(context, GiftThemeListActivity::class.java))
                    }
                })
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Only types 2 to 7 have their own holders. Any other value, including 0, falls through to
        // the product layout.
        return when (viewType) {
            2 -> AdBannerModel.ViewHolder(
                LayoutInflater.from(context)
                    .inflate(
                        R.layout.mall_list_item_ad_banner,
                        parent,
                        false
                    )
            )

            3 -> TimerOffNRecommendModel.ViewHolder(
                LayoutInflater.from(context)
                    .inflate(
                        R.layout.mall_list_item_time_off_recommend,
                        parent,
                        false
                    ),
                timerRefs
            )

            4 -> FlashSaleModel.ViewHolder(
                LayoutInflater.from(context)
                    .inflate(
                        R.layout.mall_list_item_flash_sale,
                        parent,
                        false
                    )
            )

            5 -> MallRecommendModel.ViewHolder(
                LayoutInflater.from(context)
                    .inflate(
                        R.layout.mall_list_item_recommend,
                        parent,
                        false
                    )
            )

            6 -> MallNoMoreModel.ViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.mall_list_no_more, parent, false)
            )

            7 -> MallGiftsModel.ViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.mall_list_item_gift, parent, false)
            )

            else -> {
                val view =
                    LayoutInflater.from(context)
                        .inflate(R.layout.mall_list_item_product, parent, false)
                ProductViewHolder(view)
            }
        }
    }

    /**
     * Holds only the inflated view. onBindViewHolder has no branch for it, so nothing is ever
     * bound to it.
     */
    class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}
}
