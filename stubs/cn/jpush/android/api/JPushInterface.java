/*
 * Stand-in for the push SDK's API (the SDK is not served by a registry, and a push service is not
 * rebuilt). init registers the device once: it makes a registration id, keeps it, and announces it
 * to the app's push receiver the way the SDK does (a "cn.jpush.android.intent.REGISTRATION"
 * broadcast with the id under "cn.jpush.android.REGISTRATION_ID"). No push server is reached, so no
 * message ever arrives.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public final class JPushInterface {

    private static final String TAG = "JPushInterface";
    private static final String PREFS = "cn.jpush.android.api";
    private static final String KEY_ID = "registration_id";
    private static boolean sDebug;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            // The id is made on the device and announced at once from within init, whereas the SDK
            // gets the id from its push server and announces it later.
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString(KEY_ID, id).apply();
        }
        if (sDebug) {
            Log.d(TAG, "registered: " + id);
        }
        Intent registered = new Intent("cn.jpush.android.intent.REGISTRATION");
        registered.setPackage(context.getPackageName());
        registered.putExtra("cn.jpush.android.REGISTRATION_ID", id);
        context.sendBroadcast(registered);
    }

    /**
     * The id that init made for this device, or "" before init.
     */
    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ID, "");
    }
}
