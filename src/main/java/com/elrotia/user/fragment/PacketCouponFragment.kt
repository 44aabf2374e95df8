/*
 * Shows a coupon list in one of two modes: red-packet coupons, or public coupons chosen with
 * redPacketMode. Models given to the setters before the view exists are stored, then handed to the
 * adapter in initData. Later calls go straight to the adapter. redPacketMode is saved in the
 * instance state because the system rebuilds fragments through the no-argument constructor.
 */
package com.elrotia.user.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elrotia.library.rn.model.RNPageParameter
import com.elrotia.library.ui.base.BaseFragment
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.JsonUtil
import com.elrotia.user.R
import com.elrotia.user.adapter.PublicRedPacketCouponListAdapter
import com.elrotia.user.adapter.RedPacketCouponListAdapter
import com.elrotia.user.model.RedPacketCouponModel
import com.elrotia.user.model.RedPacketSubmitModel

import app.router.UrlRouter
import app.redpacket.contract.RedPacketChooseView
import app.util.MapBuilder

class PacketCouponFragment : BaseFragment {

    private lateinit var emptyLayout: ViewGroup
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var historyBtn: TextView
    private var submitModel: RedPacketSubmitModel? = null
    private var couponModel: Any? = null
    private var adapter: RedPacketChooseView? = null
    private var redPacketMode = true

    override fun getContentLayout(): Int {
        return R.layout.user_red_packet_coupon
    }

    constructor() : super()

    /**
     * The mode set here is lost on recreation unless onCreate reads it back from the saved bundle.
     */
    constructor(redPacketMode: Boolean) : this() {
        this.redPacketMode = redPacketMode
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            // Falls back to the current value when the key is missing.
            redPacketMode = it.getBoolean(KEY_RED_PACKET_MODE, redPacketMode)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_RED_PACKET_MODE, redPacketMode)
    }

    override fun initContentView() {
        super.initContentView()
        emptyLayout = mRootLayout.findViewById(R.id.empty_layout)
        mRecyclerView = mRootLayout.findViewById(R.id.recycler_view)
        historyBtn = mRootLayout.findViewById(R.id.item_history_btn)
        mRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        // Setting the change duration to zero removes the cross-fade when an item is rebound.
        mRecyclerView.itemAnimator?.changeDuration = 0
    }

    override fun initData() {
        super.initData()
        if (redPacketMode) {
            // No model, or a model without any coupons, shows the empty layout
            var empty = true
            couponModel?.let {
                // In red-packet mode the model must be a RedPacketCouponModel, otherwise this cast
                // throws. For example, 2 coupons and null reChargeCoupons add up to 2, so the list
                // is shown.
                it as RedPacketCouponModel
                empty = (it.coupons?.size ?: 0) + (it.reChargeCoupons?.size ?: 0) == 0
            }
            if (empty) {
                // No adapter is created on this path, so every later adapter call in this class
                // does nothing.
                mRecyclerView.visibility = View.GONE
                emptyLayout.visibility = View.VISIBLE
            } else {
                adapter = RedPacketCouponListAdapter(requireContext()).apply {
                    mRecyclerView.adapter = this
                }
            }
        } else {
            adapter = PublicRedPacketCouponListAdapter(requireContext()).apply {
                mRecyclerView.adapter = this
            }
        }
        // Replays a submit model that arrived before the adapter existed.
        submitModel?.let {
            adapter?.updateSubmitResult(it)
        }
        couponModel?.let {
            adapter?.showSubmitResult(it)
        }
        historyBtn.setOnClickListener {
            val pageParameter = RNPageParameter()
            pageParameter.rctModule = "mcdmall"
            pageParameter.rctModuleName = "mallGiftGivingRecord"
            val params = MapBuilder.of("pageSource", "redPacket")
            try {
                // If encoding fails, the error is swallowed and the page opens without parameters.
                pageParameter.rctModuleParams = JsonUtil.encode(params)
            } catch (e: Exception) {}
            UrlRouter.openRnPageWithParams(context, "com.elrotia.library.rn.McdReactNativeActivity", pageParameter)
        }

    }

    fun refresh() {
        // A detached fragment has no context, so nothing is submitted.
        if (context != null) {
            adapter?.submitRedPacket()
        }
    }

    fun setCouponModel(couponModel: Any?) {
        this.couponModel = couponModel
    }

    fun setSubmitModel(model: RedPacketSubmitModel?) {
        // A null model or an empty chosen list is ignored, and any earlier submitModel is kept.
        if (model != null && !ExtendUtil.isListNull(model.choosedList)) {
            submitModel = model
            // If the adapter does not exist yet, the stored model is applied later in initData.
            adapter?.updateSubmitResult(model)
        }
    }

    fun selectCoupon(getSelectCoupon: RedPacketChooseView.ChooseCouponCallback) {
        context?.let {
            adapter?.showChooseCouponDialog(it, getSelectCoupon)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private companion object {
        private const val KEY_RED_PACKET_MODE = "red_packet_mode"
    }
}
