package app.user.api

import com.elrotia.user.model.EcsCouponUrl
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Retrofit leaves any null argument out of the query string, so callers may pass only the IDs they
 * have. There is no header map, so only client-wide headers are sent.
 */
interface EcsCouponUrlApi {

    /**
     * 获取ECS优惠券的URL
     *
     * @param couponId 优惠券ID
     * @param couponCode 优惠券代码
     * @param promotionId 促销ID
     * @param couponName 优惠券名称
     * @param fromChannel 来源渠道
     * @return Observable<EcsCouponUrl?> 返回包含ECS优惠券URL的响应对象
     */
    @GET("/bff/ectrade/order/mls/url")
    fun getEcsCouponUrl(@Query("couponId") couponId:String?,
                        @Query("couponCode") couponCode:String?,
                        @Query("promotionId") promotionId:String?,
                        @Query("couponName") couponName:String?,
                        @Query("fromChannel") fromChannel: String?
    ) :Observable<EcsCouponUrl?>
}
