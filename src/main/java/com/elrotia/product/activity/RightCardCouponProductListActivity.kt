/*
 * Opens the coupon product list screen as this subclass. The input, output and coupon origin go
 * through shared fields set before launch, not Intent extras, and the result returns under the
 * caller's requestCode.
 */
package com.elrotia.product.activity

import android.content.Intent
import com.elrotia.library.ui.base.BaseActivity
import com.elrotia.product.model.CouponProductInput
import com.elrotia.product.model.CouponProductOutput

class RightCardCouponProductListActivity : CouponProductListActivity() {
    companion object {
        fun startActivity(activity: BaseActivity?, input: CouponProductInput?, output: CouponProductOutput?, requestCode: Int, couponFrom: Int?) {
            mCouponProductInput = input
            mCouponProductOutput = output
            mCouponFrom = couponFrom
            val intent = Intent(activity, RightCardCouponProductListActivity::class.java)
            // With a null activity the fields are still overwritten, but nothing starts.
            activity?.startActivityForResult(intent, requestCode)
        }
    }
}
