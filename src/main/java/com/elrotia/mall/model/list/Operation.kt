package com.elrotia.mall.model.list

/**
 * All eight fields are nullable with no defaults. Equality also compares reserved and the tip
 * fields.
 */
data class Operation(
    var code: String?,            //运营卡片代号
    var color: String?,           //卡片颜色
    var name: String?,            //名称
    var reserved: String?,        //保留
    var subName: String?,         //副标题
    var tips: String?,            //提示
    var tipsPic: String?,         //提示图
    var url: String?              //跳转地址
)
