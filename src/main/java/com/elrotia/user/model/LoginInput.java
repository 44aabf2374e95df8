/*
 * Adds code, deviceInfoId, regionCode and tel strings to BaseLoginInput; citicRegister starts as
 * false.
 */
package com.elrotia.user.model;

public class LoginInput extends BaseLoginInput{

    public String code;
    public String deviceInfoId;
    public String regionCode;
    public String tel;
    public Boolean citicRegister = false;
}
