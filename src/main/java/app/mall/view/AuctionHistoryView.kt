/*
 * Result callbacks for an auction history screen: the history tabs and two results of the same
 * AuctionListMyOutput type, each delivered nullable with a request id and a code.
 */
package app.mall.view

import app.ui.loading.LoadingDialogView
import com.elrotia.mall.model.list.AuctionListMyOutput
import com.elrotia.mall.model.list.HistoryTabOutput

interface AuctionHistoryView : LoadingDialogView{
    fun onAuctionHistoryTabResult(output: HistoryTabOutput?,requestId:String?,code: String?)
    fun onAuctionMyResult(output: AuctionListMyOutput?,requestId:String?,code: String?)
    fun onAuctionMyHistoryResult(output: AuctionListMyOutput?,requestId:String?,code: String?)
}
