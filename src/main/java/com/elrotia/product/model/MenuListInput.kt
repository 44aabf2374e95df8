package com.elrotia.product.model

/**
 * GetMenuList入参
 * */
class MenuListInput {
    //渠道类型：堂食-03外卖-02
    var channelCode: String? = "03"
    //订单类型：1立即取餐，2预约，3已有门店下预约，4立即配送
    var orderType: Int? = 0
    //门店码
    var storeCode: String? = null
    //当前用户绑定的BECode
    var beCode: String? = ""
    //01//上一次订单beCode
    var beType: Int? = 0
    //orderMode
    var orderMode: String? = ""
    // 加入PIN的活动码
    var pinId: String? = ""
    //餐段列表("100,101"), 默认为空
    var daypartCodes: String? = ""
    //选择日期
    var date: String? = null
    //选择时间
    var orderTime: String? = null
    //价格库实效时间产品价格
    var time: String? = null
}
