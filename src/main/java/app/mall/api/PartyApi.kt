/*
 * Declares Retrofit endpoints under /bff/ecmall/party for the family index banner, the next
 * activity, subscription and recommended activities, each returned as an RxJava 2 Observable. Here
 * latitude and longitude are sent as String query values, and a null query argument is left out of
 * the URL.
 */
package app.mall.api

import com.elrotia.mall.model.NextPartyOutput
import com.elrotia.mall.model.ParadiseBannerOutput
import com.elrotia.mall.model.RecommendPartyOutput
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Query
import io.reactivex.Observable

/**
 * The header map comes first in each method. subscribeFamily posts with no body and emits a
 * Boolean.
 */
interface PartyApi {

    /**
     * 乐园首页 banner
     */
    @GET("/bff/ecmall/party/family/index")
    fun getFamilyIndex(
        @HeaderMap headers: MutableMap<String, String>,
        @Query("cityCode") cityCode: String?,
        @Query("cityName") cityName: String?,
        @Query("latitude") latitude: String?,
        @Query("longitude") longitude: String?,
    ): Observable<ParadiseBannerOutput>

    /**
     * 查询下一期活动
     */
    @GET("/bff/ecmall/party/next")
    fun getNextParty(@HeaderMap headers: MutableMap<String, String>): Observable<NextPartyOutput>

    /**
     * 订阅活动信息
     */
    @POST("/bff/ecmall/party/family/subscribe")
    fun subscribeFamily(@HeaderMap headers: MutableMap<String, String>): Observable<Boolean>

    /**
     * 查询推荐活动
     */
    @GET("/bff/ecmall/party/recommend")
    fun getRecommendParty(
        @HeaderMap headers: MutableMap<String, String>,
        @Query("cityCode") cityCode: String?,
        @Query("latitude") latitude: String?,
        @Query("longitude") longitude: String?,
    ): Observable<RecommendPartyOutput>
}
