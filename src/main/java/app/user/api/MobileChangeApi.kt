package app.user.api

import com.elrotia.user.model.ChangePhoneInput
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST

/**
 * 手机号变更API接口
 * 
 * 提供用户手机号变更相关的网络请求接口
 */
interface MobileChangeApi {

    /**
     * 更换手机号
     * 
     * 用户更换绑定的手机号码
     * 
     * @param header 请求头参数
     * @param data 手机号变更输入数据
     * @return Observable<Boolean> 变更结果响应
     */
    @POST("/bff/member/user/mobile/change")
    fun changeMobile(@HeaderMap header: Map<String, String>,@Body data:ChangePhoneInput): Observable<Boolean>
}
