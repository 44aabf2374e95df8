/*
 * User data carried in UserInfoResponse and filled by Gson. It holds ids, a mobile number, the
 * last login time, two login flags, and lists of TpaInfo and GiftInfo entries.
 */
package com.ralnotra.sdk.sso.model;

import com.google.gson.annotations.SerializedName;
import com.ralnotra.sdk.modules.AppModel;

import java.util.List;

public class UserInfo extends AppModel
{

    @SerializedName("user_id")
    private String user_id;

    @SerializedName("mobile")
    private String mobile;

    /**
     * The JSON key is last_login_time, but the field and its getter are named datetime.
     */
    @SerializedName("last_login_time")
    private String datetime;

    @SerializedName("tpa_info")
    private List<TpaInfo> tpaInfos;

    @SerializedName("is_new_user")
    private boolean is_new_user;

    @SerializedName("Is_first_login")
    private boolean is_first_login;

    @SerializedName("gift_info")
    private List<GiftInfo> giftInfos;

    @SerializedName("ecp_customer_id")
    private String ecp_customer_id;

    public String getUserId()
    {
        return user_id;
    }

    public String getMobile()
    {
        return mobile;
    }

    public boolean is_new_user()
    {
        return is_new_user;
    }

    public boolean is_first_login() {
        return is_first_login;
    }

    public String getDatetime()
    {
        return datetime;
    }

    public List<TpaInfo> getTpaInfos()
    {
        return tpaInfos;
    }

    public List<GiftInfo> getGiftInfos()
    {
        return giftInfos;
    }

    public String getEcp_customer_id()
    {
        return ecp_customer_id;
    }
}
