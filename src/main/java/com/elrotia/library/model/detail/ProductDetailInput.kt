/*
 * Holds the parameters passed into the product detail page as a mutable Serializable bean, so it
 * can be carried between screens; it has no logic of its own, and callers read and write its
 * fields directly. Most string fields default to empty text rather than null, while channelCode
 * starts as "03", count as 1 and promotionProduct as 0. The companion constants match, by type,
 * the fields daypartCode (String), fromActivity and promotionProduct (both Int), and are meant for
 * comparing against them.
 */
package com.elrotia.library.model.detail

import com.elrotia.library.model.RecommendInfo
import java.io.Serializable
import java.math.BigDecimal
import java.util.ArrayList

/**
 * 描述 : 商品详情页的入参
 */
class ProductDetailInput : Serializable {
    /**
     * These are compile-time constants, so they are inlined where they are used and need no
     * instance.
     */
    companion object {

        /**
         * This is a String, not an Int, so it matches the String-typed daypartCode; compare it
         * with equals rather than by numeric value.
         */
        const val DAY_PART_BREAKFAST = "1"

        /**
         * 来源界面: 活动页、公共优惠券(可生成优惠券/组合商品/组合商品(待配置)
         */
        const val FROM_ACTIVITY_ENV = 1

        /**
         * 是否参与活动的商品 - 参与
         */
        const val PROMOTION_PRODUCT = 1
    }

    /**
     * 购物车编号
     */
    var cartType: String? = ""

    /**
     * 门店号
     */
    var storeCode: String? = ""

    /**
     * 门店名
     */
    var storeName: String? = ""

    /**
     * 属性: 用于识别渠道
     */
    var channelCode: String? = "03"

    /**
     * 商品code
     */
    var productCode: String? = ""

    /**
     * 商品原价
     */
    var alcPrice: BigDecimal? = null

    /**
     * This is nullable like the other price fields, so null means no value was supplied, not zero.
     * Compare BigDecimal values with compareTo, because equals also checks scale, so 1.0 and 1.00
     * are not equal under equals.
     */
    var originalPrice: BigDecimal? = null

    /**
     * 实际价格(可能存在优惠)
     */
    var realPrice: BigDecimal? = null

    /**
     * 当前时段
     */
    var daypartCode: String? = ""

    /**
     * 属性 - beCode
     */
    var beCode: String? = ""

    /**
     * This starts as null, unlike beCode beside it, which starts as empty text.
     */
    var beType: Int? = null

    /**
     * 订单类型
     */
    var orderType: Int? = 0

    /**
     * 卡炳type(取code)
     */
    var cardType: Int? = null

    /**
     * 卡炳id（取id）
     */
    var cardId: String? = ""

    /**
     * 卡炳Name（取name）
     */
    var cardName: String? = null

    /**
     * 优惠id（取id）
     */
    var couponId: String? = ""

    /**
     * 省钱码 promotionProduct为1
     */
    var couponCode: String? = ""

    /**
     * This defaults to empty text, the same as couponId and couponCode.
     */
    var promotionId: String? = ""

    /**
     * This has no default value, so null stands for an unset promotion type.
     */
    var pmtType: Int? = null

    /**
     * 购物车入口 - 为数据分析准备，无需传给接口
     */
    var shoppingCartEntrance: String? = null

    /**
     * 来源界面: 活动页、公共优惠券(可生成优惠券/组合商品/组合商品(待配置)
     */
    var fromActivity: Int? = null

    /**
     * 友盟埋点 - 来源
     */
    var pageSource: Int? = null

    /**
     * 营销模块名称
     */
    var moduleName: String? = null

    /**
     * 是否使用券（true： 从商品推荐页进入、购物车页面、套餐弹窗单品进入、从模块活动进入优惠券/活动已参与页面
     */
    var couponChannel: Int? = null

    /**
     * 是否参与活动的商品
     */
    var promotionProduct: Int = 0

    /**
     * 当前时间;格式(HH:mm)
     */
    var time: String? = null

    /**
     * 会员码
     */
    var membershipCode: String? = ""

    /**
     * 加购提示
     */
    var cartSuggestion: Boolean? = null

    /**
     * 是否使用卡
     */
    var hasCard: Boolean? = null

    /**
     * 是否来自组合商品套餐页
     */
    var fromCombo: Boolean? = null

    /**
     * 是否有卡 - 用来执行附加卡
     */
    var userExternalSource: Boolean = false

    /**
     * 是否有附加卡 - 用来记录附加卡状态
     */
    var userCard: Boolean? = null

    /**
     * 推荐商品 - 携带过来的参数
     */
    var recommendInfo: RecommendInfo? = null

    /**
     * 计算BOGO
     */
    var cartBoGo: Boolean? = null

    /**
     * 计算最优价格
     */
    var ignoreSmartPrice: Boolean? = null

    /**
     * 这个额外字段里面存储的是：模块id、模块名称、推荐算法、推荐类型
     * 去附近优惠券-社区界面查询调商品详情接口需要知道是哪个模块领取的优惠券，所以需要把模块id传过来
     */
    var productPromotions : ArrayList<ProductPromotion>? = null

    /**
     * 筛选后的日期
     */
    var date : String? = null

    /**
     * 分享路径
     */
    var sourcePage: String? = null

    /**
     * 商品内部排序
     */
    var productRank: Int? = null

    /**
     * 商品列表位置排序
     */
    var menuRank: Int? = null

    /**
     * 是否是预售商品
     */
    var isPrepaid: Int? = null

    /**
     * 临时被添加到这里的内容, 需要放置到cart中执行被外卖赠送的动作
     */
    var dePositAssnInput: DePositAssnInput? = null

    /**
     * This and pinId default to empty text, as do the fields of the same name in
     * ProductDetailPostInput.
     */
    var orderMode: String? = ""

    var pinId: String? = ""

    /**
     * 商品状态 0 - 在售 1 - 停售
     */
    var saleStatus: Int? = null

    /**
     * 一级分类名称
     */
    var categoryName: String? = ""

    /**
     * 二级分类排序
     */
    var subMenuRank: Int? = null

    /**
     * 二级分类名称
     */
    var submenuName: String? = ""

    /**
     * 促活套餐价
     */
    var subRealPrice: BigDecimal? = null

    /**
     * 加购数量
     */
    var count: Int = 1

    /**
     * 套餐剩余提示
     */
    var selectCount: Long? = 0
}
