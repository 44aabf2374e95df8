package app.user.api

import com.elrotia.library.model.GiftCardInfo
import com.elrotia.library.model.GiftCardInfoList
import com.elrotia.library.model.GiftCardResponse
import com.elrotia.user.model.GiftCardCheckTransferInput
import com.elrotia.user.model.GiftCardInput
import com.elrotia.user.model.GiftCardListInput
import com.elrotia.user.model.GiftCardTradeList
import com.elrotia.user.model.GiftCardTransferInput
import com.elrotia.user.model.GiftCardUnBindInput
import com.elrotia.user.model.GiftCardUnbindOutput
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * 礼品卡API接口
 * 
 * 提供礼品卡管理相关的网络请求接口
 * 主要用于礼品卡的绑定、解绑、转账、信息查询和交易记录查询
 */
interface GiftCardApi {
    
    /**
     * 绑定礼品卡
     * 
     * 将礼品卡绑定到用户账户
     * 
     * @param header 请求头参数
     * @param data 礼品卡输入数据
     * @return Observable<GiftCardInfo> 礼品卡信息响应
     */
    @POST("/bff/order/expresspay/bind")
    fun bindGiftCard(@HeaderMap header: Map<String, String>, @Body data:GiftCardInput): Observable<GiftCardInfo>
    
    /**
     * 获取礼品卡列表
     * 
     * 获取用户的礼品卡列表信息
     * 
     * @param header 请求头参数
     * @param data 礼品卡列表输入数据
     * @return Observable<GiftCardInfoList> 礼品卡列表响应
     */
    @POST("/bff/order/expresspay/card/list")
    fun listGiftCards(@HeaderMap header: Map<String, String>, @Body data:GiftCardListInput): Observable<GiftCardInfoList>
    
    /**
     * 检查绑定权限
     * 
     * 验证用户是否允许绑定礼品卡
     * 
     * @param header 请求头参数
     * @param mcdId 用户ID
     * @return Observable<GiftCardResponse> 绑定权限响应
     */
    @GET("/bff/order/expresspay/bind/allow/{mcdId}")
    fun checkBindAllowed(@HeaderMap header: Map<String, String>, @Path("mcdId") mcdId:String): Observable<GiftCardResponse>
    
    /**
     * 礼品卡转账校验
     * 
     * 在进行礼品卡转账前，对礼品卡进行校验
     * 
     * @param header 请求头参数
     * @param data 转账校验输入数据
     * @return Observable<GiftCardInfo> 礼品卡信息响应
     */
    @POST("/bff/order/expresspay/card/transferCardCheck")
    fun checkTransferCard(@HeaderMap header:Map<String,String>,@Body data:GiftCardCheckTransferInput): Observable<GiftCardInfo>
    
    /**
     * 礼品卡转账
     * 
     * 礼品卡余额转账
     * 
     * @param header 请求头参数
     * @param data 礼品卡转账输入数据
     * @return Observable<GiftCardResponse> 转账响应
     */
    @POST("/bff/order/expresspay/card/transferAccounts")
    fun transferGiftCardAccounts(@HeaderMap header:Map<String,String>,@Body data: GiftCardTransferInput): Observable<GiftCardResponse>
    
    /**
     * 解绑礼品卡
     * 
     * 从用户账户中解除绑定礼品卡
     * 
     * @param header 请求头参数
     * @param data 礼品卡解绑输入数据
     * @return Observable<GiftCardUnbindOutput> 解绑响应
     */
    @POST("/bff/order/expresspay/bind/unbind")
    fun unbindGiftCard(@HeaderMap header:Map<String,String>, @Body data: GiftCardUnBindInput?): Observable<GiftCardUnbindOutput>
    
    /**
     * 获取礼品卡交易记录
     * 
     * 获取礼品卡的交易记录
     * 
     * @param header 请求头参数
     * @param data 礼品卡输入数据
     * @return Observable<GiftCardTradeList> 交易记录列表响应
     */
    @POST("/bff/order/expresspay/card/detail")
    fun getGiftCardTrades(@HeaderMap header: Map<String, String>, @Body data:GiftCardInput): Observable<GiftCardTradeList>
    
    /**
     * 检查礼品卡绑定
     * 
     * 绑定前对礼品卡进行校验
     * 
     * @param header 请求头参数
     * @param data 礼品卡输入数据
     * @return Observable<GiftCardInfo> 礼品卡信息响应
     */
    @POST("/bff/order/expresspay/bind/check")
    fun checkBind(@HeaderMap header: Map<String, String>, @Body data: GiftCardInput): Observable<GiftCardInfo>
    
    /**
     * 获取礼品卡信息
     * 
     * 获取礼品卡的详细信息
     * 
     * @param header 请求头参数
     * @param data 礼品卡输入数据
     * @return Observable<GiftCardInfo> 礼品卡信息响应
     */
    @POST("/bff/order/expresspay/card/info")
    fun getGiftCardInfo(@HeaderMap header: Map<String, String>, @Body data:GiftCardInput): Observable<GiftCardInfo>
}
