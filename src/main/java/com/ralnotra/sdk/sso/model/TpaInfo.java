/*
 * One tpa_info entry of UserInfo, filled by Gson and read-only. Fields and getters keep the
 * snake_case spelling of the JSON keys, for example getNick_name for nick_name. The class adds no
 * setters or logic.
 */
package com.ralnotra.sdk.sso.model;

import com.google.gson.annotations.SerializedName;
import com.ralnotra.sdk.modules.AppModel;

public class TpaInfo extends AppModel
{

    @SerializedName("id")
    private String id;

    @SerializedName("app_id")
    private String app_id;

    @SerializedName("extend_id")
    private String extend_id;

    @SerializedName("type")
    private String type;

    @SerializedName("nick_name")
    private String nick_name;

    /**
     * gender is the only int field. An absent key reads as 0, which cannot be told apart from an
     * explicit 0.
     */
    @SerializedName("gender")
    private int gender;

    @SerializedName("province")
    private String province;

    @SerializedName("city")
    private String city;

    @SerializedName("country")
    private String country;

    /**
     * Kept as the raw string from the JSON, and nothing here checks or loads it.
     */
    @SerializedName("head_img_url")
    private String head_img_url;

    @SerializedName("privilege")
    private String privilege;

    public String getId() {
        return id;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getExtend_id() {
        return extend_id;
    }

    public String getType() {
        return type;
    }

    public String getNick_name() {
        return nick_name;
    }

    public int getGender() {
        return gender;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getHead_img_url() {
        return head_img_url;
    }

    public String getPrivilege() {
        return privilege;
    }
}
