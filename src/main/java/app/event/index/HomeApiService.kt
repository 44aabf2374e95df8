/*
 * Declares the home-area endpoints as Retrofit methods that return RxJava Observables, which
 * callers subscribe through the HTTP manager. Most portal calls carry the same two fixed biz
 * headers and the nearest-store call carries a different pair; the rest send only what the caller
 * passes. Store and city codes are nullable, and Retrofit leaves a null query parameter out of the
 * URL.
 */
package app.event.index

import com.elrotia.library.model.OtherAppInfo
import com.ralnotra.gma.cn.model.home.AIPhotoOutput
import com.ralnotra.gma.cn.model.home.ARShotOutput
import com.ralnotra.gma.cn.model.home.CityOutput
import com.ralnotra.gma.cn.model.home.HomeOutput
import com.ralnotra.gma.cn.model.home.HomePromotionOutput
import com.ralnotra.gma.cn.model.home.HomeRightCardOutput
import com.ralnotra.gma.cn.model.home.HomeUserOutput
import com.ralnotra.gma.cn.model.home.HotActivityOutput
import com.ralnotra.gma.cn.model.home.MessageCountModel
import com.ralnotra.gma.cn.model.home.OrderInfo
import com.ralnotra.gma.cn.model.home.PathInput
import com.ralnotra.gma.cn.model.home.StoreOutput
import com.ralnotra.gma.cn.model.splash.SplashOutput
import com.ralnotra.gma.cn.viewmode.bean.BarrageBean
import com.ralnotra.gma.cn.viewmode.bean.ClickCountBean
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import io.reactivex.Observable

/**
 * Retrofit service for the start and the home tab: the splash, the home page and its cards, the
 * city and nearest store, the message count and the second floor (AI photo, AR shot).
 */
interface HomeApiService {

    @Headers("biz_from:1025", "biz_scenario:500")
    @GET("/bff/portal/splash")
    fun getSplash(@Query("width") width: Int, @Query("height") height: Int): Observable<SplashOutput?>

    @Headers("biz_from:1025", "biz_scenario:500")
    @GET("/bff/portal/home/index")
    fun getHomeData(
        @Query("cityCode") cityCode: String?,
        @Query("storeCode") storeCode: String?,
        @Query("version") version: Int
    ): Observable<HomeOutput?>

    @Headers("biz_from:1025", "biz_scenario:500")
    @GET("/bff/portal/home/activities")
    fun getHotActivity(
        @Query("cityCode") cityCode: String?,
        @Query("beCode") beCode: String?,
        @Query("storeCode") storeCode: String?
    ): Observable<HotActivityOutput?>

    @Headers("biz_from:1025", "biz_scenario:500")
    @GET("/bff/portal/home/user")
    fun getUserInfo(@Query("cityCode") cityCode: String?): Observable<HomeUserOutput?>

    /**
     * The headers are supplied per call through the map instead of fixed annotations.
     */
    @GET("/bff/common/normal/share/config")
    fun getShareConfig(@HeaderMap headers: Map<String, String>): Observable<ArrayList<Any>?>

    /**
     * Takes no parameters and answers with an array, not a list.
     */
    @Headers("biz_from:1025", "biz_scenario:500")
    @GET("/bff/order/orders/status")
    fun getOrderStatus(): Observable<Array<OrderInfo>?>

    /**
     * Carries its own biz header pair; orderType is an integer here but a String in getRightCard.
     */
    @Headers("biz_from:1005", "biz_scenario:100")
    @GET("/bff/store/stores/nearest")
    fun getNearestStore(
        @Query("orderType") orderType: Int,
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double
    ): Observable<StoreOutput?>

    @Headers("biz_from:1025", "biz_scenario:500")
    @GET("/bff/portal/home/rightcard")
    fun getRightCard(
        @Query("beCode") beCode: String?,
        @Query("beType") beType: String?,
        @Query("cityCode") cityCode: String?,
        @Query("orderType") orderType: String?,
        @Query("storeCode") storeCode: String?
    ): Observable<HomeRightCardOutput?>

    @Headers("biz_from:1025", "biz_scenario:500")
    @GET("/bff/portal/home/promotion")
    fun getPromotion(
        @Query("beCode") beCode: String?,
        @Query("cityCode") cityCode: String?,
        @Query("storeCode") storeCode: String?
    ): Observable<HomePromotionOutput?>

    /**
     * Neither coordinate is nullable, so a caller without a location fix must still pass numbers.
     */
    @GET("/bff/store/cities/location")
    fun getCityInfo(@Query("latitude") latitude: Double, @Query("longitude") longitude: Double): Observable<CityOutput?>

    @GET("/bff/store/cities/location")
    fun getCityByLocation(@Query("latitude") latitude: Double, @Query("longitude") longitude: Double): Observable<CityOutput?>

    /**
     * PathInput is serialized by the configured converter as the request body, not as query
     * parameters.
     */
    @POST("/bff/common/normal/app/info")
    fun getOtherAppInfo(@Body input: PathInput): Observable<OtherAppInfo?>

    @GET("/bff/member/message/unread")
    fun getUnreadCount(@HeaderMap headers: Map<String, @JvmSuppressWildcards Any>): Observable<MessageCountModel>

    @GET("/bff/portal/secondfloor/aiphoto")
    fun getAiPhotoInfo(@Query("cityCode") cityCode: String?): Observable<AIPhotoOutput?>

    @GET("/bff/portal/secondfloor/aiphoto/barrage")
    fun requestData(): Observable<List<BarrageBean>?>

    /**
     * Typed Any? because agreeRule only reacts to success or failure, never to the content.
     */
    @POST("/bff/portal/secondfloor/aiphoto/agreement")
    fun agreeAiPhoto(): Observable<Any?>

    /**
     * Spends points for more tries and answers with the refreshed activity state, which
     * AIPhotoPresenter keeps as its output.
     */
    @POST("/bff/portal/secondfloor/aiphoto/times")
    fun exchangeAiPhotoTimes(): Observable<AIPhotoOutput?>

    @Multipart
    @POST("/bff/portal/secondfloor/aiphoto/upload")
    fun uploadAiPhoto(@Part file: MultipartBody.Part): Observable<Any?>

    /**
     * Takes a raw RequestBody, so the caller chooses how the like count is encoded.
     */
    @POST("/bff/portal/secondfloor/aiphoto/like")
    fun postLikeCount(@Body body: RequestBody): Observable<ClickCountBean?>

    @GET("/bff/portal/secondfloor/arshot")
    fun getArShotInfo(@Query("activityId") activityId: String?): Observable<ARShotOutput?>
}
