package mall.dialog

import e.v.a.b.c.a.f
import e.v.a.b.c.c.e_2

/**
 * 竞拍列表上拉加载更多监听
 */
class BidRecordLoadMoreListener(private val owner: BidRecordDialog) : e_2 {
    override fun b(refreshLayout: f) {
        // Advances to the next page before requesting it; the page size of 20 must match the one
        // used for the first request in showWithParams.
        owner.pageNum++
        owner.presenter?.requestAuctionList(
            owner.auctionNo, owner.productCode, owner.sortOrder,
            owner.status, owner.bidderId, owner.pageNum, 20
        )
    }
}
