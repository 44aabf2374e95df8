/*
 * Plain public-field holder of id and tel strings, two boolean flags and a list of TpaInfo
 * entries, with no behaviour of its own.
 */
package com.elrotia.user.model;

import java.util.List;

public class LoginOuput {

    public String loginType;
    public String meddyId;
    public boolean needVerify;
    public boolean newUserGift;
    public String regionCode;
    public String sid;
    public String tel;
    public List<TpaInfo> tpaInfo;
    public String userId;

}
