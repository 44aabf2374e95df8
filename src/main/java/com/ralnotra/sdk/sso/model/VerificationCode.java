/*
 * Status and message envelope whose data is a plain string rather than an object. The getter for
 * message is spelled getMeesage, matching its field.
 */
package com.ralnotra.sdk.sso.model;

import com.google.gson.annotations.SerializedName;
import com.ralnotra.sdk.modules.AppModel;

public class VerificationCode extends AppModel
{
    @SerializedName("status")
    private String status;

    @SerializedName("message")
    private String meesage;

    @SerializedName("data")
    private String data;

    public String getStatus()
    {
        return status;
    }

    public String getMeesage()
    {
        return meesage;
    }

    public String getData()
    {
        return data;
    }
}
