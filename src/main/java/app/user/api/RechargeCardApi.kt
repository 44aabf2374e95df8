package app.user.api

import com.elrotia.user.model.BindRechargeCardResult
import com.elrotia.user.model.RechargeCardInfo
import com.elrotia.user.model.RechargeCardResult
import com.elrotia.user.model.RechargeRequestInput
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * 充值卡API接口
 * 
 * 提供充值卡相关的网络请求接口
 * 主要用于充值卡的绑定、充值和预览操作
 */
interface RechargeCardApi {

    /**
     * 充值卡绑定
     * 
     * 将充值卡绑定到用户账户
     * 
     * @param data 充值卡请求输入数据
     * @return Observable<BindRechargeCardResult> 绑定充值卡结果响应
     */
    @POST("/bff/member/mwallet/giftcard/bind")
    @Headers("biz_from:1090","biz_scenario:201")
    fun bindRechargeCard(@Body data: RechargeRequestInput?): Observable<BindRechargeCardResult>

    /**
     * 充值卡充值
     * 
     * 使用充值卡进行账户充值操作
     * 
     * @param data 充值卡请求输入数据
     * @return Observable<RechargeCardResult> 充值结果响应
     */
    @POST("/bff/member/mwallet/giftcard/recharge")
    @Headers("biz_from:1089","biz_scenario:201")
    fun rechargeCard(@Body data: RechargeRequestInput?): Observable<RechargeCardResult>

    /**
     * 充值卡预览
     * 
     * 预览充值卡的充值信息
     * 
     * @param data 充值卡请求输入数据
     * @return Observable<RechargeCardInfo> 充值卡预览信息响应
     */
    @POST("/bff/member/mwallet/giftcard/recharge/preview")
    @Headers("biz_from:1088","biz_scenario:201")
    fun previewRechargeCard(@Body data: RechargeRequestInput?): Observable<RechargeCardInfo>
}
