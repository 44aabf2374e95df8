/*
 * Load-more handler that increments the owner dialog's pageNum and requests that page with the
 * dialog's stored filters, 20 records per page.
 */
package mall.dialog

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener

/**
 * 竞拍列表上拉加载更多监听
 */
class BidRecordLoadMoreListener(private val owner: BidRecordDialog) : OnLoadMoreListener {
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        owner.pageNum++
        owner.presenter?.requestAuctionList(
            owner.auctionNo, owner.productCode, owner.sortOrder,
            owner.status, owner.bidderId, owner.pageNum, 20
        )
    }
}
