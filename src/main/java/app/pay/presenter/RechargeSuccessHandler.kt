/*
 * Handles the answer to a recharge-card top-up at the cashier. It closes the loading dialog and
 * shows a result dialog. After a success it restarts the presenter so the channel list loads
 * again.
 */
package app.pay.presenter

import app.base.pay.presenter.PaymentPresenter
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.pay.model.RechargeResult
import java.math.BigDecimal

/**
 * The answer to a wallet top-up made with a recharge card at the cashier: the result dialog shows
 * the amount credited (or the failure's message), and after a top-up the channel list is asked
 * for again, so the wallet channel shows its new balance.
 */
class RechargeSuccessHandler(
    private val presenter: PaymentPresenter,
    private val amount: BigDecimal?
) : APICallback<RechargeResult> {

    override fun onNext(data: RechargeResult?) {
        // With no loading view the screen has gone, so the answer is dropped.
        val view = presenter.loadingView ?: return
        view.hideLoadingDialog()
        // A null result or a false status counts as a failure, and the message then comes from
        // data.msg (null when data is null).
        if (data?.status == true) {
            // The amount is shown without trailing zeros or exponent; for example, 50.00 becomes
            // "50" and 1E+2 becomes "100". A null amount passes null.
            view.showResultDialog(true, amount?.stripTrailingZeros()?.toPlainString())
            presenter.start()
        } else {
            view.showResultDialog(false, data?.msg)
        }
    }

    override fun onError(exception: APIException) {
        val view = presenter.loadingView ?: return
        view.hideLoadingDialog()
        view.showResultDialog(false, exception.message)
    }
}
