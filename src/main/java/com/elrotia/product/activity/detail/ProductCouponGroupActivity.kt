/*
 * Shows a set-up product group as a full-screen coupon page, reusing the group detail screen under
 * channel 2. The launcher saves the coupon channel in a companion field and puts the detail input
 * and selected time into the intent. onCreate runs after super.onCreate has built the views, then
 * locks dragging and quantity editing and gives the saved channel to the bottom button bar.
 */
package com.elrotia.product.activity.detail

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import app.api.AppConfig
import com.elrotia.library.model.detail.ProductDetailInput
import com.elrotia.library.model.store.DayPartTimeData
import com.elrotia.product.R
import com.elrotia.product.widget.MoveTopAndDownView
import com.elrotia.product.widget.NumEditableView
import com.elrotia.product.widget.ProductCustomBottomBtnView
import com.elrotia.product.widget.ProductCustomizedView

class ProductCouponGroupActivity : ProductGroupDetailActivity() {

    /**
     * The parent screen's shared logic reads this fixed code 2 to pick the coupon variant.
     */
    override fun getProductChannel(): Int {
        return 2 //优惠券
    }

    override fun onBackPressed() {
        // A visible customization panel is hidden with its animation and the page stays open. Back
        // only finishes the page when that panel is missing or hidden.
        if (findViewById<ProductCustomizedView>(R.id.view_product_customized) != null && findViewById<ProductCustomizedView>(R.id.view_product_customized).visibility == View.VISIBLE) {
            findViewById<ProductCustomizedView>(R.id.view_product_customized)?.run {
                this.animateHide()
            }
        } else {
            finishResultToRight(null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<ImageView>(R.id.iv_top_bar_back)?.visibility = View.VISIBLE
        findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog).setTouchEnable(false)
        // The dialog gets the screen height plus the status bar height and is pinned to the
        // parent's bottom, so it fills the screen. The cast below requires RelativeLayout params.
        val layoutParams: ViewGroup.LayoutParams? = findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog)?.layoutParams
        layoutParams?.apply {
            height = AppConfig.screenHeight + AppConfig.getStatusHeight()
        }
        (layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog)?.layoutParams = layoutParams
        findViewById<View>(R.id.view_under_image)?.visibility = View.GONE
        findViewById<View>(R.id.view_under_image_round)?.visibility = View.VISIBLE
        moveToUp()
        findViewById<ImageView>(R.id.iv_top_bar_back)?.setOnClickListener {
            finishResultToRight(null)
        }
        findViewById<NumEditableView>(R.id.add_widget)?.setNumberEnable(false)
        // This is the value set by startActivityForResult; it stays null if the page starts any
        // other way, since it lives only in process memory.
        findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setCouponChannel(couponChannel)
    }

    companion object {
        /**
         * This is one static value for every instance, and each launch overwrites it.
         */
        var couponChannel: Int? = null
        /**
         * 启动活动
         */
        fun startActivityForResult(
            activity: FragmentActivity?,
            detailInput: ProductDetailInput?,
            mdsSelectTime: DayPartTimeData?,
            requestCode: Int,
        ) {
            activity?.apply {
                couponChannel = detailInput?.couponChannel
                val intent = Intent(this, ProductCouponGroupActivity::class.java)
                intent.putExtra("intent_detail_input", detailInput)
                intent.putExtra("intent_mds_select_time", mdsSelectTime)
                startActivityForResult(intent, requestCode)
            }
        }
    }

}
