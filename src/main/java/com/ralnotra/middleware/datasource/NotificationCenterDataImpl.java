/*
 * Forwards observer registration and removal to the NotificationCenter singleton. addObserver
 * returns the center's result unchanged, and removeObserver passes the given receiver straight
 * through.
 */
package com.ralnotra.middleware.datasource;

import android.content.BroadcastReceiver;

import com.ralnotra.middleware.datasource.interfaces.INotificationCenterDataSource;
import com.ralnotra.sdk.services.notifications.NotificationCenter;

public class NotificationCenterDataImpl implements INotificationCenterDataSource {

    @Override
    public BroadcastReceiver addObserver(String notification, BroadcastReceiver receiver) {
        return NotificationCenter.getSharedInstance().addObserver(notification, receiver);
    }

    @Override
    public void removeObserver(BroadcastReceiver receiver) {
        NotificationCenter.getSharedInstance().removeObserver(receiver);
    }

}
