/*
 * Holds the common member profile that MemberBasic and MemberDetail extend: contact and identity
 * ids, name, birth date, nickname, gender, registration channel, address parts, invite code and an
 * optional nested EmployeeInfo. Gson fills each field from the snake_case key in its annotation.
 * Since there are no setters, a parsed member is read-only to callers. The int fields hold codes
 * whose meanings are not defined here.
 */
package com.ralnotra.sdk.sso.model;

import com.google.gson.annotations.SerializedName;
import com.ralnotra.sdk.modules.AppModel;

public class MemberModel extends AppModel {
    @SerializedName("mobile_phone")
    private String mobile_phone;
    @SerializedName("union_id")
    private String union_id;
    @SerializedName("user_id")
    private String user_id;
    @SerializedName("full_name")
    private String full_name;
    @SerializedName("birth_date")
    private String birth_date;
    @SerializedName("constellations")
    private String constellations;
    /**
     * Read from the nickname key but returned by getNickName, whose camel case differs from the
     * other getters.
     */
    @SerializedName("nickname")
    private String nickname;
    /**
     * Primitive int fields such as this one become 0 when their key is missing. Callers cannot
     * tell a missing key from a real 0.
     */
    @SerializedName("is_blacklist")
    private int is_blacklist;
    @SerializedName("gender")
    private int gender;
    @SerializedName("regist_channel")
    private int regist_channel;
    @SerializedName("email_address")
    private String email_address;
    @SerializedName("country")
    private String country;
    @SerializedName("province")
    private String province;
    @SerializedName("city")
    private String city;
    @SerializedName("district")
    private String district;
    @SerializedName("subdistrict")
    private String subdistrict;
    @SerializedName("community")
    private String community;
    @SerializedName("postal_code")
    private String postal_code;
    @SerializedName("invitecode")
    private String invitecode;
    /**
     * Parsed from the nested employee_info object, and null when the reply has no such object.
     */
    @SerializedName("employee_info")
    private EmployeeInfo employee_info;

    public String getMobile_phone() {
        return mobile_phone;
    }

    public String getUnion_id() {
        return union_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getBirth_date() {
        return birth_date;
    }

    public String getConstellations() {
        return constellations;
    }

    public int getIs_blacklist() {
        return is_blacklist;
    }

    public int getGender() {
        return gender;
    }

    public int getRegist_channel() {
        return regist_channel;
    }

    public String getEmail_address() {
        return email_address;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getSubdistrict() {
        return subdistrict;
    }

    public String getCommunity() {
        return community;
    }

    public String getPostal_code() {
        return postal_code;
    }

    public String getInvitecode() {
        return invitecode;
    }

    public String getNickName() {
        return nickname;
    }

    public EmployeeInfo getEmployee_info() {
        return employee_info;
    }
}
