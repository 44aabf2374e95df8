/*
 * Declares Retrofit service endpoints for a mall backend under /bff paths: auction setup, bidding,
 * bid lists and history, product and spec detail, settlement and order creation, points, seckill,
 * themes, banners, sales volume, freight and city lookup. Each method maps one GET or POST to an
 * RxJava 2 Observable, so the Retrofit instance must have an RxJava 2 call adapter and a converter
 * for the output types. Every call takes a header map built by the caller, and listCities also
 * adds fixed biz_from and biz_scenario headers. The methods share no state and need no order of
 * calls between them.
 */
package app.mall.api

import com.elrotia.library.model.CityOutput
import com.elrotia.library.model.SecKillOutput
import com.elrotia.library.model.SettleDetailInput
import com.elrotia.library.model.SettleDetailOutput
import com.elrotia.mall.model.AggregationThemeListOutput
import com.elrotia.mall.model.AuctionDetailOutput
import com.elrotia.mall.model.AuctionDialogInfoOutput
import com.elrotia.mall.model.AuctionDialogOutput
import com.elrotia.mall.model.AuctionListOutput
import com.elrotia.mall.model.AuctionPlaceInput
import com.elrotia.mall.model.AuctionShareOutput
import com.elrotia.mall.model.BidRecordOutput
import com.elrotia.mall.model.FlashListOutput
import com.elrotia.mall.model.LastBidTimeOutput
import com.elrotia.mall.model.MallAuctionOutput
import com.elrotia.mall.model.MallDetailOutput
import com.elrotia.mall.model.MallProductListOutput
import com.elrotia.mall.model.MallSecKillListOutput
import com.elrotia.mall.model.OrderCreateInput
import com.elrotia.mall.model.OrderCreateOutput
import com.elrotia.mall.model.PointAuctionListOutput
import com.elrotia.mall.model.PointListOutput
import com.elrotia.mall.model.ShareOutput
import com.elrotia.mall.model.SignUpInput
import com.elrotia.mall.model.SignUpOutput
import com.elrotia.mall.model.SpecDetailOutput
import com.elrotia.mall.model.ThemeListOutput
import com.elrotia.mall.model.ThemeListShareOutput
import com.elrotia.mall.model.list.AuctionListMyOutput
import com.elrotia.mall.model.list.HistoryTabOutput
import com.elrotia.mall.model.list.MallBannerInfo
import com.elrotia.mall.model.list.MallSaleVolumeInfo
import com.elrotia.mall.model.list.PointAccountOutput
import com.elrotia.mall.model.list.PointTabOutput
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface AuctionApi {

    /**
     * 初始化竞拍出价
     */
    @GET("/bff/ectrade/auction/place/init")
    fun initAuctionPlace(@Query("spuId") spuId: String?, @Query("shopId") shopId: String?, @Query("activId") activId: String?, @Query("cityCode") cityCode: String?, @Query("skuId") skuId: String?, @Query("goodsId") goodsId: String?, @HeaderMap headers: MutableMap<String, String>): Observable<AuctionDialogOutput>

    /**
     * 竞拍出价列表
     */
    @GET("/bff/ectrade/auction/bid/list")
    fun listAuctionBids(@Query("shopId") shopId: String?, @Query("activId") activId: String?, @Query("spuId") spuId: String?, @Query("skuId") skuId: String?, @Query("activGoodId") activGoodId: String?, @Query("pageNum") pageNum: Int?, @Query("pageSize") pageSize: Int?, @HeaderMap headers: MutableMap<String, String>): Observable<AuctionListOutput>

    /**
     * 竞拍详情
     */
    @GET("/bff/ecmall/auction/detail/{spuId}")
    fun getAuctionDetail(@Path("spuId") spuId: String?, @Query("cityCode") cityCode: String?, @Query("shopId") shopId: String?, @Query("activityId") activityId: String?, @Query("skuId") skuId: String?, @Query("goodsId") goodsId: String?, @HeaderMap headers: MutableMap<String, String>): Observable<AuctionDetailOutput>

    /**
     * 竞拍分享
     */
    @GET("")
    fun getAuctionShare(@Path("activityId") activityId: String?, @Path("shopId") shopId: String?, @Path("spuId") spuId: String?, @Path("skuId") skuId: String?, @Query("goodsId") goodsId: String?, @HeaderMap headers: MutableMap<String, String>): Observable<ShareOutput>

    /**
     * 结算详情
     */
    @POST("/bff/ectrade/settle/detail")
    fun settleDetail(@Body settleDetailInput: SettleDetailInput?, @HeaderMap headers: MutableMap<String, String>): Observable<SettleDetailOutput>

    /**
     * 竞拍报名
     */
    @POST("/bff/ectrade/auction/signup")
    fun signUp(@Body signUpInput: SignUpInput?, @HeaderMap headers: MutableMap<String, String>): Observable<SignUpOutput>

    /**
     * 提交竞拍出价
     */
    @POST("/bff/ectrade/auction/bid")
    fun placeAuctionBid(@Body auctionPlaceInput: AuctionPlaceInput?, @HeaderMap headers: MutableMap<String, String>): Observable<AuctionDialogInfoOutput>

    /**
     * 商品详情
     */
    @GET("/bff/ecmall/detail/{spuId}")
    fun getMallDetail(@Path("spuId") spuId: Long?, @Query("cityCode") cityCode: String?, @Query("shopId") shopId: String?, @HeaderMap headers: MutableMap<String, String>): Observable<MallDetailOutput>

    /**
     * 商品分享
     */
    @GET("")
    fun getShopSpuShare(@Path("shopId") shopId: String?, @Path("spuId") spuId: Long?, @HeaderMap headers: MutableMap<String, String>): Observable<ShareOutput>

    /**
     * 获取积分兑换列表
     */
    @GET("/bff/ecmall/points/aggregation/redeem/spu")
    fun getRedeemSpuPoints(@Query("cityCode") cityCode: String?, @Query("shopId") shopId: String?, @Query("ruleId") ruleId: String?, @Query("pageNum") pageNum: Int?, @Query("pageSize") pageSize: Int?, @HeaderMap headers: MutableMap<String, String>): Observable<PointListOutput>

    /**
     * 获取商品规格详情
     */
    @GET("/bff/ecmall/detail/spec/{spuId}")
    fun getSpecDetail(@Path("spuId") spuId: Long?, @Query("shopId") shopId: String?, @HeaderMap headers: MutableMap<String, String>): Observable<SpecDetailOutput>

    /**
     * 拍卖列表分享
     */
    @GET("/bff/ecmall/auction/spu/list/share")
    fun getAuctionSpuShare(@Query("activityId") activityId: String?, @HeaderMap headers: MutableMap<String, String>): Observable<AuctionShareOutput>

    /**
     * 刷新拍卖信息
     */
    @GET("/bff/ecmall/auction/refresh/{spuId}")
    fun refreshAuction(@Path("spuId") spuId: String?, @Query("skuId") skuId: String?, @Query("goodsId") goodsId: String?, @Query("cityCode") cityCode: String?, @Query("shopId") shopId: String?, @Query("activityId") activityId: String?, @HeaderMap headers: MutableMap<String, String>): Observable<MallAuctionOutput>

    /**
     * 聚合商品列表
     */
    @GET("/bff/ecmall/aggregation/spu")
    fun listAggregationProducts(@Query("shopId") shopId: String?, @Query("cityCode") cityCode: String?, @HeaderMap headers: MutableMap<String, String>): Observable<MallProductListOutput>

    /**
     * 活动商品列表
     */
    @GET("/bff/ectrade/activity/goods/list")
    fun listActivityGoods(@Query("cityCode") cityCode: String?, @Query("activityId") activityId: String?, @HeaderMap headers: MutableMap<String, String>): Observable<AuctionListMyOutput>

    /**
     * 城市列表
     */
    @GET("/bff/store/cities")
    @Headers("biz_from:1002", "biz_scenario:100")
    fun listCities(@Query("latitude") latitude: Double?, @Query("longitude") longitude: Double?, @HeaderMap headers: MutableMap<String, String>): Observable<CityOutput>

    /**
     * 创建订单
     */
    @POST("/bff/ectrade/order/create")
    fun createOrder(@Body orderCreateInput: OrderCreateInput?, @HeaderMap headers: MutableMap<String, String>): Observable<OrderCreateOutput>

    /**
     * 秒杀订单详情
     */
    @GET("/bff/ectrade/order/secKill/detail")
    fun getSecKillDetail(@Query("orderId") orderId: String?, @HeaderMap headers: MutableMap<String, String>): Observable<SecKillOutput>

    /**
     * 我的竞拍
     */
    @GET("/bff/ectrade/auction/my")
    fun getMyAuctions(@Query("activId") activId: String?, @HeaderMap headers: MutableMap<String, String>): Observable<AuctionListMyOutput>

    /**
     * 信用聚合分享
     */
    @GET("/bff/ecmall/credit/agg/share")
    fun getCreditShare(@HeaderMap headers: MutableMap<String, String>): Observable<AuctionShareOutput>

    /**
     * 获取秒杀列表
     */
    @GET("/bff/ecmall/seckill/list")
    fun listSeckill(@Query("shopId") shopId: String?, @Query("cityCode") cityCode: String?, @HeaderMap headers: MutableMap<String, String>): Observable<MallSecKillListOutput>

    /**
     * 聚合拍卖列表
     */
    @GET("/bff/ecmall/aggregation/auction")
    fun listAggregationAuctions(@Query("cityCode") cityCode: String?, @HeaderMap headers: MutableMap<String, String>): Observable<PointAuctionListOutput>

    /**
     * 获取轮播图列表
     */
    @GET("/bff/ecmall/aggregation/shuffling")
    fun listShuffling(@Query("cityCode") cityCode: String?, @Query("shopId") shopId: String?, @HeaderMap headers: MutableMap<String, String>): Observable<ArrayList<MallBannerInfo>>

    /**
     * 积分聚合分享
     */
    @GET("/bff/ecmall/point/agg/share")
    fun getPointShare(@HeaderMap headers: MutableMap<String, String>): Observable<AuctionShareOutput>

    /**
     * 积分页签
     */
    @GET("/bff/ecmall/points/tab")
    fun getPointsTab(@HeaderMap headers: MutableMap<String, String>): Observable<PointTabOutput>

    /**
     * 我的积分
     */
    @GET("/bff/ecmall/points/account")
    fun getPointAccount(@Query("pointType") pointType: String?, @HeaderMap headers: MutableMap<String, String>): Observable<PointAccountOutput>

    /**
     * 积分闪兑商品列表
     */
    @GET("/bff/ecmall/points/aggregation/flash/spu")
    fun listFlashSpus(@Query("cityCode") cityCode: String?, @Query("shopId") shopId: String?, @HeaderMap headers: MutableMap<String, String>): Observable<FlashListOutput>

    /**
     * 聚合主题列表
     */
    @GET("/bff/ecmall/aggregation/theme/list")
    fun getAggregationThemeList(@HeaderMap headers: MutableMap<String, String>): Observable<AggregationThemeListOutput>

    /**
     * 获取商品销量
     */
    @GET("/bff/ecmall/aggregation/buyList")
    fun listSaleVolume(@Query("cityCode") cityCode: String?, @Query("shopId") shopId: String?, @HeaderMap headers: MutableMap<String, String>): Observable<ArrayList<MallSaleVolumeInfo>>

    /**
     * 主题列表分享
     */
    @GET("/bff/ecmall/theme/list/share")
    fun getThemeListShare(@HeaderMap headers: MutableMap<String, String>): Observable<ThemeListShareOutput>

    /**
     * 主题列表
     */
    @GET("/bff/ecmall/theme/list")
    fun getThemeList(@HeaderMap headers: MutableMap<String, String>): Observable<ThemeListOutput>

    /**
     * 获取最后出价时间
     */
    @GET("/bff/ecmall/auction/lastbid/time")
    fun getLastBidTime(@Query("goodsId") goodsId: String?, @Query("activityId") activityId: String?, @HeaderMap headers: MutableMap<String, String>): Observable<LastBidTimeOutput>

    /**
     * 获取出价记录
     */
    @GET("/bff/ectrade/activity/bid/records")
    fun getBidRecords(@Query("activityId") activityId: String?, @HeaderMap headers: MutableMap<String, String>): Observable<BidRecordOutput>

    /**
     * 我的竞拍历史
     */
    @GET("/bff/ectrade/auction/my/history")
    fun getMyAuctionHistory(@Query("activId") activId: String?, @HeaderMap headers: MutableMap<String, String>): Observable<AuctionListMyOutput>

    /**
     * 竞拍历史页签
     */
    @GET("/bff/ectrade/auction/my/history/tab")
    fun getAuctionHistoryTab(@HeaderMap headers: MutableMap<String, String>): Observable<HistoryTabOutput>

    /**
     * 获取商品运费
     */
    @GET("/bff/ecmall/spu/freight")
    fun getSpuFreight(@Query("spuId") spuId: String?, @Query("cityCode") cityCode: String?, @HeaderMap headers: MutableMap<String, String>): Observable<Any>
}
