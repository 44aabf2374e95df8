/*
 * The three loaders each send the activity id with the same biz headers and hand the view either
 * the answer or the exception's message and code; only the goods list shows and hides the loading
 * dialog. The rows live in items, which the owner fills and binds to adapter.
 * AuctionCountDownTimer, an inner class, changes those same rows on every tick and redraws the
 * changed ones through adapter, so items, adapter and the timer must all refer to the list on
 * screen.
 */
package app.core.mall.presenter

import android.content.Context
import android.os.CountDownTimer
import app.api.AppConfig
import app.list.item.AuctionItem
import app.mall.api.AuctionApi
import app.mall.view.AuctionMainView
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.mall.adapter.AuctionListAdapter
import com.elrotia.mall.event.OnActivityRefreshEvent
import com.elrotia.mall.model.AuctionShareOutput
import com.elrotia.mall.model.BidRecordOutput
import com.elrotia.mall.model.list.AuctionListMyOutput
import org.greenrobot.eventbus.EventBus

/**
 * The auction list page's requests (the activity's goods, its latest bids for the ticker, its
 * share card) and the rows shown, which a one-second timer counts down.
 */
class AuctionPresenter(val context: Context?, val view: AuctionMainView?) {
    /**
     * The timer shares this list and changes each row's countdown in place; replacing the list
     * changes what the next tick counts.
     */
    var items: ArrayList<AuctionItem> = ArrayList()
    var adapter: AuctionListAdapter? = null
    /**
     * Nothing in this class creates, starts or cancels the timer; it is only stored here.
     */
    var countDownTimer: AuctionCountDownTimer? = null

    fun loadGoodsList(activityId: String?) {
        view?.showLoadingDialog("")
        val call = HttpManager.getInstance().getService(AuctionApi::class.java)
            .listActivityGoods(AppConfig.getLocationCode(), activityId, hashMapOf("biz_from" to "1007", "biz_scenario" to "300"))
        HttpManager.getInstance().toSubscribe(call, APISubscriber(object : APICallback<AuctionListMyOutput> {
            override fun onNext(data: AuctionListMyOutput?) {
                view?.hideLoadingDialog()
                view?.onGoodsListResult(data, "", "")
            }

            override fun onError(exception: APIException) {
                view?.hideLoadingDialog()
                // The error code is sent as text, so 404 becomes "404"; on success both strings
                // are empty.
                view?.onGoodsListResult(null, exception.message, exception.mErrorCode.toString())
            }
        }))
    }

    fun loadBidRecords(context: Context?, activityId: String?) {
        val call = HttpManager.getInstance().getService(AuctionApi::class.java)
            .getBidRecords(activityId, hashMapOf("biz_from" to "1007", "biz_scenario" to "300"))
        HttpManager.getInstance().toSubscribe(call, APISubscriber(object : APICallback<BidRecordOutput> {
            override fun onNext(data: BidRecordOutput?) {
                // Bid records and the share card load silently, with no loading dialog shown or
                // hidden around them.
                view?.onBidRecordResult(data, "", "")
            }

            override fun onError(exception: APIException) {
                view?.onBidRecordResult(null, exception.message, exception.mErrorCode.toString())
            }
        }))
    }

    fun loadBidShareInfo(activityId: String?) {
        val call = HttpManager.getInstance().getService(AuctionApi::class.java)
            .getAuctionSpuShare(activityId, hashMapOf("biz_from" to "1007", "biz_scenario" to "300"))
        HttpManager.getInstance().toSubscribe(call, APISubscriber(object : APICallback<AuctionShareOutput> {
            override fun onNext(data: AuctionShareOutput?) {
                view?.onAuctionShareResult(data, "", "")
            }

            override fun onError(exception: APIException) {
                view?.onAuctionShareResult(null, exception.message, exception.mErrorCode.toString())
            }
        }))
    }

    /** Counts each running row down by a second; a row reaching zero asks the page to reload. */
    inner class AuctionCountDownTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            for (i in 0 until items.size) {
                // Rows without auctionInfo are skipped, but i still counts them, so
                // notifyItemChanged hits the right position.
                val info = items[i].auctionInfo ?: continue
                // A null countdown reads as 0, so rows that are null or already finished are
                // neither decremented nor redrawn.
                if ((info.countdown ?: 0) >= 1) {
                    info.countdown = info.countdown?.minus(1)
                    // For example, a row at 1 drops to 0 on this tick and posts
                    // OnActivityRefreshEvent once; on the next tick it fails the >= 1 test and is
                    // left alone. Several rows reaching 0 on the same tick each post their own
                    // event.
                    if ((info.countdown ?: 0) <= 0) {
                        EventBus.getDefault().post(OnActivityRefreshEvent())
                    }
                    // Only rows whose countdown changed are redrawn, with one notify per row per
                    // tick.
                    adapter?.notifyItemChanged(i)
                }
            }
        }

        override fun onFinish() {
        }
    }
}
