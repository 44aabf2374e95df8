/*
 * Singleton that builds and posts notifications with the application context taken on first
 * getInstance. presentNotification looks up the pending foundational order's store asynchronously
 * and notifies once per check-in code. The thank-you path opens HomeActivity, and the order paths
 * open SplashActivity with the store id attached. Every path ends in the private
 * presentNotification, which builds the notification and posts it with an id derived from the
 * current time.
 */
package com.ralnotra.mcdcoreapp.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.account.util.LocationHelper;
import com.ralnotra.mcdcoreapp.common.activity.SplashActivity;
import com.ralnotra.mcdcoreapp.home.activity.HomeActivity;
import com.ralnotra.mcdcoreapp.order.util.FoundationalOrderManager;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

import java.util.List;

/**
 * Helper class to generate/present notifications to user using Foundational Order
 */
public class NotificationHelper {

    private static final int MILLIS_TO_SEC = 1000;

    /**
     * Count of leading characters of the check-in code shown in the message; codes shorter than
     * this make substring throw.
     */
    private static final int CODE_LENGTH = 4;

    private static final int DEFAULT = 1000000000;
    private static NotificationHelper mInstance;

    /**
     * Static and set only on the first getInstance, so every instance method depends on
     * getInstance having run first.
     */
    private static Context mContext;

    private NotificationHelper() {

    }

    /**
     * singleton instance of Notification helper
     *
     * @return instance of this class
     */
    public static NotificationHelper getInstance() {
        if (mInstance == null) {
            mContext = McDonalds.getContext();
            mInstance = new NotificationHelper();
        }
        return mInstance;
    }

    /**
     * To present notification for the latest available foundational order
     */
    public void presentNotification() {

        final OrderResponse pendingOrder = FoundationalOrderManager.getPendingFoundationalOrderResponse();
        // Holds the check-in code of the last order that was notified; empty when none has been,
        // so any order with a code differs from it.
        String lastOrderCheckInCode = LocalDataManager.getSharedInstance()
                .getString("LAST_PICK_UP_NOTIFICATION", "");

        // The comparison stops a second notification for the same order when this runs again. The
        // chain assumes getOrderView() is non-null.
        if (pendingOrder != null && pendingOrder.getOrderView().getStoreID() != null
                && !lastOrderCheckInCode.equals(pendingOrder.getCheckInCode())) {

            AsyncListener<List<Store>> asyncListener = new AsyncListener<List<Store>>() {
                @Override
                public void onResponse(List<Store> stores, AsyncToken token, AsyncException exception) {
                    // The marker is stored only when a store is found, so a failed or empty lookup
                    // leaves the order eligible for a later call. Only the first store returned is
                    // used.
                    if (stores != null && !stores.isEmpty()) {
                        LocalDataManager.getSharedInstance().set("LAST_PICK_UP_NOTIFICATION",
                                pendingOrder.getCheckInCode());
                        presentNotificationForCurrentOrder(pendingOrder, stores.get(0));
                    }
                }
            };

            LocationHelper.getStoreForId(pendingOrder.getOrderView().getStoreID(), asyncListener);
        }

    }

    /**
     * To Present thank you notification to user
     */
    public void presentThankYouNotification() {
        String message = mContext.getString(R.string.thank_you_notification);
        Intent deepLinkIntent = new Intent(mContext, HomeActivity.class);
        // CLEAR_TOP brings an existing HomeActivity forward and removes activities above it
        // instead of stacking a new copy on top.
        deepLinkIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        presentNotification(message, deepLinkIntent);
    }

    /**
     * To Present notification to user for current pick up order
     */
    public void presentNotificationForCurrentOrder(@NonNull Store store, Bundle extras) {
        // With no pending order there is nothing to tell of, and no notification is shown.
        OrderResponse pendingOrder = FoundationalOrderManager.getPendingFoundationalOrderResponse();
        if (pendingOrder != null) {
            presentNotificationForCurrentOrder(pendingOrder, store, extras);
        }
    }

    /**
     * To Present notification to user for current pick up order
     */
    public void presentNotificationForCurrentOrder(@NonNull OrderResponse order, @NonNull Store store) {
        presentNotificationForCurrentOrder(order, store, null);
    }

    /**
     * To Present notification to user for current pick up order
     */
    private void presentNotificationForCurrentOrder(@NonNull OrderResponse order, @NonNull Store store, Bundle extras) {
        // The message is filled with the customer's first name, the first four characters of the
        // check-in code and the store's first address line. For example, code "ABCD1234" shows as
        // "ABCD". It calls getCustomerProfile() without a null check.
        String message = String.format(mContext.getString(R.string.foundational_check_out_notification),
                AccountHelper.getCustomerProfile().getFirstName(), order.getCheckInCode().substring(0, CODE_LENGTH), store.getAddress1());
        Intent deepLinkIntent = new Intent(mContext, SplashActivity.class);
        deepLinkIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (extras != null) {
            // Caller extras go in first, so the POD_STORE value below replaces any POD_STORE key
            // they carry.
            deepLinkIntent.putExtras(extras);
        }
        deepLinkIntent.putExtra("POD_STORE", store.getStoreId());
        presentNotification(message, deepLinkIntent);
    }

    private void presentNotification(String message, Intent deepLinkIntent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);

        builder.setContentTitle(mContext.getString(R.string.mcdonalds));
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.notification_small);
        builder.setLargeIcon(BitmapFactoryInstrumentation.decodeResource(mContext.getResources(), R.drawable.ic_launcher));
        builder.setContentText(message);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(message);
        builder.setStyle(bigTextStyle);

        PendingIntent pendingIntent;

        // Seconds since the epoch minus DEFAULT. For example, 1,700,000,000,000 ms becomes
        // 1,700,000,000 s, then 700,000,000. Two notifications in the same second share an id, and
        // the later replaces the earlier on screen.
        int notificationId = (int) ((System.currentTimeMillis() / MILLIS_TO_SEC) - DEFAULT);

        // The id is also the request code, so notifications posted in different seconds get
        // distinct PendingIntents instead of sharing one. FLAG_ONE_SHOT lets each be used once.
        pendingIntent = PendingIntent.getActivity(mContext, notificationId, deepLinkIntent, PendingIntent.FLAG_ONE_SHOT);
        builder.setContentIntent(pendingIntent);

        NotificationManagerCompat notificationMgr = NotificationManagerCompat.from(mContext);

        notificationMgr.notify(notificationId, builder.build());

    }
}
