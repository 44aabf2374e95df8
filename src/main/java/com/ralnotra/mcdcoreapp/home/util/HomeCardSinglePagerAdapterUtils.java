/*
 * Builds the texts shown for a store on a home card: a snippet with today's opening hours and
 * distance, and a title. getSnippet takes hours from getStoreTimings and distance either from the
 * store or computed from the card's current location, formatted in kilometres or miles by a
 * configuration flag. getStoreTitle prefers the store's own favourite name, then a name from the
 * account's favourite stores via getStoreFavName, and finally the first address line.
 */
package com.ralnotra.mcdcoreapp.home.util;

import android.content.Context;
import android.support.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.LocationUtil;
import com.ralnotra.mcdcoreapp.common.util.SphericalUtil;
import com.ralnotra.mcdcoreapp.home.model.HomeCardModel;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.configuration.Configuration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * Helper methods that build the store texts shown on the home cards.
 */

public class HomeCardSinglePagerAdapterUtils {

    private HomeCardSinglePagerAdapterUtils() {}

    public static String getSnippet(HomeCardModel model, Context context) {
        String snippet = "";
        Store store = model.getStore();
        // One entry is used for every day, several are indexed by day of week, and zero entries
        // leave the hours out.
        int operatingHoursSize = store.getStoreOperatingHours().size();
        if(operatingHoursSize == 1) {
            snippet += getStoreTimings(store, 0, context);
        } else if(operatingHoursSize > 1) {
            // If the day index is past the end of the list the hours are skipped, though the
            // spacer below is still added.
            int index = store.getDayOfWeek(Calendar.getInstance());
            if(operatingHoursSize > index) {
                snippet += getStoreTimings(store, index, context);
            }
            // The four-space separator is added only in the several-entries case, not when there
            // is a single entry.
            snippet += "    ";
        }

        if (LocationUtil.isLocationEnabled()) {
            // A distance of exactly 0.0 is treated as unknown and the distance is computed from
            // the current location instead; with no location, none is shown.
            if(0.0 != store.getDistance()) {
                if (Configuration.getSharedInstance().getBooleanForKey("interface.storelocator.metricSystem")) {
                    snippet +=  String.format(context.getString(R.string.distance_km_label),
                            AppCoreUtils.metersToKilometers(store.getDistance()));
                } else {
                    snippet += String.format(context.getString(R.string.distance_label),
                            AppCoreUtils.metersToMiles(store.getDistance()));
                }
            } else {
                if (model.getCurrentLocation() != null) {
                    double computedDistance = SphericalUtil.computeDistanceBetween(new LatLng(model.getCurrentLocation().latitude,
                            model.getCurrentLocation().longitude), new LatLng(model.getStore().getLatitude(), model.getStore().getLongitude()));
                    if (Configuration.getSharedInstance().getBooleanForKey("interface.storelocator.metricSystem")) {
                        snippet +=  String.format(context.getString(R.string.distance_km_label),
                                AppCoreUtils.metersToKilometers(computedDistance));
                    } else {
                        snippet += String.format(context.getString(R.string.distance_label),
                                AppCoreUtils.metersToMiles(computedDistance));
                    }
                }
            }
        }
        return snippet;
    }

    private static String getStoreTimings(Store store, int index, Context context) {
        // The 24-hour text is returned only when the store-hours entry at the same index equals
        // the open-all-day label; otherwise the first two elements are joined, e.g. {"07:00",
        // "22:00"} gives "07:00 - 22:00".
        if(store.getStoreHours().size() > index && context.getString(R.string.label_open_all_day).equals(store.getStoreHours().get(index))) {
            return context.getString(R.string.home_store_open_24_hours);
        } else {
            String[] timings = store.getStoreOperatingHours().get(index);
            return timings[0] + " - " + timings[1];
        }
    }

    public static String getStoreTitle(Store store) {
        if(!AppCoreUtils.isEmpty(store.getStoreFavoriteName())){
            return store.getStoreFavoriteName();
        } else {
            String storeFavName = getStoreFavName(store);
            return storeFavName != null ? storeFavName : store.getAddress1();
        }
    }

    @Nullable
    private static String getStoreFavName(Store store) {
        List<Store> favStores = new ArrayList<>(AccountHelper.getFavoriteStoresList());
        // Membership is checked with Store.equals, then the loop matches by store id and returns
        // the first non-null favourite name.
        if (favStores.contains(store)) {
            for (Store s : favStores) {
                if (s.getStoreId() == store.getStoreId() && s.getStoreFavoriteName() != null) {
                    return s.getStoreFavoriteName();
                }
            }
        }
        // Null makes getStoreTitle fall back to the store's first address line.
        return null;
    }
}
