/*
 * Runnable singleton that sends the language-change notification request with an empty payload.
 */
package com.elrotia.user.activity

import com.elrotia.library.rn.event.NotificationRequest

object LanguageChangeNotifier : Runnable {
    override fun run() {
        NotificationRequest().sendNotificationRequest("KMCDLanguageChangeNotificaiton", "")
    }

}
