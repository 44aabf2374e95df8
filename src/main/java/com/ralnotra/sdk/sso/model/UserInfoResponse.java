/*
 * Status and message envelope around a UserInfo payload under the data key. The message getter
 * keeps the meesage spelling, and data is null when the key is absent.
 */
package com.ralnotra.sdk.sso.model;

import com.google.gson.annotations.SerializedName;
import com.ralnotra.sdk.modules.AppModel;

public class UserInfoResponse extends AppModel
{
    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String meesage;

    @SerializedName("data")
    private UserInfo data;

    public String getStatus()
    {
        return status;
    }

    public String getMeesage()
    {
        return meesage;
    }

    public UserInfo getData()
    {
        return data;
    }
}
