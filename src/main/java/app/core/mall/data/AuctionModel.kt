/*
 * The class only holds the two observers. @JvmField exposes them as plain Java fields, both start
 * null, and nothing here disposes or replaces them by itself.
 */
package app.core.mall.data

import com.elrotia.mall.model.AuctionShareOutput
import com.elrotia.mall.model.SignUpOutput
import io.reactivex.observers.DisposableObserver

/**
 * The mall's requests in flight (an auction sign-up, a share card), kept so that a new tap first
 * drops the running one.
 */
class AuctionModel {
    @JvmField
    var signUpSubscriber: DisposableObserver<SignUpOutput>? = null

    @JvmField
    var shareSubscriber: DisposableObserver<AuctionShareOutput?>? = null
}
