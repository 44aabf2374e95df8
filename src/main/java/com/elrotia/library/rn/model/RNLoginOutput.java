package com.elrotia.library.rn.model;

import java.util.List;

/**
 * Login result; several fields hold a phone number, and tpaInfo may be null.
 */
public class RNLoginOutput {
    public String userId; // 用户id号
    public String headImg; // 头像图片
    public String phoneNumber; // 手机号
    public String mobile;   // 手机号
    public String meddyId; // cId
    public String sid; // sid信息
    public String tel; // 手机号
    public String regionCode; // 区号
    public boolean isLogin; // 是否登录
    public List<RNLoginTpaInfo> tpaInfo; // 第三方token
}
