/*
 * Passes RightAgreement results and API errors straight through to an optional callback. Nothing
 * happens for either event when it is null.
 */
package com.elrotia.product.loader

import com.elrotia.library.model.notice.RightAgreement
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException

class RequestDepositInfoCallback(
        val callback: APICallback<RightAgreement>?) : APICallback<RightAgreement> {
    override fun onError(e: APIException) {
        callback?.onError(e)
    }

    override fun onNext(t: RightAgreement?) {
        callback?.onNext(t)
    }
}
