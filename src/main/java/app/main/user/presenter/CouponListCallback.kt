/*
 * Receives items of mixed type from one combined stream and sorts them by class into two shared
 * holders, ignoring any other type. On completion it passes whatever each holder contains,
 * possibly null, to the presenter in a single call.
 */
package app.main.user.presenter

import com.elrotia.library.net.retrofit.APICompleteCallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.user.model.RedPacketCouponModel
import com.elrotia.user.model.RedPacketPublicCouponModel
import kotlin.jvm.internal.Ref

/**
 * Collects the answers of the two red packet requests (merged into one stream) into the holders
 * and hands both to the presenter when the stream completes; a failure of either is an error.
 */
class CouponListCallback(
    private val presenter: RedPacketCouponPresenter,
    private val personal: Ref.ObjectRef<RedPacketCouponModel?>,
    private val public: Ref.ObjectRef<RedPacketPublicCouponModel?>
) : APICompleteCallback<Any?> {

    override fun onNext(data: Any?) {
        when (data) {
            is RedPacketCouponModel -> personal.element = data
            is RedPacketPublicCouponModel -> public.element = data
        }
    }

    override fun onError(exception: APIException) {
        presenter.onCouponsError()
    }

    override fun onComplete() {
        // A request that produced no item leaves its holder as the caller supplied it, so that
        // side reaches the presenter as null or as its earlier value.
        presenter.onCouponsLoaded(personal.element, public.element)
    }
}
