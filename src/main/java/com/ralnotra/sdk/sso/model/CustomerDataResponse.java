/*
 * Gson-mapped envelope shared by the loyalty answers: each subclass fixes T, so the "data" key is
 * read as that type. The fields have no setters and are filled only by deserialisation.
 */
package com.ralnotra.sdk.sso.model;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope of the loyalty backend's answers: the status ("0" for success), its message and the
 * data.
 */
public class CustomerDataResponse<T> {
    @SerializedName("status")
    private String mStatus;
    @SerializedName("message")
    private String mMessage;
    @SerializedName("data")
    private T mData;

    public String getStatus() {
        return mStatus;
    }

    public String getMessage() {
        return mMessage;
    }

    public T getData() {
        return mData;
    }
}
