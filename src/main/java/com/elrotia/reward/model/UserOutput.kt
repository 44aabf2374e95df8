/*
 * Carries the reward home page data: background images and their jump target, the title text, and
 * nested user, point and guidance data, with isError set at construction.
 */
package com.elrotia.reward.model

class UserOutput(var isError:Boolean) {
    //标准背景图片
    var backGroundImageUrl:String? = ""
    //背景图跳转地址
    var backGroundJumpUrl:String? = ""
    //pa背景图片地址
    var backGroundSubImageUrl:String? = ""
    //用户信息背景图
    var userBackGroundImageUrl:String? = ""
    //pa 用户信息背景图
    var userBackGroundSubImageUrl:String? = ""
    //背景色
    var backGroundColor:String? = ""

    //首页title文案
    var homePageTitle:String? = ""

    var userInfo: UserInfo? = null
    var pointInfo: PointInfo? = null
    var guidanceInfos: List<GuidanceInfo>? = null

    val backgroundColor: String
        get() {
            return if(!backGroundColor.isNullOrEmpty()){
                // Prefixes the stored hex text, so "FFCC00" becomes "#FFCC00"; null or empty gives
                // "" rather than a bare "#".
                StringBuilder().append("#").append(backGroundColor).toString()
            }else{
                ""
            }
        }
}
