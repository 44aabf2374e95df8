/*
 * Public-field holder of six string values and an int gender value, with no behaviour.
 */
package com.elrotia.user.model;

public class TpaInfo {

    public String appId;
    public String extendId;
    public int gender;
    public String headImgUrl;
    public String id;
    public String nickName;
    public String type;
}
