package app.user.api

import com.elrotia.user.model.PersonalInfo
import com.elrotia.user.model.PersonalRecommend
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST

/**
 * 个人信息API接口
 * 
 * 提供用户个人信息管理相关的网络请求接口
 * 主要用于获取用户个人门户信息和推荐设置的操作
 */
interface PersonalInfoApi {
    
    /**
     * 获取个人门户信息
     * 
     * 获取用户的个人门户信息
     * 
     * @return Observable<PersonalInfo> 个人信息响应数据
     */
    @GET("/bff/member/user/portal")
    fun getPersonalPortal(): Observable<PersonalInfo>
    
    /**
     * 获取个人推荐设置
     * 
     * 获取用户的个人推荐配置
     * 
     * @param header 请求头参数
     * @return Observable<PersonalRecommend> 个人推荐设置响应数据
     */
    @GET("/bff/member/user/config/get")
    fun getPersonalRecommend(@HeaderMap header: Map<String, String>):Observable<PersonalRecommend>

    /**
     * 设置个人推荐信息
     * 
     * 更新用户的个人推荐配置
     * 
     * @param header 请求头参数
     * @param recommend 个人推荐设置数据
     * @return Observable<Boolean> 设置操作结果
     */
    @POST("/bff/member/user/config/set")
    fun setPersonalRecommend(@HeaderMap header: Map<String, String>,@Body recommend: PersonalRecommend): Observable<Boolean>

}
