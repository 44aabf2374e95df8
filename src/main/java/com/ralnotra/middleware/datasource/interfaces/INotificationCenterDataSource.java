/*
 * Registration of broadcast receivers for named notifications, and their removal.
 */
package com.ralnotra.middleware.datasource.interfaces;

import android.content.BroadcastReceiver;

public interface INotificationCenterDataSource {

    BroadcastReceiver addObserver(String notification, BroadcastReceiver receiver);

    void removeObserver(BroadcastReceiver receiver);

}
