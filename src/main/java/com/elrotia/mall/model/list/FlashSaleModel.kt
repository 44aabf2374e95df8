/*
 * Supplies a list row of view type 4 showing two titles and a horizontally paged list of flash
 * sale items. Its holder finds views and builds one adapter once; bindData then reloads that
 * adapter for each bound model.
 */
package com.elrotia.mall.model.list

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.elrotia.mall.R
import com.elrotia.mall.adapter.MallListFlashSaleAdapter

class FlashSaleModel : IBaseModel {
    override fun getViewType(): Int? {
        // Equals IBaseModel.VIEW_TYPE_FLASH_SALE; keep the literal and the constant the same.
        return 4
    }

    var mTitle: String? = ""
    var mTitleEn: String? = ""
    var mSaleList: ArrayList<MallFlashSaleInfo>? = null

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var mTitle: TextView? = null
        var mTitleBig: TextView? = null
        var mSaleRv: RecyclerView? = null
        var mSaleAdapter: MallListFlashSaleAdapter? = null

        init {
            mTitle = view.findViewById(R.id.tv_flash_sale_title)
            mTitleBig = view.findViewById(R.id.tv_title_big)
            mSaleRv = view.findViewById(R.id.rv_flash_sale)
            mSaleRv?.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
            // Snaps scrolling so one item settles at a time, like pages.
            PagerSnapHelper().attachToRecyclerView(mSaleRv)
            mSaleAdapter = MallListFlashSaleAdapter(view.context)
        }

        fun bindData(model: FlashSaleModel?) {
            mTitle?.text = model?.mTitle ?: ""
            mTitleBig?.text = model?.mTitleEn ?: ""
            // Stops timers left from an earlier bind before new data loads, since holder and
            // adapter are reused.
            mSaleAdapter?.cancelTimers()
            mSaleAdapter?.setData(model?.mSaleList)
            mSaleRv?.adapter = mSaleAdapter
        }
    }
}
