package app.user.api

import com.elrotia.user.model.LoginInput
import com.elrotia.user.model.LoginOuput
import com.elrotia.user.model.UpgradeOutput
import com.elrotia.user.model.VerificationInput
import com.elrotia.user.model.WechatBindInput
import com.elrotia.user.model.WechatLoginInput
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST

/**
 * 登录相关API接口
 * 
 * 提供用户登录、退出、验证码、会员升级等相关的网络请求接口
 */
interface LoginApi {

    /**
     * 发送验证码
     * 
     * 请求发送登录验证码
     * 
     * @param body 验证码发送数据
     * @param header 请求头参数
     * @return Observable<Boolean> 发送结果响应
     */
    @POST("/bff/passport/verifyCode/send")
    fun sendVerificationCode(@Body body:VerificationInput, @HeaderMap header:Map<String,String>): Observable<Boolean>

    /**
     * 手机号登录
     * 
     * 使用手机号进行登录
     * 
     * @param body 登录参数
     * @param header 请求头参数
     * @return Observable<LoginOuput> 登录结果响应
     */
    @POST("/bff/passport/login/mobile")
    fun loginByMobile(@Body body:LoginInput, @HeaderMap header:Map<String,String>): Observable<LoginOuput>

    /**
     * 微信登录
     * 
     * 使用微信进行第三方登录
     * 
     * @param body 微信登录参数
     * @param header 请求头参数
     * @return Observable<LoginOuput?> 登录结果响应
     */
    @POST("/bff/passport/login/wx")
    fun loginByWechat(@Body body:WechatLoginInput, @HeaderMap header:Map<String,String>): Observable<LoginOuput?>

    /**
     * 绑定微信账号
     * 
     * 将微信账号与手机号账号进行绑定
     * 
     * @param body 微信绑定参数
     * @param header 请求头参数
     * @return Observable<LoginOuput?> 绑定结果响应
     */
    @POST("/bff/passport/login/bind")
    fun bindWechat(@Body body:WechatBindInput,@HeaderMap header:Map<String,String>): Observable<LoginOuput?>

    /**
     * 退出登录
     * 
     * 注销当前用户的登录状态
     * 
     * @param header 请求头参数
     * @return Observable<Boolean?> 退出结果响应
     */
    @POST("/bff/passport/login/logout")
    fun logout(@HeaderMap header: Map<String, String>): Observable<Boolean?>

    /**
     * 刷新登录状态
     * 
     * 刷新用户的登录状态
     * 
     * @param header 请求头参数
     * @return Observable<Any?> 刷新结果响应
     */
    @POST("bff/passport/login/refresh")
    fun refreshLogin(@HeaderMap header: Map<String, String>): Observable<Any?>

    /**
     * 升级会员
     * 
     * 将用户升级为会员身份
     * 
     * @param header 请求头参数
     * @return Observable<UpgradeOutput?> 升级结果响应
     */
    @POST("bff/member/user/membership/upgrade")
    fun upgradeMembership(@HeaderMap header: Map<String, String>): Observable<UpgradeOutput?>
}
