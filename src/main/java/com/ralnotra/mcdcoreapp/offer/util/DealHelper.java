package com.ralnotra.mcdcoreapp.offer.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsDataModel;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.config.BuildAppConfig;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.offer.model.DealsItem;
import com.ralnotra.mcdcoreapp.offer.model.OfferBarCodeDataWithExpiry;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.PriceUtil;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.models.Offer;
import com.ralnotra.sdk.modules.models.OfferBarCodeData;
import com.ralnotra.sdk.modules.models.OfferProduct;
import com.ralnotra.sdk.modules.models.OfferRedemptionType;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderOfferProduct;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.PromotionOrderProduct;
import com.ralnotra.sdk.modules.offers.OffersModule;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.configuration.AppParameters;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.sso.model.OfferInfo;
import com.ralnotra.sdk.sso.model.ProductSets;
import com.ralnotra.sdk.utils.ListUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Helper class for Deals/Offers details to be used in Deals flow.
 */
public class DealHelper extends DealHelperExtended {
    private static final int DAYS_IN_YEAR_LEAP = 366;
    private static final int DAYS_IN_YEAR = 365;
    private static final int DAYS_IN_A_WEEK = 7;
    private static final int HOURS_IN_A_DAY = 24;
    private static final int SINGLE_ITEM_DISCOUNT_PRODUCTSET_SIZE = 1;
    private static final int MAX_PRODUCT_SETS_ALLOWED = 2;

    public static final String ORDER_OFFER_TO_UPDATE = "ORDER_OFFER_TO_UPDATE";

    /**
     * Property key for deals to order enabled or disabled flag.
     */
    private static final String CONFIG_DEALS_TO_BAG_ENABLED = "user_interface.deals.isDeals2BagEnabled";
    private static boolean mOffersAlreadyExists = false;
    private static int count = 0;

    private static final String TAG = DealHelper.class.getSimpleName();

    private static final int NO_OF_DEALS = 3;

    private DealHelper() {

    }

    /**
     * Gets the bar code screen timeout from the app parameters, in milliseconds.
     *
     * @return long
     */
    public static long getExpiryOffsetFromParameters() {
        // A missing or non-numeric parameter throws NumberFormatException. Zero or negative values
        // fall back to 900000 ms, which is 15 minutes.
        int result = Integer.parseInt(AppParameters.getAppParameter("barCodeScreenTimeout"));
        if (result > 0) {
            return result;
        }
        return 900000; // 15 min
    }

    /**
     * Get the number of days for which a deal counts as new.
     *
     * @return number of days
     */
    private static int getNewDealDay() {
        // The config value is cast to Double before int, so the server must supply a numeric
        // value; a missing key or a non-number throws here.
        return (int) (double) ServerConfig.getSharedInstance().getValueForKey("user_interface.deals.newDealDay");
    }

    /**
     * Get punch card deal list for punch view card.
     *
     * @return deal items
     */
    public static List<DealsItem> getPunchCardDeals() {
        List<Offer> offerList = getDealsFromLocalCache();
        List<DealsItem> punchCardList = new ArrayList<>();
        if (!ListUtils.isEmpty(offerList)) {
            // Deals are already filtered and sorted in convertToDealsItem; only the newest punch
            // card is returned, so the list holds at most one item.
            List<DealsItem> newDealsItemList = convertToDealsItem(offerList);
            sortDealsItemList(newDealsItemList);
            if (!newDealsItemList.isEmpty()) {
                for (DealsItem dealsItem : newDealsItemList) {
                    if (dealsItem.isPunchCard()) {
                        punchCardList.add(dealsItem);
                        break;
                    }
                }
            }
        }
        return punchCardList;
    }

    /**
     * Returns deals for home card.
     *
     * @return deals for home card, followed by a see-all item
     */
    public static List<DealsItem> getDealsForHomeCard() {
        List<DealsItem> homeCardDealsList = new ArrayList<>();
        List<Offer> offerList = getDealsFromLocalCache();
        if (!ListUtils.isEmpty(offerList)) {
            List<DealsItem> newDealsItemList = convertToDealsItem(offerList);
            sortDealsItemList(newDealsItemList);
            if (!newDealsItemList.isEmpty()) {
                addHomeCardDeals(homeCardDealsList, newDealsItemList);
            }
        }

        return homeCardDealsList;
    }

    public static HashMap<String, List<DealsItem>> getDealsItemsForHomeCard(Order selectedOrder) {

        HashMap<String, List<DealsItem>> homeCardDeals = new HashMap<>();

        List<DealsItem> deliveryDealList = new ArrayList<>();
        List<DealsItem> pickUpDealList = new ArrayList<>();

        List<DealsItem> dealsItemsFromLocalCache = getDealsItemsFromLocalCache();
        // Empty or null cache returns that same value under both keys, so callers may get null
        // lists here.
        if (ListUtils.isEmpty(dealsItemsFromLocalCache)) {
            homeCardDeals.put("Delivery", dealsItemsFromLocalCache);
            homeCardDeals.put("Pickup", dealsItemsFromLocalCache);
            return homeCardDeals;
        }

        // Sorting before filtering keeps newest-first order in both output lists.
        sortDealsItemList(dealsItemsFromLocalCache);

        //Remove Invalid Deal.
        Iterator<DealsItem> iterator = dealsItemsFromLocalCache.iterator();
        while (iterator.hasNext()) {
            DealsItem dealsItem = iterator.next();
            if (!(isValidDeal(dealsItem))) {
                iterator.remove();
            }
        }

        for (DealsItem dealsItem : dealsItemsFromLocalCache) {
            // Each deal lands in at most one list, chosen by the order's delivery mode; a delivery
            // order never gets pickup deals and vice versa.
            if (selectedOrder.isDelivery()
                    && dealsItem.isDeliveryOffer()) {
                deliveryDealList.add(dealsItem);
            } else if (!selectedOrder.isDelivery()
                    && dealsItem.isPickupOffer()) {
                List<Integer> restaurants = dealsItem.getRestaurants();
                // A null or empty restaurant list means the offer applies at every store.
                if (restaurants == null || restaurants.size() == 0) {
                    //Offers with empty or null restaurant list not excluded any stores
                    pickUpDealList.add(dealsItem);
                    continue;
                }
                for (int storeId : restaurants) {
                    // The order's store id is parsed as an integer on each comparison; a
                    // non-numeric id throws.
                    if (Integer.valueOf(selectedOrder.getStoreId()).intValue() == storeId) {
                        pickUpDealList.add(dealsItem);
                        break;
                    }
                }
            }
        }

        homeCardDeals.put("Delivery", deliveryDealList);
        homeCardDeals.put("Pickup", pickUpDealList);

        return homeCardDeals;
    }

    /**
     * Add deal to home card deals list.
     *
     * @param homeCardDealsList deals for home card.
     * @param newDealsItemList  all deals.
     */
    private static void addHomeCardDeals(List<DealsItem> homeCardDealsList, List<DealsItem> newDealsItemList) {
        DealsItem firstDealOfTheWeek = getFirstHomeCardDealsItem(newDealsItemList);
        if (firstDealOfTheWeek != null) {
            homeCardDealsList.add(firstDealOfTheWeek);
        }

        // Picks are chained: no second deal is sought without a first, and no third without a
        // second.
        if (firstDealOfTheWeek != null) {
            DealsItem secondDealOfTheWeek = getSecondHomeCardDealsItem(newDealsItemList, firstDealOfTheWeek);
            if (secondDealOfTheWeek != null) {
                homeCardDealsList.add(secondDealOfTheWeek);

                DealsItem thirdDealOfTheWeek = getThirdHomeCardDealsItem(newDealsItemList, firstDealOfTheWeek, secondDealOfTheWeek);
                if (thirdDealOfTheWeek != null) {
                    homeCardDealsList.add(thirdDealOfTheWeek);
                }
            }
        }

        // The see-all item is always appended, even when no deal was picked.
        addSeeAllDeal(homeCardDealsList);
    }

    /**
     * Add a same item which indicates tapping item will open all deals.
     *
     * @param homeCardDealsList deals for home card.
     */
    private static void addSeeAllDeal(List<DealsItem> homeCardDealsList) {
        DealsItem dealsItem = new DealsItem();
        // 6 is the see-all deals item type
        dealsItem.setDealsItemType(6);
        homeCardDealsList.add(dealsItem);
    }

    /**
     * Intended to add delivery deals to all deals; currently does nothing.
     *
     * @param newDealsItemList  new deals list.
     * @param dealsItemsFromLocalCache original deals list.
     */
    private static void addDeliveryDeals(List<DealsItem> newDealsItemList, List<DealsItem> dealsItemsFromLocalCache) {

    }

    /**
     * Get 3rd deal for home card.
     *
     * @param newDealsItemList   all deals.
     * @param firstDealOfTheWeek 1st deal for home card.
     * @param secondDeal         2nd deal for home card.
     * @return Third deal.
     */
    @Nullable
    private static DealsItem getThirdHomeCardDealsItem(List<DealsItem> newDealsItemList, DealsItem firstDealOfTheWeek, DealsItem secondDeal) {
        DealsItem thirdDealOfTheWeek = null;
        for (DealsItem dealsItem : newDealsItemList) {
            if (dealsItem.isFullPunchCard()) {
                // The third pick must differ by offer id from both earlier picks. Full punch cards
                // are preferred; otherwise the first non-punch-card deal is taken, so partly
                // punched cards never appear here.
                if (!firstDealOfTheWeek.getOfferId().equals(dealsItem.getOfferId()) && !secondDeal.getOfferId().equals(dealsItem.getOfferId())) {
                    thirdDealOfTheWeek = dealsItem;
                    break;
                }
            }
        }

        if (thirdDealOfTheWeek == null) {
            for (DealsItem dealsItem : newDealsItemList) {
                if (!firstDealOfTheWeek.getOfferId().equals(dealsItem.getOfferId()) && !secondDeal.getOfferId().equals(dealsItem.getOfferId())) {
                    if (!dealsItem.isPunchCard()) {
                        thirdDealOfTheWeek = dealsItem;
                        break;
                    }
                }
            }
        }
        return thirdDealOfTheWeek;
    }

    /**
     * Get 2nd deal for home card.
     *
     * @param newDealsItemList   all deals.
     * @param firstDealOfTheWeek 1st deal for home card.
     * @return Second deal.
     */
    @Nullable
    private static DealsItem getSecondHomeCardDealsItem(List<DealsItem> newDealsItemList, DealsItem firstDealOfTheWeek) {
        DealsItem secondDealOfTheWeek = null;
        for (DealsItem dealsItem : newDealsItemList) {
            if (dealsItem.isFullPunchCard()) {
                // A full punch card is preferred; otherwise falls back to the first deal that is
                // not a punch card at all, skipping the first pick by offer id.
                if (!firstDealOfTheWeek.getOfferId().equals(dealsItem.getOfferId())) {
                    secondDealOfTheWeek = dealsItem;
                    break;
                }
            }
        }

        if (secondDealOfTheWeek == null) {
            for (DealsItem dealsItem : newDealsItemList) {
                if (!firstDealOfTheWeek.getOfferId().equals(dealsItem.getOfferId())) {
                    if (!dealsItem.isPunchCard()) {
                        secondDealOfTheWeek = dealsItem;
                        break;
                    }
                }
            }
        }
        return secondDealOfTheWeek;
    }

    /**
     * Get 1st deal for home card.
     *
     * @param newDealsItemList all deals.
     * @return First deal.
     */
    @Nullable
    private static DealsItem getFirstHomeCardDealsItem(List<DealsItem> newDealsItemList) {
        DealsItem firstDealOfTheWeek = null;
        for (DealsItem dealsItem : newDealsItemList) {
            // List order matters: the newest full punch card wins, else the newest non-punch-card
            // deal, since callers sort newest first.
            if (dealsItem.isFullPunchCard()) {
                firstDealOfTheWeek = dealsItem;
                break;
            }
        }

        if (firstDealOfTheWeek == null) {
            for (DealsItem dealsItem : newDealsItemList) {
                if (!dealsItem.isPunchCard()) {
                    firstDealOfTheWeek = dealsItem;
                    break;
                }
            }
        }
        return firstDealOfTheWeek;
    }

    private static List<DealsItem> getDealsItemsFromLocalCache() {
        return AccountHelper.getDealsItemsForHomeUi();
    }

    private static List<Offer> getDealsFromLocalCache() {
        return AccountHelper.getDealsForHomeUi();
    }

    private static List<Offer> getRestaurantDealsFromLocalCache() {
        LocalDataManager localDataManager = LocalDataManager.getSharedInstance();

        Type listType = new TypeToken<List<Offer>>() {
        }.getType();

        return (List<Offer>) localDataManager.getObjectFromCache("DEALS_FOR_RESTAURANT_UI", listType);
    }

    /**
     * Sorts the deals by local valid-from date and groups them: punch cards first,
     * then frequency deals, then the rest.
     *
     * @param dealsItemList The DealsItemList needs to be sorted and separate the full punch card
     * @return grouped deals list
     */
    public static List<DealsItem> processDeals(List<DealsItem> dealsItemList) {
        List<DealsItem> sortedDealsStringList = new ArrayList<>();
        List<DealsItem> punchDeals = new ArrayList<>();
        List<DealsItem> frequencyDeals = new ArrayList<>();
        List<DealsItem> restOfTheOffers = new ArrayList<>();
        // Sorts the caller's list in place; each group keeps newest-first order because grouping
        // is done after sorting.
        sortDealsItemList(dealsItemList);

        final int size = dealsItemList.size();
        for (int loop = 0; loop < size; loop++) {
            DealsItem dealsItem = dealsItemList.get(loop);
            if (dealsItem.isPunchCard()) {
                punchDeals.add(dealsItem);
            } else if (dealsItem.getOfferType() == Offer.OfferType.OFFER_TYPE_FREQUENCY) {
                frequencyDeals.add(dealsItem);
            } else {
                restOfTheOffers.add(dealsItem);
            }
        }

        sortedDealsStringList.addAll(punchDeals);
        sortedDealsStringList.addAll(frequencyDeals);
        sortedDealsStringList.addAll(restOfTheOffers);

        return sortedDealsStringList;
    }

    /**
     * Sorts the deals items by local valid-from date, newest first.
     *
     * @param dealsItemList deals to be sorted in place
     */
    public static void sortDealsItemList(List<DealsItem> dealsItemList) {
        Collections.sort(dealsItemList, new Comparator<DealsItem>() {
            @Override
            public int compare(DealsItem dealsItem1, DealsItem dealsItem2) {
                return compareByLocalValidFrom(dealsItem1, dealsItem2);
            }

            public int compareByLocalValidFrom(DealsItem dealsItem1, DealsItem dealsItem2) {
                Date date1 = dealsItem1.getLocalValidFrom();
                Date date2 = dealsItem2.getLocalValidFrom();
                // Reversed comparison sorts newest valid-from first. A null valid-from date
                // throws, so callers must only pass items that have one.
                return date2.compareTo(date1);
            }
        });
    }

    /**
     * Get deals for given store id from given list.
     *
     * @param offerList original offer/deals list.
     * @param storeId   given store id.
     * @return filtered deal items list.
     */
    public static List<DealsItem> getDealsForStore(List<DealsItem> offerList, int storeId) {
        List<DealsItem> dealList = new ArrayList<>();
        for (int i = 0; i < offerList.size(); i++) {
            Offer deal = offerList.get(i);
            boolean isEmptyList = ListUtils.isEmpty(deal.getRestaurants());
            // Deals with no restaurant list apply to every store; otherwise the store id must be
            // listed.
            if ((deal.getRestaurants() != null && deal.getRestaurants().contains(storeId))
                    || (isEmptyList)) {
                if (isValidDeal(new DealsItem(deal))) {
                    DealsItem dealsItem = new DealsItem(deal);
                    dealsItem.setNew(isNewDeal(deal));
                    dealList.add(dealsItem);
                }
            }
        }
        List<DealsItem> sortedList = processDeals(dealList);
        DealsItem seeAllDeals = new DealsItem();
        if (!sortedList.isEmpty()) {
            // Keeps at most NO_OF_DEALS (3) deals, then adds the see-all item. subList is a view
            // on the grouped list, so adding to it also grows that backing list.
            if (sortedList.size() > NO_OF_DEALS) {
                sortedList = sortedList.subList(0, NO_OF_DEALS);
            }
            // 6 is the see-all deals item type
            seeAllDeals.setDealsItemType(6);
            sortedList.add(seeAllDeals);
        } else {
            // 4 is the no-deals item type
            seeAllDeals.setDealsItemType(4);
            sortedList.add(seeAllDeals);
        }
        return sortedList;
    }

    /**
     * Converts the list of offers to list of Deals Item to display the deals fragment.
     *
     * @param dealsList The incoming raw deals
     * @return DealsItemList which is consumed by Deals Fragment
     */
    public static List<DealsItem> convertToDealsItem(List<Offer> dealsList) {
        List<DealsItem> dealsItemArrayList = new ArrayList<>();
        if (dealsList != null) {
            int size = dealsList.size();
            for (int loop = 0; loop < size; loop++) {
                DealsItem dealsItem = new DealsItem(dealsList.get(loop));
                if (isValidDeal(dealsItem)) {
                    dealsItem.setNew(isNewDeal(dealsItem));
                    dealsItemArrayList.add(dealsItem);
                }
            }
            // Filtering out invalid deals first guarantees non-null valid-from dates for the sort.
            sortDealsItemList(dealsItemArrayList);
        }
        return dealsItemArrayList;
    }

    public static boolean isNewDeal(Offer dealsItem) {
        long timeDiff = new Date().getTime()
                - dealsItem.getLocalValidFrom().getTime();
        long hours = TimeUnit.MILLISECONDS.toHours(timeDiff);
        // A deal counts as new for the configured day count in whole hours: with 3 days the window
        // is 72 hours from valid-from, inclusive. A future valid-from gives negative hours and so
        // counts as new.
        long newDealsValidity = getNewDealDay() * HOURS_IN_A_DAY;
        if (hours <= newDealsValidity) {
            return true;
        }
        return false;
    }

    /**
     * Gets the Offer based on given Offer ID from the cache, falling back to the restaurant deals.
     *
     * @param offerId to be compared
     * @return deals item, or null if not found
     */
    public static DealsItem getDeals(Integer offerId) {

        List<DealsItem> dealsCacheList = getDealsItemsFromLocalCache();
        if (dealsCacheList != null && !dealsCacheList.isEmpty()) {
            for (int loop = 0; loop < dealsCacheList.size(); loop++) {
                Offer offer = dealsCacheList.get(loop);
                // Matched by offer id value; a null offerId argument throws when unboxed. Falls
                // back to the restaurant cache when not found.
                if (offer.getOfferId() != null && offer.getOfferId().intValue() == offerId.intValue()) {
                    DealsItem dealsItem = new DealsItem(offer);
                    dealsItem.setNew(isNewDeal(offer));

                    return dealsItem;
                }
            }
        }
        return getRestaurantDeals(offerId);
    }


    /**
     * Gets the Restaurant Offer based on given Offer ID from the cache.
     *
     * @param offerId to be compared
     * @return deals item, or null if not found
     */
    public static DealsItem getRestaurantDeals(Integer offerId) {

        List<Offer> dealsCacheList = getRestaurantDealsFromLocalCache();
        if (dealsCacheList != null && !dealsCacheList.isEmpty()) {
            for (int loop = 0; loop < dealsCacheList.size(); loop++) {
                Offer offer = dealsCacheList.get(loop);
                if (offer.getOfferId() != null && offer.getOfferId().intValue() == offerId.intValue()) {
                    DealsItem dealsItem = new DealsItem(offer);
                    dealsItem.setNew(isNewDeal(offer));

                    return dealsItem;
                }
            }
        }
        return null;
    }

    public static String getExpiryString(Context context, Date expiryDate) {
        String expiryString = null;
        Date currentDate = new Date();
        try {
            // A negative difference (already expired) truncates toward zero in toDays, so anything
            // under a day past expiry counts as zero days.
            long timeDiff = expiryDate.getTime() - currentDate.getTime();

            long days = TimeUnit.MILLISECONDS.toDays(timeDiff);

            // Day wording is tried first; hour wording is only a fallback when the day logic
            // returns null. Any exception, such as a null expiry date, is logged and yields an
            // empty string.
            expiryString = getDayExpiryString(context, expiryDate, days, false);
            if (expiryString != null) {
                return expiryString;
            } else {
                long hours = TimeUnit.MILLISECONDS.toHours(timeDiff);
                expiryString = getHourExpiryString(context, hours);
                if (expiryString != null) {
                    return expiryString;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return expiryString != null ? expiryString : "";
    }

    /**
     * Checks run in order and the first failing rule decides; null expired or archived flags count
     * as not expired or archived.
     */
    public static boolean isValidDeal(DealsItem offer) {
        boolean isValidOffer = true;

        if (offer.isExpired() != null && offer.isExpired()) {
            isValidOffer = false;
        } else if (offer.isArchived() != null && offer.isArchived()) {
            isValidOffer = false;
        } else if (offer.getLocalValidThrough() == null || offer.getLocalValidThrough().compareTo(new Date()) < 0) {
            isValidOffer = false;
        } else if (offer.getLocalValidFrom() == null || offer.getLocalValidFrom().compareTo(new Date()) >= 0) {
            isValidOffer = false;
        } else if (offer.getOfferType() == Offer.OfferType.OFFER_TYPE_MSA) {
            isValidOffer = false;
        }

        return isValidOffer;
    }

    /**
     * Returns String appropriate to suggested day value. It may vary for different days count e.g.: when the day count is
     * greater than 7 it returns an 'expires by' date message. Returns null if day count is not in required offset range.
     *
     * @param isPunchCard determines if we are working with punch card deal, or return general expiry message.
     */
    @Nullable
    private static String getDayExpiryString(Context context, Date expiryDate, long days, boolean isPunchCard) {
        String dayExpiryString = null;
        // More than seven whole 24-hour days out shows an absolute "expires by" date; at seven or
        // fewer the calendar-day wording below is used.
        if (days > DAYS_IN_A_WEEK) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(expiryDate);
            String date = isPunchCard
                    ? AppCoreUtils.getPunchCardExpiryDateString(expiryDate, (String) BuildAppConfig.getSharedInstance().getValueForKey("user_interface_build.dealExpiryDateFormat"))
                    : AppCoreUtils.getExpiryDateString(context.getApplicationContext(), expiryDate);
            dayExpiryString = context.getString(R.string.deals_expires_by, date);
        } else {
            Calendar currentDate = Calendar.getInstance();
            int currentDayOfTheYear = currentDate.get(Calendar.DAY_OF_YEAR);

            Calendar expiryCalendarDate = Calendar.getInstance();
            expiryCalendarDate.setTime(expiryDate);
            int expiryDayOfTheYear = expiryCalendarDate.get(Calendar.DAY_OF_YEAR);
            int daysUntilExpiration = expiryDayOfTheYear - currentDayOfTheYear;
            // Day-of-year difference crosses the new year when negative: 2 Jan (day 2) minus 30
            // Dec (day 364) is -362, corrected to 2 + 365 - 364 = 3 days. Only the expiry year's
            // length is checked, not the current year's.
            if (daysUntilExpiration < 0) {
                int daysInActualYear = expiryCalendarDate.getActualMaximum(Calendar.DAY_OF_YEAR);
                daysUntilExpiration =
                        (daysInActualYear > DAYS_IN_YEAR ? expiryDayOfTheYear + DAYS_IN_YEAR_LEAP : expiryDayOfTheYear + DAYS_IN_YEAR)
                                - currentDayOfTheYear;
            }
            // Exactly seven calendar days shows the week message; days above seven were already
            // handled by the absolute date branch.
            if (daysUntilExpiration == 7) {
                dayExpiryString = context.getString(R.string.deals_expires_in_week);
            } else if (daysUntilExpiration > 1) {
                // The branch and the text both use the calendar-day count, so an expiry 2 calendar
                // days away but 36 hours out prints "2".
                dayExpiryString = context.getString(R.string.deals_expires_in_days, String.valueOf(daysUntilExpiration));
            } else if (daysUntilExpiration == 1) {
                dayExpiryString = context.getString(R.string.deals_expires_tomorrow);
            } else if (daysUntilExpiration == 0) {
                dayExpiryString = context.getString(R.string.deals_expires_today);
            }
        }
        return dayExpiryString;
    }

    /**
     * Returns String appropriate to suggested hour value. It may vary for different hours count.
     */
    @Nullable
    private static String getHourExpiryString(Context context, long hours) {
        String hourExpiryString = null;
        // Above 24 hours the text reads "tomorrow"; zero or negative hours give null, which
        // callers turn into an empty string.
        if (hours > HOURS_IN_A_DAY) {
            hourExpiryString = context.getString(R.string.deals_expires_tomorrow);
        } else if (hours > 1) {
            hourExpiryString = context.getString(R.string.deals_expires_hours, String.valueOf(hours));
        } else if (hours == 1) {
            hourExpiryString = context.getString(R.string.deals_expires_hour);
        }
        return hourExpiryString;
    }

    /**
     * @param storesList List of stores
     * @return boolean, true if mobile offer available for particular store
     */
    public static boolean isMobileOfferStoresAvailable(List<Store> storesList) {
        for (Store store : storesList) {
            if (store.hasMobileOffers())
                return true;
        }
        return false;
    }

    /**
     * Check stores contains mobile offer
     *
     * @param context Application Context
     * @param store   store to check
     * @return Returns true if a given store contains mobile offer
     */
    public static boolean hasMobileOffers(Context context, Store store) {
        for (String facility : store.getFacilityNames()) {
            if (facility.equalsIgnoreCase(context.getString(R.string.store_locator_filter_mobileoffers)))
                return true;
        }
        return false;
    }

    /**
     * Track all deal analytics related to opening of the deals.
     *
     * @param offerType   The offer type of the deal.
     * @param contentName The name of the deal to be tracked
     * @param screenName  The corresponding screen name
     * @param qrCode      The barcode content if represent else empty string.
     */
    public static void trackAnalytics(Offer.OfferType offerType, String contentName, String screenName, String qrCode) {
        AnalyticsDataModel analyticsDataModel = new AnalyticsDataModel();

        String key[] = {
                "custom_offer_category",
                "custom_offer",
                "custom_qr_code"
        };
        String value[] = {
                getDealType(offerType),
                contentName,
                qrCode
        };
        analyticsDataModel.setKey(key);
        analyticsDataModel.setValue(value);
        AnalyticsHelper.getAnalyticsHelper().trackView("openScreen",
                screenName, analyticsDataModel);


    }

    /**
     * Gets analytics string value of Deal type.
     *
     * @param offerType Offer Type
     * @return DealType ID
     */
    public static String getDealType(Offer.OfferType offerType) {
        String dealType;
        // A null offer type throws in the switch rather than mapping to unknown.
        switch (offerType) {
            case OFFER_TYPE_UNKNOWN:
                dealType = "unknown_offer";
                break;
            case OFFER_TYPE_REWARD:
                dealType = "reward_offer";
                break;
            case OFFER_TYPE_WEEKLY:
                dealType = "weekly_offer";
                break;
            case OFFER_TYPE_LIMITED_TIME:
                dealType = "limited_time_offer";
                break;
            case OFFER_TYPE_EVERYDAY:
                dealType = "everyday_offer";
                break;
            case OFFER_TYPE_FREQUENCY:
                dealType = "frequency_offer";
                break;
            case OFFER_TYPE_LOCATION_BASED:
                dealType = "location_based_offer";
                break;
            default:
                dealType = "unknown_offer";
                break;
        }
        return dealType;
    }

    /**
     * Prepare tracking analytics model and tracks a promotion as ecommerce.
     *
     * @param position The position of the selected promotion card.
     * @param deals    The full list of DealsModelItems
     */
    public static void trackPromotionClick(int position, List<DealsItem> deals) {
        if (!ListUtils.isEmpty(deals)) {
            List<AnalyticsDataModel> enhancedModel = new ArrayList<>();
            AnalyticsDataModel analyticsDataModel = new AnalyticsDataModel();
            // The position must be inside the list, or this throws; an empty or null list tracks
            // nothing.
            DealsItem dealsItem = deals.get(position);
            if (dealsItem != null) {
                String[] key = {"id", "name", "creative"};
                String[] value = {
                        String.valueOf(dealsItem.getOfferId()),
                        dealsItem.getName(),
                        dealsItem.getSmallImagePath()
                };
                analyticsDataModel.setKey(key);
                analyticsDataModel.setValue(value);
                enhancedModel.add(analyticsDataModel);
            }
            if (!enhancedModel.isEmpty()) {
                AnalyticsHelper.getAnalyticsHelper().trackECommerceEventForClick("promotionClick", enhancedModel);
            }
        }
    }

    /**
     * Get offer redemption type
     *
     * @param dealsItem deal item.
     * @return offer redemption type, or null
     */
    @Nullable
    public static OfferRedemptionType getOfferRedemptionType(DealsItem dealsItem) {
        return getOfferRedemptionType(dealsItem.getOfferObject());
    }

    /**
     * Get offer redemption type
     *
     * @param offerInfo offer information.
     * @return offer redemption type, or null
     */
    @Nullable
    public static OfferRedemptionType getOfferRedemptionType(OfferInfo offerInfo) {
        return getCrmOfferRedemptionType(offerInfo.getOfferObject());
    }

    /**
     * Get offer redemption type
     *
     * @param dealsItem offer.
     * @return offer redemption type, or null
     */
    @Nullable
    public static OfferRedemptionType getOfferRedemptionType(Offer dealsItem) {
        OfferRedemptionType offerRedemptionType = OfferRedemptionType.OFFER_REDEMPTION_TYPE_UNUSED;
        List<OfferProduct> productSets = dealsItem.getProductSets();

        // A null product set list leaves the type UNUSED. Frequency offers are always ABSOLUTE;
        // otherwise the first product set with an action decides, and null means none had an
        // action.
        if (productSets != null) {
            if (Offer.OfferType.OFFER_TYPE_FREQUENCY == dealsItem.getOfferType()) {
                offerRedemptionType = OfferRedemptionType.OFFER_REDEMPTION_TYPE_ABSOLUTE;
            } else {
                offerRedemptionType = getOfferRedemptionType(productSets);
            }
        }

        return offerRedemptionType;
    }

    /**
     * Get offer redemption type
     *
     * @param offerInfo offer info.
     * @return offer redemption type, or null
     */
    @Nullable
    public static OfferRedemptionType getCrmOfferRedemptionType(OfferInfo offerInfo) {
        OfferRedemptionType offerRedemptionType = OfferRedemptionType.OFFER_REDEMPTION_TYPE_UNUSED;
        List<ProductSets> productSetsList = offerInfo.getProductSetes();
        if (productSetsList != null) {
            if (OfferInfo.OfferType.OFFER_TYPE_FREQUENCY == offerInfo.getOfferType()) {
                offerRedemptionType = OfferRedemptionType.OFFER_REDEMPTION_TYPE_ABSOLUTE;
            } else {
                offerRedemptionType = getCrmOfferRedemptionType(productSetsList);
            }
        }
        return offerRedemptionType;
    }

    private static OfferRedemptionType getOfferRedemptionType(List<OfferProduct> productSetsList) {
        OfferRedemptionType offerRedemptionType;
        // Only the first product set with a non-null action is used; later sets are ignored even
        // if their types differ.
        for (int i = 0, size = productSetsList.size(); i < size; i++) {
            if (productSetsList.get(i).getAction() != null) {
                offerRedemptionType = productSetsList.get(i).getAction().getOfferRedemptionType();
                return offerRedemptionType;
            }
        }
        return null;
    }

    private static OfferRedemptionType getCrmOfferRedemptionType(List<ProductSets> productSetsList) {
        OfferRedemptionType offerRedemptionType;
        for (int i = 0, size = productSetsList.size(); i < size; i++) {
            if (productSetsList.get(i).getAction() != null) {
                offerRedemptionType = productSetsList.get(i).getAction().getOfferRedemptionType();
                return offerRedemptionType;
            }
        }
        return null;
    }

    /**
     * Checks whether to hide or show add to mobile order layout.
     *
     * @param dealsItem Deals object.
     * @return visibility text.
     */
    public static String getAddToMobileOrderVisibility(DealsItem dealsItem) {
        List<OfferProduct> productSets = dealsItem.getProductSets();
        String strAddToMobileOrderVisibility;
        //Show add mobile order layout for single or double products only
        if (checkTypeAUnsupportedDealVariants(dealsItem) || dealsItem.isPunchCard()) {
            strAddToMobileOrderVisibility = "DEAL_ADD_ORDER_HIDE";
        } else if (isSingleItemDiscountAvailable(productSets) || isDoubleItemDiscountAvailable(productSets)  || isTotalOrderDiscount(dealsItem)) {
            strAddToMobileOrderVisibility = "DEAL_ADD_ORDER_SHOW";
        } else {
            strAddToMobileOrderVisibility = "DEAL_ADD_ORDER_HIDE";
        }
        return strAddToMobileOrderVisibility;
    }

    /**
     * Checks that current deal in class A unsupported deal variation.
     *
     * @param dealsItem deal item.
     * @return true - Class A or false-Class B
     */
    private static boolean checkTypeAUnsupportedDealVariants(DealsItem dealsItem) {
        boolean isClassA = false;
        List<OfferProduct> productSets = dealsItem.getProductSets();
        if (!ListUtils.isEmpty(productSets)) {
            int productSetsSize = productSets.size();
            OfferRedemptionType dealsItemOrderDiscountType = dealsItem.getOfferObject().getOrderDiscountType();
            // More than two product sets, or any product set combined with an order-level discount
            // type, puts the deal in the unsupported class A, which hides add-to-order.
            if (productSetsSize > MAX_PRODUCT_SETS_ALLOWED || (productSetsSize > 0 && dealsItemOrderDiscountType != OfferRedemptionType.OFFER_REDEMPTION_TYPE_UNUSED)) {
                isClassA = true;
            }
        }
        return isClassA;
    }

    /**
     * Mark whether single item discount available.
     *
     * @param productSetList product sets of the deal.
     * @return true if there is exactly one product set
     */
    public static boolean isSingleItemDiscountAvailable(List<OfferProduct> productSetList) {
        return !ListUtils.isEmpty(productSetList) && productSetList.size() == SINGLE_ITEM_DISCOUNT_PRODUCTSET_SIZE;
    }

    /**
     * Mark whether crm single item discount available.
     *
     * @param productSetList product sets of the deal.
     * @return true if there is exactly one product set
     */
    public static boolean isCrmSingleItemDiscountAvailable(List<ProductSets> productSetList) {
        return !ListUtils.isEmpty(productSetList) && productSetList.size() == SINGLE_ITEM_DISCOUNT_PRODUCTSET_SIZE;
    }

    /**
     * Mark whether double item discount available.
     *
     * @param productSetList product sets of the deal.
     * @return true if there are exactly two product sets
     */
    public static boolean isDoubleItemDiscountAvailable(List<OfferProduct> productSetList) {
        return !ListUtils.isEmpty(productSetList) && productSetList.size() == MAX_PRODUCT_SETS_ALLOWED;
    }

    /**
     * Mark whether crm double item discount available.
     *
     * @param productSetList product sets of the deal.
     * @return true if there are exactly two product sets
     */
    public static boolean isCrmDoubleItemDiscountAvailable(List<ProductSets> productSetList) {
        return !ListUtils.isEmpty(productSetList) && productSetList.size() == MAX_PRODUCT_SETS_ALLOWED;
    }

    /**
     * To check for Total Order Discount.
     * Product set is empty for deal with total order discount
     *
     * @param dealsItem offer to check
     */
    public static boolean isTotalOrderDiscount(Offer dealsItem) {
        List<OfferProduct> productSets = dealsItem.getProductSets();
        // The list must be present and empty; a null product set list never counts as a total
        // order discount.
        if (productSets != null && productSets.isEmpty() && dealsItem.getOrderDiscountType() != OfferRedemptionType.OFFER_REDEMPTION_TYPE_UNUSED) {
            return true;
        }
        return false;
    }

    public static boolean isTotalOrderDiscount(OfferInfo offerInfo) {
        List<ProductSets> productSetes = offerInfo.getProductSetes();
        if (productSetes != null && productSetes.isEmpty() && offerInfo.getOrderDiscountType() != OfferRedemptionType.OFFER_REDEMPTION_TYPE_UNUSED) {
            return true;
        }
        return false;
    }

    /**
     * checks whether given deal is active deal or not
     *
     * @param dealsItem deal to be checked for active state
     * @return true - active deal false - not a active deal
     */
    public static boolean isActiveDeal(DealsItem dealsItem) {
        Date currentdDate = new Date();
        // Unlike isValidDeal, both ends are inclusive here and expired, archived or MSA flags are
        // not checked.
        return (dealsItem.getLocalValidThrough() != null && dealsItem.getLocalValidThrough().compareTo(currentdDate) >= 0
                && dealsItem.getLocalValidFrom() != null
                && dealsItem.getLocalValidFrom().compareTo(currentdDate) <= 0);
    }

    /**
     * Has offers in cache boolean.
     *
     * @return the boolean
     */
    public static boolean hasDealsInCache() {
        return LocalDataManager.getSharedInstance().hasObjectInCache("DEALS_FOR_UI_CACHE");
    }

    /**
     * Clear deals from cache
     *
     * @return true, if successful
     */
    public static boolean clearDealsInCache() {
        return LocalDataManager.getSharedInstance().deleteObjectFromCache("DEALS_FOR_UI_CACHE");
    }

    /**
     * Has deals items in cache boolean.
     *
     * @return the boolean
     */
    public static boolean hasDealsItemsInCache() {
        return LocalDataManager.getSharedInstance().hasObjectInCache("DEALS_ITEMS_FOR_UI_CACHE");
    }

    /**
     * Clear deals items from cache
     *
     * @return true, if successful
     */
    public static boolean clearDealsItemsInCache() {
        return LocalDataManager.getSharedInstance().deleteObjectFromCache("DEALS_ITEMS_FOR_UI_CACHE");
    }

    public static void getDeals(Double latitude, Double longitude, AsyncListener<List<DealsItem>> listener) {
        OffersModule offersModule = (OffersModule) ModuleManager.getModule("Offers");
        offersModule.getCustomerOffers(LocalDataManager.getSharedInstance().getPrefSavedLogin(),
                latitude, longitude, "", new AsyncListener() {
                    @Override
                    public void onResponse(Object o, AsyncToken asyncToken, AsyncException e) {
                        // The untyped response is cast unchecked; a null list from an error yields
                        // an empty deals list, and the error is still passed on.
                        List<Offer> mOffers = (List<Offer>) o;
                        List<DealsItem> mDeals = convertToDealsItem(mOffers);
                        listener.onResponse(mDeals, asyncToken, e);
                    }
                });
    }

    public static void getDeals(String searchCriteria, AsyncListener<List<DealsItem>> listener) {
        OffersModule offersModule = (OffersModule) ModuleManager.getModule("Offers");
        offersModule.getCustomerOffers(LocalDataManager.getSharedInstance().getPrefSavedLogin(),
                null, null, searchCriteria, new AsyncListener() {
                    @Override
                    public void onResponse(Object o, AsyncToken asyncToken, AsyncException e) {
                        List<Offer> mOffers = (List<Offer>) o;
                        List<DealsItem> mDeals = convertToDealsItem(mOffers);
                        listener.onResponse(mDeals, asyncToken, e);
                    }
                });
    }

    public static void getOffers(Double latitude, Double longitude, AsyncListener<List<Offer>> listener) {
        OffersModule offersModule = (OffersModule) ModuleManager.getModule("Offers");
        offersModule.getCustomerOffers(LocalDataManager.getSharedInstance().getPrefSavedLogin(),
                latitude, longitude, "", new AsyncListener() {
                    @Override
                    public void onResponse(Object o, AsyncToken asyncToken, AsyncException e) {
                        List<Offer> mOffers = (List<Offer>) o;
                        listener.onResponse(mOffers, asyncToken, e);
                    }
                });
    }

    /**
     * Returns the value of the CONFIG_DEALS_TO_BAG_ENABLED server configuration property.
     *
     * @return true if deals can be added to the order
     */
    public static boolean isDealsToOrderEnabled() {
        return ServerConfig.getSharedInstance().getBooleanForKey(CONFIG_DEALS_TO_BAG_ENABLED);
    }

    /**
     * Gets bar code data from cache.
     *
     * @param offerId the offer id
     * @return the bar code data from cache
     */
    public static OfferBarCodeDataWithExpiry getBarCodeDataFromCache(int offerId) {
        String hashMapKey = getHashMapKey(offerId);
        return DealCacheManager.getInstance().getCachedBarCodeData(hashMapKey);
    }

    /**
     * Create Object of OfferBarCodeDataWithExpiry.
     *
     * @param offerBarCodeData input offer.
     * @param expiry           expiry time in long.
     * @return bar code data with the given expiry
     */
    @NonNull
    public static OfferBarCodeDataWithExpiry makeBarCodeDataWithExpiry(OfferBarCodeData offerBarCodeData, long expiry) {
        String randomCode = offerBarCodeData.getRandomCode();
        String barCodeContent = offerBarCodeData.getBarCodeContent();
        return new OfferBarCodeDataWithExpiry(randomCode, barCodeContent, expiry);
    }

    /**
     * Sets bar code data to cache.
     *
     * @param offerId         the offer id
     * @param offerBarCodeData the offer bar code data
     */
    public static void setBarCodeDataToCache(int offerId,
                                             OfferBarCodeData offerBarCodeData) {
        String hashMapKey = getHashMapKey(offerId);
        // Expiry is an absolute wall-clock time: now plus the configured timeout, 900000 ms by
        // default.
        long expiry = System.currentTimeMillis() + getExpiryOffsetFromParameters();

        OfferBarCodeDataWithExpiry barCodeData = new OfferBarCodeDataWithExpiry(offerBarCodeData.getRandomCode(),
                offerBarCodeData.getBarCodeContent(),
                expiry);

        DealCacheManager.getInstance().setCachedBarCodeData(hashMapKey, barCodeData);
    }

    /**
     * Gets hash map key.
     *
     * @param offerId the offer id
     * @return the hash map key
     */
    private static String getHashMapKey(int offerId) {
        // The key is customerId-storeId-offerId, for example "42-1234-77". The store falls back to
        // 0 when neither a frequently visited nor a nearby store is known, so bar codes cached
        // before and after a store becomes known use different keys.
        CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
        long customerId = customerModule.getCurrentProfile().getCustomerId();
        int storeId = 0;
        if (AccountHelper.isFrequentlyVisitStoreAvailable()) {
            storeId = AccountHelper.getFrequentlyVisitStore().getStoreId();
        } else if (customerModule.getNearByStore() != null) {
            storeId = customerModule.getNearByStore().getStoreId();
            // Reading a key can itself record the nearby store as the frequently visited one, so
            // later keys keep using that store even if the nearby store changes.
            AccountHelper.setFrequentlyVisitStore(customerModule.getNearByStore());
        }
        return new StringBuilder().append(customerId).append("-").append(storeId).append("-").append(offerId).toString();
    }

    /**
     * Sets product price to McdTextView  with free/paid format .
     *
     * @param orderOfferProduct input product.
     * @param orderPrice        McdTextView to display price.
     */
    public static void setPromotionProductPrice(PromotionOrderProduct orderOfferProduct,
                                                final McDTextView orderPrice) {
        setPromotionProductPrice(orderOfferProduct, orderPrice, null);
    }

    /**
     * Sets product price to McdTextView  with free/paid format regarding immediate pricing .
     *
     * @param orderOfferProduct input product.
     * @param orderPrice        McdTextView to display price.
     * @param priceType         type of pricing.
     */
    public static void setPromotionProductPrice(PromotionOrderProduct orderOfferProduct,
                                                final McDTextView orderPrice, Order.PriceType priceType) {
        // A null price type means the order's current price type is used.
        if (priceType == null) {
            priceType = OrderHelper.getOrderPriceType();
        }

        double originalPrice = orderOfferProduct.getTotalPrice(priceType);
        double promotionalPrice = orderOfferProduct.getTotalValue(priceType);
        setPrice(orderPrice, originalPrice, promotionalPrice);
    }

    /**
     * Sets offer product price to McdTextView  with free/paid format .
     *
     * @param orderOfferProduct input offer product.
     * @param orderPrice        McdTextView to display price.
     */
    public static void setDealProductPrice(OrderOfferProduct orderOfferProduct,
                                           final McDTextView orderPrice) {
        setDealProductPrice(orderOfferProduct, orderPrice, null);
    }

    /**
     * Sets offer product price to McdTextView  with free/paid format regarding immediate pricing .
     *
     * @param orderOfferProduct input offer product.
     * @param orderPrice        McdTextView to display price.
     * @param priceType         type of pricing.
     */
    public static void setDealProductPrice(OrderOfferProduct orderOfferProduct,
                                           final McDTextView orderPrice, Order.PriceType priceType) {
        // Prices come from the selected product option, while the promotional value comes from the
        // offer product itself.
        OrderProduct orderProduct = orderOfferProduct.getSelectedProductOption();
        if (priceType == null) {
            priceType = OrderHelper.getOrderPriceType();
        }
        double originalPrice = orderProduct.getTotalPrice(priceType);
        double promotionalPrice = orderOfferProduct.getTotalValue(priceType);
        setPrice(orderPrice, originalPrice, promotionalPrice);
    }

    private static void setPrice(McDTextView orderPrice,
                                 double originalPrice, double promotionalPrice) {
        Context context = McDonalds.getContext();
        String finalPrice = context.getString(R.string.deal_summary_free);

        // A struck-through original price is shown only when it differs from the promotional
        // price; a zero or negative promotional price displays the "free" text instead of a
        // number.
        String initialPrice = originalPrice != promotionalPrice ? PriceUtil.getPriceWithCurrencyFormat(originalPrice) : null;
        if (promotionalPrice > 0) {
            finalPrice = PriceUtil.getPriceWithCurrencyFormat(promotionalPrice);
        }

        if (!TextUtils.isEmpty(initialPrice)) {
            // Accessibility reads "was X now Y" instead of the visual strikethrough, which screen
            // readers do not announce.
            orderPrice.setText(initialPrice + " " + finalPrice, TextView.BufferType.SPANNABLE);
            orderPrice.setContentDescription(context.getString(R.string.acs_was) + " " + initialPrice + " " + context.getString(R.string.acs_now) + " " + finalPrice);
            // The text was set as SPANNABLE so the returned text can be cast to Spannable; the
            // strike covers only the original price at the start of the text.
            Spannable spannable = (Spannable) orderPrice.getText();
            spannable.setSpan(new StrikethroughSpan(), 0, initialPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            orderPrice.setText(finalPrice);
        }
    }

    /**
     * To check for offers.
     *
     * @return isOffersExist
     */
    public static boolean isOffersExist() {
        return mOffersAlreadyExists;
    }

    public static void setIsOffersExist(boolean isOffersExist) {
        DealHelper.mOffersAlreadyExists = isOffersExist;
    }

    public static boolean showPunchCardExpiryDate() {
        return BuildAppConfig.getSharedInstance().getBooleanForKey("user_interface_build.showPunchCardExpiryDate");
    }

    public static String getPunchCardExpiryString(Context context, Date expiryDate) {
        String expiryString = null;
        Date currentDate = new Date();
        try {
            long timeDiff = expiryDate.getTime() - currentDate.getTime();

            long days = TimeUnit.MILLISECONDS.toDays(timeDiff);

            // Same flow as getExpiryString but with the punch card date format for dates more than
            // a week out.
            expiryString = getDayExpiryString(context, expiryDate, days, true);
            if (expiryString != null) {
                return expiryString;
            } else {
                long hours = TimeUnit.MILLISECONDS.toHours(timeDiff);
                expiryString = getHourExpiryString(context, hours);
                if (expiryString != null) {
                    return expiryString;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return expiryString != null ? expiryString : "";
    }
}
