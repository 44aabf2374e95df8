/*
 * Holds one content page's id and tracking values, set once from the intent by setContent, and
 * runs three calls with them. loadDetail publishes the detail or null, requestQrCode publishes a
 * share QR code, and like sends the like without publishing anything. Results land in
 * MutableLiveData that the page observes. setContent must run before loadDetail or like, or they
 * send a null detailId.
 */
package com.elrotia.cms.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.api.PortalApi
import com.elrotia.cms.api.CmsApi
import com.elrotia.cms.model.CmsDetail
import com.elrotia.library.model.QrCodeOutput
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager

/**
 * A content page's detail (null when it could not be loaded) and the share QR code of its link.
 */
class CmsDetailViewModel : ViewModel() {

    /**
     * Null means the load failed or the server returned no detail; pages can treat both as the
     * error state.
     */
    private val detail = MutableLiveData<CmsDetail?>()
    private val qrCode = MutableLiveData<QrCodeOutput?>()
    private var contentId: String? = null
    private var pageSource: String = ""
    private var moduleName: String = ""

    fun setContent(contentId: String?, pageSource: String?, moduleName: String?) {
        this.contentId = contentId
        this.pageSource = pageSource ?: ""
        this.moduleName = moduleName ?: ""
    }

    fun getContentId(): String? = contentId

    fun getDetailLiveData(): MutableLiveData<CmsDetail?> = detail

    fun getQrCodeLiveData(): MutableLiveData<QrCodeOutput?> = qrCode

    fun loadDetail() {
        val call = HttpManager.getInstance().getService(CmsApi::class.java).getDetail(contentId)
        HttpManager.getInstance().toSubscribe(call, APISubscriber(object : APICallback<CmsDetail?> {
            override fun onNext(data: CmsDetail?) {
                // Writes the intent's id and tracking values onto the returned detail so
                // trackCustomPageView can read them from it; a null contentId becomes "".
                data?.detailId = contentId ?: ""
                data?.pageSource = pageSource
                data?.moduleName = moduleName
                // Assigning value requires the main thread, so these callbacks rely on HttpManager
                // delivering results there.
                detail.value = data
            }

            override fun onError(exception: APIException) {
                detail.value = null
            }
        }))
    }

    /** The share poster's QR code for the page's link (a mini program page). */
    fun requestQrCode(url: String?) {
        // Only the url is sent; the four other arguments are null.
        val call = HttpManager.getInstance().getService(PortalApi::class.java).getShareQrCode(null, null, null, null, url)
        HttpManager.getInstance().toSubscribe(call, APISubscriber(object : APICallback<QrCodeOutput?> {
            override fun onNext(data: QrCodeOutput?) {
                qrCode.value = data
            }

            // A failed request publishes nothing, so observers keep any earlier code.
            override fun onError(exception: APIException) {
            }
        }))
    }

    fun like(isLike: Boolean) {
        val call = HttpManager.getInstance().getService(CmsApi::class.java).like(contentId, isLike)
        HttpManager.getInstance().toSubscribe(call, APISubscriber(object : APICallback<Any?> {
            // Neither result is published, and nothing here changes the bottom bar's like state.
            override fun onNext(data: Any?) {
            }

            override fun onError(exception: APIException) {
            }
        }))
    }
}
