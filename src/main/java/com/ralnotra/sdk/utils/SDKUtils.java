/*
 * Holds the app's version name in static state. It is sent as the appVersion query parameter and
 * also compared with the service's answer, so setVersionName must run before checkForUpdates. The
 * request address is built from the forceUpdate.* configuration keys, the round trip is timed, and
 * the answer is turned into true, false or null through compareVersions.
 */
package com.ralnotra.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.SystemClock;

import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.services.configuration.Configuration;
import com.ralnotra.sdk.services.network.RequestManagerServiceConnection;
import com.ralnotra.sdk.services.network.SimpleJsonRequestProvider;

import java.util.Map;

/**
 * The app's name and version as the SDK reports them, and the check for a newer version of the app
 * at the version service ("forceUpdate.*" of the API configuration).
 */
public final class SDKUtils {

    private static final String PREFIX = "forceUpdate.";

    private static String sVersionName;
    private static long sTimeTakenInUpgradeApi;

    private SDKUtils() {
    }

    public static void setVersionName(String versionName) {
        sVersionName = versionName;
    }

    /**
     * A label resource is read in the current locale. Without one the non-localized label is used,
     * and String.valueOf turns an absent label into the text "null".
     */
    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return info.labelRes != 0 ? context.getString(info.labelRes) : String.valueOf(info.nonLocalizedLabel);
    }

    /**
     * How long (ms) the last version check took.
     */
    public static long timeTakenInUpgradeApi() {
        return sTimeTakenInUpgradeApi;
    }

    /**
     * The version service's answer about the app's version: the newest version and whether the
     * app must move to it.
     */
    static class VersionAnswer {
        String version;
        boolean mandatory;
    }

    /**
     * Asks the version service about this version: the listener gets true when an update is
     * mandatory, false when one is offered, null when the app is up to date.
     */
    public static void checkForUpdates(RequestManagerServiceConnection connection, final AsyncListener<Boolean> listener) {
        final Configuration configuration = Configuration.getSharedInstance();
        // The base URL and the endpoint are joined with one "/" added between them.
        Uri.Builder url = Uri.parse(configuration.getStringForKey(PREFIX + "baseUrl") + "/"
                + configuration.getStringForKey(PREFIX + "forceUpdateEndPoint")).buildUpon();
        Object queryArgs = configuration.getValueForKey(PREFIX + "queryArgs");
        // queryArgs is optional: a value that is not a Map adds nothing, and keys and values of
        // any type become text through String.valueOf.
        if (queryArgs instanceof Map) {
            for (Map.Entry<?, ?> arg : ((Map<?, ?>) queryArgs).entrySet()) {
                url.appendQueryParameter(String.valueOf(arg.getKey()), String.valueOf(arg.getValue()));
            }
        }
        url.appendQueryParameter("appVersion", sVersionName);
        final String address = url.build().toString();
        final long start = SystemClock.elapsedRealtime();
        connection.processRequest(new SimpleJsonRequestProvider<VersionAnswer>() {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = super.getHeaders();
                Object headerArgs = configuration.getValueForKey(PREFIX + "headerArgs");
                if (headerArgs instanceof Map) {
                    for (Map.Entry<?, ?> arg : ((Map<?, ?>) headerArgs).entrySet()) {
                        String value = String.valueOf(arg.getValue());
                        // Header values whose text is empty are skipped, so a blank configured
                        // header is not added here.
                        if (!value.isEmpty()) {
                            headers.put(String.valueOf(arg.getKey()), value);
                        }
                    }
                }
                return headers;
            }

            @Override
            public String getURLString() {
                return address;
            }

            @Override
            public Class<VersionAnswer> getResponseClass() {
                return VersionAnswer.class;
            }
        }, new AsyncListener<VersionAnswer>() {
            @Override
            public void onResponse(VersionAnswer answer, AsyncToken token, AsyncException exception) {
                sTimeTakenInUpgradeApi = SystemClock.elapsedRealtime() - start;
                // A failure or an empty answer reaches the caller as null, the same value as "up
                // to date". Only the exception tells the two apart.
                if (exception != null || answer == null) {
                    listener.onResponse(null, token, exception);
                } else if (compareVersions(answer.version, sVersionName) > 0) {
                    listener.onResponse(answer.mandatory, token, null);
                } else {
                    listener.onResponse(null, token, null);
                }
            }
        });
    }

    /**
     * Compares dotted version numbers part by part ("5.6.11.1" &lt; "5.7"); a missing version is
     * the lowest.
     */
    static int compareVersions(String a, String b) {
        // Nulls sort lowest: both null give 0, a null a alone gives -1, and a null b alone gives
        // 1.
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Trims one part and reads it as an int; text that is not a number, such as "beta", counts as
     * 0.
     */
    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
