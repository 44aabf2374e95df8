package app.user.api

import com.elrotia.user.model.AvailableCouponOutput
import com.elrotia.user.model.CollectCouponInput
import com.elrotia.user.model.CollectCouponOutput
import com.elrotia.user.model.CopyCouponItem
import com.elrotia.user.model.CouponDetailInfo
import com.elrotia.user.model.ProductCouponOutput
import com.elrotia.user.model.RedPacketCouponModel
import com.elrotia.user.model.RedPacketPublicCouponModel
import com.elrotia.user.model.TotalCouponList
import io.reactivex.Observable
import java.util.ArrayList
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * 优惠券API接口
 * 
 * 提供优惠券管理相关的网络请求接口
 * 主要用于优惠券的查询、领取、权益卡复制等操作
 */
interface CouponApi {
    
    /**
     * 获取可用优惠券列表
     * 
     * 获取可用的优惠券分组列表信息
     * 
     * @param queryMap 查询参数Map
     * @param header 请求头参数
     * @return Observable<AvailableCouponOutput> 可用优惠券列表响应
     */
    @JvmSuppressWildcards
    @GET("/bff/promotion/coupons/group/available")
    fun getAvailableGroupCoupons(
        @QueryMap queryMap: Map<String, Any?>,
        @HeaderMap header: Map<String, String>
    ): Observable<AvailableCouponOutput>
    
    /**
     * 获取全部优惠券列表
     * 
     * 获取用户的全部优惠券列表信息
     * 
     * @param header 请求头参数
     * @param queryMap 查询参数Map
     * @return Observable<TotalCouponList> 全部优惠券列表响应
     */
    @JvmSuppressWildcards
    @GET("/bff/promotion/coupons/v2")
    @Headers("biz_from:1011","biz_scenario:100")
    fun getTotalCoupons(
        @HeaderMap header: Map<String, String>,
        @QueryMap queryMap: Map<String, Any?>
    ): Observable<TotalCouponList>
    
    /**
     * 领取优惠券
     * 
     * 用户主动领取优惠券
     * 
     * @param data 领取优惠券输入数据
     * @return Observable<CollectCouponOutput> 领取优惠券响应
     */
    @POST("/bff/promotion/loyaty")
    fun collectCoupon(@Body data: CollectCouponInput): Observable<CollectCouponOutput>
    
    /**
     * 获取红包卡券
     * 
     * 获取ECS分享的红包卡券信息
     * 
     * @param header 请求头参数
     * @return Observable<RedPacketCouponModel> 红包卡券响应
     */
    @GET("/bff/promotion/gift/share/ecs")
    fun getGiftShareEcs(@HeaderMap header: Map<String,String>): Observable<RedPacketCouponModel>
    
    /**
     * 获取公众号分享红包
     * 
     * 获取office分享的红包卡券信息
     * 
     * @param header 请求头参数
     * @return Observable<RedPacketPublicCouponModel> 分享红包响应
     */
    @GET("/bff/promotion/gift/share/office")
    fun getOfficeShareGift(@HeaderMap header: Map<String,String>): Observable<RedPacketPublicCouponModel>
    
    /**
     * 获取优惠券详情
     * 
     * 根据优惠券代码获取优惠券的详细信息
     * 
     * @param code 优惠券代码
     * @param couponId 优惠券ID
     * @param sceneId 场景ID
     * @return Observable<CouponDetailInfo> 优惠券详情响应
     */
    @GET("/bff/promotion/coupons/{couponCode}")
    fun getCouponDetail(@Path("couponCode") code:String,@Query("couponId") couponId:String,@Query("scene") sceneId:Int): Observable<CouponDetailInfo>
    
    /**
     * 获取可复制的权益卡优惠券
     *
     * @param header 请求头参数
     * @return Observable<ArrayList<CopyCouponItem>> 可复制的优惠券列表
     */
    @GET("/bff/promotion/coupons/rightCard/copy")
    fun getCopyableCoupons(@HeaderMap header: Map<String, String>): Observable<ArrayList<CopyCouponItem>>

    /**
     * 复制权益卡
     *
     * 复制指定的权益卡
     *
     * @param header 请求头参数
     * @param couponId 优惠券代码
     * @return Observable<Boolean> 复制结果响应
     */
    @POST("/bff/promotion/coupons/rightCard/copy/{couponCode}")
    fun copyRightCard(@HeaderMap header: Map<String, String>, @Path("couponCode") couponId: String): Observable<Boolean>

    /**
     * 获取菜单可用的优惠券
     *
     * 获取菜单商品可用的优惠券列表
     *
     * @param queryMap 查询参数Map
     * @param header 请求头参数
     * @return Observable<ProductCouponOutput> 商品优惠券响应
     */
    @JvmSuppressWildcards
    @GET("/bff/promotion/coupons/menu/available")
    fun getAvailableMenuCoupons(
        @QueryMap queryMap: Map<String, Any?>,
        @HeaderMap header: Map<String, String>
    ): Observable<ProductCouponOutput>


}
