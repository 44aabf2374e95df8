package app.user.api

import com.elrotia.user.model.FreepayListOutput
import com.elrotia.user.model.FreepayResultOutput
import com.elrotia.user.model.FreepaySignInput
import com.elrotia.user.model.FreepaySignOutput
import com.elrotia.user.model.FreepayUnsignInput
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 免密支付API接口
 *
 * 提供免密支付相关的网络请求接口
 * 主要用于免密协议的签约、解约和查询操作
 */
interface FreepayApi {
    /**
     * 获取免密协议列表
     *
     * 获取用户的免密协议信息
     *
     * @return Observable<FreepayListOutput> 免密协议列表响应
     */
    @GET("/bff/cashier/freepay/list")
    @Headers("biz_from:1078","biz_scenario:201")
    fun getFreepayList(): Observable<FreepayListOutput>

    /**
     * 免密协议签约
     *
     * 用户签署免密支付协议
     *
     * @param data 免密签约输入数据
     * @return Observable<FreepaySignOutput> 免密签约响应
     */
    @Headers(
        "biz_from:1076",
        "biz_scenario:201",
    )
    /**
     * Each free-pay endpoint sends its own biz_from value with the shared biz_scenario 201, so
     * copying these headers between methods would tag the request as a different operation. The
     * headers are fixed at compile time and cannot vary per call.
     */
    @POST("/bff/cashier/freepay/sign")
    fun signFreepay(@Body data: FreepaySignInput): Observable<FreepaySignOutput>

    /**
     * 免密解约
     *
     * 解除用户的免密支付协议
     *
     * @param data 免密解约输入数据
     * @return Observable<FreepaySignOutput> 免密解约响应
     */
    @Headers(
        "biz_from:1079",
        "biz_scenario:201"
    )
    /**
     * Unsigning takes FreepayUnsignInput but returns the same FreepaySignOutput type as signing,
     * so callers can parse both results the same way. Its biz_from differs from the sign call.
     */
    @POST("/bff/cashier/freepay/break")
    fun breakFreepay(@Body data: FreepayUnsignInput): Observable<FreepaySignOutput>

    /**
     * 获取免密协议状态
     *
     * 查询免密协议的签约状态
     *
     * @param contractOrderId 签约订单ID
     * @param payChannel 支付渠道
     * @param payChannelType 支付渠道类型
     * @return Observable<FreepayResultOutput> 免密协议状态响应
     */
    @GET("/bff/cashier/freepay/status")
    @Headers("biz_from:1077","biz_scenario:201")
    fun getFreepayStatus(
        @Query("contractOrderId") contractOrderId: String,
        @Query("payChannel") payChannel: String,
        @Query("payChannelType") payChannelType: Int
    ): Observable<FreepayResultOutput>
}
