/*
 * Shows a loading dialog, asks AuctionApi for one page of bids with fixed business headers, and
 * hands the outcome to the view through onAuctionListResult after hiding the dialog.
 */
package app.auction

import android.content.Context
import app.mall.api.AuctionApi
import app.mall.view.AuctionListView
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.mall.model.AuctionListOutput

/**
 * Loads one page of an auction's bid records for the bid record dialog.
 */
class AuctionListPresenter(val context: Context?, val view: AuctionListView?) {

    fun requestAuctionList(shopId: String?, activId: String?, spuId: String?, skuId: String?,
                           activGoodId: String?, pageNum: Int, pageSize: Int) {
        view?.showLoadingDialog("")
        // The same two header values go with every call.
        val headers = hashMapOf("biz_from" to "1002", "biz_scenario" to "300")
        val call = HttpManager.getInstance().getService(AuctionApi::class.java)
            .listAuctionBids(shopId, activId, spuId, skuId, activGoodId, pageNum, pageSize, headers)
        HttpManager.getInstance().toSubscribe(call, APISubscriber(object : APICallback<AuctionListOutput> {
            override fun onNext(data: AuctionListOutput?) {
                view?.hideLoadingDialog()
                // On success the second and third arguments are the page number and size as text;
                // on failure they are the error message and code, so the view tells the two apart
                // by the null data.
                view?.onAuctionListResult(data, pageNum.toString(), pageSize.toString())
            }

            override fun onError(exception: APIException) {
                view?.hideLoadingDialog()
                view?.onAuctionListResult(null, exception.message, exception.mErrorCode.toString())
            }
        }))
    }
}
