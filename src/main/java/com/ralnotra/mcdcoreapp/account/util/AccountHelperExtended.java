/*
 * Static helper that connects account and home screens to the SDK's Customer and Ordering modules
 * and to the LocalDataManager cache. Store choices (current, frequent, last visited) are written
 * both to the customer module and to cache keys, and later lookups read those same keys back.
 * Payment methods are written under one cache key by two different loaders, and getPaymentMethod
 * searches whichever list was written last. Home-screen deals are kept in a static field and also
 * in a cache entry that expires, and every call to a deals setter notifies the registered deal
 * listeners. Async lookups wrap SDK callbacks in anonymous listeners that pass the result on
 * unchanged.
 */
package com.ralnotra.mcdcoreapp.account.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.LocationUtil;
import com.ralnotra.mcdcoreapp.config.BuildAppConfig;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.home.util.HomeHelper;
import com.ralnotra.mcdcoreapp.offer.model.DealsItem;
import com.ralnotra.mcdcoreapp.offer.util.DealHelper;
import com.ralnotra.mcdcoreapp.order.model.FavoriteOrderProduct;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.payment.interfaces.PaymentCardManagerInterface;
import com.ralnotra.mcdcoreapp.payment.model.PaymentCardDetails;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.modules.models.CustomerAddress;
import com.ralnotra.sdk.modules.models.CustomerOrder;
import com.ralnotra.sdk.modules.models.FavoriteItem;
import com.ralnotra.sdk.modules.models.Offer;
import com.ralnotra.sdk.modules.models.PaymentCard;
import com.ralnotra.sdk.modules.models.PaymentCatalogInformation;
import com.ralnotra.sdk.modules.models.PaymentMethod;
import com.ralnotra.sdk.modules.models.PaymentMethodType;
import com.ralnotra.sdk.modules.ordering.OrderingModule;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.configuration.AppParameters;
import com.ralnotra.sdk.services.configuration.Configuration;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.utils.ListUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All state is held in static fields, so every caller in the process shares the same favourites,
 * deals, listener set and sign-in flags.
 */
public class AccountHelperExtended {

    static final String TAG = "AccountHelperExtended";
    static boolean mSocialLoginTokenChanged;

    /**
     * Cache key for a nearest store that getStoreInformation checks second, after the ordering
     * helper's own cached store.
     */
    public static final String CACHE_KEY_NEAREST_STORE = "CACHE_KEY_NEAREST_STORE";
    /**
     * Cache key for a nearest favourite store that getStoreInformation checks third, before it
     * falls back to a network fetch.
     */
    public static final String CACHE_KEY_NEAREST_FAV_STORE = "CACHE_KEY_NEAREST_FAV_STORE";
    /**
     * Passed as the radius argument by both nearby-store lookups, so changing it changes the
     * search area for the coordinate-based variant and the deprecated location-based variant
     * alike.
     */
    private static final double RADIUS = 50000;
    /**
     * In-memory copy of the last list given to setDealsItemsForHomeUi, returned only when the
     * cache entry for it comes back null.
     */
    private static List<DealsItem> mDealsItemsForHomeUi;
    /**
     * In-memory deals list, which takes priority over the cache: getDealsForHomeUi reads the cache
     * only while this is null or empty.
     */
    private static List<Offer> mDealsForHomeUi;

    /**
     * Never assigned here, so it starts null; notifyFavoriteChanges checks for null before it
     * iterates.
     */
    @SuppressWarnings("CanBeFinal")
    static List<OnFavoriteItemsChangedListener> mFavoriteChangeListeners;
    private static boolean mIsSignInFromDeeplink;
    /**
     * Defaults to OTHERS until a caller sets a specific screen to open after login.
     */
    private static AppCoreConstants.ActivityType mPostLoginActivity = AppCoreConstants.ActivityType.OTHERS;

    /**
     * Because this is a HashSet, a listener added twice is notified only once per change, and the
     * order in which listeners are notified is not defined.
     */
    final static HashSet<OnDealsChangedListener> mDealsChangedListener = new HashSet<>();

    /**
     * Edit-time filter for name fields: an edit whose text matches the configured name-validation
     * pattern is replaced with an empty string and so rejected, while any other edit is kept as
     * typed.
     */
    public static final InputFilter nameBlockedCharactersFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // The incoming text is passed through AppCoreUtils.getTrimmedText before matching, so
            // it is that result, not the raw keystrokes, that is tested against the pattern.
            if (!TextUtils.isEmpty(source)) {
                source = AppCoreUtils.getTrimmedText(source.toString());
            }
            if (source != null) {
                // The pattern is compiled on every keystroke from BuildAppConfig, so a change to
                // the configured rules takes effect on the next edit.
                Pattern firstNamePattern = Pattern.compile(BuildAppConfig.getNameValidationRules());
                Matcher firstNameMatcher = firstNamePattern.matcher(source);
                // matches() requires the whole text to fit the pattern, not just part of it.
                if (firstNameMatcher.matches()) {
                    // Returning an empty string tells the InputFilter contract to drop the whole
                    // inserted range.
                    return "";
                }
            }
            // Returning null tells the InputFilter contract to accept the original source
            // unchanged.
            return null;
        }
    };

    /**
     * Requires at least one lowercase letter, one uppercase letter and one digit, and allows no
     * whitespace anywhere; for example "Abc1" passes, while "abc1" (no capital) and "Ab c1" (a
     * space) fail.
     */
    static String PASSWORD_RULE_REGEX = "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)[^\\s]+$";

    static List<Store> favoriteList = new ArrayList<>();
    static List<Store> favoriteStoresList = new ArrayList<>();
    static List<FavoriteItem> mFavoriteItems = new ArrayList<>();
    static List<FavoriteOrderProduct> favoriteOrderProducts = new ArrayList<>();
    static int favoriteItemOrderProductsCount = 0;
    static SparseIntArray mFavouriteProductsCodes = new SparseIntArray();
    /**
     * Locally held recent orders; hasRecentOrders treats a non-empty list here as recent orders
     * even when the customer module reports none.
     */
    private static List<CustomerOrder> recentOrderProducts = new ArrayList<>();

    /**
     * Saves the address list to cache
     */
    public static void saveAddressListToCache(List<CustomerAddress> addressList) {
        // Stored with the same -1 expiry argument used for the store and payment-method entries,
        // unlike the deals entries, which get an expiry in minutes derived from server config.
        LocalDataManager.getSharedInstance().addObjectToCache("DATA_ADDRESS_LIST", addressList, -1);
    }

    public static void setFavoriteStore(Store store) {
        // Defaults sendToServer to true, so the one-argument form also updates the server-side
        // profile through the customer module.
        setFavoriteStore(store, true);
    }

    /**
     * Handles to set favorite store in customer profile
     */
    public static void setFavoriteStore(Store store, boolean sendToServer) {
        CustomerModule module = ((CustomerModule) ModuleManager.getModule("Customer"));
        // If the Customer module is not registered, the call does nothing and reports no error.
        if (module != null) {
            module.setCurrentStore(store, sendToServer);
        }
    }

    /**
     * get the store id of the customer's current store
     */
    public static String getCurrentStore() {
        CustomerModule module = ((CustomerModule) ModuleManager.getModule("Customer"));
        // Returns null in three cases: there is no module, there is no current store, or the store
        // id is 0. An id of 0 is treated as "no store".
        if (module != null && module.getCurrentStore() != null && module.getCurrentStore().getStoreId() != 0) {
            // For example, a current store with id 1234 yields the string "1234".
            return String.valueOf(module.getCurrentStore().getStoreId());
        }
        return null;
    }

    /**
     * Gets frequently visit store from cache
     */
    public static Store getFrequentlyVisitStore() {
        return LocalDataManager.getSharedInstance().getObjectFromCache("FREQUENTLY_VISIT_STORE", Store.class);
    }

    /**
     * Set to frequently visit store in cache
     */
    public static void setFrequentlyVisitStore(Store store) {
        // A null store is ignored entirely, so the cached frequent and last-visited stores stay as
        // they were.
        if (store != null) {
            // The old frequent store must be read before it is overwritten, because it becomes the
            // last-visited entry that isPreviousStore compares against.
            Store frequentlyVisitStore = getFrequentlyVisitStore();
            // When there was no earlier frequent store, null is what gets written under
            // LAST_VISITED_STORE.
            LocalDataManager.getSharedInstance().addObjectToCache("LAST_VISITED_STORE", frequentlyVisitStore, -1);
            LocalDataManager.getSharedInstance().addObjectToCache("FREQUENTLY_VISIT_STORE", store, -1);
            CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
            // The store always becomes the module's nearby store, but it becomes the current store
            // only if it supports mobile ordering.
            customerModule.setNearByStore(store);
            if (store.hasMobileOrdering()) {
                customerModule.setCurrentStore(store);
            }
        }
    }

    @Deprecated
    public static boolean isPreviousStore(Store store) {
        final Store previousStore;
        if (store != null) {
            previousStore = LocalDataManager.getSharedInstance().getObjectFromCache("LAST_VISITED_STORE", Store.class);
            if (previousStore != null) {
                // Stores are compared by id only, so two instances with the same id count as the
                // same store.
                return (store.getStoreId() == previousStore.getStoreId());
            }
        }
        return false;
    }

    /**
     * Delete previous store from cache
     */
    public static void deletePreviousStore() {
        // Clears only the last-visited entry; the frequent-store entry is left alone.
        LocalDataManager.getSharedInstance().deleteObjectFromCache("LAST_VISITED_STORE");
    }

    /**
     * Get Daypart and store hours for given store ID, using cached stores when they match
     */
    public static void getStoreInformation(final int storeId, @NonNull final AsyncListener<Store> listener) {
        Store store = LocalDataManager.getSharedInstance().getObjectFromCache(CACHE_KEY_NEAREST_STORE, Store.class);
        Store favStore = LocalDataManager.getSharedInstance().getObjectFromCache(CACHE_KEY_NEAREST_FAV_STORE, Store.class);
        // The ordering helper's store is checked first, then the nearest store, then the nearest
        // favourite. For example, if only the favourite cache holds id 42, a request for 42 is
        // answered from that cache without a network call.
        Store storeCached = OrderHelper.getStoreInformation();

        if (storeCached != null && storeCached.getStoreId() == storeId) {
            // A cached hit calls the listener synchronously, before this method returns, with a
            // null token and a null exception.
            listener.onResponse(storeCached, null, null);
        } else if (store != null && (store.getStoreId() == storeId)) {
            listener.onResponse(store, null, null);
        } else if (favStore != null && (favStore.getStoreId() == storeId)) {
            listener.onResponse(favStore, null, null);
        } else {
            // The network path answers later on the SDK's callback, passing on the fetched store,
            // token and any exception as received.
            OrderHelper.fetchDayPartForStore(storeId, new AsyncListener<Store>() {
                @Override
                public void onResponse(Store freshStore, AsyncToken token, AsyncException e) {
                    forwardStoreResponse(freshStore, token, e);
                }

                public void forwardStoreResponse(Store freshStore, AsyncToken token, AsyncException e) {
                    listener.onResponse(freshStore, token, e);
                }
            });
        }
    }

    /**
     * get is there any Frequently Visit Store
     */
    public static boolean isFrequentlyVisitStoreAvailable() {
        // Reads the cache each time it is called, so the answer follows deletions straight away.
        return getFrequentlyVisitStore() != null;
    }

    /**
     * Handles to delete frequently visit store
     */
    public static void deleteFrequentlyVisitStore() {
        // Leaves LAST_VISITED_STORE in place, so isPreviousStore can still match after the
        // frequent store is removed.
        LocalDataManager.getSharedInstance().deleteObjectFromCache("FREQUENTLY_VISIT_STORE");
    }


    /**
     * Fetches profile info from server and returns the result to the callback.
     *
     * @param listener callback method for async calls
     */
    public static void getUpdatedCustomerProfile(final AsyncListener listener) {
        CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
        // Get the current customer profile (which might be cached)
        CustomerProfile profile = customerModule.getCurrentProfile();
        // The current, possibly cached, profile is sent as the request, and the server's reply is
        // what reaches the callback.
        customerModule.updateCustomerProfile(profile, new AsyncListener<CustomerProfile>() {
            @Override
            public void onResponse(CustomerProfile customerProfile, AsyncToken asyncToken, AsyncException e) {
                forwardProfileResponse(customerProfile, asyncToken, e);
            }

            public void forwardProfileResponse(CustomerProfile customerProfile, AsyncToken asyncToken, AsyncException e) {
                // A null listener is allowed; the refresh still runs and its result is simply
                // dropped.
                if (null != listener) {
                    listener.onResponse(customerProfile, asyncToken, e);
                }
            }
        });

    }

    /***
     * to fetch customer profile
     * @return CustomerProfile
     */
    public static CustomerProfile getCustomerProfile() {
        // Casts the module directly and calls it, unlike the store setters, which check it for
        // null first.
        return ((CustomerModule) ModuleManager.getModule("Customer")).getCurrentProfile();
    }

    public static String getCardDisplayName(PaymentCard card) {
        // Falls back to an empty string when there is no payment implementer or when it returns no
        // details for the card.
        String cardDisplayName = "";
        PaymentCardManagerInterface manager = AppCoreUtils.getPaymentOperationsImplementer();
        if (manager != null) {
            // The implementer is first initialised with its default provider, and the card details
            // are then requested from the object that call returns.
            PaymentCardManagerInterface paymentCardManagerInterface = manager.initWithDefaultProvider();
            PaymentCardDetails paymentCardDetails = paymentCardManagerInterface.getCardDetails(card);
            if (paymentCardDetails != null) {
                cardDisplayName = paymentCardDetails.getNickName();
            }
        }
        return cardDisplayName;
    }

    /**
     * Gets the payment method display name based on the payment mode.
     */
    public static String getPaymentMethodDisplayName(Context context, PaymentMethod paymentMethod) {
        // A null method gives an empty string rather than a label.
        if (paymentMethod == null) {
            return "";
        } else {
            // Four modes each map to their own string resource. Any other mode falls back to its
            // enum constant name; for example, Cash gives the use_cash text.
            return (paymentMethod.getPaymentMode().equals(PaymentMethod.PaymentMode.ThirdPart)) ? context.getString(R.string.use_alipay) :
                    (paymentMethod.getPaymentMode().equals(PaymentMethod.PaymentMode.Cash)) ? context.getString(R.string.use_cash) :
                            (paymentMethod.getPaymentMode().equals(PaymentMethod.PaymentMode.WeChat)) ? context.getString(R.string.use_wechat) :
                                    (paymentMethod.getPaymentMode().equals(PaymentMethod.PaymentMode.WeBank)) ? context.getString(R.string.use_webank) : paymentMethod.getPaymentMode().name();
        }
    }

    /**
     * Gets the payment method display name based on the payment mode, that will be used on Tracking calls only.
     */
    public static String getPayMtdDisplayNameForTracking(Context context, PaymentMethod paymentMethod) {
        if (paymentMethod == null) {
            return "";
        } else {
            // Only three modes have tracking-specific strings here, so WeBank and any other mode
            // are reported under their enum constant names.
            return (paymentMethod.getPaymentMode().equals(PaymentMethod.PaymentMode.ThirdPart)) ? context.getString(R.string.use_alipay_track) :
                    (paymentMethod.getPaymentMode().equals(PaymentMethod.PaymentMode.Cash)) ? context.getString(R.string.use_cash_track) :
                            (paymentMethod.getPaymentMode().equals(PaymentMethod.PaymentMode.WeChat)) ? context.getString(R.string.use_wechat_track) : paymentMethod.getPaymentMode().name();
        }
    }

    /**
     * Gets updated payment methods from Ordering module and caches it locally.
     */
    public static void getAndSavePaymentMethods() {
        // When mobile ordering is not supported, nothing is fetched and the cached list is left as
        // it was.
        if (HomeHelper.isMobileOrderSupported()) {
            OrderingModule orderModule = (OrderingModule) ModuleManager.getModule("Ordering");
            orderModule.getPaymentMethods(new AsyncListener<List<PaymentMethod>>() {
                @Override
                public void onResponse(List<PaymentMethod> paymentMethods, AsyncToken asyncToken, AsyncException e) {
                    cachePaymentMethods(paymentMethods, asyncToken, e);
                }

                public void cachePaymentMethods(List<PaymentMethod> paymentMethods, AsyncToken asyncToken, AsyncException e) {
                    // A null result (for example on error) leaves the previous cache in place. An
                    // empty list is not null, so it is still written and replaces the old entries.
                    if (paymentMethods != null) {
                        //Save updated payment methods to cache
                        LocalDataManager.getSharedInstance().addObjectToCache("PAYMENT_METHOD_LIST", paymentMethods, -1);
                    }
                }
            });
        }
    }

    /**
     * Fetches payment methods from mobile catalogue configuration and saves them locally.
     */
    public static void getPaymentMethods() {
        // The configuration value is expected to be a Gson LinkedTreeMap; it is turned back into
        // text and re-parsed into PaymentCatalogInformation.
        LinkedTreeMap catalogConfig = (LinkedTreeMap) Configuration.getSharedInstance().getValueForKey("SupportedPaymentMethods");
        Gson gson = new Gson();
        PaymentCatalogInformation catalogResults = gson.fromJson(catalogConfig.toString(), PaymentCatalogInformation.class);
        List<PaymentMethod> paymentMethodsList = new ArrayList<>();
        // Each catalogue entry yields one PaymentMethod, built from that entry's paymentMethodID.
        for (PaymentMethodType paymentMethodType : catalogResults.paymentMethodTypes) {
            PaymentMethod paymentMethod = new PaymentMethod();
            paymentMethod.populateFromJson(paymentMethodType.paymentMethodID);
            paymentMethodsList.add(paymentMethod);
        }

        //Save payment methods to cache
        if (!ListUtils.isEmpty(paymentMethodsList)) {
            LocalDataManager.getSharedInstance().addObjectToCache("PAYMENT_METHOD_LIST", paymentMethodsList, -1);
        }
    }

    /**
     * Gets the payment method based on the given payment mode.
     */
    public static PaymentMethod getPaymentMethod(PaymentMethod.PaymentMode paymentMode) {
        // A TypeToken is needed because a generic List type cannot be written as a class literal,
        // and the cache needs the element type to rebuild PaymentMethod objects.
        Type paymentMethodListType = new TypeToken<List<PaymentMethod>>() {
        }.getType();
        List<PaymentMethod> paymentMethodList = (List<PaymentMethod>) LocalDataManager.getSharedInstance().getObjectFromCache("PAYMENT_METHOD_LIST", paymentMethodListType);
        if (paymentMethodList != null && !paymentMethodList.isEmpty()) {
            // Returns the first cached method whose mode equals the requested one. If the cache is
            // missing or empty, or nothing matches, it returns null.
            for (PaymentMethod paymentMethod : paymentMethodList) {
                if (paymentMethod.getPaymentMode().equals(paymentMode)) {
                    return paymentMethod;
                }
            }
        }
        return null;
    }

    /**
     * Returns the customer's preferred payment card, if it exists; otherwise, returns null.
     */
    public static PaymentCard getPreferredPaymentCard() {
        List<PaymentCard> paymentCardList = getCustomerProfile().getCardItems();
        PaymentCard preferredCard = null;
        // Returns the first card flagged as preferred in profile order; if no card is flagged, the
        // result is null.
        for (PaymentCard paymentCard : paymentCardList) {
            if (paymentCard.isPreferred()) {
                preferredCard = paymentCard;
                break;
            }
        }
        return preferredCard;
    }

    public static int getRecentCountToDisplay() {
        // Integer.parseInt throws NumberFormatException if the parameter is missing or not a whole
        // number.
        return Integer.parseInt(AppParameters.getAppParameter("maxRecentOrderPerCustomer"));
    }


    /**
     * Checks if there are recent orders (either from the server or cached) available in the app.
     */
    public static boolean hasRecentOrders() {
        // Either source is enough: the module's own recent orders, or a non-empty local
        // recent-order list.
        return ((CustomerModule) ModuleManager.getModule("Customer")).hasRecentOrders() || !recentOrderProducts.isEmpty();
    }


    /**
     * Fetches the customer's address book and returns the result to the callback.
     *
     * @param listener callback method for async calls
     */
    public static void getAddress(final AsyncListener<List<CustomerAddress>> listener) {
        final CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
        // Get the current customer profile (which might be cached)
        final CustomerProfile profile = customerModule.getCurrentProfile();
        // Uses the current profile as-is, so the address book fetched is the one for whichever
        // profile the module holds now.
        customerModule.getAddressBook(profile, new AsyncListener<List<CustomerAddress>>() {
            @Override
            public void onResponse(List<CustomerAddress> listAddress, AsyncToken asyncToken, AsyncException e) {
                forwardAddressResponse(listAddress, asyncToken, e);
            }

            public void forwardAddressResponse(List<CustomerAddress> listAddress, AsyncToken asyncToken, AsyncException e) {
                listener.onResponse(listAddress, asyncToken, e);
            }
        });
    }


    /**
     * Both the normal customer sync and the social-network sync are requested, and only when
     * mobile ordering is supported.
     */
    public static void requestSync() {
        if (HomeHelper.isMobileOrderSupported()) {
            ((CustomerModule) ModuleManager.getModule("Customer")).requestSync();
            ((CustomerModule) ModuleManager.getModule("Customer")).requestSocialNetworkSync();
        }
    }

    /**
     * Sort the stores based on distance
     */
    public static void sortStores(List<Store> storeList, LatLng curLatLng) {
        // A null or empty list is left untouched.
        if (storeList != null && !storeList.isEmpty()) {
            // Sorts the caller's list in place, nearest first. For example, distances 3.2 and 0.8
            // end up ordered 0.8 then 3.2.
            Collections.sort(storeList, new Comparator<Store>() {
                @Override
                public int compare(Store storeObject1, Store storeObject2) {
                    return compareStoreDistance(storeObject1, storeObject2);
                }

                public int compareStoreDistance(Store storeObject1, Store storeObject2) {
                    // Double.compareTo gives a total order, so NaN distances sort after every real
                    // distance.
                    return Double.valueOf(storeObject1.getDistance()).compareTo(storeObject2.getDistance());
                }
            });
        }

    }



    /**
     * get Deals Items To Display On Home UI
     *
     * @return List<DealsItem>
     */
    public static List<DealsItem> getDealsItemsForHomeUi() {
        // The cache takes priority here, which is the reverse of getDealsForHomeUi.
        List<DealsItem> dealsItems = (List<DealsItem>) LocalDataManager.getSharedInstance().getObjectFromCache("DEALS_ITEMS_FOR_UI_CACHE", new TypeToken<List<DealsItem>>() {
        }.getType());
        // The in-memory list is used only when the cache returns null, for example when the entry
        // has expired or when an empty list was set and so never cached.
        return dealsItems == null ? mDealsItemsForHomeUi : dealsItems;
    }

    /**
     * Set Deals Items To Display On Home UI
     */
    public static void setDealsItemsForHomeUi(final List<DealsItem> dealsItemsForHomeUi, AsyncException e) {
        // While the offers-exist flag is set, one call clears the flag and notifies listeners
        // without storing the list it was given.
        if (DealHelper.isOffersExist()) {
            DealHelper.setIsOffersExist(false);
            notifyDealsChanged(e);
        } else {
            int elapsedTime = ServerConfig.getSharedInstance().getIntForKey("user_interface.offerElapsedTimeThresholdConstant");
            // The threshold is in minutes; for example, a configured value of 15 gives an expiry
            // of 900000 ms.
            long expiryTime = TimeUnit.MINUTES.toMillis(elapsedTime);
            mDealsItemsForHomeUi = dealsItemsForHomeUi;
            // The old entry is deleted before the optional write, so an empty update cannot leave
            // a stale list in the cache.
            LocalDataManager.getSharedInstance().deleteObjectFromCache("DEALS_ITEMS_FOR_UI_CACHE");
            if (!ListUtils.isEmpty(dealsItemsForHomeUi)) {
                LocalDataManager.getSharedInstance().addObjectToCache("DEALS_ITEMS_FOR_UI_CACHE", dealsItemsForHomeUi, expiryTime);
            }
            // Listeners are notified in both branches and receive the same exception that was
            // passed in.
            notifyDealsChanged(e);
        }
    }

    /**
     * get Deals To Display On Home UI
     *
     * @return List<Offer>
     */
    public static List<Offer> getDealsForHomeUi() {
        // The cache is consulted only while the in-memory list is null or empty, and whatever it
        // returns, null included, is kept in memory.
        if (ListUtils.isEmpty(mDealsForHomeUi)) {
            mDealsForHomeUi = (List<Offer>) LocalDataManager.getSharedInstance().getObjectFromCache("DEALS_FOR_UI_CACHE", new TypeToken<List<Offer>>() {
            }.getType());
        }
        return mDealsForHomeUi;
    }

    /**
     * Set Deals To Display On Home UI
     */
    public static void setDealsForHomeUi(final List<Offer> dealsForHomeUi, AsyncException e) {
        // Uses the same flag handling as setDealsItemsForHomeUi: when offers already exist, this
        // call only clears the flag and notifies listeners.
        if (DealHelper.isOffersExist()) {
            DealHelper.setIsOffersExist(false);
            notifyDealsChanged(e);
        } else {
            int elapsedTime = ServerConfig.getSharedInstance().getIntForKey("user_interface.offerElapsedTimeThresholdConstant");
            long expiryTime = TimeUnit.MINUTES.toMillis(elapsedTime);
            // Memory is updated before the cache, so getDealsForHomeUi returns this list straight
            // away, even while it is empty.
            mDealsForHomeUi = dealsForHomeUi;
            LocalDataManager.getSharedInstance().deleteObjectFromCache("DEALS_FOR_UI_CACHE");
            if (!ListUtils.isEmpty(dealsForHomeUi)) {
                LocalDataManager.getSharedInstance().addObjectToCache("DEALS_FOR_UI_CACHE", dealsForHomeUi, expiryTime);
            }
            // Every change ends in a notification, whether or not anything was cached.
            notifyDealsChanged(e);
        }
    }

    /**
     * Gets nearby stores.
     *
     * @param listener  callback method for async calls
     */
    static void getNearByStore(Double latitude, Double longitude, @NonNull final AsyncListener<List<Store>> listener) {
        // When there is no network, the listener is called synchronously with a null list, token
        // and exception.
        if (AppCoreUtils.isNetworkAvailable()) {
            // An empty feature list is passed, so stores are filtered only by distance. Unlike the
            // deprecated path, a null or empty result is passed on unchanged.
            LocationHelper.getStoresNearLatLongWithinRadius(latitude, longitude, RADIUS, new ArrayList<>(0), new AsyncListener<List<Store>>() {
                @Override
                public void onResponse(List<Store> listStores, AsyncToken asyncToken, AsyncException e) {
                    forwardStoresResponse(listStores, asyncToken, e);
                }

                public void forwardStoresResponse(List<Store> listStores, AsyncToken asyncToken, AsyncException e) {
                    listener.onResponse(listStores, asyncToken, e);
                }
            });
        } else listener.onResponse(null, null, null);
    }

    /**
     * @return mIsSignInFromDeeplink
     */
    public static boolean getIsActionFromDeeplink() {
        // Pairs with setIsActionFromDeeplink; the flag keeps its value until it is set again.
        return mIsSignInFromDeeplink;
    }

    public static void setIsActionFromDeeplink(boolean isActionFromDeeplink) {
        mIsSignInFromDeeplink = isActionFromDeeplink;
    }

    /**
     * @return the activity type to open after login
     */
    public static AppCoreConstants.ActivityType getPostLoginActivity() {
        // Returns OTHERS unless setPostLoginActivity has been called.
        return mPostLoginActivity;
    }

    public static void setPostLoginActivity(AppCoreConstants.ActivityType postLoginActivity) {
        mPostLoginActivity = postLoginActivity;
    }

    /**
     * Fetches stores that are within a 50Km radius of the current location
     *
     * @param listener callback method for async calls
     */
    @Deprecated
    public static void getNearByStore(@NonNull final AsyncListener<List<Store>> listener) {
        // Needs both a network connection and location permission. If either is missing, the
        // listener gets nulls synchronously and no location is requested.
        if (AppCoreUtils.isNetworkAvailable() && LocationUtil.hasLocationPermission(McDonalds.getContext()))
            getCurrentLocation(listener);
        else listener.onResponse(null, null, null);
    }

    /**
     * get current location in lat long
     */
    @Deprecated
    private static void getCurrentLocation(@NonNull final AsyncListener<List<Store>> listener) {
        // A fresh token with a fixed name is created for each request.
        AsyncToken token = new AsyncToken("locationUpdateToken");
        LocationUtil.getLastKnownLocationLatLng(McDonalds.getContext(), token, new AsyncListener<LatLng>() {
            @Override
            public void onResponse(LatLng latLngCurrentLocation, AsyncToken asyncToken, AsyncException e) {
                handleLatLngResponse(latLngCurrentLocation, asyncToken, e);
            }

            public void handleLatLngResponse(LatLng latLngCurrentLocation, AsyncToken asyncToken, AsyncException e) {
                // A location error, or a missing location, ends the chain with a null list and the
                // exception, which is null when only the location was missing.
                if (null != e || null == latLngCurrentLocation) {
                    listener.onResponse(null, null, e);
                } else handleLocationResponse(latLngCurrentLocation, listener);

            }
        });
    }

    /**
     * handle Location Response
     */
    @Deprecated
    private static void handleLocationResponse(LatLng latLngCurrentLocation, @NonNull final AsyncListener<List<Store>> listener) {
        // Uses the same radius constant and the same empty feature list as the coordinate-based
        // getNearByStore.
        double radiusConstant = RADIUS;
        List<String> listStoreFeatures = new ArrayList<>(0);
        LocationHelper.getStoresNearLatLongWithinRadius(latLngCurrentLocation.latitude, latLngCurrentLocation.longitude, radiusConstant, listStoreFeatures, new AsyncListener<List<Store>>() {
            @Override
            public void onResponse(List<Store> listNearStores, AsyncToken asyncToken, AsyncException e) {
                handleNearbyStores(listNearStores, asyncToken, e);
            }

            public void handleNearbyStores(List<Store> listNearStores, AsyncToken asyncToken, AsyncException e) {
                // A null or empty store result is turned into an empty list, so callers on this
                // path get a non-null list whenever the search itself answered.
                if (ListUtils.isEmpty(listNearStores))
                    listener.onResponse(new ArrayList<>(0), asyncToken, e);
                else listener.onResponse(listNearStores, asyncToken, e);
            }
        });
    }

    /**
     * To update home UI
     *
     */
    public static void notifyFavoriteChanges() {
        // Does nothing when no listener list has been set or when it is empty.
        if (null != mFavoriteChangeListeners && !mFavoriteChangeListeners.isEmpty()) {
            for (OnFavoriteItemsChangedListener listener : mFavoriteChangeListeners) {
                listener.favoriteItemChanged();
            }
        }
    }

    /**
     * Callback with no arguments; implementers must re-read favourite state themselves when they
     * are notified.
     */
    public interface OnFavoriteItemsChangedListener {
        void favoriteItemChanged();
    }

    /**
     * Receives the exception given to the deals setter, which may be null when deals were
     * delivered without error.
     */
    public interface OnDealsChangedListener {
        void dealsItemChanged(AsyncException e);
    }

    /**
     * To update home UI When deals are available and we get calls for deals
     */
    static void notifyDealsChanged(@Nullable final AsyncException exception) {
        // Every listener receives the same exception object in a single pass, and each call runs
        // on the caller's thread.
        for (final OnDealsChangedListener onDealsChangedListener : mDealsChangedListener) {
            onDealsChangedListener.dealsItemChanged(exception);
        }
    }


}
