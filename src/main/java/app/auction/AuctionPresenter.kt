/*
 * Loads the user's own auction list and auction history through AuctionApi and delivers each
 * response to the AuctionHistoryView. It also runs a per-item countdown over auctionItems. Each
 * load first disposes any unfinished request of the same kind held in repository, then stores the
 * new APISubscriber there, so only the latest response reaches the view. The countdown timer is an
 * inner class that reads auctionItems and adapter from the presenter, so nothing changes on screen
 * until both are set.
 */
package app.auction

import android.content.Context
import android.os.CountDownTimer
import android.util.Log
import androidx.fragment.app.FragmentActivity
import app.list.item.AuctionOptionItem
import app.mall.api.AuctionApi
import app.mall.api.AuctionMyHistoryCallback
import app.mall.api.AuctionMyListCallback
import app.mall.api.MallApi
import app.mall.view.AuctionHistoryView
import app.ui.loading.LoadingHost
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.library.utils.DialogUtil
import com.elrotia.mall.R
import com.elrotia.mall.adapter.AuctionListMyAdapter
import com.elrotia.mall.event.OnActivityRefreshEvent
import com.elrotia.mall.model.list.AuctionListMyOutput
import org.greenrobot.eventbus.EventBus

class AuctionPresenter(val context: Context?, val view: AuctionHistoryView?) : LoadingHost<AuctionHistoryView> {
    var repository = MallApi()
    /**
     * Indexes in this list are passed to adapter.notifyItemChanged, so they must line up with the
     * adapter's row positions.
     */
    var auctionItems: ArrayList<AuctionOptionItem>? = ArrayList()
    var countDownTimer: AuctionCountdownTimer? = null
    var adapter: AuctionListMyAdapter? = null

    /**
     * Does nothing, not even showing the loading dialog, unless context is a FragmentActivity.
     * Otherwise the view gets onAuctionMyResult once per request, with the body or null, or with
     * null, the error text and the error code.
     */
    fun loadAuctionMy(cityCode: String?) {
        if (context is FragmentActivity) {
            view?.showLoadingDialog("")
            val callback = object : APICallback<AuctionListMyOutput> {
                override fun onNext(o: AuctionListMyOutput?) {
                    val item: AuctionListMyOutput? = o as AuctionListMyOutput?
                    if (item != null) {
                        view?.onAuctionMyResult(item, "", "")
                    } else {
                        view?.onAuctionMyResult(null, "", "")
                    }
                }

                override fun onError(e: APIException) {
                    if (e.message.isNullOrEmpty()) {
                        DialogUtil.showShortPromptToast(
                            context,
                            context?.getString(R.string.mall_default_exception_message)
                        )
                    }
                    view?.onAuctionMyResult(null, e.message, e.mErrorCode.toString())
                }

            }
            // Cancel the previous list request first, because the field is overwritten below and a
            // stale response could otherwise arrive after a newer one.
            if (repository.auctionListMyRequest != null && repository.auctionListMyRequest?.isDisposed == false) {
                repository.auctionListMyRequest?.dispose()
            }
            val hm = hashMapOf("biz_from" to "1007", "biz_scenario" to "300")
            val call =
                HttpManager.getInstance().getService(AuctionApi::class.java).getMyAuctions(cityCode, hm)
            // The presenter-level callback is wrapped in AuctionMyListCallback before
            // APISubscriber receives it, and the subscriber is kept so the next call can dispose
            // it.
            repository.auctionListMyRequest = APISubscriber(AuctionMyListCallback(callback))
            HttpManager.getInstance().toSubscribe(call, repository.auctionListMyRequest)
        }
    }

    fun loadAuctionMyHistory(cityCode: String?) {
        // Same flow as loadAuctionMy, but against the history endpoint and its own request field,
        // so the two loads can be in flight together without cancelling each other.
        if (context is FragmentActivity) {
            val callback = object : APICallback<AuctionListMyOutput> {
                override fun onNext(o: AuctionListMyOutput?) {
                    val item: AuctionListMyOutput? = o as AuctionListMyOutput?
                    view?.hideLoadingDialog()
                    if (item != null) {
                        view?.onAuctionMyHistoryResult(item, "", "")
                    } else {
                        view?.onAuctionMyHistoryResult(null, "", "")
                    }
                }

                override fun onError(e: APIException) {
                    view?.hideLoadingDialog()
                    if (e.message.isNullOrEmpty()) {
                        DialogUtil.showShortPromptToast(
                            context,
                            context?.getString(R.string.mall_default_exception_message)
                        )
                    }
                    view?.onAuctionMyHistoryResult(null, e.message, e.mErrorCode.toString())
                }

            }
            if (repository.auctionListMyHistoryRequest != null && repository.auctionListMyHistoryRequest?.isDisposed == false) {
                repository.auctionListMyHistoryRequest?.dispose()
            }
            val hm = hashMapOf("biz_from" to "1009", "biz_scenario" to "300")
            val call =
                HttpManager.getInstance().getService(AuctionApi::class.java).getMyAuctionHistory(cityCode, hm)
            repository.auctionListMyHistoryRequest = APISubscriber(AuctionMyHistoryCallback(callback))
            HttpManager.getInstance().toSubscribe(call, repository.auctionListMyHistoryRequest)
        }
    }

    /**
     * Null durations fall back to 0 before they reach CountDownTimer.
     */
    inner class AuctionCountdownTimer(millisInFuture: Long?, countDownInterval: Long?) :
        CountDownTimer(
            millisInFuture ?: 0,
            countDownInterval ?: 0
        ) {
        // Counts every running auction down by one and asks for a refresh once one reaches zero
        override fun onTick(millisUntilFinished: Long) {
            if (millisUntilFinished < 0) {
                return
            }

            if (auctionItems.isNullOrEmpty()) {
                return
            }

            auctionItems?.let {
                for (i in 0 until it.size) {
                    val item = auctionItems?.get(i)
                    // Only items with at least 1 left are touched; zero or missing countdowns are
                    // skipped, so an item that has expired posts the refresh event just once. Each
                    // tick subtracts one, so countdown is measured in ticks, for example seconds
                    // with a 1000 ms interval.
                    if (item?.auctionInfo?.countdown ?: 0 >= 1) {
                        item?.auctionInfo?.countdown = item?.auctionInfo?.countdown?.minus(1)
                        // Example: a countdown of 1 becomes 0 here and one OnActivityRefreshEvent
                        // is posted; several items reaching zero in the same tick post one event
                        // each.
                        if ((item?.auctionInfo?.countdown ?: 0) <= 0) {
                            EventBus.getDefault().post(OnActivityRefreshEvent())
                        }
                        Log.e("countDownTime", "${item?.auctionInfo?.countdown}")
                        // Redraws only the row whose value changed.
                        adapter?.notifyItemChanged(i)
                    }
                }
            }

        }

        /**
         * Nothing happens at the end, so countdowns stop decreasing once millisInFuture has
         * elapsed.
         */
        override fun onFinish() {

        }

    }
}
