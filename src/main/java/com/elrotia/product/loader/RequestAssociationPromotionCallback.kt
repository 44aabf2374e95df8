/*
 * Relays association promotion results and API errors to a nullable inner callback without
 * changing them. Both events are ignored when no inner callback was given.
 */
package com.elrotia.product.loader

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.product.model.AssociationPromotionOutput

class RequestAssociationPromotionCallback(
    val callback: APICallback<AssociationPromotionOutput>?) : APICallback<AssociationPromotionOutput> {

    override fun onError(e: APIException) {
        callback?.onError(e)
    }

    override fun onNext(associationPromotionOutput: AssociationPromotionOutput?) {
        callback?.onNext(associationPromotionOutput)
    }
}
