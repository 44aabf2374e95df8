/*
 * Turns a Store's status and opening hours into display text, with each part gated by server
 * configuration keys. getStoreStatus picks which status field to show, and getStatusLocalized maps
 * that status code to a localized label through restStatusCases. getStoreHours builds today's
 * hours from the store's longest-hours lists via getStoreTimings. All text comes from the app
 * context's string resources.
 */
package com.ralnotra.mcdcoreapp.restaurant.util;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.storelocator.Store;

import java.util.Calendar;

public class RestaurantStatusUtil {

    /**
     * Private constructor keeps this static-only helper from being instantiated.
     */
    private RestaurantStatusUtil() {
    }

    /**
     * Uses the current status only when the config value is exactly "currentStatus"; any other
     * value falls back to the general status.
     */
    public static String getStoreStatus(final Store store) {
        return ServerConfig.getSharedInstance().
                getLocalizedStringForKey("user_interface.store_status.storeStatusKey").
                equals("currentStatus") ?
                store.getCurrentStoreStatus() : store.getGeneralStatus();
    }

    /**
     * Matching ignores case, and "Open" deliberately yields an empty label so open stores show
     * nothing. The status must be non-null, since equalsIgnoreCase is called on it.
     */
    public static String getStatusLocalized(final String status) {
        if (status.equalsIgnoreCase("Open")) return "";
        else if (status.equalsIgnoreCase("CLOSED"))
            return McDonalds.getContext().getString(R.string.store_status_closed);
        else if (status.equalsIgnoreCase("COMINGSOON"))
            return McDonalds.getContext().getString(R.string.store_status_comingsoon);
        else if (status.equalsIgnoreCase("PREGROUND"))
            return McDonalds.getContext().getString(R.string.store_status_preground);
        else return restStatusCases(status);
    }

    /**
     * Handles the remaining codes; any unrecognised code also maps to an empty string.
     */
    private static String restStatusCases(final String status) {
        if (status.equalsIgnoreCase("TEMPCLOSE"))
            return McDonalds.getContext().getString(R.string.store_status_tempclose);
        else if (status.equalsIgnoreCase("RENOVATION"))
            return McDonalds.getContext().getString(R.string.store_status_renovation);
        else if (status.equalsIgnoreCase("INCONSTRUCTION"))
            return McDonalds.getContext().getString(R.string.store_status_inconstruction);
        else return "";
    }

    /**
     * Returns "" when hours are disabled or the store has no hours entries. With one entry, that
     * entry applies every day and is returned unshortened. With several, today's index from
     * getDayOfWeek is used, and the text is shortened only in that branch. Example: "09:00 AM -
     * 10:30 PM" becomes "9am - 10:30pm", followed by four spaces.
     */
    public static String getStoreHours(final Store store) {
        String hour = "";
        if (showStoreHours()) {
            int status = store.getStoreLongestHours().size();
            if (status == 1) {
                hour += getStoreTimings(store, 0);
            } else if (status > 1) {
                int day = store.getDayOfWeek(Calendar.getInstance());
                if (status > day) {
                    hour += getStoreTimings(store, day);
                }
                // A null start or end time concatenates as the text "null", so such hours are
                // dropped rather than shown.
                if (hour.contains("null")) {
                    hour = "";
                } else {
                    // Shorten "09:00 AM" style times to "9am"
                    hour = (hour.replace(" AM", "am")
                            .replace(" PM", "pm")
                            .replaceAll(":00", "")
                            .replaceAll("(?<=^| )0", "")) + "    ";
                }
            }
        }
        return hour;
    }

    /**
     * Requires index to be valid in getStoreLongestOperatingHours, with at least two elements in
     * that entry. An entry equal to the open-all-day label is shown as the 24-hour text instead.
     */
    private static String getStoreTimings(final Store store, final int index) {
        String timings;
        if (store.getStoreLongestHours().size() > index && McDonalds.getContext().getString(R.string.label_open_all_day).equals(store.getStoreLongestHours().get(index))) {
            timings = McDonalds.getContext().getString(R.string.home_store_open_24_hours);
        } else {
            final String[] hours = store.getStoreLongestOperatingHours().get(index);
            timings = hours[0] + " - " + hours[1];
        }
        return timings;
    }

    public static boolean showStoreStatus() {
        return ServerConfig.getSharedInstance().getBooleanForKey("user_interface.store_status.showStoreStatus");
    }

    public static boolean showStoreHours() {
        return ServerConfig.getSharedInstance().getBooleanForKey("user_interface.store_status.showStoreServicesOpeningHours");
    }


}
