/*
 * Maps one Gson-parsed store record of the locator response onto the SDK's Store model. toStore
 * chooses a numeric store id, then setData copies address, location, facilities, statuses, phone,
 * URL and type. It finishes by building two sets of weekly hours: one from a single configured
 * POD, and one spanning every service of each day. Facility names come from a static label-to-code
 * filter map, which init must fill before toStore runs or no names are produced. The shared
 * Configuration also supplies the preferred identifier type, the POD, and a time zone whose raw
 * offset is added to service times.
 */
package com.ralnotra.sdk.connectors.mwstorelocator.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.R;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.configuration.Configuration;
import com.ralnotra.sdk.utils.DateUtils;
import com.ralnotra.sdk.utils.ListUtils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * gson mapping of the store locator response
 */
public class MWStoreLocatorStore {

    /**
     * Status values of the response; only OPEN is compared here, ignoring case, against the
     * general status.
     */
    public static final String CLOSED = "CLOSED";
    public static final String RENOVATION = "RENOVATION";
    public static final String TEMPCLOSE = "TEMPCLOSE";
    public static final String COMINGSOON = "COMINGSOON";
    public static final String OPEN = "Open";
    public static final String PREGROUND = "PREGROUND";
    public static final String INCONSTRUCTION = "INCONSTRUCTION";

    /**
     * Literal text that getDayOfWeekServices treats the same as a missing day name.
     */
    private static final String NULL = "null";
    /**
     * POD used for the per-day hours when the configuration gives none or an empty value.
     */
    public static final String DEFAULT_POD = "LOBBY";
    @SerializedName("id")
    public String uniqueID;

    @SerializedName("marketCode")
    public String marketCode;

    @SerializedName("countryCode")
    public String countryCode;

    @SerializedName("identifiers")
    public MWStoreLocatorIdentifier identifiers;

    @SerializedName("generalStatus")
    public MWStoreGeneralStatus storeGeneralStatus;

    @SerializedName("currentStatus")
    public MWStoreCurrentStatus currentStatus;

    @SerializedName("address")
    public MWStoreLocatorAddress address;

    @SerializedName("storeAttributes")
    public MWStoreLocatorAttributeList storeAttributes;

    @SerializedName("localization")
    public String locale;

    @SerializedName("storeNumbers")
    public MWStoreLocatorStoreNumbers numbers;

    @SerializedName("urls")
    public MWStoreLocatorURLList urls;

    @SerializedName("storeServices")
    public MWStoreServices storeServices;

    @SerializedName("storeType")
    public MWStoreLocatorStoreType storeType;

    /**
     * Display labels of the filters, sorted alphabetically by init(Context) and shared by every
     * instance.
     */
    private static List<String> sFilters;
    /**
     * Maps a filter's display label to the attribute code it stands for; setStoreFacilities
     * searches it by code.
     */
    private static HashMap<String, String> sFiltersMap = new HashMap<String, String>();

    /**
     * Configuration key for the time zone id whose raw offset is added to service times; when it
     * is absent, times are used unchanged.
     */
    public static final String KEY_TIMEZONE_CONVERSION = "connectors.MWStoreLocator.storeLocator.serverTimeZoneAbbreviation";
    /**
     * Configuration key for the identifier type toStore prefers.
     */
    public static final String KEY_STORE_ID_TYPE = "connectors.MWStoreLocator.storeLocator.storeIdType";
    /**
     * Configuration key naming the service (POD) whose hours fill the per-day store hours.
     */
    public static final String KEY_POD_OPENING_HOURS = "connectors.MWStoreLocator.storeLocator.openingHoursPOD";
    /**
     * Configuration key for the list of filter codes that init(Context) turns into labels.
     */
    private static final String KEY_FILTERS = "connectors.MWStoreLocator.storeLocator.filters";

    /**
     * Rebuilds both static filter structures from the configured codes. Each code is lower-cased
     * and looked up as a string resource; for example, WIFI is looked up as
     * store_locator_filter_wifi. Codes with no such resource, or with empty text, are skipped.
     * Both structures are reset first, so a null context or a missing config leaves them empty
     * rather than stale.
     */
    public static void init(final Context context) {
        final ArrayList<String> vFiltersMappings = (ArrayList<String>) Configuration.getSharedInstance().getValueForKey(KEY_FILTERS);
        MWStoreLocatorStore.sFilters = new ArrayList<>();
        MWStoreLocatorStore.sFiltersMap = new HashMap<>();
        if (context != null && vFiltersMappings != null) {
            // The TreeMap keeps labels sorted, so sFilters comes out alphabetical; when two codes
            // share a label, only the later code is kept.
            final Map<String, String> vFilters = new TreeMap<>();
            for (int i = 0, size = vFiltersMappings.size(); i < size; i++) {
                final String vFilterMapping = vFiltersMappings.get(i);
                final String vFilterName = "store_locator_filter_" + vFilterMapping.toLowerCase();
                final int vFilterResId = context.getResources().getIdentifier(vFilterName, "string", context.getPackageName());
                if (vFilterResId > 0) {
                    final String s = context.getString(vFilterResId);
                    if (!TextUtils.isEmpty(s)) {
                        vFilters.put(s, vFilterMapping);
                    }
                }
            }
            sFilters.addAll(vFilters.keySet());
            sFiltersMap.putAll(vFilters);
        }
    }

    /**
     * Replaces only the label-to-code map and keeps the caller's map object itself, so later
     * changes to it are seen here; sFilters is left as it was.
     */
    public static void init(final HashMap<String, String> filtersMap) {
        sFiltersMap = filtersMap;
    }

    /**
     * Builds a Store from this record. The first identifier is the default; when a preferred type
     * is configured, the first entry after index zero with exactly that type replaces it. For
     * example, with entries of types [A, B] and config B, entry B's value is used. A non-empty
     * value must parse as an int, or NumberFormatException leaves toStore. With no identifiers no
     * store id is set, but the gblnumber and all other data still are.
     */
    public Store toStore() {
        final Store vStore = new Store();
        MWStoreLocatorStoreIdentifier storeIdentifier = null;
        if (!ListUtils.isEmpty(identifiers.storeIdentifier)) {
            storeIdentifier = identifiers.storeIdentifier.get(0);
            final String vExpectedIdType = (String) Configuration.getSharedInstance().getValueForKey(KEY_STORE_ID_TYPE);
            if (vExpectedIdType != null) {
                for (int i = 1, size = identifiers.storeIdentifier.size(); i < size; i++) {
                    if (identifiers.storeIdentifier.get(i).getIdentifierType().equals(vExpectedIdType)) {
                        storeIdentifier = identifiers.storeIdentifier.get(i);
                        break;
                    }
                }
            }
            if (storeIdentifier != null && storeIdentifier.getIdentifierValue() != null && !storeIdentifier.getIdentifierValue().isEmpty()) {
                final int id = Integer.parseInt(storeIdentifier.getIdentifierValue());
                vStore.setStoreId(id);
            }
        }
        vStore.setGBLNumber(identifiers.getGBLNumber());
        setData(vStore);
        return vStore;
    }

    // Move data to Store
    private void setData(final Store store) {
        // Copies the remaining sections onto the store; the address, statuses, phones, URLs, type
        // and services are each skipped when absent.
        setAddressData(store);
        setStoreLocation(store);
        setStoreFacilities(store);
        if (storeGeneralStatus != null) {
            // Only a non-Open status touches the open flag, setting it false; the raw status text
            // is copied either way.
            if (!OPEN.equalsIgnoreCase(storeGeneralStatus.status)) {
                store.setGeneralStatusIsOpen(false);
            }
            store.setGeneralStatus(this.storeGeneralStatus.status);
        }
        if (currentStatus != null) {
            store.setCurrentStoreStatus(this.currentStatus.status);
        }
        if (numbers != null && !ListUtils.isEmpty(numbers.phoneNumbers)) {
            // The first entry of the list is the default; setPrimaryPhoneNumer below replaces it
            // with a PRIMARY number when one exists.
            store.setPhoneNumber(numbers.phoneNumbers.get(0).number);
        }
        setPrimaryPhoneNumer(store);
        if (urls != null && urls.urlList != null) {
            // The first URL typed STORE, ignoring case, becomes the store URL; any later ones are
            // ignored.
            for (int i = 0; i < urls.urlList.size(); i++) {
                final MWStoreLocatorURL vUrl = urls.urlList.get(i);
                if (vUrl.urlType.equalsIgnoreCase("STORE")) {
                    store.setStoreURL(vUrl.url);
                    break;
                }
            }
        }

        if (storeType != null && !TextUtils.isEmpty(storeType.storeTypeCode)) {
            store.setStoreType(storeType.storeTypeCode);
        }

        // Process stores operatoring hours
        setStoreOperationHours(store);
        // Runs after the per-POD hours and fills separate Store fields, so both results coexist.
        setStoreLongestOperationHours(store);
    }

    /**
     * Builds a Sunday-first, seven-slot week from the services of one POD. When services exist,
     * both lists always hold seven entries. A day with no matching service keeps a null label and
     * a row of two nulls. If several services match the same day, the last one wins. No hours are
     * set when storeServices is null.
     */
    private void setStoreOperationHours(final Store store) {
        final String[] vStoreHours = new String[7];
        final int[] dimensions = {7, 2};
        // Array.newInstance with {7, 2} allocates all seven rows up front, so any row can be
        // filled by day index directly.
        final String[][] vStoreOperatingHours = (String[][]) Array.newInstance(String.class, dimensions);
        final List<String> vHours = new ArrayList<>();
        final List<String[]> vOperatingHours = new ArrayList<>();
        String vPOD = Configuration.getSharedInstance().getStringForKey(KEY_POD_OPENING_HOURS);
        if (vPOD == null || vPOD.isEmpty()) {
            vPOD = DEFAULT_POD;
        }
        if (storeServices != null) {
            for (int i = 0; i < storeServices.dayOfWeekService.size(); i++) {
                // Unknown or missing day names map to 0, so such entries land on Sunday.
                final int vDayIndex = getDayOfWeek(storeServices.dayOfWeekService.get(i).dayOfWeek);
                // Only services of the configured POD are used
                final String vClientPOD = storeServices.dayOfWeekService.get(i).service;
                // The POD match ignores case; entries with no service name never match.
                if (vPOD.isEmpty() || (!TextUtils.isEmpty(vClientPOD) && vClientPOD.equalsIgnoreCase(vPOD))) {
                    String vStartTime = storeServices.dayOfWeekService.get(i).startTime;
                    String vEndTime = storeServices.dayOfWeekService.get(i).endTime;
                    final String vTimezoneConversion = Configuration.getSharedInstance()
                            .getStringForKey(KEY_TIMEZONE_CONVERSION);
                    // The zone key is read for each matching service; when it is set, both times
                    // are shifted before formatting.
                    if (vTimezoneConversion != null) {
                        vStartTime = convertTimeToTimeZone(vStartTime, vTimezoneConversion);
                        vEndTime = convertTimeToTimeZone(vEndTime, vTimezoneConversion);
                    }

                    final String vStartHours = DateUtils.getTimeInHours(vStartTime);
                    final String vEndHours = DateUtils.getTimeInHours(vEndTime);

                    // When start and end format to the same text, the label is the open-all-day
                    // string instead of the pair.
                    if (vStartHours.equalsIgnoreCase(vEndHours)) {
                        vStoreHours[vDayIndex] = McDonalds.getContext().getString(R.string.label_open_all_day);
                    } else {
                        // Otherwise the label is the start and end separated by one space.
                        vStoreHours[vDayIndex] = String.format("%1$s %2$s", vStartHours, vEndHours);
                    }

                    vStoreOperatingHours[vDayIndex][0] = vStartHours;
                    vStoreOperatingHours[vDayIndex][1] = vEndHours;
                }
            }

            // Copies the slots in index order, Sunday first, empty slots included.
            for (int i = 0; i < vStoreHours.length; i++) {
                vHours.add(vStoreHours[i]);
                vOperatingHours.add(vStoreOperatingHours[i]);
            }
            store.setStoreHours(vHours);
            store.setStoreOperatingHours(vOperatingHours);
        }
    }

    // store longest operation hours.
    private void setStoreLongestOperationHours(final Store store) {
        // For each day present, takes the earliest start and the latest end over all services of
        // that day, regardless of POD. For example, MONDAY services 21600000 to 79200000 and 0 to
        // 86400000 give 0 to 86400000. Unlike the per-POD lists, these lists hold one entry per
        // day present, in day order, rather than a fixed seven.
        if (storeServices != null) {
            final int[] vDimensions = {7, 2};
            final List<String> vHours = new ArrayList<>();
            final String[][] vStoreOperatingHours = (String[][]) Array.newInstance(String.class, vDimensions);
            final List<String[]> vOperatingHours = new ArrayList<>();

            final HashMap<String, List<MWDayOfWeekService>> vDayOfWeekStoreServices = getDayOfWeekServices();
            final List<String> vDaysOfWeek = new ArrayList<>(vDayOfWeekStoreServices.keySet());
            // Sorts day names by getDayOfWeek so the output runs Sunday to Saturday; unrecognised
            // names sort together with Sunday.
            Collections.sort(vDaysOfWeek, new Comparator<String>() {
                @Override
                public int compare(final String lhs, final String rhs) {
                    return Integer.compare(getDayOfWeek(lhs), getDayOfWeek(rhs));
                }
            });
            for (String vDayOfWeek : vDaysOfWeek) {
                // An empty string means no value yet, so the first service seeds both bounds.
                String vStartTime = "", vEndTime = "";
                List<MWDayOfWeekService> vDayStoreServices = vDayOfWeekStoreServices.get(vDayOfWeek);
                for (int i = 0; i < vDayStoreServices.size(); i++) {
                    String vStartTimeStr = vDayStoreServices.get(i).startTime;
                    if (vStartTime.equals("")) {
                        vStartTime = vStartTimeStr;
                    } else { // Check if less
                        // Times are compared as longs, so they must be numeric strings; any other
                        // text throws NumberFormatException.
                        if (Long.parseLong(vStartTime) > Long.parseLong(vStartTimeStr)) {
                            vStartTime = vStartTimeStr;
                        }
                    }

                    String vEndTimeStr = vDayStoreServices.get(i).endTime;
                    if (vEndTime.equals("")) {
                        vEndTime = vEndTimeStr;
                    } else { // Check if greater
                        if (Long.parseLong(vEndTime) < Long.parseLong(vEndTimeStr)) {
                            vEndTime = vEndTimeStr;
                        }
                    }
                }

                final int vDayIndex = getDayOfWeek(vDayOfWeek);
                // The conversion happens after the min/max step, so the bounds are chosen on the
                // raw values.
                final String vTimezoneConversion = Configuration.getSharedInstance()
                        .getStringForKey(KEY_TIMEZONE_CONVERSION);
                if (vTimezoneConversion != null) {
                    vStartTime = convertTimeToTimeZone(vStartTime, vTimezoneConversion);
                    vEndTime = convertTimeToTimeZone(vEndTime, vTimezoneConversion);
                }

                // All-day detection is delegated to DateUtils.is24HourOpen rather than comparing
                // formatted text as the per-POD builder does.
                final boolean is24HourOpen = DateUtils.is24HourOpen(vStartTime, vEndTime);
                // Uses the device-time-zone formatter, unlike getTimeInHours in the per-POD
                // builder.
                final String vStartHours = DateUtils.getTimeInHoursDeviceTimeZone(vStartTime);
                final String vEndHours = DateUtils.getTimeInHoursDeviceTimeZone(vEndTime);
                if (is24HourOpen) {
                    vHours.add(McDonalds.getContext().getString(R.string.label_open_all_day));
                } else {
                    vHours.add(String.format("%1$s %2$s", vStartHours, vEndHours));
                }
                // The row is written into the 7x2 array by day index, and that same row object is
                // the one added to the list.
                vStoreOperatingHours[vDayIndex][0] = vStartHours;
                vStoreOperatingHours[vDayIndex][1] = vEndHours;
                vOperatingHours.add(vStoreOperatingHours[vDayIndex]);
            }
            store.setmStoreLongestHour(vHours);
            store.setmStoreLongestOperatingHours(vOperatingHours);
        }
    }

    /**
     * Groups services by exact day name; names that are empty, null or the text null are dropped.
     * Keys are case-sensitive, so MONDAY and Monday form separate groups. Every list in the result
     * holds at least one entry.
     */
    private HashMap<String, List<MWDayOfWeekService>> getDayOfWeekServices() {
        final HashMap<String, List<MWDayOfWeekService>> vDayStoreServices = new HashMap<>();
        for (MWDayOfWeekService storeServices : storeServices.dayOfWeekService) {
            List<MWDayOfWeekService> vDayServices = null;
            final String vDay = storeServices.dayOfWeek;
            if (!TextUtils.isEmpty(vDay) && !vDay.equals(NULL)) {
                if (vDayStoreServices.containsKey(vDay)) {
                    vDayServices = vDayStoreServices.get(vDay);
                } else {
                    vDayServices = new ArrayList<>();
                }

                vDayServices.add(storeServices);
                vDayStoreServices.put(vDay, vDayServices);
            }
        }
        return vDayStoreServices;
    }

    /**
     * Parses the time as a long and adds the zone's raw offset in milliseconds, so daylight saving
     * is not applied. TimeZone.getTimeZone falls back to GMT for an unknown id, which leaves the
     * value unchanged. Example: 3600000 in a zone with raw offset -18000000 gives -14400000.
     */
    private String convertTimeToTimeZone(final String time,
                                         final String timeZoneAbbreviation) {
        final TimeZone tz = TimeZone.getTimeZone(timeZoneAbbreviation);
        final long offset = Long.parseLong(time) + tz.getRawOffset();
        return String.valueOf(offset);
    }

    /**
     * Copies only the non-empty address parts, so a blank field leaves the Store's value as it
     * was.
     */
    private void setAddressData(final Store store) {
        if (address != null) {
            if (!TextUtils.isEmpty(this.address.addressLine1)) {
                store.setAddress1(this.address.addressLine1);
            }
            if (!TextUtils.isEmpty(this.address.city)) {
                store.setCity(this.address.city);
            }
            if (!TextUtils.isEmpty(this.address.state)) {
                store.setState(this.address.state);
            }
            if (!TextUtils.isEmpty(this.address.zip)) {
                store.setPostalCode(this.address.zip);
            }
            if (!TextUtils.isEmpty(this.address.country)) {
                store.setCountry(this.address.country);
            }
        }
    }

    /**
     * For each attribute, adds the first filter label whose code equals the attribute type.
     * HashMap key order is unspecified, so when two labels share one code, either may be chosen.
     * Types with no filter add no label but still count for the mobile flags, and repeated types
     * add repeated labels.
     */
    private void setStoreFacilities(Store store) {
        final List<String> vStoreFacilitiesFilterMappings = new ArrayList<>();
        final List<String> vStoreFacilitiesMappings = new ArrayList<>();
        for (int i = 0, size = storeAttributes.attributeList.size(); i < size; i++) {
            final MWStoreLocatorAttribute vFacility = storeAttributes.attributeList.get(i);
            for (String vFilter : sFiltersMap.keySet()) {
                if (sFiltersMap.get(vFilter).equals(vFacility.type)) {
                    vStoreFacilitiesFilterMappings.add(vFilter);
                    break;
                }
            }
            vStoreFacilitiesMappings.add(vFacility.type);
        }
        // The two mobile flags depend on exact, case-sensitive type codes.
        store.setHasMobileOffers(vStoreFacilitiesMappings.contains("MOBILEOFFERS"));
        store.setHasMobileOrdering(vStoreFacilitiesMappings.contains("MOBILEORDERS"));
        store.setFacilityNames(vStoreFacilitiesFilterMappings);
    }

    /**
     * The location is read from inside the address, so a missing address also leaves the
     * coordinates unset.
     */
    private void setStoreLocation(final Store store) {
        if (address != null && address.location != null) {
            store.setLongitude(address.location.longitude);
            store.setLatitude(address.location.latitude);
        }
    }

    /**
     * Overwrites the default phone with the first entry typed exactly PRIMARY; if there is none,
     * the first entry set by setData stays.
     */
    private void setPrimaryPhoneNumer(final Store store) {
        if ((numbers == null || numbers.phoneNumbers == null) || numbers.phoneNumbers.isEmpty()) {
            return;
        }
        for (int i = 0, size = numbers.phoneNumbers.size(); i < size; i++) {
            final MWStoreLocatorPhoneNumber vPhoneNumber = numbers.phoneNumbers.get(i);
            if (null != vPhoneNumber.type && vPhoneNumber.type.equals("PRIMARY")) {
                store.setPhoneNumber(vPhoneNumber.number);
                break;
            }
        }
    }

    // Receive name and returns a number from 0 - 6 (0-sunday, 1-monday, 2-tuesday...)
    private int getDayOfWeek(final String _dayOfWeekName) {
        // Matching ignores case, so monday gives 1; any other name, or null, gives 0, the same as
        // Sunday.
        int vDayNumber;
        if (_dayOfWeekName != null) {
            if (_dayOfWeekName.equalsIgnoreCase("SUNDAY")) {
                vDayNumber = 0;
            } else if (_dayOfWeekName.equalsIgnoreCase("MONDAY")) {
                vDayNumber = 1;
            } else if (_dayOfWeekName.equalsIgnoreCase("TUESDAY")) {
                vDayNumber = 2;
            } else if (_dayOfWeekName.equalsIgnoreCase("WEDNESDAY")) {
                vDayNumber = 3;
            } else if (_dayOfWeekName.equalsIgnoreCase("THURSDAY")) {
                vDayNumber = 4;
            } else if (_dayOfWeekName.equalsIgnoreCase("FRIDAY")) {
                vDayNumber = 5;
            } else if (_dayOfWeekName.equalsIgnoreCase("SATURDAY")) {
                vDayNumber = 6;
            } else {
                vDayNumber = 0;
            }
        } else {
            vDayNumber = 0;
        }
        return vDayNumber;
    }
}
