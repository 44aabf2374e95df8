/*
 * Wraps a CopyResultListener so the dialog's copy callbacks can reach the caller, which receives
 * only the chosen coupon's code.
 */
package app.login.presenter

import app.redpacket.dialog.CopyRightCardDialog

/**
 * The copy-right-card dialog's callbacks: the listener hears the code of the coupon chosen to copy
 * ("" when the dialog was cancelled).
 */
class CouponSelectPresenter(val listener: CopyResultListener) : CopyRightCardDialog.CopyRightCallback {

    interface CopyResultListener {
        fun onCopyResult(couponCode: String)
    }
}
