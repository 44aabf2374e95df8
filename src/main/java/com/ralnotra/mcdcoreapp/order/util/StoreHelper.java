/*
 * Static helpers for store data: filtering stores that offer mobile ordering, checking
 * closing-time and 24-hour conditions, choosing today's opening-hours string, and refreshing a
 * store's name and address from a lookup. Most methods are pure calculations over the Store or
 * Date values passed in. updateStoreName is the only asynchronous one: it passes its result to the
 * caller's listener once the lookup answers.
 */
package com.ralnotra.mcdcoreapp.order.util;

import android.content.Context;
import android.text.TextUtils;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.LocationHelper;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.storelocator.Store;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class StoreHelper {

  private static final int WEEK_DAYS_COUNT = 7;

  private static final int STORE_CLOSING_WARNING_TIME = 30;

  private static final int TWENTY_FOUR_HOUR_STORE_HOUR = 23;

  private static final int TWENTY_FOUR_HOUR_STORE_MINUTE = 59;

  private StoreHelper() {/* Helper class.*/}

  /**
   * Returns true as soon as any facility name exactly matches one of two fixed English names or
   * one of two localized strings. A store with no facility names returns false.
   */
  public static boolean hasMobileOrdering(Context context, Store store) {
    for (String facilityName : store.getFacilityNames()) {
      if (TextUtils.equals("Mobile Orders", facilityName) ||
          TextUtils.equals("Mobile Ordering", facilityName) ||
          TextUtils.equals(context.getString(R.string.store_locator_filter_mobileorders), facilityName) ||
          TextUtils.equals(context.getString(R.string.store_locator_filter_mobileordering), facilityName)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Get Stores from list which contain mobile ordering facility
   *
   * @param context ApplicationContext
   * @param storeList List of stores from which mobile ordering facility needs to checked
   * @return {@link List<Store> stores } list of stores with mobile ordering facility
   */
  @Deprecated
  public static List<Store> getMobileOrderingStores(Context context, List<Store> storeList) {
    return getMobileOrderingStores(storeList);
  }

  /**
   * Builds a new list, so the input is never modified. A null or empty input gives an empty list,
   * never null. Each store is tested with the SDK's global context.
   */
  public static List<Store> getMobileOrderingStores(List<Store> storeList) {
    ArrayList<Store> stores = new ArrayList<>();
    if (storeList != null && !storeList.isEmpty()) {
      for (Store mStore : storeList) {
        if (StoreHelper.hasMobileOrdering(McDonalds.getContext(), mStore)) {
          stores.add(mStore);
        }
      }
    }
    return stores;
  }

  /**
   * The millisecond gap is truncated toward zero when converted to minutes. A gap of 29 min 59 s
   * becomes 29, which is below 30, so the result is true. A negative gap, where closing time has
   * already passed, also returns true.
   */
  public static boolean isStoreAboutToClose(Date currentTime, Date storeClosingTime) {
    long diff = storeClosingTime.getTime() - currentTime.getTime();
    long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);
    return (minutes < STORE_CLOSING_WARNING_TIME);
  }

  /**
   * Compares only the hour and minute fields, ignoring the date. The result is true only when the
   * current time is exactly 23 h 59 min after the close time on the clock. Example: close 00:00
   * and now 23:59 give gaps 23 and 59, so the result is true. Close 00:01 and now 23:59 give a
   * minute gap of 58, so the result is false.
   */
  public static boolean isStoreOpen24Hours(Date currentTime, Date storeCloseTime) {
    Calendar storeClosedTime = Calendar.getInstance(Locale.ENGLISH);
    storeClosedTime.setTime(storeCloseTime);
    Calendar currentDate = Calendar.getInstance(Locale.ENGLISH);
    currentDate.setTime(currentTime);
    int storeClosedHour = storeClosedTime.get(Calendar.HOUR_OF_DAY);
    int storeClosedMinute = storeClosedTime.get(Calendar.MINUTE);
    int currentHour = currentDate.get(Calendar.HOUR_OF_DAY);
    int currentMinute = currentDate.get(Calendar.MINUTE);
    int hourGap = currentHour - storeClosedHour;
    int minuteGap = currentMinute - storeClosedMinute;
    return hourGap == TWENTY_FOUR_HOUR_STORE_HOUR && minuteGap == TWENTY_FOUR_HOUR_STORE_MINUTE;
  }

  /**
   * Returns true when currentTime is strictly before storeClosedTime. Note that the argument order
   * is closing time first.
   */
  public static boolean hasPastClosingTime(Date storeClosedTime, Date currentTime) {
    return currentTime.before(storeClosedTime);
  }

  /**
   * Uses a seven-entry list indexed from Sunday = 0. For example, Tuesday is DAY_OF_WEEK 3, which
   * maps to index 2. If the list does not have exactly seven entries, or today's entry is empty,
   * it falls back to entry 0. Null means no usable hours.
   */
  public static String getStoreHoursForCurrentDay(Store store) {
    Calendar calendar = Calendar.getInstance();
    // calendar dayOfWeek starts from 1 (1 for Sunday)
    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
    if (store.getStoreHours().size() == WEEK_DAYS_COUNT && !AppCoreUtils.isEmpty(store.getStoreHours().get(dayOfWeek - 1))) {
      return store.getStoreHours().get(dayOfWeek - 1);
    } else if (store.getStoreHours().size() > 0 && !AppCoreUtils.isEmpty(store.getStoreHours().get(0))) {
      return store.getStoreHours().get(0);
    } else {
      return null;  // Store hours not available
    }
  }

  /**
   * Looks up the store by its id and copies the favorite name and address1 from the first result
   * whose id matches onto the passed store. The listener then gets true. It gets false when the
   * result list is null or has no match. The token and exception passed on are always null.
   */
  public static void updateStoreName(Store store, AsyncListener<Boolean> listener) {
    LocationHelper.getStoreForId(String.valueOf(store.getStoreId()), new AsyncListener() {
      @Override
      public void onResponse(Object o, AsyncToken asyncToken, AsyncException e) {
        applyStoreMatch((List<Store>) o, asyncToken, e);
      }

      public void applyStoreMatch(List<Store> o, AsyncToken asyncToken, AsyncException e) {
        if (o != null) {
          for (Store aList : o) {
            Store mStore = aList;
            if (mStore.getStoreId() == store.getStoreId()) {
              store.setStoreFavoriteName(mStore.getStoreFavoriteName());
              store.setAddress1(mStore.getAddress1());
              listener.onResponse(true, null, null);
              return;

            }
          }
          listener.onResponse(false, null, null);
        } else {
          listener.onResponse(false, null, null);
        }
      }
    });
  }
}
