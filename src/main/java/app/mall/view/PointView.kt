/*
 * Result callbacks for a points screen, one for each kind of data: tabs, account, point list,
 * banners, flash list, point auctions and share data. Each one delivers a nullable result with a
 * request id. Only onPointShareResult also passes a code, so the other six give no status code
 * with their result.
 */
package app.mall.view

import app.ui.loading.LoadingDialogView
import com.elrotia.mall.model.AuctionShareOutput
import com.elrotia.mall.model.FlashListOutput
import com.elrotia.mall.model.PointAuctionListOutput
import com.elrotia.mall.model.PointListOutput
import com.elrotia.mall.model.list.MallBannerInfo
import com.elrotia.mall.model.list.PointAccountOutput
import com.elrotia.mall.model.list.PointTabOutput

interface PointView : LoadingDialogView{
    fun onPointTabResult(output:PointTabOutput?,requestId:String?)
    fun onPointAccountResult(output:PointAccountOutput?,requestId:String?)
    fun onPointListResult(output:PointListOutput?,requestId:String?)
    fun onBannerListResult(list: ArrayList<MallBannerInfo>?,requestId:String?)
    fun onFlashListResult(output:FlashListOutput?,requestId:String?)
    fun onPointAuctionResult(output:PointAuctionListOutput?,requestId:String?)
    fun onPointShareResult(output: AuctionShareOutput?,requestId:String?,code: String?)
}
