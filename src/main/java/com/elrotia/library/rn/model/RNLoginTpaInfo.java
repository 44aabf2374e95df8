/*
 * One third-party account entry with ids, profile fields and an int gender code.
 */
package com.elrotia.library.rn.model;

public class RNLoginTpaInfo {
    public String appId;
    public String extendId;
    public String headImgUrl;
    public String id;
    public String nickName;
    public String type;
    public int gender;
}
