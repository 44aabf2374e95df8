/*
 * Retrofit builds the call from this method. The Observable it returns sends the request when
 * subscribed, with scene and content as query parameters and the given headers.
 */
package app.qrcode

import com.elrotia.qrcode.model.QRCodeResult
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Query
import io.reactivex.Observable

/**
 * The backend call that tells the scanning page what a scanned code means (QRCodeResult).
 */
interface QRCodeApi {

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null content is not sent at
     * all.
     */
    @GET("/bff/portal/qrcode/resolve")
    fun resolveQRCode(@Query("scene") scene: Int, @Query("content") content: String?, @HeaderMap headers: MutableMap<String, String>): Observable<QRCodeResult>
}
