/*
 * Passes menu list results and API errors directly to a nullable wrapped callback without changing
 * them. Nothing is forwarded when it is null.
 */
package com.elrotia.product.loader

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.product.model.MenuListOutput

class RequestMenuListCallback(
        val callback: APICallback<MenuListOutput>?
) : APICallback<MenuListOutput> {

    override fun onError(e: APIException) {
        callback?.onError(e)
    }

    override fun onNext(menuListOutput: MenuListOutput?) {
        callback?.onNext(menuListOutput)
    }
}
