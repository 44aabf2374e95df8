/*
 * Retrofit interface for the rewards calls; each method returns an Observable of a nullable body,
 * which RewardPresenter and ProductDetailActivity subscribe to through HttpManager.toSubscribe.
 */
package com.elrotia.reward.api

import com.elrotia.reward.model.BannerOutput
import com.elrotia.reward.model.ECSDetailOutput
import com.elrotia.reward.model.PlateOutput
import com.elrotia.reward.model.PopupConfigInput
import com.elrotia.reward.model.PopupConfigOutput
import com.elrotia.reward.model.PreCommitOutput
import com.elrotia.reward.model.RewardCreateInput
import com.elrotia.reward.model.RewardCreateOutput
import com.elrotia.reward.model.UserOutput
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import io.reactivex.Observable

/**
 * The rewards tab's calls: the home page (user, banners, points plate), a reward's detail and its
 * pre-commit, the exchange itself and the popup shown after it.
 */
interface RewardApi {

    /**
     * Every call here sends the same fixed pair of header values.
     */
    @Headers("biz_from:1025", "biz_scenario:100")
    @GET("/bff/myrewards/home/user")
    fun getUserInfo(@Query("cityCode") cityCode: String?): Observable<UserOutput?>

    @Headers("biz_from:1025", "biz_scenario:100")
    @GET("/bff/myrewards/home/banner")
    fun getBanners(@Query("cityCode") cityCode: String?): Observable<BannerOutput?>

    @Headers("biz_from:1025", "biz_scenario:100")
    @GET("/bff/myrewards/home/plate")
    fun getPlate(@Query("cityCode") cityCode: String?): Observable<PlateOutput?>

    /**
     * shopId is a String here; Retrofit leaves a null query value out of the URL.
     */
    @Headers("biz_from:1025", "biz_scenario:100")
    @GET("/bff/myrewards/product/detail")
    fun getProductDetail(@Query("spuId") spuId: Long?, @Query("shopId") shopId: String?): Observable<ECSDetailOutput?>

    /**
     * shopId is an Int here; RewardPresenter passes the detail's own shopId, not the String it was
     * given.
     */
    @Headers("biz_from:1025", "biz_scenario:100")
    @GET("/bff/myrewards/product/precommit")
    fun preCommit(@Query("spuId") spuId: Long?, @Query("shopId") shopId: Int?): Observable<PreCommitOutput?>

    /**
     * The input object is sent as the request body.
     */
    @Headers("biz_from:1025", "biz_scenario:100")
    @POST("/bff/myrewards/order/create")
    fun createOrder(@Body input: RewardCreateInput): Observable<RewardCreateOutput?>

    /**
     * Called only after createOrder answers, with the new order id and coupon codes.
     */
    @Headers("biz_from:1025", "biz_scenario:100")
    @POST("/bff/myrewards/popup/config")
    fun getPopupConfig(@Body input: PopupConfigInput): Observable<PopupConfigOutput?>
}
