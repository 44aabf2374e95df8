/*
 * Declares the Retrofit endpoints for cashier pre-orders, payment status and channels, login
 * tokens, gift cards, wallet recharge, wallet card and wallet balance, each returning an RxJava
 * Observable. PayComponent builds the service through HttpManager.getService and runs calls with
 * toSubscribe, passing its biz headers through @HeaderMap.
 */
package app.pay.component

import com.elrotia.library.model.GiftCardInfoList
import com.elrotia.pay.model.GiftCardListInput
import com.elrotia.pay.model.PaymentChannels
import com.elrotia.pay.model.PaymentStatus
import com.elrotia.pay.model.PaymentToken
import com.elrotia.pay.model.PreparePayment
import com.elrotia.pay.model.PreparePaymentInput
import com.elrotia.pay.model.RechargeInfoInput
import com.elrotia.pay.model.RechargeResult
import com.elrotia.pay.model.WalletAccount
import com.elrotia.pay.model.WalletCardInfo
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import io.reactivex.Observable

interface PayApi {

    /**
     * 创建支付单
     */
    @POST("/bff/cashier/preorder")
    fun preorder(@Body input: PreparePaymentInput, @HeaderMap headers: Map<String, String>): Observable<PreparePayment>

    /**
     * 支付状态查询
     */
    @GET("/bff/cashier/{payId}/status")
    fun getPayStatus(@Path("payId") payId: String, @Query("source") source: Int?): Observable<PaymentStatus>

    /**
     * 获取支付渠道列表
     */
    @GET("/bff/cashier/channels")
    fun getPayChannels(
        @Query("lastPayChannel") lastPayChannel: String?,
        @Query("orderId") orderId: String,
        @Query("payId") payId: String,
        @Query("mcdId") mcdId: String?,
        @Query("source") source: Int?,
        @Query("shopId") shopId: String?,
        @HeaderMap headers: Map<String, String>
    ): Observable<PaymentChannels>

    /**
     * 获取登录token
     */
    @GET("/bff/member/login/token")
    fun getLoginToken(@HeaderMap headers: Map<String, String>): Observable<PaymentToken>

    /**
     * 礼品卡列表
     */
    @POST("/bff/order/expresspay/card/list")
    fun getGiftCards(@HeaderMap headers: Map<String, String>, @Body input: GiftCardListInput): Observable<GiftCardInfoList>

    /**
     * 钱包充值
     */
    @POST("/bff/member/mwallet/recharge/card")
    fun rechargeCard(@HeaderMap headers: Map<String, String>, @Body input: RechargeInfoInput): Observable<RechargeResult>

    /**
     * 获取钱包卡信息
     */
    @GET("/bff/cashier/mpwallet/card")
    fun getWalletCard(@HeaderMap headers: Map<String, String>, @Query("orderId") orderId: String, @Query("payId") payId: String, @Query("source") source: Int?): Observable<WalletCardInfo>

    /**
     * 获取mpWallet余额
     */
    @GET("/bff/member/mwallet/balance")
    fun getWalletBalance(@HeaderMap headers: Map<String, String>): Observable<WalletAccount>

}
