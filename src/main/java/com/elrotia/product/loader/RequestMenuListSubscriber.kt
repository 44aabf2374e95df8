/*
 * Collects values from a merged menu and latest-order stream into two shared refs. When the stream
 * completes, it delivers a single menu.
 */
package com.elrotia.product.loader

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APICompleteCallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.product.model.LastOrderNRegular
import com.elrotia.product.model.MenuListOutput
import kotlin.jvm.internal.Ref

class RequestMenuListSubscriber(
        private val menuListData: Ref.ObjectRef<MenuListOutput?>,
        private val latestInfoData: Ref.ObjectRef<LastOrderNRegular?>,
        private val callback: APICallback<MenuListOutput>?)
    : APICompleteCallback<Any> {

    override fun onComplete() {
        // Attached only when isError is exactly false. A null or erroring latest result, or a null
        // menu, leaves latestInfo unset.
        if (latestInfoData.element?.isError == false) {
            menuListData.element?.latestInfo = latestInfoData.element
        }
        // Emits null if no menu value arrived.
        callback?.onNext(menuListData.element)
    }

    override fun onNext(t: Any?) {
        // Values of other types are ignored. A later value of the same type replaces the earlier
        // one.
        if (t is MenuListOutput){
            menuListData.element = t
        } else if (t is LastOrderNRegular) {
            latestInfoData.element = t
        }
    }

    override fun onError(e: APIException) {
        callback?.onError(e)
    }

}
