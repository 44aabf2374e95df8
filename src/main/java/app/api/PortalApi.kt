/*
 * Declares the portal backend endpoints as Retrofit methods, covering accounts, stores, sharing,
 * tracking, marketing, orders, config and uploads. Fixed biz_from and biz_scenario pairs come from
 * @Headers, and methods with a @HeaderMap add the caller's headers on top for that one request.
 * Nullable @Query arguments are left out of the URL when null, so callers pass only the filters
 * they have. Every method returns an RxJava Observable except collectDeviceInfo, which returns a
 * Retrofit Call.
 */
package app.api

import com.elrotia.library.model.AppConfigOutput
import com.elrotia.library.model.CityOutput
import com.elrotia.library.model.DeviceInput
import com.elrotia.library.model.DrawPrizeOutput
import com.elrotia.library.model.DrawPrizeRequest
import com.elrotia.library.model.HomeTabBarOutput
import com.elrotia.library.model.MarketingOutput
import com.elrotia.library.model.QrCodeOutput
import com.elrotia.library.model.RewardGuideOutput
import com.elrotia.library.model.RnPatchResponse
import com.elrotia.library.model.TidOutput
import com.elrotia.library.model.UpgradeInfo
import com.elrotia.library.model.UserFunction
import com.elrotia.library.model.notice.RightAgreement
import com.elrotia.library.model.order.OrderDTInfo
import com.elrotia.library.model.order.OrderDTUpdateOutput
import com.elrotia.library.model.store.StoreInfoOutput
import com.elrotia.library.model.store.StoreOutput
import com.elrotia.library.model.widget.WidgetOutput
import com.elrotia.library.rn.model.RnPatchRequest
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit service for the portal backend; every call returns an Observable or a Call, so it stays
 * lazy until that wrapper is executed or subscribed. The biz_from and biz_scenario headers tag each
 * request by business source.
 */
interface PortalApi {

    /**
     * 用户中心基础数据
     */
    @Headers("biz_from:1025", "biz_scenario:100")
    @GET("/bff/portal/account/center/base")
    fun getAccountCenter(): Observable<UserFunction>

    /**
     * 检查版本升级
     */
    @GET("/bff/portal/version/upgrade")
    @Headers("biz_from:1017", "biz_scenario:100")
    fun checkUpgrade(@HeaderMap headers: Map<String, String>): Observable<UpgradeInfo?>

    /**
     * Posts the draw request as the body to the common lottery endpoint. Like most calls here, it
     * sends only its fixed 1024 tags and takes no dynamic headers.
     */
    @Headers("biz_from:1024", "biz_scenario:100")
    @POST("/bff/market/lottery/common/draw")
    fun drawPrize(@Body body: DrawPrizeRequest?): Observable<DrawPrizeOutput?>

    /**
     * Both coordinates are optional query parameters that Retrofit drops when null, so a null pair
     * sends a bare /bff/store/cities request.
     */
    @Headers("biz_from:1002", "biz_scenario:100")
    @GET("/bff/store/cities")
    fun getCities(@Query("latitude") latitude: Double?, @Query("longitude") longitude: Double?): Observable<CityOutput?>

    /**
     * Has no fixed business tags. Each of the five filters is added only when non-null, so passing
     * only page = 1 produces ?page=1.
     */
    @GET("/bff/common/normal/share/wechat/qrcode")
    fun getShareQrCode(
        @Query("page") page: Int?, @Query("storeCode") storeCode: String?,
        @Query("productCode") productCode: String?, @Query("orderType") orderType: Int?,
        @Query("pageUrl") pageUrl: String?
    ): Observable<QrCodeOutput?>

    /**
     * This returns a Call rather than an Observable, so callers handle its result differently from the other
     * calls.
     */
    @Headers("biz_from:1020", "biz_scenario:100")
    @POST("/bff/member/device/collect")
    fun collectDeviceInfo(@Body body: DeviceInput): Call<Any>

    /**
     * 获取tab图标
     */
    @Headers("biz_from:1025", "biz_scenario:100")
    @GET("/bff/portal/home/tabBar")
    fun getHomeTabBar(): Observable<HomeTabBarOutput?>

    /**
     * 获取通用tid
     */
    @Headers("biz_from:1001", "biz_scenario:100")
    @GET("/bff/common/proxy/tid")
    fun getTid(
        @Query("channelId") channelId: Int?,
        @Query("campaignId") campaignId: Int?,
        @Query("exposureId") exposureId: Int?,
        @Query("groupId") groupId: Int?,
        @Query("salerId") salerId: Int?
    ): Observable<TidOutput>

    /**
     * 上报埋点日志
     */
    @POST("/bff/collector/collect/{{logType}}")
    fun collectLog(
        @Path("logType") logType: String?,
        @Body body: RequestBody?,
        @HeaderMap headers: Map<String, String>
    ): Observable<Any?>

    /**
     * cityCode is a non-null String, so it is always sent, and Kotlin rejects a null argument
     * before Retrofit sees it.
     */
    @Headers("biz_from:1025", "biz_scenario:100")
    @GET("/bff/myrewards/home/newcomer/guide")
    fun getNewcomerGuide(@Query("cityCode") cityCode: String): Observable<RewardGuideOutput>

    /**
     * Six optional filters for the rich pop-up query. Any null one is omitted from the query
     * string.
     */
    @Headers("biz_from:1006", "biz_scenario:100")
    @GET("/bff/portal/richpop")
    fun getRichPop(
        @Query("pageIndex") pageIndex: Int?,
        @Query("cityCode") cityCode: String?,
        @Query("storeCode") storeCode: String?,
        @Query("beCode") beCode: String?,
        @Query("daypart") daypart: String?,
        @Query("tid") tid: String?
    ): Observable<MarketingOutput?>

    /**
     * Sends the order info as the PUT body, with no business tag headers.
     */
    @PUT("/bff/order/orders/dt/expectpickuptime")
    fun updateExpectPickupTime(@Body body: OrderDTInfo?): Observable<OrderDTUpdateOutput?>

    /**
     * Only the caller-supplied headers are sent, since no fixed biz_from or biz_scenario tag is
     * declared for config.
     */
    @GET("/bff/common/normal/config")
    fun getAppConfig(@HeaderMap headers: Map<String, String>): Observable<AppConfigOutput?>

    /**
     * 查询附近门店
     */
    @Headers("biz_from:1005", "biz_scenario:100")
    @GET("/bff/store/stores/vicinity")
    fun getVicinityStores(
        @HeaderMap headers: Map<String, String>,
        @Query("latitude") latitude: Double?,
        @Query("longitude") longitude: Double?,
        @Query("isCityCenter") isCityCenter: Int?,
        @Query("addressId") addressId: String?,
        @Query("type") type: String?,
        @Query("orderType") orderType: Int?,
        @Query("beType") beType: Int?,
        @Query("orderMode") orderMode: String?,
        @Query("showType") showType: String?,
        @Query("date") date: String?,
        @Query("time") time: String?,
        @Query("cityCode") cityCode: String?
    ): Observable<StoreOutput?>

    /**
     * The widget segment is fixed in the path as UserWidget. Only widgetId varies, and it is
     * omitted when null.
     */
    @GET("/bff/common/widget/UserWidget")
    fun getUserWidget(@Query("widgetId") widgetId: String?): Observable<WidgetOutput?>

    @POST("/bff/portal/version/mdl")
    fun checkRnPatch(@Body body: RnPatchRequest): Observable<RnPatchResponse?>

    /**
     * 上报埋点日志
     */
    @POST("/bff/collector/collect/{{logType}}")
    fun collectLogAgain(
        @Path("logType") logType: String?,
        @Body body: RequestBody?,
        @HeaderMap headers: Map<String, String>
    ): Observable<Any?>

    /**
     * Takes the same filters as getVicinityStores plus storeCode, but against the menu validation
     * path. Retrofit appends queries in parameter order, so storeCode comes last here but third in
     * getNearbyStores.
     */
    @GET("/bff/store/menu/nearby/stores/validation")
    fun validateNearbyStores(
        @HeaderMap headers: Map<String, String>,
        @Query("latitude") latitude: Double?,
        @Query("longitude") longitude: Double?,
        @Query("isCityCenter") isCityCenter: Int?,
        @Query("addressId") addressId: String?,
        @Query("type") type: String?,
        @Query("orderType") orderType: Int?,
        @Query("beType") beType: Int?,
        @Query("orderMode") orderMode: String?,
        @Query("showType") showType: String?,
        @Query("date") date: String?,
        @Query("time") time: String?,
        @Query("cityCode") cityCode: String?,
        @Query("storeCode") storeCode: String?
    ): Observable<StoreOutput?>

    /**
     * Uses the same parameter set as validateNearbyStores, with storeCode declared right after the
     * coordinates. Headers come only from the caller's map.
     */
    @GET("/bff/store/menu/nearby/stores")
    fun getNearbyStores(
        @HeaderMap headers: Map<String, String>,
        @Query("latitude") latitude: Double?,
        @Query("longitude") longitude: Double?,
        @Query("storeCode") storeCode: String?,
        @Query("isCityCenter") isCityCenter: Int?,
        @Query("addressId") addressId: String?,
        @Query("type") type: String?,
        @Query("orderType") orderType: Int?,
        @Query("beType") beType: Int?,
        @Query("orderMode") orderMode: String?,
        @Query("showType") showType: String?,
        @Query("date") date: String?,
        @Query("time") time: String?,
        @Query("cityCode") cityCode: String?
    ): Observable<StoreOutput?>

    /**
     * 查询门店信息
     */
    @GET("/bff/store/stores/{{code}}")
    fun getStoreInfo(
        @HeaderMap headers: Map<String, String>,
        @Path("code") code: String?,
        @Query("beType") beType: Int?,
        @Query("date") date: String?,
        @Query("time") time: String?
    ): Observable<StoreInfoOutput?>

    /**
     * Takes nine optional product-notice filters plus the caller's headers. Null filters are not
     * sent, and the response is parsed as RightAgreement.
     */
    @GET("/bff/spc/products/notice")
    fun getProductNotice(
        @HeaderMap headers: Map<String, String>,
        @Query("beCode") beCode: String?,
        @Query("beType") beType: Int?,
        @Query("date") date: String?,
        @Query("daypartCode") daypartCode: String?,
        @Query("noticeType") noticeType: Int?,
        @Query("orderType") orderType: Int?,
        @Query("productCode") productCode: String?,
        @Query("storeCode") storeCode: String?,
        @Query("time") time: String?
    ): Observable<RightAgreement?>

    /**
     * Multipart form: path, time and sign are sent as named text parts, and the uuid argument
     * fills the path part. Retrofit skips a null file, so the form then carries only the three
     * text parts.
     */
    @Multipart
    @POST("/bff/gift/theme/upload")
    fun uploadThemeFile(
        @Part("path") uuid: RequestBody,
        @Part("time") time: RequestBody,
        @Part("sign") sign: RequestBody,
        @Part file: MultipartBody.Part?
    ): Observable<String?>

}
