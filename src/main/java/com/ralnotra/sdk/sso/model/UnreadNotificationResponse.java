/*
 * Holds the unread-count reply. Only count is exposed, and because it is an Integer it is null
 * rather than 0 when the key is absent.
 */
package com.ralnotra.sdk.sso.model;

import com.google.gson.annotations.SerializedName;

public class UnreadNotificationResponse
{

    @SerializedName("status")
    private String mStatus;

    @SerializedName("message")
    private String mMessage;

    @SerializedName("count")
    private Integer mCount;

    public Integer getCount()
    {
        return mCount;
    }
}
