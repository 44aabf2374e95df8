/*
 * A single callback that delivers a nullable auction list result with its request id and code.
 */
package app.mall.view

import app.ui.loading.LoadingDialogView
import com.elrotia.mall.model.AuctionListOutput

interface AuctionListView : LoadingDialogView{
    fun onAuctionListResult(output: AuctionListOutput?, requestId: String?, code: String?)
}
