/*
 * Shows a coupon-collection dialog whose list, images and button text come from
 * mCollectCouponListInfo held by the base dialog. initView binds the list and the button
 * listeners, then waits for the background animation before it sizes and fills the list, loads the
 * title image, starts the fireworks and sends an exposure event. applyUsedCoupons later switches
 * the list to select mode and copies each matching coupon's code and status from new data. Every
 * path reaches the single lazily built adapter through getAdapter.
 */
package com.elrotia.user.dialog.coupon

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import app.mobile.user.dialog.coupon.ActionClickListener
import app.mobile.user.dialog.coupon.CloseClickListener
import app.mobile.user.dialog.coupon.WebpRequestListener
import app.coupon.util.CouponJumpHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.LogUtil
import com.elrotia.user.R
import com.elrotia.user.dialog.coupon.adapter.CouponTakeAllAdapter
import com.elrotia.user.dialog.coupon.adapter.CouponTakeAllVH
import com.elrotia.user.model.CouponInfo
import kotlinx.android.synthetic.main.user_dialog_coupon_take_all.*

/**
 * @Description 领取优惠券弹框
 */
@SuppressLint("NonConstantResourceId", "NotifyDataSetChanged")
class CouponTakeAllDialog : BaseCouponTakeDialog(R.layout.user_dialog_coupon_take_all) {

    // Callbacks are bound inside the initializer, so they are attached once, on first access.
    private val  adapterLazy: Lazy<CouponTakeAllAdapter> = lazy() {
        CouponTakeAllAdapter().also {
            bindAdapterCallbacks(it)
        }
    }

    // Only stored and handed out through setCallback and getCallback; nothing here invokes it.
    private var selectCallback: ((List<String>?) -> Unit?)? = null

    var hasUsedCoupons = false


    // The loading view is hidden and the flag is recorded in every case; the fireworks, select
    // mode, button text and field copying happen only when hasUsedCoupons is true. Coupons are
    // matched by id, and a missing useStatus becomes 0.
    fun applyUsedCoupons(hasUsedCoupons: Boolean, data: ArrayList<CouponInfo>?) {
        this.hideLottieLoading()
        this.hasUsedCoupons = hasUsedCoupons
        if(hasUsedCoupons) {
            showFireworks()
            getAdapter().enableSelectMode()
            action?.setText(R.string.user_coupon_to_use)
            data?.forEach { info ->
                mCollectCouponListInfo?.coupons?.forEach { coupon ->
                    if (coupon == null) return
                    if (TextUtils.equals(info?.id, coupon.id)) {
                        coupon.code = info?.code
                        coupon.useStatus = info?.useStatus ?: 0
                        coupon.unusableReason = info?.unusableReason
                    }
                }
            }
        }
    }

    fun showFireworks() {
        val data = mCollectCouponListInfo
        if(data != null){
            loadWebpAnim(
                fireworks, data.fireworksImg,
                CenterCrop())
        }
    }

    private fun getAdapter(): CouponTakeAllAdapter {
        return adapterLazy.value
    }
    private fun bindAdapterCallbacks(adapter: CouponTakeAllAdapter) {
        // Each position event restarts the light animation on iv_bg_anim with loopCount -1; a null
        // info passes a null image.
        adapter.setPositionListener {
            val data = mCollectCouponListInfo
            loadWebpAnim(
                iv_bg_anim, data?.lightImg, loopCount = -1)
        }
        // Tracks the tapped coupon with an empty coupon_type, then opens it through
        // CouponJumpHelper with walletFrom set to COUPON_LIST.
        adapter.setOnItemClickListener {
            AppTrackUtil.track("popupClick", mapOf(
                "belong_page" to "菜单优惠券页",
                "popup_type" to "领取优惠券",
                "popup_name" to "选择优惠券",
                "button_name" to "去使用",
                "card_id" to (it.id),
                "coupon_name" to (it.title),
                "coupon_type" to "",
                "promotion_id" to (it.promotionId),
            ))
            CouponJumpHelper.jumpByCoupon(requireContext(), it, walletFrom = "COUPON_LIST")
        }
    }

    fun getCallback(): ((List<String>?) -> Unit?)? {
        return selectCallback
    }


    // Sizes the list from one measured item. Up to two items are shown in full, and more get a
    // three-item window minus 20 px and scroll. For example, with a 100 px item, two items give
    // 200 px, five give 280 px and an empty list gives 0.
    fun updateRecyclerHeight(data: List<CouponInfo?>?) {
        if(data == null || recycler_view == null) {
            return
        }
        val dataSize = data.size
        // 测量单个条目的高度，用于计算列表高度
        val viewHolder = CouponTakeAllVH(recycler_view)
        // measure(0, 0) passes an UNSPECIFIED spec in both directions, so the item reports its
        // natural height without limits from the list.
        viewHolder.itemView.measure(0, 0)
        val itemViewHeight = viewHolder.itemView.measuredHeight

        if (dataSize <= 2) {
            ExtendUtil.setViewLayoutParams(recycler_view,
                LinearLayout.LayoutParams.MATCH_PARENT, itemViewHeight * dataSize)
        } else {
            // 超过两条时按三条的高度展示，并减去 20 像素
            ExtendUtil.setViewLayoutParams(recycler_view,
                LinearLayout.LayoutParams.MATCH_PARENT, itemViewHeight * 3 - 20)
        }

    }

    fun setCallback(callback: ((List<String>?) -> Unit?)?) {
        this.selectCallback = callback
    }

    // When the info is null, it returns before binding the adapter or the action and close
    // listeners, so those buttons do nothing.
    override fun initView(view: View) {
        LogUtil.i(getTagName(), "initView")
        if(mCollectCouponListInfo == null) {
            LogUtil.e(getTagName(), "initView CollectCouponListInfo is null, can not init dialog")
            return
        }

        recycler_view?.adapter = getAdapter()
        recycler_view?.layoutManager = LinearLayoutManager(context)
        mCollectCouponListInfo?.let { data ->
            action?.text = (data.buttonText ?: context?.resources?.getString(R.string.user_coupon_take_all))
            // Everything in this callback waits for the background animation; the height is set
            // before setData so the list first appears at its final size.
            loadWebpAnim(iv_bg_anim, data.gifImg, callback = {
                // 填充列表数据并加载顶部图片
                updateRecyclerHeight(data.coupons)
                getAdapter().setData(data.coupons)
                val imgUrl = data.titleAtmosphereImg
                LogUtil.i(getTagName(),"loadTopImage ")
                if (isContextAlive()) {
                    if (TextUtils.isEmpty(imgUrl)) {
                        LogUtil.w(getTagName(), "load  webp anim failed url is empty")
                    } else {
                        Glide.with(requireActivity()).asBitmap().load(imgUrl as Any?).addListener(WebpRequestListener(this))
                    }
                }
                showFireworks()
                AppTrackUtil.track("popupExpose", mapOf(
                    "popup_type" to "领取优惠券",
                    "popup_name" to "领取优惠券",
                    "belong_page" to "菜单优惠券页",
                    "cardstock_name" to "",
                    "cardstock_id" to "",
                    "fail_reason" to "",
                ))
            })

        }
        // Both listeners are given the dialog itself and are attached before the animation
        // callback fills the list.
        action?.setOnClickListener(ActionClickListener(this))
        close?.setOnClickListener(CloseClickListener(this))
    }

}
