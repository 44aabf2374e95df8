package app.user.api

import com.elrotia.user.model.CardDetailInfo
import com.elrotia.user.model.CardInfo
import com.elrotia.user.model.CardList
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 会员权益API接口
 * 
 * 提供权益卡查询、会员升级奖励等相关的网络请求接口
 */
interface MemberRightsApi {

    /**
     * 获取权益卡列表
     * 
     * 获取用户的权益卡片列表信息
     * 
     * @param headers 请求头参数
     * @param scene 场景
     * @return Observable<CardList> 权益卡列表响应
     */
    @GET("/bff/promotion/coupons/rightCards")
    fun getRightCards(@HeaderMap headers: Map<String, String>, @Query("scene") scene: Int): Observable<CardList>

    /**
     * 获取权益卡详情
     * 
     * 根据卡片类型、卡片ID和卡号获取权益卡的详细信息
     * 
     * @param headers 请求头参数
     * @param cardType 卡片类型
     * @param cardId 卡片ID
     * @param cardNo 卡号
     * @return Observable<CardInfo> 权益卡详情响应
     */
    @GET("/bff/promotion/coupons/rightCard/detail")
    fun getRightCardDetail(
        @HeaderMap headers: Map<String, String>,
        @Query("cardType") cardType: Int,
        @Query("cardId") cardId: String?,
        @Query("cardNo") cardNo: String?
    ): Observable<CardInfo>

    /**
     * 获取权益卡详情v2
     *
     * 根据卡片类型、卡片ID和卡号获取权益卡的详细信息
     *
     * @param headers 请求头参数
     * @param cardType 卡片类型
     * @param cardId 卡片ID
     * @param cardNo 卡号
     * @return Observable<CardDetailInfo> 权益卡详情响应
     */
    @GET("/bff/promotion/coupons/rightCard/detail/v2")
    fun getRightCardDetailV2(
        @HeaderMap headers: Map<String, String>,
        @Query("cardType") cardType: Int,
        @Query("cardId") cardId: String?,
        @Query("cardNo") cardNo: String?
    ): Observable<CardDetailInfo>

    /**
     * 升级会员奖励
     *
     * 请求会员升级后的奖励
     *
     * @param headers 请求头参数
     * @return Observable<String> 升级奖励响应
     */
    @POST("/bff/member/user/upgrade/reward")
    fun upgradeReward(@HeaderMap headers: Map<String, String>): Observable<String>
}
