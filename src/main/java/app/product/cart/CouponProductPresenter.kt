/*
 * Fetches the coupon's products through ProductService and, on success, opens one of two list
 * activities with the same input, answer, request code and coupon source. The loading dialog is
 * shown before the request and hidden first in both outcomes, so any new path must keep the hide
 * call.
 */
package app.product.cart

import android.content.Context
import android.widget.Toast
import app.ui.loading.LoadingDialogView
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.ui.base.BaseActivity
import com.elrotia.product.activity.CouponProductListActivity
import com.elrotia.product.activity.RightCardCouponProductListActivity
import com.elrotia.product.loader.ProductService
import com.elrotia.product.model.CouponProductInput
import com.elrotia.product.model.CouponProductOutput

/**
 * Loads the products that a coupon buys and shows them in the coupon product list; a right card's
 * coupon (rightCardType 0 or more) gets the card form of the list. view shows the loading state.
 */
class CouponProductPresenter(val context: Context, val view: LoadingDialogView?) {

    /**
     * Created on the first request, and reused for later requests of this presenter.
     */
    private val productService by lazy { ProductService() }

    fun requestCouponProducts(input: CouponProductInput, requestCode: Int, couponFrom: Int?) {
        view?.showLoadingDialog("")
        productService.requestCouponProducts(input, object : APICallback<CouponProductOutput?> {
            override fun onNext(data: CouponProductOutput?) {
                view?.hideLoadingDialog()
                // The list screens are started from a BaseActivity. With any other context the
                // dialog is hidden and nothing opens.
                val activity = context as? BaseActivity ?: return
                // A missing answer or a missing rightCardType counts as -1 and opens the plain
                // list. rightCardType 0 already opens the card list.
                if ((data?.rightCardType ?: -1) > -1) {
                    RightCardCouponProductListActivity.startActivity(activity, input, data, requestCode, couponFrom)
                } else {
                    CouponProductListActivity.startActivity(activity, input, data, requestCode, couponFrom)
                }
            }

            override fun onError(exception: APIException) {
                view?.hideLoadingDialog()
                // An error without a message only hides the loading dialog; no toast is shown.
                if (!exception.message.isNullOrEmpty()) {
                    Toast.makeText(context, exception.message, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }
}
