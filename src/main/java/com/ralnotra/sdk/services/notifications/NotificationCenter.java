/*
 * Wraps LocalBroadcastManager so SDK code can observe and post named events inside the process. A
 * name becomes an intent action, observers register a filter for it, and posts send an intent
 * carrying it.
 */
package com.ralnotra.sdk.services.notifications;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.ralnotra.sdk.McDonalds;

/**
 * In-process notifications by name: observers are broadcast receivers registered for a name,
 * posts are local broadcasts of that name (delivered on the main thread).
 */
public class NotificationCenter {

    private static NotificationCenter sSharedInstance;

    private NotificationCenter() {
    }

    public static synchronized NotificationCenter getSharedInstance() {
        if (sSharedInstance == null) {
            sSharedInstance = new NotificationCenter();
        }
        return sSharedInstance;
    }

    private LocalBroadcastManager manager() {
        // Looked up on every call from the SDK's global context; LocalBroadcastManager keeps one
        // instance per process, so every call reaches the same registry.
        return LocalBroadcastManager.getInstance(McDonalds.getContext());
    }

    /**
     * Registers the observer for the name; returns it, to be handed to {@link #removeObserver}.
     */
    public BroadcastReceiver addObserver(String name, BroadcastReceiver observer) {
        // A receiver registered for several names is kept under each, and removeObserver drops it
        // from all of them.
        manager().registerReceiver(observer, new IntentFilter(name));
        return observer;
    }

    public void removeObserver(BroadcastReceiver observer) {
        if (observer != null) {
            manager().unregisterReceiver(observer);
        }
    }

    public void postNotification(String name) {
        postNotification(new Intent(name));
    }

    /** Posts the notification with the bundle as its extras. */
    public void postNotification(String name, android.os.Bundle extras) {
        Intent intent = new Intent(name);
        if (extras != null) {
            // A null bundle posts the plain notification.
            intent.putExtras(extras);
        }
        postNotification(intent);
    }

    public void postNotification(Intent intent) {
        // Asynchronous: observers run later on the main thread, not inside this call.
        manager().sendBroadcast(intent);
    }
}
