/*
 * Loads the stores for a content page and wraps them as one STORE Element, which CmsDetailAdapter
 * shows through bindText. A successful response with no data and a failed call both publish null,
 * so observers see a single null case for "no stores".
 */
package com.elrotia.cms.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.elrotia.cms.api.CmsApi
import com.elrotia.cms.model.Element
import com.elrotia.cms.model.ElementParam
import com.elrotia.cms.model.store.CmsStore
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager

/**
 * The stores a content page names, as a store element (null when there are none).
 */
class CmsStoreViewModel : ViewModel() {

    private val store = MutableLiveData<Element?>()

    fun getStoreLiveData(): MutableLiveData<Element?> = store

    fun loadStores(contentId: String?) {
        val call = HttpManager.getInstance().getService(CmsApi::class.java).getStores(contentId)
        HttpManager.getInstance().toSubscribe(call, APISubscriber(object : APICallback<CmsStore?> {
            override fun onNext(data: CmsStore?) {
                // The whole response becomes the element's params.store. A CmsStore with three
                // stores, for example, becomes one element whose row names only the first store.
                store.value = data?.let { Element(Element.STORE, ElementParam(store = it)) }
            }

            override fun onError(exception: APIException) {
                store.value = null
            }
        }))
    }
}
