/*
 * One unread message as read by Gson: an id, an int message type and popup mode, a push time kept
 * as a raw string, and a nested MsgData payload.
 */
package com.ralnotra.sdk.sso.model;

import com.google.gson.annotations.SerializedName;
import com.ralnotra.sdk.modules.AppModel;

public class UnreadMessageDetailInfo extends AppModel
{

    @SerializedName("id")
    private String id;

    @SerializedName("msgtype")
    private int msgtype;

    @SerializedName("pushtime")
    private String pushtime;

    /**
     * Deserialized as a nested object, and null when the key is absent.
     */
    @SerializedName("msgdata")
    private MsgData msgdata;

    @SerializedName("popupmodel")
    private int popupmodel;

    public String getId() {
        return id;
    }

    public int getMsgtype() {
        return msgtype;
    }

    public String getPushtime() {
        return pushtime;
    }

    public MsgData getMsgdata() {
        return msgdata;
    }

    public int getPopupmodel() {
        return popupmodel;
    }
}
