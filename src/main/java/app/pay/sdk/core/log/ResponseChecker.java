/*
 * Static facade over the plugin's IpLogUtils.d. Each method forwards one value to it, and only
 * logFormat formats the text first. reset and clear do nothing, so callers may call them at any
 * time.
 */
package app.pay.sdk.core.log;

import org.json.JSONObject;

import java.util.Locale;

import cn.bramelio.mcbalancecard.plugin.log.IpLogUtils;

/**
 * The wallet's debug log, written once for the package spellings its callers import: requests,
 * answers and flow steps go to the plugin's log, which writes only while its debug switch is on.
 */
public final class ResponseChecker {

    /**
     * A private constructor: the class is used only through its static methods.
     */
    private ResponseChecker() {
    }

    public static void log(String message) {
        IpLogUtils.d(message);
    }

    public static void log(String tag, String message) {
        IpLogUtils.d(tag, message);
    }

    public static void logFormat(String format, Object... args) {
        // Locale.ROOT keeps the output independent of the device language; for example, %.2f of
        // 1.5 gives 1.50 rather than 1,50.
        IpLogUtils.d(String.format(Locale.ROOT, format, args));
    }

    public static void logJson(JSONObject json) {
        IpLogUtils.d(json);
    }

    /** Logs a request, an answer or a result as it passes. */
    public static void check(Object value) {
        IpLogUtils.d(value);
    }

    public static void checkResponse(JSONObject response) {
        IpLogUtils.d(response);
    }

    public static void checkHeaders(Object headers) {
        IpLogUtils.d(headers);
    }

    /** Called before an error is written; the log keeps nothing between calls, so nothing is reset. */
    public static void reset() {
    }

    /** As reset. */
    public static void clear() {
    }
}
