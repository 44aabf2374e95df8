/*
 * Declares Retrofit endpoints for GET, POST, PUT and DELETE where every call takes a full URL
 * through @Url, which replaces the base URL, and returns an RxJava Observable<Any>. Each verb has
 * a variant that also takes a header map. @JvmSuppressWildcards makes the Map parameters reach
 * Retrofit as plain Map<String, Object> types rather than wildcard types.
 */
package com.elrotia.library.rn

import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.QueryMap
import retrofit2.http.Url
import io.reactivex.Observable

/**
 * reactNative 请求API
 */
@JvmSuppressWildcards
interface RNService {

    /**
     * Each entry of the map becomes a query parameter on the given URL.
     */
    @GET
    fun get(
        @Url url: String?,
        @QueryMap map: Map<String, Any>
    ): Observable<Any>

    @GET
    fun get(
        @Url url: String?,
        @QueryMap map: Map<String, Any>,
        @HeaderMap headerMap: Map<String, Any>
    ): Observable<Any>


    /**
     * The body is serialized by whichever converter the Retrofit instance was built with.
     */
    @POST
    fun post(
        @Url url: String?,
        @Body body: Any?
    ): Observable<Any>

    @POST
    fun post(
        @Url url: String?,
        @Body body: Any?,
        @HeaderMap headerMap: Map<String, Any>
    ): Observable<Any>


    /**
     * Each partMap key names a form part, and the file part is added alongside those parts.
     */
    @Multipart
    @POST
    fun post(
        @Url url: String?,
        @PartMap partMap: HashMap<String, RequestBody?>,
        @Part file: MultipartBody.Part?
    ): Observable<Any>

    @Multipart
    @POST
    fun post(
        @Url url: String?,
        @PartMap partMap: HashMap<String, RequestBody?>,
        @Part file: MultipartBody.Part?,
        @HeaderMap headers: Map<String, Any>
    ): Observable<Any>

    @PUT
    fun put(
        @Url url: String?,
        @Body body: Any?
    ): Observable<Any>

    @PUT
    fun put(
        @Url url: String?,
        @Body body: Any?,
        @HeaderMap headerMap: Map<String, Any>
    ): Observable<Any>

    /**
     * The query map is appended to the URL, as in the GET variants.
     */
    @DELETE
    fun delete(
        @Url url: String?,
        @QueryMap map: Map<String, Any>
    ): Observable<Any>

    @DELETE
    fun delete(
        @Url url: String?,
        @QueryMap map: Map<String, Any>,
        @HeaderMap headerMap: Map<String, Any>
    ): Observable<Any>

}
