/*
 * Shows a paged list of auction bid records in a centred dialog and acts as the AuctionListView
 * for AuctionListPresenter. showWithParams stores the query filters, clears old results and
 * requests page 1 with 20 records per page. BidRecordLoadMoreListener reads the same public filter
 * fields and pageNum to request later pages. Each result from onAuctionListResult is appended to
 * records, and the adapter rows are rebuilt, ending with a message row once the total is reached.
 * Loading indicators go to the host activity only when it implements ProgressDialogCallback.
 */
package mall.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.AppConfig
import app.ui.ProgressDialogCallback
import app.auction.AuctionListPresenter
import app.list.item.AuctionRecordItem
import app.mall.view.AuctionListView
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.mall.R
import com.elrotia.mall.adapter.BidRecordDialogAdapter
import com.elrotia.mall.model.AuctionListOutput
import com.elrotia.mall.model.AuctionPlaceRecord
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class BidRecordDialog(mContext: Context, activity: FragmentActivity?) : Dialog(mContext),
    View.OnClickListener, AuctionListView {

    private var recyclerView: RecyclerView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var closeView: TextView? = null
    private var titleView: TextView? = null
    /**
     * Adapter rows: the first argument is 1 for a bid record and 2 for the closing message. The
     * list is rebuilt on every non-empty result.
     */
    private var items: MutableList<AuctionRecordItem> = ArrayList()
    private var adapter: BidRecordDialogAdapter? = null
    /**
     * Public so the load-more listener can request further pages; null until onCreate runs.
     */
    var presenter: AuctionListPresenter? = null
    /**
     * Every record fetched so far, across all pages. Cleared only in showWithParams.
     */
    private var records = ArrayList<AuctionPlaceRecord>()
    var activity: FragmentActivity? = null
    /**
     * These filter fields hold the values from the last showWithParams call and are reused
     * unchanged for each later page.
     */
    var auctionNo: String? = ""
    var productCode: String? = ""
    var sortOrder: String? = ""
    var status: String? = ""
    var bidderId: String? = ""
    /**
     * Page last requested. Reset to 1 on each show and incremented by the load-more listener.
     */
    var pageNum = 1
    var context1: Context? = null

    init {
        this.context1 = mContext
        this.activity = activity
        // Window features must be requested before content is set, so this runs in init rather
        // than in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A transparent background lets the layout's own shape show, and a dim amount of 0.2
        // lightly darkens the screen behind.
        val win = GradientDrawable()
        win.setColor(Color.TRANSPARENT)
        this.window?.setWindowAnimations(R.style.mall_dialogWindowAnim)
        this.window?.setBackgroundDrawable(win)
        val lp = this.window?.attributes
        lp?.dimAmount = 0.2f
        this.window?.attributes = lp
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mall_bid_record_dialog)
        // Width is the screen width minus 15dp; height wraps the content.
        setDialogSize(ViewGroup.LayoutParams(AppConfig.screenWidth - ExtendUtil.dip2px(getContext(), 15f), ViewGroup.LayoutParams.WRAP_CONTENT))
        setGravityValue(Gravity.CENTER)
        setCanceledOnTouchOutside(true)
        recyclerView = findViewById(R.id.rv_bid)
        refreshLayout = findViewById(R.id.sml_bid_record)
        closeView = findViewById(R.id.tv_bid_list_close)
        titleView = findViewById(R.id.tv_bid_title)
        // Gives the refresh layout a set height from getRatioHeight(320f), so the list scrolls
        // inside it.
        refreshLayout?.layoutParams?.height =
            ExtendUtil.getRatioHeight(320f)
        closeView?.setOnClickListener(this)
        refreshLayout?.setOnLoadMoreListener(BidRecordLoadMoreListener(this))

        setupRecyclerView()

        // Pull-to-refresh is off; only load-more paging is used.
        refreshLayout?.setEnableRefresh(false)
        presenter = AuctionListPresenter(context1, this)

        setupRecyclerView()
    }


    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // Only the close text dismisses the dialog; every click is still reported to tracking.
        when (v?.id) {
            R.id.tv_bid_list_close -> {
                dismiss()
            }

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun setupRecyclerView() {
        recyclerView?.layoutManager = LinearLayoutManager(context)
        adapter = BidRecordDialogAdapter(this.items)
        recyclerView?.adapter = adapter
    }

    fun showWithParams(
        auctionNo: String?, productCode: String?, sortOrder: String?,
        status: String?, bidderId: String?
    ) {
        // super.show() comes first so that the first show runs onCreate and creates the presenter
        // and adapter before the request uses them.
        super.show()
        this.auctionNo = auctionNo
        this.productCode = productCode
        this.sortOrder = sortOrder
        this.status = status
        this.bidderId = bidderId
        showLoadingDialog("")
        // Empties the previous query's rows before page 1 arrives.
        items.clear()
        records.clear()
        adapter?.notifyDataSetChanged()
        showLoadingDialog("")

        pageNum = 1
        presenter?.requestAuctionList(
            auctionNo, productCode, sortOrder, status, bidderId,
            pageNum, 20
        )
    }

    override fun onAuctionListResult(
        auctionListResult: AuctionListOutput?,
        pageNo: String?,
        pageSize: String?
    ) {
        // The load-more spinner is stopped for every result; null or empty results change nothing
        // else.
        refreshLayout?.finishLoadMore()
        if (auctionListResult != null && auctionListResult.recordList.isNullOrEmpty().not()) {
            titleView?.text = auctionListResult.title
            // Appends the new page, then rebuilds all rows from the full records list in arrival
            // order.
            records.addAll(auctionListResult.recordList!!)
            items.clear()
            for (i in 0 until records.size) {
                items.add(
                    AuctionRecordItem(
                        1,
                        records[i]
                    )
                )
            }
            // A null total counts as 0, so any non-empty page ends paging. With total 45, pages of
            // 20, 20 and 5 bring size to 45 and add the message row.
            if (records.size >= (auctionListResult.total ?: 0L)) {// 返回记录为最后一页
                items.add(
                    AuctionRecordItem(
                        2,
                        auctionListResult.showMsg
                    )
                )
                //最后一页
                refreshLayout?.setEnableLoadMore(false)

            } else {
                refreshLayout?.setEnableLoadMore(true)
            }

            adapter?.notifyDataSetChanged()
        }

    }

    /**
     * 设置Dialog大小
     *
     * @param layoutParams Dialog大小
     */
    fun setDialogSize(layoutParams: ViewGroup.LayoutParams?): BidRecordDialog {
        // A null layoutParams gives setLayout(0, 0). The method returns this so calls can be
        // chained.
        this.window?.setLayout(layoutParams?.width ?: 0, layoutParams?.height ?: 0)
        return this
    }

    /**
     * 设置Dialog的显示位置
     *
     * @param gravity 显示位置
     * 1.Gravity.CENTER -> 居中
     * 2.Gravity.LEFT -> 靠左
     * 3.Gravity.RIGHT -> 靠右
     * 4.Gravity.TOP -> 靠上
     * 5.Gravity.BOTTOM -> 靠下
     */
    fun setGravityValue(gravity: Int): BidRecordDialog {
        this.window?.setGravity(gravity)
        return this
    }



    override fun showLoadingDialog(loadingText: String?) {
        // Activities that do not implement ProgressDialogCallback get no loading indicator, and a
        // null activity fails the is-check.
        if (activity != null && activity is ProgressDialogCallback) {
            (activity as ProgressDialogCallback).showProgressDialog(loadingText)
        }
    }

    override fun hideLoadingDialog() {
        if (activity != null && activity is ProgressDialogCallback) {
            (activity as ProgressDialogCallback).dismissProgressDialog()
        }
    }
}
