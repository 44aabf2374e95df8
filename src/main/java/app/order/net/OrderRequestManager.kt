/*
 * Keeps one DisposableObserver per request kind so that a new load can cancel the one still
 * running. A load builds the OrderApi Observable through HttpManager and wraps the caller's typed
 * callback in a wrapper that casts the untyped result. It then hands the Observable and an
 * APISubscriber around that wrapper to HttpManager.toSubscribe.
 */
package app.order.net

import com.elrotia.library.model.GiftOwnOutput
import com.elrotia.library.model.PartySettleDetailOutput
import com.elrotia.library.model.SettleDetailOutput
import com.elrotia.library.model.notice.RightAgreement
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.order.model.list.CarData
import com.elrotia.order.model.list.NewOrderListOutput
import com.elrotia.order.model.list.ReceiveApplyOutput
import com.elrotia.order.model.list.ReceiveConfirmOutput
import com.elrotia.order.model.order.PointsOutput
import com.elrotia.order.model.order.SwitchOutput
import com.elrotia.order.model.order.WarmServiceOutput
import io.reactivex.observers.DisposableObserver

class OrderRequestManager {
    @JvmField var objectSubject: DisposableObserver<Any>? = null
    @JvmField var settleDetailSubject: DisposableObserver<Any>? = null
    @JvmField var partySettleDetailSubject: DisposableObserver<Any>? = null
    @JvmField var giftOwnSubject: DisposableObserver<Any>? = null
    @JvmField var newOrderListSubject: DisposableObserver<Any>? = null
    @JvmField var receiveApplySubject: DisposableObserver<Any>? = null
    @JvmField var receiveConfirmSubject: DisposableObserver<Any>? = null

    @JvmField var warmServiceSubject: DisposableObserver<Any>? = null
    @JvmField var rightAgreementSubject: DisposableObserver<Any>? = null
    @JvmField var carListSubject: DisposableObserver<Any>? = null
    @JvmField var pointsSubject: DisposableObserver<Any>? = null
    @JvmField var switchSubject: DisposableObserver<Any>? = null


    /**
     * 加载 RightAgreement，并取消仍在进行的上一次请求
     */
    fun loadRightAgreement(params: Map<String, String>, callback: APICallback<RightAgreement>?) {
        // Disposes the previous request only while it is still active; on the first call the field
        // is null and nothing happens.
        rightAgreementSubject?.takeIf { !it.isDisposed }?.dispose()
        val headerMap = HashMap<String, String>()
        headerMap[""] = "1030"
        headerMap["biz_scenario"] = "202"
        // Building the Observable sends nothing by itself; the request runs once it is subscribed,
        // which here goes through toSubscribe.
        val apiCall = HttpManager.getInstance().getService(OrderApi::class.java).getRightAgreement(params)
        // The field is reassigned before subscribing so that the next call can find this
        // subscriber and dispose it.
        rightAgreementSubject = APISubscriber(RightAgreementCallbackWrapper(callback))
        HttpManager.getInstance().toSubscribe(apiCall,rightAgreementSubject)
    }

    /**
     * Casts each untyped result to RightAgreement, passing null through, and forwards errors
     * unchanged.
     */
    class RightAgreementCallbackWrapper(@JvmField val callback: APICallback<RightAgreement>?):APICallback<Any>{

        override fun onError(e: APIException) {
           callback?.onError(e)
        }

        /**
         * A non-null result of another type throws ClassCastException here instead of reaching the
         * callback.
         */
        override fun onNext(result: Any?) {
            val output  = result as RightAgreement?
            callback?.onNext(output)
        }

    }


}
