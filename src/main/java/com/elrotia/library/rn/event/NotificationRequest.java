/*
 * Carries a named notification with a params string and posts itself to the default EventBus;
 * empty or null params are replaced with "{}".
 */
package com.elrotia.library.rn.event;

import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;

public class NotificationRequest {
    public String notifName;
    public String params;

    public void sendNotificationRequest(String notifName, String params)
    {
        this.notifName = notifName;
        if (TextUtils.isEmpty(params)) {
            this.params = "{}";
        } else {
            this.params = params;
        }
        EventBus.getDefault().post(this);
    }
}
