/*
 * scanQRCode shows loading, builds the resolve call from the QRCodeApi service of HttpManager with
 * fixed headers, and subscribes to it. Whatever comes back, loading is hidden first, and then
 * exactly one of the result view or the error view is updated. A null view turns each of those
 * steps into nothing while the request still runs.
 */
package app.qrcode

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.qrcode.model.QRCodeResult

/**
 * Asks the backend what a scanned code means in the page's scene, and hands the answer (open a
 * link, show a message, or pass the content on) to the scanning page.
 */
class QRCodePresenter(val view: QRScanView?) {

    fun scanQRCode(scene: Int, content: String?) {
        view?.showLoadingDialog("")
        val call = HttpManager.getInstance().getService(QRCodeApi::class.java)
            .resolveQRCode(scene, content, hashMapOf("biz_from" to "1002", "biz_scenario" to "100"))
        HttpManager.getInstance().toSubscribe(call, APISubscriber(object : APICallback<QRCodeResult> {
            override fun onNext(data: QRCodeResult?) {
                view?.hideLoadingDialog()
                // A successful answer with no body is shown as an error, the same as a failed
                // request.
                if (data == null) {
                    view?.updateErrorView()
                } else {
                    view?.updateQRCodeResult(data)
                }
            }

            override fun onError(exception: APIException) {
                view?.hideLoadingDialog()
                view?.updateErrorView()
            }
        }))
    }
}
