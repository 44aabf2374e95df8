/*
 * Retrofit declarations for the content page. Each call takes detailId as a query parameter and
 * returns an RxJava Observable, which the view models subscribe to through
 * HttpManager.toSubscribe.
 */
package com.elrotia.cms.api

import com.elrotia.cms.model.CmsDetail
import com.elrotia.cms.model.store.CmsStore
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import io.reactivex.Observable

/**
 * The content pages' calls: a page's detail, its like, and the stores it names.
 */
interface CmsApi {

    /**
     * All three calls send the same two fixed headers.
     */
    @Headers("biz_from:1006", "biz_scenario:100")
    @GET("/bff/cms/content/detail")
    fun getDetail(@Query("detailId") detailId: String?): Observable<CmsDetail?>

    /**
     * Although a POST, like carries both values as query parameters and has no body; the flag is
     * the isLike that CmsDetailViewModel.like receives.
     */
    @Headers("biz_from:1006", "biz_scenario:100")
    @POST("/bff/cms/content/like")
    fun like(@Query("detailId") detailId: String?, @Query("like") like: Boolean): Observable<Any?>

    @Headers("biz_from:1006", "biz_scenario:100")
    @GET("/bff/cms/content/stores")
    fun getStores(@Query("detailId") detailId: String?): Observable<CmsStore?>
}
