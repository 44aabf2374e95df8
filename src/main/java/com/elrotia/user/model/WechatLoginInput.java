/*
 * Extends BaseLoginInput with deviceInfoId and wxCode string fields.
 */
package com.elrotia.user.model;

public class WechatLoginInput extends BaseLoginInput{

    public String deviceInfoId;

    public String wxCode;
}
