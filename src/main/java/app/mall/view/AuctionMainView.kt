/*
 * Result callbacks for an auction main screen: a goods list, share data and bid records. The goods
 * list callback takes page info where the other two take a request id.
 */
package app.mall.view

import app.ui.loading.LoadingDialogView
import com.elrotia.mall.model.AuctionShareOutput
import com.elrotia.mall.model.BidRecordOutput
import com.elrotia.mall.model.list.AuctionListMyOutput

interface AuctionMainView : LoadingDialogView {
    fun onGoodsListResult(output:AuctionListMyOutput?,pageInfo:String?,code:String?)
    fun onAuctionShareResult(output: AuctionShareOutput?,requestId:String?,code:String?)
    fun onBidRecordResult(output: BidRecordOutput?,requestId:String?,code:String?)
}
