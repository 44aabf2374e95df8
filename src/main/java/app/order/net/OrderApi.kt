/*
 * Declares Retrofit endpoints for order confirmation, lists, detail, cancellation, settlement,
 * gifts and stores, each returning an RxJava Observable of its response model. An instance comes
 * from HttpManager.getInstance().getService, as in OrderRequestManager, and its Observable is
 * subscribed through an APISubscriber around a wrapper that casts the untyped result back to the
 * model. A @HeaderMap argument adds its entries as headers to that one request. Retrofit leaves
 * null @Query values out of the URL, while a null @Path or @Body value makes it fail the request
 * with IllegalArgumentException.
 */
package app.order.net

import com.elrotia.library.model.GiftOwnInput
import com.elrotia.library.model.GiftOwnOutput
import com.elrotia.library.model.PartySettleDetailInput
import com.elrotia.library.model.PartySettleDetailOutput
import com.elrotia.library.model.SettleDetailInput
import com.elrotia.library.model.SettleDetailOutput
import com.elrotia.library.model.detail.AnotherOrderOutput
import com.elrotia.library.model.notice.RightAgreement
import com.elrotia.order.model.detail.BannerModel
import com.elrotia.order.model.detail.BindRedEnvelopeInput
import com.elrotia.order.model.detail.CopyInput
import com.elrotia.order.model.detail.MiniCode
import com.elrotia.order.model.detail.MiniCodeInput
import com.elrotia.order.model.detail.OrderDetailOutput
import com.elrotia.order.model.detail.QrModel
import com.elrotia.order.model.detail.RedEnvelopeInfo
import com.elrotia.order.model.detail.ShopCollectInput
import com.elrotia.order.model.detail.ShopCollectOutput
import com.elrotia.order.model.list.CancelOutput
import com.elrotia.order.model.list.CancelSubmitInput
import com.elrotia.order.model.list.CancelSubmitOutput
import com.elrotia.order.model.list.CarData
import com.elrotia.order.model.list.ListOutput
import com.elrotia.order.model.list.MealConfirmOutput
import com.elrotia.order.model.list.NewOrderListOutput
import com.elrotia.order.model.list.OrderListOutput
import com.elrotia.order.model.list.ReceiveApplyOutput
import com.elrotia.order.model.list.ReceiveConfirmInput
import com.elrotia.order.model.list.ReceiveConfirmOutput
import com.elrotia.order.model.list.SplicingOrder
import com.elrotia.order.model.list.WarmShareOutput
import com.elrotia.order.model.order.AccountVerifyInput
import com.elrotia.order.model.order.AccountVerifyOutput
import com.elrotia.order.model.order.AddProductOutput
import com.elrotia.order.model.order.AddonInput
import com.elrotia.order.model.order.AddonOutput
import com.elrotia.order.model.order.CheckSensitiveInput
import com.elrotia.order.model.order.CheckSensitiveResult
import com.elrotia.order.model.order.ConfirmArriveInput
import com.elrotia.order.model.order.ConfirmArriveOutput
import com.elrotia.order.model.order.NearStoreInput
import com.elrotia.order.model.order.NearStoreOutput
import com.elrotia.order.model.order.NonProductCouponOutput
import com.elrotia.order.model.order.OrderAddonOutput
import com.elrotia.order.model.order.OrderOutput
import com.elrotia.order.model.order.PageConfigInfo
import com.elrotia.order.model.order.PointsInput
import com.elrotia.order.model.order.PointsOutput
import com.elrotia.order.model.order.RightCardInfo
import com.elrotia.order.model.order.SubmitInput
import com.elrotia.order.model.order.SubmitOutput
import com.elrotia.order.model.order.SwitchOutput
import com.elrotia.order.model.order.WarmServiceInput
import com.elrotia.order.model.order.WarmServiceOutput

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Retrofit builds the implementation at runtime: the HTTP annotation and path on each function
 * define the request, and parameter annotations bind each argument to a path, query, header or
 * body slot.
 */
interface OrderApi {
    @GET("/bff/order/orders/{{id}}/another")
    fun getAnotherOrder(@HeaderMap headers: Map<String, String>, @Path("id") orderNumber: String): Observable<AnotherOrderOutput>

    //订单用餐类型切换
    @PUT("/bff/order/confirmation/eattype/switch")
    fun switchEatType(@HeaderMap headers: Map<String, String>, @Body input: SubmitInput): Observable<SwitchOutput>

    //订单自取时间切换
    @PUT("/bff/order/confirmation/pickuptime/switch")
    fun switchPickupTime(@HeaderMap headers: Map<String, String>, @Body input: SubmitInput): Observable<SwitchOutput>

    //订单配送时间切换
    @PUT("/bff/order/confirmation/deliverytime/switch")
    fun switchDeliveryTime(@HeaderMap headers: Map<String, String>, @Body input: SubmitInput): Observable<SwitchOutput>

    //订单切换门店
    @PUT("/bff/order/confirmation/store/switch")
    fun switchStore(@HeaderMap headers: Map<String, String>, @Body input: SubmitInput): Observable<SwitchOutput>

    //订单切换地址
    @PUT("/bff/order/confirmation/address/switch")
    fun switchAddress(@HeaderMap headers: Map<String, String>, @Body input: SubmitInput): Observable<SwitchOutput>

    /**
     * orderId is typed nullable, but a null path value is refused, so callers need an actual id
     * for this request to be sent.
     */
    @GET("/bff/order/orders/{{orderId}}/warmshare")
    fun getWarmShare(@HeaderMap headers: Map<String, String>, @Path("orderId") orderId: String?): Observable<WarmShareOutput>?

    @POST("/bff/order/orders/{{orderId}}/confirmArrive/validation")
    fun validateConfirmArrive(
        @Path("orderId") storeCode: String,
        @Body input: ConfirmArriveInput
    ): Observable<ConfirmArriveOutput>

    /**
     * Takes no headers, and each params entry becomes one query parameter;
     * OrderRequestManager.loadRightAgreement passes its params map here directly.
     */
    @GET("/bff/order/confirmation/agreement")
    fun getRightAgreement(@QueryMap params: Map<String, String>): Observable<RightAgreement>

    /**
     * Sends the whole SubmitInput as the PUT body, like the switch endpoints above, but returns
     * RightCardInfo rather than SwitchOutput.
     */
    @PUT("/bff/order/confirmation/rightcard")
    fun updateRightCard(
        @HeaderMap headers: Map<String, String>,
        @Body input: SubmitInput
    ): Observable<RightCardInfo>

    //订单支付状态查询
    @GET("bff/ectrade/pay/check")
    fun checkPayStatus(
        @HeaderMap headers: Map<String, String>,
        @Query("orderId") orderId: String?
    ): Observable<Any>

    /**
     * Every argument is a query parameter, appended in declaration order with nulls skipped, and
     * orderType is a non-null Int so it is always sent. For example, orderType 1 with only
     * storeCode "S1" set gives ?orderType=1&storeCode=S1.
     */
    @GET("/bff/order/confirmation/addon")
    fun getAddonConfirmation(@Query("beCode") beCode: String?,
                             @Query("beType")beType: String?,
                             @Query("orderType") orderType: Int,
                             @Query("storeCode") storeCode: String?,
                             @Query("expectDeliveryTime") expectDeliveryTime: String?,
                             @Query("date") date: String?,
                             @Query("time") time: String?,
                             @Query("dayPartCode") dayPartCode: String?
    ): Observable<OrderAddonOutput>

    /**
     * Only the headers vary, since there are no parameters, so every call requests the same URL.
     */
    @GET("/bff/order/confirmation/pageconfig")
    fun getPageConfig(@HeaderMap headers: Map<String, String>): Observable<PageConfigInfo>

    //获取可拼单的订单
    @GET("/bff/order/pin/inprogress")
    fun getSplicingOrders(): Observable<List<SplicingOrder>>

    /**
     * storeCode is non-null, so the storeCode query parameter is present on every call.
     */
    @GET("/bff/store/stores/community")
    fun getStoreCommunity(@Query("storeCode") storeCode: String): Observable<QrModel?>

    /**
     * This is the only method here taking its body before its headers; Retrofit binds by
     * annotation, so the order matters only to callers.
     */
    @POST("/bff/ectrade/order/create")
    fun createPointsOrder(@Body input: PointsInput?, @HeaderMap headers: Map<String, String>): Observable<PointsOutput>

    //敏感词命中校验
    @Headers("biz_from:1041", "biz_scenario:202")
    @POST("/bff/order/remark/risk/check")
    fun checkRemarkRisk(@Body input: CheckSensitiveInput): Observable<CheckSensitiveResult>

    /**
     * The storeCode argument fills the pinId placeholder, and the result type is Any, so callers
     * receive whatever the converter produced.
     */
    @PUT("/bff/pinserv/pin/{{pinId}}/cancel")
    fun cancelPin(@Path("pinId") storeCode: String): Observable<Any>

    /**
     * A POST with no body: the order number travels only in the path, and the result is untyped.
     */
    @POST("/bff/order/orders/{{id}}/reminder")
    fun sendOrderReminder(@HeaderMap headers: Map<String, String>, @Path("id") orderNumber: String): Observable<Any>

    /**
     * GiftOwnCallbackWrapper casts results to GiftOwnOutput, the same type this endpoint declares.
     */
    @POST("/bff/ectrade/gift/own")
    fun getGiftOwn(@HeaderMap headers: Map<String, String>, @Body input: GiftOwnInput?): Observable<GiftOwnOutput>

    /**
     * Reads cancellation data with GET on the same path that submitCancellation writes with PUT; a
     * null token is dropped from the query.
     */
    @GET("/bff/order/orders/{{id}}/cancellation")
    fun getOrderCancellation(@HeaderMap headers: Map<String, String>, @Path("id") orderNumber: String, @Query("token") token: String?): Observable<CancelOutput?>

    //获取订单分类列表
    @GET("/bff/order/orders/category")
    fun getOrderCategoryList(@HeaderMap headers: Map<String, String>): Observable<ListOutput>

    /**
     * A PUT with the full SubmitInput whose response is AddProductOutput, unlike the switch
     * endpoints that return SwitchOutput.
     */
    @PUT("/bff/order/confirmation/carts")
    fun updateCarts(@HeaderMap headers: Map<String, String>,
                    @Body input: SubmitInput): Observable<AddProductOutput>

    /**
     * Takes no header map, unlike getReceiveApply below, and sends the input as the POST body.
     */
    @POST("/bff/ectrade/order/receive/confirm")
    fun confirmReceive(@Body input: ReceiveConfirmInput?): Observable<ReceiveConfirmOutput>

    /**
     * A null orderId drops the only query parameter, so the request goes to the bare path
     * /bff/ectrade/order/receive/apply.
     */
    @GET("/bff/ectrade/order/receive/apply")
    fun getReceiveApply(@HeaderMap headers: Map<String, String>, @Query("orderId") orderId: String?): Observable<ReceiveApplyOutput>

    /**
     * Has the same shape as getSettleDetail below, but uses the party input and output types and a
     * /party segment in the path.
     */
    @POST("/bff/ectrade/party/settle/detail")
    fun getPartySettleDetail(@HeaderMap headers: Map<String, String>, @Body input: PartySettleDetailInput?): Observable<PartySettleDetailOutput>

    /**
     * The signature accepts a null input, yet a null body makes the request fail.
     */
    @POST("/bff/ectrade/settle/detail")
    fun getSettleDetail(@HeaderMap headers: Map<String, String>, @Body input: SettleDetailInput?): Observable<SettleDetailOutput>

    //绑定订单红包
    @POST("/bff/market/redpacket/bind")
    fun bindRedEnvelope(@HeaderMap headers:Map<String,String>,@Body input:BindRedEnvelopeInput):Observable<RedEnvelopeInfo>
    //复制订单key值
    @POST("/bff/order/orders/key/copy")
    fun copyOrderKey(@HeaderMap headers: Map<String, String>, @Body input: CopyInput?): Observable<Any>

    //获取订单详情
    @GET("/bff/order/orders/{{id}}")
    fun getOrderDetail(@HeaderMap headers: Map<String, String>, @Path("id") id: String, @Query("token") storeCode: String?): Observable<OrderDetailOutput>

    //获取订单Banner列表
    @GET("/bff/order/orders/banners/{{orderStatus}}")
    fun getOrderBanners(@HeaderMap headers: Map<String, String>, @Path("orderStatus") beCode: String?, @Query("orderId") beType: String?,
        @Query("bannerType") orderType: Int?, @Query("createTime") createTime: String?): Observable<BannerModel>

    //订单确认页信息
    @GET("/bff/order/confirmation/info")
    fun getOrderConfirmInfo(
        @HeaderMap headers: Map<String, String>, @Query("orderType") orderType: String?,
        @Query("storeCode") storeCode: String?, @Query("dayPartCode") dayPartCode: String?,
        @Query("expectDeliveryTime") expectDeliveryTime: String?, @Query("addressId") addressId: String?,
        @Query("beCode") beCode: String?, @Query("beType") beType: String?,
        @Query("fixedOptDate") fixedOptDate: String?, @Query("enterScene") enterScene: String?
    ): Observable<OrderOutput>

    //获取司机列表
    @GET("/bff/member/licenseplate/driverList")
    fun getCarDriverList(): Observable<List<CarData>>

    /**
     * Uses POST with the shared SubmitInput, while the switch endpoints send that type with PUT.
     */
    @POST("/bff/order/confirmation/promotion")
    fun getNonProductCoupon(@HeaderMap headers: Map<String, String>, @Body input: SubmitInput): Observable<NonProductCouponOutput>

    //提交订单
    @POST("/bff/order/orders")
    fun submitOrder(@HeaderMap headers: Map<String, String>, @Body input: SubmitInput): Observable<SubmitOutput?>

    /**
     * The return type is nullable in Kotlin, so callers must null-check it before subscribing. The
     * result type matches what WarmServiceCallbackWrapper casts to.
     */
    @POST("/bff/order/confirmation/heartcard")
    fun getWarmService(@HeaderMap headers: Map<String, String>, @Body input: WarmServiceInput): Observable<WarmServiceOutput>?

    @POST("/bff/member/store/collection")
    fun collectShop(@Body input: ShopCollectInput?): Observable<ShopCollectOutput?>?

    @POST("/bff/order/orders/invoice/verify")
    fun verifyInvoiceAccount(@Body input: AccountVerifyInput?): Observable<AccountVerifyOutput>

    /**
     * storeCode goes into the path and input into the body; with storeCode "S1", the path ends in
     * getNearest/ followed by S1 inside the placeholder's braces.
     */
    @POST("/bff/store/stores/getNearest/{{storeCode}}")
    fun getNearestStore(@HeaderMap headers: Map<String, String>, @Path("storeCode") storeCode: String?, @Body input: NearStoreInput?): Observable<NearStoreOutput>

    //订单取餐
    @POST("/bff/order/orders/{{orderId}}/pickedupmeal")
    fun pickUpMeal(@Path("orderId") id: String): Observable<MealConfirmOutput>

    //配送订单确认送达
    @POST("/bff/order/orders/{{orderId}}/confirmArrive")
    fun confirmArrive(
        @HeaderMap headers: Map<String, String>,
        @Path("orderId") storeCode: String,
        @Body input: ConfirmArriveInput
    ): Observable<ConfirmArriveOutput>

    //订单列表
    @GET("/bff/order/orders")
    fun getOrderList(@HeaderMap headers: Map<String, String>, @Query("orderCategoryId") orderType: Int, @Query("page") page: Int): Observable<OrderListOutput?>

    /**
     * Hits the same endpoint as getNewOrderListByShop, but also sends lastId, a non-null Long that
     * is always present, for example ?lastId=0&shopId=A.
     */
    @GET("/bff/ectrade/order/list")
    fun getNewOrderList(@HeaderMap headers: Map<String, String>, @Query("lastId") lastId: Long, @Query("shopId") shopId: String): Observable<NewOrderListOutput>

    /**
     * Sends only shopId, so the URL carries no lastId parameter; both variants return
     * NewOrderListOutput, the type NewOrderListCallbackWrapper casts to.
     */
    @GET("/bff/ectrade/order/list")
    fun getNewOrderListByShop(
        @HeaderMap headers: Map<String, String>,
        @Query("shopId") shopId: String
    ): Observable<NewOrderListOutput>

    /**
     * POSTs MiniCodeInput under the market path; the response element is declared as a nullable
     * MiniCode.
     */
    @POST("/bff/market/getMiniCodeUnLimit")
    fun getMiniCode(@HeaderMap headers: Map<String, String>, @Body input: MiniCodeInput): Observable<MiniCode?>

    /**
     * Without a leading slash, Retrofit resolves this path against the base URL's path rather than
     * the host root, which differs only when the base URL has a path.
     */
    @POST("bff/portal/recommend/addon/smart")
    fun getSmartAddon(@HeaderMap headers: Map<String, String>, @Body input: AddonInput): Observable<AddonOutput>

    /**
     * Writes the cancellation: orderId fills the id placeholder and the CancelSubmitInput is the
     * PUT body.
     */
    @PUT("/bff/order/orders/{{id}}/cancellation")
    fun submitCancellation(
        @HeaderMap headers: Map<String, String>,
        @Path("id") orderId: String,
        @Body input: CancelSubmitInput
    ): Observable<CancelSubmitOutput>

}
