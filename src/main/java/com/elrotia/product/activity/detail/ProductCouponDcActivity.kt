/*
 * A coupon variant of the dynamic combo detail screen that opens already expanded and fixed in
 * place. The launcher clears the shared cart detail, saves the coupon channel in the companion,
 * and passes the detail input and selected time as extras. onCreate locks dragging, stretches the
 * dialog to full height at the bottom, moves it up, disables quantity editing and hands the saved
 * channel to the bottom button. Back closes an open customization panel first, and otherwise
 * finishes through finishResultToRight.
 */
package com.elrotia.product.activity.detail

import android.content.Intent
import android.os.Bundle
import android.view.View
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
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class ProductCouponDcActivity: ProductDynamicComboActivity() {

    companion object {
        /**
         * Lives in the companion, so it outlives the launch call. Each launch overwrites it, but a
         * launch with a null activity leaves the old value.
         */
        var couponChannel: Int? = null

        /**
         * 打开页面
         */
        fun startActivityForResult(activity: FragmentActivity?,productDetailInput: ProductDetailInput?,dayPartTimeData: DayPartTimeData?, requestCode : Int) {
            activity?.let {
                mCartDetail = null
                couponChannel = productDetailInput?.couponChannel
                val intent = Intent(activity, ProductCouponDcActivity::class.java)
                intent.putExtra("intent_detail_input", productDetailInput)
                intent.putExtra("intent_mds_select_time", dayPartTimeData)
                activity.startActivityForResult(intent, requestCode)
            }
        }

    }

    override fun getProductChannel(): Int {
        return 2
    }

    override fun onBackPressed() {
        // 优先自定义返回
        if (findViewById<ProductCustomizedView>(R.id.view_product_customized)?.visibility == View.VISIBLE) {
            findViewById<ProductCustomizedView>(R.id.view_product_customized)
                ?.animateHide()
        } else {
            // Same finish path as the top-bar back arrow, with a null result.
            super.finishResultToRight(null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog).setTouchEnable(false)
        //更改布局为上移状态
        val detailDialogLayoutParams = findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog)?.layoutParams
        // Full height is the screen height plus the status bar height. The cast below assumes the
        // container's parent is a RelativeLayout, and the params are assigned back so the layout
        // picks up the change.
        detailDialogLayoutParams?.height = AppConfig.screenHeight + AppConfig.statusHeight
        (detailDialogLayoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        findViewById<MoveTopAndDownView>(R.id.rl_detail_dialog)?.layoutParams = detailDialogLayoutParams

        findViewById<View>(R.id.view_under_image)?.visibility = View.GONE
        findViewById<View>(R.id.view_under_image_round)?.visibility = View.VISIBLE
        moveToUp()

        findViewById<ImageView>(R.id.iv_top_bar_back)?.setOnClickListener {
            finishResultToRight(null)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // 数量加减控件设置不可点击
        findViewById<NumEditableView>(R.id.add_widget)?.let {
            it.setNumberEnable(false)
        }

        // 底部按钮设置券码渠道
        findViewById<ProductCustomBottomBtnView>(R.id.ll_bottom_button).couponChannel = couponChannel
    }

}
