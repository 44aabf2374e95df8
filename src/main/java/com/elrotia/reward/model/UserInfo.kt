/*
 * Holds the user profile fields for the reward page and derives display resources from them. Every
 * styling getter branches on isPayMember, so changing memberFlag switches the drawables and colors
 * together. Each getter recomputes its value on every read.
 */
package com.elrotia.reward.model

import com.elrotia.reward.R

/**
 * 用户信息
 */
class UserInfo {

    var phone:String? = ""

    //用户昵称
    var nickName:String? = ""
    //用户头像地址
    var headImageUrl:String? = ""
    //会员标记（空字符串为付费会员）
    var memberFlag:String? = ""
    //按钮名称
    var buttonName:String? = ""
    //金卡会员权益icon
    var goldMemberIcons:List<RightInfo>? = null

    //按钮跳转地址
    var buttonUrl:String? = ""
    //会员状态描述
    var tipDesc:String? = ""
    //会员状态图标
    var tipIcon:String? = ""
    //金卡会员icon
    var goldMemberIconUrl:String? = ""
    //头像跳转
    var avatarJumpUrl:String? = ""
    //节省金额
    var savedAmount:String? = ""
    //会员描述
    var memberDesc:String? = ""
    //身份标识（0=非学生，1=学生）
    var identityFlag: Int? = 0

    val btnBg: Int
        get() {
            return if(isPayMember){
                R.drawable.reward_gold_corner_17
            }else{
                R.drawable.reward_yellow_corner_17
            }
        }

    val btnName: String
        get() {
           // Null and empty both give "", so callers never receive null.
           return if(!buttonName.isNullOrEmpty()){
                buttonName?:""
            }else{
                ""
            }
        }

    val nameColor: Int
        get() {
            return if(isPayMember){
                R.color.lib_white
            }else{
                R.color.lib_gray_222
            }
        }

    val userBg: Int
        get() {
            return if(isPayMember){
                R.drawable.reward_black_top_corner_15
            }else{
                R.drawable.reward_yellow_top_corner_15
            }
        }

    val userIconBg: Int
        get() {
            return if(isPayMember){
                R.drawable.reward_gold_stroke_1
            }else{
                R.drawable.reward_white_stroke_1
            }
        }

    val isPayMember: Boolean
        get() {
            // Only the exact empty string counts, so a null flag or "1" gives false, while the
            // default "" makes a new instance a pay member.
            return ""==memberFlag
        }

    val isShowRights: Boolean
        get() {
            // Rights show only for pay members who have at least one icon.
            return isPayMember && !goldMemberIcons.isNullOrEmpty()
        }

    val isStudent: Boolean
        get() {
            // Null and any value other than 1 both count as not a student.
            return identityFlag!=null && identityFlag==1
        }
}
