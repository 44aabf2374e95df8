/*
 * Declares the Retrofit HTTP endpoints the product module uses: store and day-part lookups, menu,
 * search and card lists, coupons and promotion prices, product detail and upgrade, cart init,
 * update and validation, exclusive member settings and group pin updates. Each method turns its
 * arguments into a URL path, query string, headers or JSON body, and hands back an RxJava
 * Observable of the parsed response model. The same identifiers (store code, be code, order type,
 * day-part code, date and time) recur across many calls, so callers pass the same context values
 * to each request. The interface holds no state, and nothing in it fixes an order of calls.
 */
package com.elrotia.product.loader

import io.reactivex.Observable
import com.google.gson.JsonElement
import com.elrotia.library.model.DayPartTimeOutput
import com.elrotia.library.model.detail.AnotherOrderOutput
import com.elrotia.library.model.detail.ProductDetailOutput
import com.elrotia.library.model.detail.ProductDetailPostInput
import com.elrotia.library.model.detail.ProductDetailUpgradeOutput
import com.elrotia.library.model.detail.ProductUpgradeInput
import com.elrotia.library.model.store.StoreInfoOutput
import com.elrotia.product.model.AssociationPromotionOutput
import com.elrotia.product.model.CallMdsInput
import com.elrotia.product.model.CallMdsOutput
import com.elrotia.product.model.CardListOutput
import com.elrotia.product.model.CouponProductOutput
import com.elrotia.product.model.ExclusiveSettingModel
import com.elrotia.product.model.GroupPinUserInput
import com.elrotia.product.model.LastOrderNRegular
import com.elrotia.product.model.MenuListOutput
import com.elrotia.product.model.ProductSearchOutput
import com.elrotia.product.model.SaveExclusiveOutput
import com.elrotia.product.model.cart.CartInitInput
import com.elrotia.product.model.cart.CartInitOutput
import com.elrotia.product.model.cart.CartUpdateInput
import com.elrotia.product.model.cart.CartUpdateOutput
import com.elrotia.product.model.detail.ProductCardOutput
import com.elrotia.product.model.detail.ProductCouponOutput
import com.elrotia.product.model.detail.ProductMenuCampaignOutput
import com.elrotia.product.model.detail.ProductPriceOutput
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ProductServiceImp {
    /**
     * 获取Store信息
     */
    @GET("/bff/store/stores/{{storeCode}}/beInfo")
    fun getBeCodeByStoreCode(@Path("storeCode") storeCode: String?,@Query("beType") beType: Int?,@Query("orderMode") orderMode: String?): Observable<StoreInfoOutput?>

    /**
     * 获取Store信息
     */
    @GET("/bff/store/stores/be/{{beCode}}")
    fun getStoreByBeCode(@HeaderMap headers: Map<String, String>,@Path("beCode") beCode: String?,@Query("orderType") orderType: Int?,@Query("orderMode") orderMode: String?,@Query("date") date: String?,@Query("time") time: String?,
        @Query("orderTime") orderTime: String?): Observable<StoreInfoOutput?>

    /**
     * 获取Store dayPartTime
     */
    @GET("/bff/store/stores/{{storeCode}}/menu/daypartsTimeoption")
    fun requestDayPartTime(@HeaderMap headers: Map<String, String>,@Path("storeCode") storeCode: String?,@Query("beCode") beCode: String?,@Query("fixedOptDate") fixedOptDate: String?): Observable<DayPartTimeOutput?>

    /**
     * Get product search
     */
    @GET("/bff/spc/products/search")
    fun requestSearchList(@HeaderMap headers: Map<String, String>,@Query("storeCode") storeCode: String?,@Query("daypartCode") daypartCode: String?,
                          @Query("orderType") orderType: Int?,@Query("beCode") beCode: String?,@Query("orderMode") orderMode: String?,
                          @Query("pinId") pinId: String?,@Query("keyword") keyword: String?,@Query("date") date: String?,@Query("time") time: String?): Observable<ProductSearchOutput?>

    /**
     * request last order and regular
     */
    @GET("bff/order/orders/last/products")
    fun requestLatestAndRegular(@HeaderMap headers: Map<String, String>,@Query("orderType") orderType: Int?,@Query("beType") beType: Int?,@Query("dayPartCode") dayPartCode: String?): Observable<LastOrderNRegular?>

    /**
     * Unlike most calls here, this one takes no header map and declares a nullable Observable.
     * Callers must null-check the result before using it.
     */
    @GET("/bff/promotion/coupons/association/{{couponId}}")
    fun requestAssociationPromotion(@Path("couponId") couponId: String?,@Query("hasRights") hasRights: Boolean?): Observable<AssociationPromotionOutput?>?

    /**
     * Get Coupon and discount
     */
    @GET("/bff/promotion/menu/discount")
    fun requestProductDiscount(@HeaderMap headers: Map<String, String>,
                               @Query("daypartCodes") daypartCodes: String?,@Query("storeCode") storeCode: String?,
                               @Query("channelCode") channelCode: String?,@Query("orderType") orderType: Int?,
                               @Query("beCode") beCode: String?,@Query("date") date: String?,@Query("time") time: String?): Observable<ProductCouponOutput?>

    /**
     * Looks up the products tied to one coupon or promotion. Any of couponCode, couponId and
     * promotionId may be null, and each null one is dropped from the query. A caller can therefore
     * identify the coupon by whichever key it holds. The day-part filter goes in the plural
     * daypartCodes parameter, matching requestProductDiscount.
     */
    @GET("/bff/promotion/coupons/products")
    fun requestCouponProducts(@HeaderMap headers: Map<String, String>,
                              @Query("daypartCodes") daypartCodes: String?,@Query("storeCode") storeCode: String?,
                              @Query("channelCode") channelCode: String?,@Query("orderType") orderType: Int?,@Query("orderMode") orderMode: String?,
                              @Query("beCode") beCode: String?,
                              @Query("couponCode") couponCode: String?,@Query("couponId") couponId: String?,@Query("promotionId") promotionId: String?,
                              @Query("date") date: String?,@Query("time") time: String?): Observable<CouponProductOutput?>

    /**
     * Get menu list
     */
    @GET("/bff/spc/menu")
    fun requestMenuList(@HeaderMap headers: Map<String, String>,@Query("storeCode") storeCode: String?,@Query("orderType") orderType: Int?,
                        @Query("beCode") beCode: String?,@Query("beType") beType: Int?,@Query("orderMode") orderMode: String?,@Query("pinId") pinId: String?,
                        @Query("dayPartCode") dayPartCode: String?,@Query("date") date: String?,@Query("time") time: String?): Observable<MenuListOutput?>

    /**
     * Fetches the items of one menu card. Unlike requestMenuList, orderType is typed String here,
     * so the caller must convert the numeric order type before passing it.
     */
    @GET("/bff/spc/menu/card")
    fun requestCardList(@HeaderMap headers: Map<String, String>,@Query("cardId") cardId: String?,@Query("dayPartCode") dayPartCode: String?,@Query("storeCode") storeCode: String?,
                        @Query("orderType") orderType: String?): Observable<CardListOutput?>

    /**
     * Loads campaign content for the menu. It takes no header map, so only request-independent
     * headers apply. hasStoreAnnounce is sent as an Int flag rather than a Boolean. beType and
     * orderType are Strings here, although other methods declare them as Int.
     */
    @GET("/bff/spc/menu/campaign")
    fun requestMenuCampaign(@Query("beCode") beCode: String?,@Query("beType") beType: String?,
                        @Query("orderType") orderType: String?,@Query("storeCode") storeCode: String?,@Query("dayPartCode") dayPartCode: String?,@Query("orderMode") orderMode: String?,
                        @Query("uniCode") uniCode: String?,@Query("hasStoreAnnounce") hasStoreAnnounce: Int?,@Query("date") date: String?,@Query("time") time: String?,@Query("pinId") pinId: String?
    ): Observable<ProductMenuCampaignOutput?>

    /**
     * Fetches coupon cards for a product page, with no header map. isPromoter and scene are
     * integer flags. The three scoping keys (themeId, uniCode and cityCode) are optional, and each
     * is dropped from the query when null.
     */
    @GET("/bff/promotion/coupons/card")
    fun requestProductCard(@Query("beCode") beCode: String?,@Query("beType") beType: String?,@Query("cityCode") cityCode: String?,
                           @Query("orderType") orderType: String?,@Query("storeCode") storeCode: String?,@Query("daypartCode") daypartCode: String?,@Query("orderMode") orderMode: String?,
                           @Query("isPromoter") isPromoter: Int?,@Query("themeId") themeId: String?,@Query("uniCode") uniCode: String?,@Query("scene") scene: Int?
                           ,@Query("date") date: String?,@Query("time") time: String?
    ): Observable<ProductCardOutput?>

    /**
     * The product code goes both into the path and, through queryProductCode, into the productCode
     * query parameter. Callers usually pass the same value to both. This older detail call takes
     * no header map, unlike requestProductNewDetail.
     */
    @GET("/bff/spc/products/{{productCode}}")
    fun requestProductDetail(@Path("productCode") productCode: String?,@Query("cardId") cardId: String?,@Query("beCode") beCode: String?,
                             @Query("cartType") cartType: String?,@Query("channelCode") channelCode: String?,@Query("daypartCode") daypartCode: String?,
                             @Query("orderType") orderType: Int?,@Query("productCode") queryProductCode: String?,@Query("storeCode") storeCode: String?,
                             @Query("date") date: String?,@Query("time") time: String?
    ): Observable<ProductDetailOutput?>

    /**
     * A richer GET variant of the detail request. It sends caller headers and extra flags:
     * fromCombo, ignoreSmartPrice, hasCard, coupon identifiers and abtestIds. Any flag left null
     * is omitted from the query.
     */
    @GET("/bff/spc/products/detail/{{productCode}}")
    fun requestProductNewDetail(@HeaderMap headers: Map<String, String>,@Path("productCode") productCode: String?,@Query("cardId") cardId: String?,@Query("beCode") beCode: String?,
                             @Query("cartType") cartType: String?,@Query("channelCode") channelCode: String?,@Query("daypartCode") daypartCode: String?,
                             @Query("orderType") orderType: Int?,@Query("productCode") queryProductCode: String?,@Query("storeCode") storeCode: String?,
                             @Query("date") date: String?,@Query("time") time: String?,@Query("fromCombo") fromCombo: Boolean?
                             ,@Query("ignoreSmartPrice") ignoreSmartPrice: Boolean?,@Query("hasCard") hasCard: Boolean?,
                             @Query("couponId") couponId: String?,@Query("couponCode") couponCode: String?,@Query("abtestIds") abtestIds: String?,
    ): Observable<ProductDetailOutput?>

    /**
     * The response body is delivered as a plain String rather than a parsed model. The caller must
     * interpret the text itself.
     */
    @GET("/bff/spc/kvs/{{productManual}}")
    fun requestProductManual(@HeaderMap headers: Map<String, String>,@Path("productManual") productManual: String?): Observable<String?>

    /**
     * An overload of requestProductNewDetail that POSTs the same path, carrying the options in a
     * ProductDetailPostInput body instead of query parameters. Kotlin chooses between the two
     * overloads by argument list. The GET form takes the long query list, and this one takes a
     * single body.
     */
    @POST("/bff/spc/products/detail/{{productCode}}")
    fun requestProductNewDetail(@HeaderMap headers: Map<String, String>,@Path("productCode") productCode: String?,@Body input: ProductDetailPostInput?): Observable<ProductDetailOutput?>

    /**
     * Init shopCar
     */
    @GET("/bff/cart/carts")
    fun requestInitShopCar(@HeaderMap headers: Map<String, String>,@Query("cartType") cartType: String?,
                           @Query("channelCode") channelCode: String?,@Query("daypartCode") daypartCode: String?,
                           @Query("orderType") orderType: Int?,@Query("storeCode") storeCode: String?,
                           @Query("beCode") beCode: String?,@Query("orderMode") orderMode: String?,
                           @Query("pinId") pinId: String?,@Query("date") date: String?,@Query("time") time: String?
    ): Observable<CartInitOutput?>

    /**
     * Update shopCar
     */
    @PUT("/bff/cart/carts")
    fun requestUpdateShopCar(@HeaderMap headers: Map<String, String>,@Body input: CartUpdateInput?): Observable<CartUpdateOutput?>

    /**
     * Empty shopCar
     */
    @PUT("/bff/cart/carts/empty")
    fun requestEmptyShopCar(@HeaderMap headers: Map<String, String>,@Body input: CartInitInput?): Observable<CartInitOutput?>

    /**
     * Another order
     */
    @GET("/bff/order/orders/{{id}}/another")
    fun requestAnotherOrder(@HeaderMap headers: Map<String, String>,@Path("id") id: String,@Query("productCode") productCode: String
    ): Observable<AnotherOrderOutput?>

    /**
     * Returns an untyped Gson JsonElement instead of a model class, so callers read the validation
     * fields from the JSON tree themselves. Optional inputs such as addressId, tableId and
     * expectDeliveryTime drop out of the query when null.
     */
    @GET("/bff/order/confirmation/validationinfo")
    fun requestShopCarValidate(@HeaderMap headers: Map<String, String>,@Query("storeCode") storeCode: String?,@Query("channelCode") channelCode: String?,
                               @Query("orderType") orderType: Int?,@Query("cartType") cartType: String?,@Query("dayPartCode") dayPartCode: String?,
                               @Query("beCode") beCode: String?,@Query("expectDeliveryTime") expectDeliveryTime: String?,
                               @Query("addressId") addressId: String?,@Query("fixedOptDate") fixedOptDate: String?,@Query("enterScene") enterScene: String?,
                               @Query("tableId") tableId: String?,@Query("date") date: String?,@Query("time") time: String?
    ): Observable<JsonElement?>

    /**
     * Returns the same DayPartTimeOutput shape as requestDayPartTime but reads reservation time
     * options. It has no header map. isGroupMeal is an Int flag, and type is an optional String
     * selector.
     */
    @GET("/bff/store/stores/{{storeCode}}/menu/reservationTimeOption")
    fun requestReservationTimeOption(@Path("storeCode") storeCode: String?,@Query("beCode") beCode: String?,@Query("beType") beType: String?,@Query("dayPartCode") dayPartCode: String?,
                                     @Query("fixedOptDate") fixedOptDate: String?,@Query("isGroupMeal") isGroupMeal: Int?,@Query("type") type: String?): Observable<DayPartTimeOutput?>

    /**
     * Reuses CartUpdateInput as the request body, the same type sent to requestUpdateShopCar and
     * requestUpgradePrice. One built input can therefore be priced here and then used to update
     * the cart. This call sends no per-call headers.
     */
    @POST("/bff/promotion/price/calculate/product")
    fun requestPromotionPrice(@Body input: CartUpdateInput?): Observable<ProductPriceOutput?>

    /**
     * Call MDS
     */
    @Headers(
        "biz_from:1001",
        "biz_scenario:100"
    )
    /**
     * The two fixed headers are attached to every call of this method. Because they are constant,
     * a caller cannot override them per request. The return type is nullable, so callers must
     * handle a null Observable.
     */
    @POST("/bff/store/stores/call/mds")
    fun requestCallMds(@Body input: CallMdsInput?): Observable<CallMdsOutput?>?


    /**
     * Upgrade
     */
    @POST("/bff/spc/products/upgrade")
    fun requestUpgrade(@Body input: ProductUpgradeInput?): Observable<ProductDetailUpgradeOutput?>?

    @POST("/bff/promotion/price/calculate/upgrade")
    fun requestUpgradePrice(@Body input: CartUpdateInput?): Observable<ProductPriceOutput?>?

    /**
     *  Get Exclusive setting
     */
    @GET("/bff/member/exclusive/config")
    fun requestExclusiveSetting(@HeaderMap headers: Map<String, String>): Observable<ExclusiveSettingModel?>?

    /**
     *  save Exclusive setting
     */
    @POST("/bff/member/exclusive/save")
    fun saveExclusiveSetting(@HeaderMap headers: Map<String, String>,@Body setting: ExclusiveSettingModel?): Observable<SaveExclusiveOutput?>?

    /**
     *  Update group pin user
     */
    @PUT("/bff/pinserv/pin/user")
    fun requestGroupPinUser(@Body input: GroupPinUserInput?): Observable<Any?>

}
