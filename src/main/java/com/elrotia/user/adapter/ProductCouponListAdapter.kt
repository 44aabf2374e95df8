/*
 * Shows a coupon list for a menu coupon page on top of CouponListAdapter, adding its own spacing,
 * tracking labels and click routing. setData must run first, because it stores the source code,
 * the filter, the gap flags and the RecyclerView that scrollToGroup reads later. On bind, the
 * first and last rows get adjusted margins and each row is tagged with its coupon's groupTitle. On
 * big-card rows, the product image opens either a multi-coupon detail page or
 * CouponDetailActivity. scrollToGroup finds a group's first coupon and moves it into view.
 */
package com.elrotia.user.adapter

import android.content.Context
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elrotia.library.rn.model.RNPageParameter
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.JsonUtil
import com.elrotia.user.activity.CouponDetailActivity
import com.elrotia.user.model.BaseInfo
import com.elrotia.user.model.CouponInfo

import app.coupon.util.CouponJumpHelper
import app.router.UrlRouter

class ProductCouponListAdapter(context: Context, tabId: String, couponChannel: String, tabName: String, sourceCode: String?, listener: CouponListAdapter.CouponListCallback?, scene: String?) :
    CouponListAdapter(context, tabId, couponChannel, tabName, sourceCode, listener, scene) {

    /**
     * Position of the last group found by scrollToGroup; it keeps its old value if no title
     * matches.
     */
    var groupIndex = 0
    var topMarginHidden = false
    private val scene = scene
    var showTopGap = false
    private val topGap = ExtendUtil.getRatioHeight(15f)
    private val topGap1 = ExtendUtil.getRatioHeight(10f)
    val bottomGap = ExtendUtil.getRatioHeight(75f)

    var selectFilter: String? = ""
    var sourceCode: String? = null


    private var recyclerView: RecyclerView? = null

    /**
     * Every row reports view type 0, so one holder kind is used for all positions.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun jumpToUse(couponInfo: CouponInfo?) {
        CouponJumpHelper.jumpByCoupon(context, couponInfo, null, null, sourceCode)
    }

    /**
     * Existing rows are cleared before the new list is rendered, so each call replaces the content
     * instead of appending to it.
     */
    fun setData(dataList: List<BaseInfo>?, sourceCode: String?, selectFilter: String?, showTopGap: Boolean, topMarginHidden: Boolean, recyclerView: RecyclerView) {
        this.sourceCode = sourceCode
        this.selectFilter = selectFilter
        getDataList()?.clear()
        renderList(dataList as MutableList<BaseInfo>?, false)
        this.topMarginHidden = topMarginHidden
        this.showTopGap = showTopGap
        // Without this, scrollToGroup still records groupIndex but cannot scroll.
        this.recyclerView = recyclerView
        setWalletTitle("菜单优惠券页")
    }

    override fun getItemCount(): Int {
        return getDataList()?.size ?: 0
    }

    override fun trackButtonClick(info: CouponInfo, type: Int) {
        // Type 1 gets the first label, and every other value gets the second.
        val buttonName = if (type == 1) {
            "立即使用"
        } else {
            "送给好友"
        }
        AppTrackUtil.track("buttonClick", hashMapOf<String, Any?>("belong_page" to "菜单优惠券页", "module_name" to "可用券区域", "button_name" to buttonName))
    }

    override fun onBindViewHolder(holder: CouponListAdapter.CouponListViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // When topMarginHidden is set, the first row's top margin is left untouched. Otherwise it
        // is topGap when showTopGap is true and 0 when it is false.
        if (position == 0) {
            (holder.itemView.layoutParams as RecyclerView.LayoutParams).apply {
                if (showTopGap) {
                    if (!topMarginHidden) {
                        this.topMargin = topGap
                    }
                } else {
                    if (!topMarginHidden) {
                        this.topMargin = 0
                    }
                }
            }
        }

        // If the data list is null, the comparison is false and no bottom margin is applied.
        if (position == getDataList()?.size?.plus(-1)) {
            (holder.itemView.layoutParams as RecyclerView.LayoutParams).apply {
                this.bottomMargin = bottomGap
            }
        }
        // Every item is expected to be a CouponInfo; this cast throws for any other BaseInfo type.
        val couponInfo = getDataList()?.get(position) as CouponInfo
        holder.itemView.tag = couponInfo.groupTitle
        if (holder is CouponListAdapter.ProductCouponBigCardViewHolder) {
            holder.productImage?.setOnClickListener {
                // Taps are ignored while the holder's use button is missing or disabled.
                if (holder.useText?.isEnabled != true) return@setOnClickListener
                // When counts is 2 or more, every item sharing this coupon's id is gathered and
                // sent as JSON, together with type 3 and the page title, to a React Native page.
                if (couponInfo.counts > 1) {//多券面额
                    val context = context
                    val sameCoupons = getAllItems().filter {
                        it is CouponInfo && it.id == couponInfo.id
                    }
                    val parameter = RNPageParameter()
                    parameter.rctModule = "mcduser"
                    parameter.rctModuleName = "couponDetail"
                    parameter.rctModuleParams = JsonUtil.encode(mapOf("couponInfo" to sameCoupons, "type" to 3, "belongPage" to getWalletTitle()))
                    parameter.rctNeedAnimation = true
                    UrlRouter.openRnPageWithParams(context, "com.elrotia.library.rn.McdReactNativeTranslucentActivity", parameter)
                } else {
                    // A single coupon logs a click, then opens the detail activity with its id and
                    // code plus the current filter, scene and source code.
                    trackCouponClick(couponInfo)
                    val intent = Intent(context, CouponDetailActivity::class.java)
                    intent.putExtra("coupon_id", couponInfo.id)
                    intent.putExtra("coupon_code", couponInfo.code)
                    intent.putExtra("coupon_select_filter", selectFilter)
                    intent.putExtra("scene", scene)
                    intent.putExtra("sc", sourceCode)
                    context.startActivity(intent)
                }
            }
        }

    }

    /**
     * orderType 1 maps to the first coupon-type label, and any other value maps to the second;
     * trackCouponClick uses the same rule.
     */
    override fun trackCouponExposure(info: CouponInfo) {
        val couponId = info.id
        val couponName = info.title
        val couponType = info.orderType
        AppTrackUtil.track(
            "couponExposure",
            hashMapOf<String, Any?>(
                "belong_page" to "菜单优惠券页", "module_name" to "可用券区域", "card_id" to couponId,
                "coupon_name" to couponName, "coupon_type" to if (couponType == 1) "到店专用" else "外送专用"
            )
        )
    }

    override fun trackCouponClick(info: CouponInfo) {
        val couponId = info.id
        val couponName = info.title
        val couponType = info.orderType
        AppTrackUtil.track(
            "couponClick",
            hashMapOf<String, Any?>(
                "belong_page" to "菜单优惠券页", "card_id" to couponId,
                "coupon_name" to couponName, "coupon_type" to if (couponType == 1) "到店专用" else "外送专用"
            )
        )
    }

    // Returns true only when the group lies below the visible range and a plain scroll was requested
    fun scrollToGroup(title: String): Boolean {
        if (getDataList()?.isNotEmpty() == true) {
            // Only the first CouponInfo whose groupTitle matches is handled, because the break
            // ends the search whether or not a scroll happened.
            for (index in getDataList()?.indices!!) {
                val item = getDataList()?.get(index)
                if (item is CouponInfo) {
                    if (item.groupTitle == title) {
                        groupIndex = index
                        val layoutManager = recyclerView?.layoutManager
                        if (layoutManager is LinearLayoutManager) {
                            val firstPosition = layoutManager.findFirstVisibleItemPosition()
                            val lastPosition = layoutManager.findLastVisibleItemPosition()
                            // Example with rows 3 to 8 visible: index 2 or 3 uses
                            // scrollToPosition. Index 5 reads child 2's top offset and scrolls by
                            // it, so that row lands at the top. Index 10 uses scrollToPosition and
                            // returns true.
                            if (index <= firstPosition) {
                                layoutManager.scrollToPosition(index)
                            } else if (index <= lastPosition) {
                                // Child views are indexed from the first visible position, which
                                // is why firstPosition is subtracted.
                                val top = layoutManager.getChildAt(index - firstPosition)?.top ?: 0
                                recyclerView?.scrollBy(0, top)
                            } else {
                                layoutManager.scrollToPosition(index)
                                return true
                            }
                        }

                        break
                    }
                }

            }
        }
        // Also reached when no group matches, when the list is empty, or when the layout manager
        // is not a LinearLayoutManager.
        return false
    }
}
