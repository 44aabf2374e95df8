/*
 * Response of the menu-list call, bundling daypart menu items with store entrance, user,
 * group-buying, last-order and fixed-gift data; every field is nullable and starts null.
 */
package com.elrotia.product.model

import java.util.ArrayList

/**
 * GetMenuList出参
 * */
class MenuListOutput {
    //活动码(神配拼团codeId)
    var membershipCode: String? = null
    /**
     * 菜单的菜品
     */
    var menu: ArrayList<DaypartItem>? = null
        /**
         * Callers can read menu, but only this class can assign it.
         */
        private set
    /**
     * 门店入口
     */
    var storeEntrance: StoreEntranceInfo? = null
    /**
     * 用户信息
     */
    var userInfo: UserInfo? = null
    //拼团信息
    var pinInfo: MenuGroupBuyingInfo? = null
    //当前门店是否可以开启封装商品
    var enableExclusive: Boolean? = null
    /**
     * Get上次订单和固定商品信息
     * */
    var latestInfo: LastOrderNRegular? = null
    //固定买赠
    var detentionProduct: DetentionProductInfo? = null
}
