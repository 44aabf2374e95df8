/*
 * Callbacks that an auction detail screen implements to receive results: the detail itself, a
 * refreshed record, the located city, share data and the last bid time. Every argument is
 * nullable. All of them except onShareResult pass a request id and a code.
 */
package app.mall.view

import app.ui.loading.LoadingDialogView
import com.elrotia.library.location.LocationModel
import com.elrotia.mall.model.AuctionDetailOutput
import com.elrotia.mall.model.LastBidTimeOutput
import com.elrotia.mall.model.MallAuctionOutput
import com.elrotia.mall.model.ShareOutput

interface AuctionDetailView : LoadingDialogView{
    fun onAuctionDetailResult(output: AuctionDetailOutput?, requestId: String?, code: String?)
    fun onRefreshRecordResult(output: MallAuctionOutput?, requestId: String?, code: String?)
    fun onCityCodeResult(location: LocationModel?, requestId: String?, code: String?)
    fun onShareResult(output: ShareOutput?, cartNum: String?)
    fun onLastBidTimeResult(output: LastBidTimeOutput?, requestId: String?, code: String?)
}
