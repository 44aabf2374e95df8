/*
 * Shows a set-meal product as a full-screen coupon page, reusing the set-meal detail screen under
 * channel 2. Before building the intent, the launcher clears the parent's static cart detail and
 * saves the coupon channel in a companion field. onCreate then stretches and pins the dialog,
 * turns off dragging and quantity editing, and gives the saved channel to the bottom button bar.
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

class ProductCouponSetMealActivity : ProductSetMealDetailActivity() {

    /**
     * The fixed code 2 tells the parent screen's shared code that this page is the coupon variant.
     */
    override fun getProductChannel(): Int {
        return 2 //优惠券
    }

    override fun onBackPressed() {
        // If the customization panel is showing, back only hides it with its animation. Otherwise
        // the page finishes with a null result.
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
        // The height is the screen height plus the status bar height, and the rule below pins the
        // view to the parent's bottom. Setting the params back makes the new size apply.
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
        // couponChannel comes from the companion rather than the intent, so it must be set by the
        // launcher before this activity is created.
        findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).setCouponChannel(couponChannel)
    }

    companion object {
        var couponChannel: Int? = null
        /**
         * 启动活动
         */
        fun startActivityForResult(
            activity: FragmentActivity?,
            detailInput: ProductDetailInput?,
            mdsSelectTime: DayPartTimeData?,
            requestCode: Int
        ) {
            activity?.apply {
                // This is reset before every launch so that no cart detail left from an earlier
                // set-meal page carries into this one.
                ProductSetMealDetailActivity.mCartDetail = null
                // A null detail input leaves the channel null, and the new value replaces whatever
                // an earlier launch stored.
                couponChannel = detailInput?.couponChannel
                val intent = Intent(this, ProductCouponSetMealActivity::class.java)
                intent.putExtra("intent_detail_input", detailInput)
                intent.putExtra("intent_mds_select_time", mdsSelectTime)
                startActivityForResult(intent, requestCode)
            }
        }
    }

}
