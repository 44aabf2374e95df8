/*
 * Keeps the ordering flow's shared state in static fields: the chosen pickup or delivery store,
 * the day part and several flags, mirrored into LocalDataManager caches so getCurrentStore and
 * setSavedOrder can rebuild the same context after a restart. Network work goes to the Ordering
 * and Customer modules through AsyncListener callbacks, which usually update the current order
 * from OrderingManager before notifying the caller. Store switches totalize a cloned order, sort
 * the outcome into error, price-change and out-of-stock cases, and show a dialog whose buttons
 * report through OutOfStockCallback. It also builds price and calorie labels, walks nested choice
 * selections, launches WeChat and Alipay payment, and filters and sorts choice ingredients. All
 * members are static and share this state, so call order matters; for example getStoreId reads the
 * id that setCurrentOrder writes.
 */
package com.ralnotra.mcdcoreapp.order.util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.ApplicationContext;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.DateUtil;
import com.ralnotra.mcdcoreapp.config.BuildAppConfig;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.offer.model.PromotionBasketInfo;
import com.ralnotra.mcdcoreapp.offer.util.PromotionHelper;
import com.ralnotra.mcdcoreapp.order.fragment.OrderFulfillmentGateViewPagerFragment;
import com.ralnotra.mcdcoreapp.order.model.CategoryMapJsonRequest;
import com.ralnotra.mcdcoreapp.order.model.CategoryMapJsonValue;
import com.ralnotra.mcdcoreapp.payment.alipay.PayResult;
import com.ralnotra.mcdcoreapp.payment.alipay.PayTaskHelper;
import com.ralnotra.mcdcoreapp.payment.interfaces.PaymentOperationCallback;
import com.ralnotra.sdk.AsyncCounter;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.connectors.middleware.response.MWCancelOrderResponse;
import com.ralnotra.sdk.connectors.middleware.response.MWLookupOrderResponse;
import com.ralnotra.sdk.connectors.utils.SerializableSparseArray;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.modules.models.Category;
import com.ralnotra.sdk.modules.models.Choice;
import com.ralnotra.sdk.modules.models.CustomerAddress;
import com.ralnotra.sdk.modules.models.CustomerOrder;
import com.ralnotra.sdk.modules.models.Ingredient;
import com.ralnotra.sdk.modules.models.MenuType;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderOffer;
import com.ralnotra.sdk.modules.models.OrderPayment;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.OrderPromotion;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.models.PaymentMethod;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.modules.models.PromotionOrderProduct;
import com.ralnotra.sdk.modules.ordering.OrderingModule;
import com.ralnotra.sdk.modules.storelocator.MenuTypeCalendarItem;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.modules.storelocator.StoreDayPartRange;
import com.ralnotra.sdk.modules.storelocator.StoreLocatorModule;
import com.ralnotra.sdk.services.configuration.Configuration;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.services.network.RequestManager;
import com.ralnotra.sdk.utils.ListUtils;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * This class is responsible for keep common order information of McDCoreApp module.
 */
public class OrderHelper extends OrderHelperExtended {

    /**
     * Configuration key read by allowZeroPricedOrder and hasMatchedZeroPriceOrderConditions; both
     * return false whenever this flag is off, whatever the order total.
     */
    private static final String KEY_ALLOW_ZERO_PRICED_ORDER_DELIVERY = "modules.Delivery.allowZeroPriceOrder";

    /**
     * Configuration key for the minute offset that the static initializer loads into
     * mAdvancedDeliveryOffset; advancedDeliveryOffset adds that many minutes to the start of a day
     * part. resetVariables does not reload it, so the value read at class load stays in use.
     */
    protected static final String ADVANCED_DELIVERY_OFFSET = "user_interface_build.advancedDeliveryOffsetInMinutes";
    /**
     * The constant mWechatPaymentResult.
     */
    private static int mWechatPaymentResult = 1;

    /**
     * Process-wide flag that starts false and is only read and written through the accessor pair
     * below.
     */
    private static boolean mDisableFragmentAnimations = false;

    /**
     * Created lazily by getHandler; every saved-pickup-order read and write is posted to the
     * single looper behind it, so they run one at a time in posting order.
     */
    private static Handler sHandler;


    /**
     * Check if DisableFragmentAnimations
     *
     * @return if DisableFragmentAnimations
     */
    public static boolean isDisableFragmentAnimations() {
        return mDisableFragmentAnimations;
    }

    /**
     * Sets DisableFragmentAnimations
     *
     * @param mDfa is DisableFragmentAnimations
     */
    public static void setDisableFragmentAnimations(boolean mDfa) {
        mDisableFragmentAnimations = mDfa;
    }

    /**
     * Private constructor to hide the implicit public one.
     */
    private OrderHelper() {
    }

    /**
     * The McDCoreApp store.
     */
    private static Store mStore;

    /**
     * Last store returned by a store-information fetch, or set through setStoreInformation. Unlike
     * mStore it lives only in memory, so after a restart it is null and shouldCallInfoApi reports
     * that a fetch is needed.
     */
    private static Store mStoreInformation;

    /**
     * The McDCoreApp menu type calendar item.
     */
    private static MenuTypeCalendarItem mSelectedDayPart = null;

    /**
     * The flag mNeedCatalogUpdate.
     */
    private static boolean mNeedCatalogUpdate = true;

    /**
     * True only while a store switch is pending on a non-empty bag (see setIsStoreChanged);
     * handleTotalizePickupResponse uses it to force promotion processing, and
     * validateOrderOnStoreChange clears it once the order is rebuilt.
     */
    private static boolean mIsStoreChanged = false;

    /**
     * Callers waiting on an in-flight store-information request, keyed by store id. A present key
     * means a request is already running, so fetchDayPartForStore only queues later callers; both
     * completion paths remove the key so the next call starts a fresh request.
     */
    private static ArrayMap<Integer, ArrayList<AsyncListener<Store>>> mListenerMap = new ArrayMap<>();

    // System Error Constants:
    public static final int ECP_ERROR_CODE_1023 = -1023;
    /**
     * Like the constant above, each value is the number in its name negated and is compared with
     * AsyncException.getErrorCode(); handleOOSValidationResponse and handleValidationForQR group
     * some of these into ECP and offer errors that decide which dialog is shown.
     */
    public static final int ECP_ERROR_CODE_1035 = -1035;
    public static final int ECP_ERROR_CODE_1075 = -1075;
    public static final int ECP_ERROR_CODE_1036 = -1036;

    public static final int ECP_ERROR_CODE_1078 = -1078;
    public static final int ECP_ERROR_CODE_1303 = -1303;

    public static final int ECP_ERROR_CODE_1628 = -1628;
    public static final int ECP_ERROR_CODE_1627 = -1627;
    public static final int ECP_ERROR_CODE_1629 = -1629;

    public static final int ECP_ERROR_CODE_1080 = -1080;
    public static final int ECP_ERROR_CODE_1084 = -1084;
    public static final int ECP_ERROR_CODE_1121 = -1121;
    public static final int ECP_ERROR_CODE_1126 = -1126;

    public static final int ECP_ERROR_CODE_1201 = -1201;
    public static final int ECP_ERROR_CODE_1600 = -1600;

    /**
     * The codes 8014 to 8016, 8019 to 8022 and 8030 to 8033 together form the offer-error set in
     * handleOOSValidationResponse, which opens the offer-unavailable dialog instead of the generic
     * cases.
     */
    public static final int ECP_ERROR_CODE_8021 = -8021;
    public static final int ECP_ERROR_CODE_8032 = -8032;

    public static final int ECP_ERROR_CODE_8008 = -8008;
    public static final int ECP_ERROR_CODE_8001 = -8001;

    public static final int ECP_ERROR_CODE_8015 = -8015;
    public static final int ECP_ERROR_CODE_8014 = -8014;
    public static final int ECP_ERROR_CODE_8016 = -8016;

    public static final int ECP_ERROR_CODE_8028 = -8028;
    public static final int ECP_ERROR_CODE_8022 = -8022;

    public static final int ECP_ERROR_CODE_1622 = -1622;
    public static final int ECP_ERROR_CODE_1623 = -1623;

    public static final int ECP_ERROR_CODE_8020 = -8020;
    public static final int ECP_ERROR_CODE_8019 = -8019;
    public static final int ECP_ERROR_CODE_8031 = -8031;
    public static final int ECP_ERROR_CODE_8033 = -8033;
    public static final int ECP_ERROR_CODE_8030 = -8030;

    /**
     * The WeChat API instance
     */
    private static IWXAPI mWeChatApi = null;


    /**
     * Scratch result for getFinalSelectedChoice; the recursive walk overwrites it while
     * descending, so the last assignment made is what the outermost call returns.
     */
    private static Choice mFinalChoice;

    /**
     * Scratch result for getFinalSelectedIngredient; every call, recursive ones included, resets
     * it to null first, which is why getSelectionFromChoiceOrIngredient saves and restores it
     * around nested calls.
     */
    private static OrderProduct mLastSelectedChoice;

    static {
        // Runs once when the class loads, reading these four values from local storage and
        // configuration into static fields; resetVariables reloads the first three but not the
        // delivery offset.
        mIsPendingOrderModified = LocalDataManager.getSharedInstance().getBoolean("FOUNDATIONAL_PENDING_ORDER_MODIFIED", false);
        mNutritionUnit = Configuration.getSharedInstance().getLocalizedStringForKey("interface.nutritionalInfo.energyUnit");
        mAllowFulfilmentChanges = ServerConfig.getSharedInstance().getBooleanForKey("user_interface.order.AllowFulfillmentChangeForPendingFC");
        mAdvancedDeliveryOffset = Configuration.getSharedInstance().getIntForKey(ADVANCED_DELIVERY_OFFSET);
    }

    /**
     * Receives the outcome of a store-switch validation: onStoreChange when the switch may
     * proceed, possibly after invalid products or offers were removed; onNoStoreChange when the
     * user cancels a dialog; onError with the raw exception code when no dialog case applies.
     */
    public interface OutOfStockCallback {
        /**
         * No store change.
         */
        void onNoStoreChange();

        /**
         * On store change.
         *
         * @param store Store object
         */
        void onStoreChange(Store store);

        /**
         * On Error.
         *
         * @param errorCode Int object
         */
        void onError(int errorCode);
    }

    /**
     * Called on the UI thread by getSavedPickupOrder with whatever LocalDataManager returns for
     * the logged-in user's saved order.
     */
    public interface GetSavedPickupOrderListener {
        void onOrderReady(Order order);
    }

    /**
     * Called by savePickupOrder on the background handler thread, not the UI thread, after the
     * write has finished.
     */
    public interface SavePickupOrderListener {
        void onOrderSaved();
    }

    /**
     * Sets the current McDCoreApp pickup order.
     *
     * @param store the store
     */
    public static void setCurrentOrder(final Store store) {
        // Pickup overload that marks the store as the last selected favourite by passing true.
        setCurrentOrder(store, true);
    }

    /**
     * Sets current order and the favorite
     *
     * @param store is last favorite store
     * @param pIsLastSelectedStoreFavorite boolean
     */
    public static void setCurrentOrder(final Store store, boolean pIsLastSelectedStoreFavorite) {
        // Runs first so the store object cached below already carries the user's saved favourite
        // name when its id is among the favourites.
        setFavNameIfInFavorites(store);
        final Order currentOrder = OrderingManager.getInstance().getCurrentOrder();

        // Switching to pickup clears the delivery-only fields and resets the price type; the
        // three-argument overload overwrites that price type afterwards, so this reset must stay
        // before it.
        currentOrder.setIsDelivery(false);

        currentOrder.setDeliveryStore(null);

        currentOrder.setPriceType(Order.PriceType.Undefined);

        LocalDataManager.getSharedInstance().setFirstTimeOrdering(false);
        // Several caches are written: STORE backs getCurrentStore, ORDER_FULFILLMENT_STORE_ID
        // backs getStoreId, SAVED_PICKUP_STORE backs getCurrentPickUpStore, and SAVED_ORDER_TYPE
        // false makes setSavedOrder restore pickup on a later launch.
        mStore = store;
        LocalDataManager.getSharedInstance().addObjectToCache("STORE", mStore, -1);
        // The pickup overloads need a non-null store, since its id is read here and again for the
        // fulfillment id below.
        currentOrder.setStoreId(store.getStoreId());
        // Pushed to the module layer only after the pickup mode, price type and store id are set,
        // so the module receives them together.
        ModuleManager.getSharedInstance().updateCurrentOrder(currentOrder);
        AccountHelper.setFavoriteStore(mStore, pIsLastSelectedStoreFavorite);
        LocalDataManager.getSharedInstance().set("SAVED_ORDER_TYPE", false);
        LocalDataManager.getSharedInstance().set("ORDER_FULFILLMENT_STORE_ID", String.valueOf(store.getStoreId()));
        LocalDataManager.getSharedInstance().addObjectToCache("SAVED_PICKUP_STORE", store, -1);
    }

    /**
     * Sets current order, price type and the favorite.
     *
     * @param pStore the store
     * @param pPriceType the price type
     * @param pIsStoreFavorite boolean
     */
    public static void setCurrentOrder(Store pStore, Order.PriceType pPriceType, boolean pIsStoreFavorite) {
        // Delegates first, which sets the price type to Undefined, then overwrites it with the
        // requested type; reversing these two steps would lose pPriceType.
        setCurrentOrder(pStore, pIsStoreFavorite);
        Order currentOrder = OrderingManager.getInstance().getCurrentOrder();
        currentOrder.setPriceType(pPriceType);
    }

    /**
     * Set favName in case Favorite store
     *
     * @param pStore the store
     */
    private static void setFavNameIfInFavorites(Store pStore) {
        // Copies the favourite name of every favourite with the same id onto pStore, so with
        // duplicates the last one wins; a null favourites list leaves pStore untouched.
        List<Store> favStores = AccountHelper.getFavoriteStoresList();
        if(favStores != null) {
            for (Store store: favStores) {
                if(pStore.getStoreId() == store.getStoreId()) {
                    pStore.setStoreFavoriteName(store.getStoreFavoriteName());
                }
            }
        }
    }

    /**
     * Method to set wechat _payment result
     *
     * @param pResult the pResult
     */
    public static void setWechatPaymentResult(int pResult) {
        // Kept only in this static field, not persisted; it returns to 1 when the class reloads or
        // resetWechatPaymentResult runs.
        mWechatPaymentResult = pResult;
    }

    /**
     * Returns wechat _payment result
     *
     * @return the wechatpayment result
     */
    public static int getWechatPaymentResult() {
        return mWechatPaymentResult;
    }

    /**
     * Reset wechat _payment result
     */
    public static void resetWechatPaymentResult() {
        mWechatPaymentResult = 1;
    }

    /**
     * Sets the current McDCoreApp order.
     *
     * @param store the store
     * @param address The selected customer address
     * @param deliveryTime the delivery time
     * @param context the context
     */
    public static void setCurrentOrder(final Store store, final CustomerAddress address, final Date deliveryTime, Context context) {
        // Delivery overload that marks the store as the last selected favourite.
        setCurrentOrder(store, address, deliveryTime, context, true);
    }

    /**
     * Sets the current McDCoreApp order.
     *
     * @param store the store
     * @param address the address
     * @param date the date
     * @param context the context
     * @param isLastSelectedStoreFavorite is last favorite store.
     */
    public static void setCurrentOrder(final Store store, final CustomerAddress address, final Date date, Context context, boolean isLastSelectedStoreFavorite) {
        final Order currentOrder = OrderingManager.getInstance().getCurrentOrder();

        currentOrder.setIsDelivery(true);

        currentOrder.setDeliveryStore(store);
        // A null store gives the order store id 0; ORDER_FULFILLMENT_STORE_ID is only rewritten
        // when the store is non-null, so getStoreId then still returns the earlier fulfillment id.
        int storeId = store != null ? store.getStoreId() : 0;
        currentOrder.setStoreId(storeId);
        currentOrder.setDeliveryAddress(address);

        currentOrder.setPriceType(Order.PriceType.Delivery);

        // A non-null date is formatted against the store's current date, so this branch needs a
        // non-null store; without a date the order gets a null date and an empty display string.
        if (date != null) {
            String deliveryDateString =
                DeliveryHelper.formatDeliveryTime(context, store.getCurrentDate(), date, true);
            currentOrder.setDeliveryDate(date);
            currentOrder.setDeliveryDateString(deliveryDateString);
        } else {
            currentOrder.setDeliveryDate(date);
            currentOrder.setDeliveryDateString("");
        }

        LocalDataManager.getSharedInstance().setFirstTimeOrdering(false);

        AccountHelper.setFavoriteStore(store, isLastSelectedStoreFavorite);
        // SAVED_ORDER_TYPE true together with the cached store and address is what lets
        // setSavedOrder restore this delivery order later.
        LocalDataManager.getSharedInstance().set("SAVED_ORDER_TYPE", true);
        LocalDataManager.getSharedInstance().addObjectToCache("SAVED_DELIVERY_STORE", store, -1);
        LocalDataManager.getSharedInstance().addObjectToCache("SAVED_DELIVERY_ADDRESS", address, -1);

        // A null date is not written, so a date cached by an earlier delivery selection stays in
        // the cache and setSavedOrder would restore it.
        if (date != null) {
            LocalDataManager.getSharedInstance().addObjectToCache("SAVED_DELIVERY_DATE", date, -1);
        }

        if (store != null) {
            LocalDataManager.getSharedInstance().set("ORDER_FULFILLMENT_STORE_ID", String.valueOf(store.getStoreId()));
        }
    }

    /**
     * Sets the saved fulfillment.
     */
    public static void setSavedOrder(Context context) {

        // Both stores come from the cache rather than memory, so this works right after a restart.
        Store pickupStore = getCurrentPickUpStore();
        Store deliveryStore = getCurrentDeliveryStore();

        // Delivery wins only when the saved type flag is true and a delivery store is cached;
        // otherwise the cached pickup store is used, and with neither nothing changes. Restoring
        // goes through setCurrentOrder, so the favourite flag is passed as true and the caches are
        // rewritten with the same values.
        if (LocalDataManager.getSharedInstance().getBoolean("SAVED_ORDER_TYPE", false) && deliveryStore != null) {

            setCurrentOrder(deliveryStore, LocalDataManager.getSharedInstance().getObjectFromCache("SAVED_DELIVERY_ADDRESS",
                    new TypeToken<CustomerAddress>() {
                    }.getType()), LocalDataManager.getSharedInstance().getObjectFromCache("SAVED_DELIVERY_DATE",
                    new TypeToken<Date>() {
                    }.getType()), context);
        } else {

            if (pickupStore != null) {
                setCurrentOrder(pickupStore);
            }
        }
    }

    /**
     * Gets the current McDCoreApp store.
     *
     * @return the store
     */
    public static Store getCurrentStore() {
        // Lazy load: mStore mirrors the STORE cache entry, so the first call after a restart reads
        // it back, and a null result is retried on every call.
        if (mStore == null) {
            mStore = LocalDataManager.getSharedInstance().getObjectFromCache("STORE", new TypeToken<Store>() {
            }.getType());
        }
        return mStore;
    }

    /**
     * Sets the current McDCoreApp store.
     *
     * @param store the store obj
     */
    public static void setCurrentStore(final Store store) {
        // A null store is ignored, so this can never clear the current store.
        if (null != store) {
            mStore = store;
            LocalDataManager.getSharedInstance().addObjectToCache("STORE", store, -1);
        }
    }

    /**
     * Gets the current selected McDCoreApp menu type calendar item.
     *
     * @return the selected menu type calendar item
     */
    public static MenuTypeCalendarItem getSelectedDayPart() {
        return mSelectedDayPart;
    }

    /**
     * Sets the current selected McDCoreApp menu type calendar item.
     *
     * @param dayPart the day part
     */
    public static void setSelectedDayPart(MenuTypeCalendarItem dayPart) {
        mSelectedDayPart = dayPart;
    }

    /**
     * The menu type of the store's day part that covers the time (now when null), or -1.
     */
    public static int getCurrentMenuTypeID(Store store) {
        return getCurrentMenuTypeID(store, null);
    }

    public static int getCurrentMenuTypeID(Store store, Date at) {
        // With at null the store's own current menu type is used; otherwise the lookup is made for
        // the given time at the store.
        return at == null ? store.getCurrentMenuTypeID() : store.getCurrentMenuTypeIDAtStore(at);
    }

    /** The order being made. */
    public static Order getCurrentOrder() {
        return OrderingManager.getInstance().getCurrentOrder();
    }

    /**
     * Gets the current day parts for a store.
     *
     * @param store the store
     * @return the current day parts
     */
    public static ArrayList<MenuTypeCalendarItem> getCurrentDayParts(Store store) {
        // Shifts the device clock by the store's time difference so the weekday is the store's
        // local weekday, which matters near midnight. DAY_OF_WEEK runs from 1 for Sunday to 7 for
        // Saturday, so subtracting 1 gives 0 to 6; a Monday gives 2 - 1 = 1, which is matched
        // against getWeekDay.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(calendar.getTimeInMillis() + store.getTimeDifference());
        return getCurrentDayParts(store.getMenuTypeCalendar(), calendar.get(Calendar.DAY_OF_WEEK) - 1);
    }

    /**
     * Gets the current day parts.
     *
     * @param menuTypeCalendar the menu type calendar
     * @param dayOfWeek the day of week
     * @return the list of current menu type calendar item
     */
    private static ArrayList<MenuTypeCalendarItem> getCurrentDayParts(List<MenuTypeCalendarItem> menuTypeCalendar, int dayOfWeek) {
        // Keeps only entries for that weekday; a null calendar yields an empty list, never null.
        ArrayList<MenuTypeCalendarItem> menuTypeCalendarItems = new ArrayList<>();
        if (menuTypeCalendar != null) {
            for (MenuTypeCalendarItem item : menuTypeCalendar) {
                if (item.getWeekDay() == dayOfWeek) {
                    menuTypeCalendarItems.add(item);
                }
            }
        }

        return sortDayPartsByTime(menuTypeCalendarItems);
    }

    /**
     * Sorts the day parts based on time.
     *
     * @param menuTypeCalendarItems the menu type calendar items
     * @return the sorted list of menu type calendar items
     */
    private static ArrayList<MenuTypeCalendarItem> sortDayPartsByTime(ArrayList<MenuTypeCalendarItem> menuTypeCalendarItems) {
        // Sorts in place by start time parsed as HH:mm, for example 06:00 before 10:30; the
        // comparator returns -1 only when the left item starts earlier and 0 otherwise, including
        // when a time cannot be parsed.
        Collections.sort(menuTypeCalendarItems, new Comparator<MenuTypeCalendarItem>() {
            // One formatter per sort call; SimpleDateFormat holds parsing state, so it must not be
            // shared across threads.
            final SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("HH:mm");

            @Override
            public int compare(MenuTypeCalendarItem lhs, MenuTypeCalendarItem rhs) {
                int returnValue = 0;
                try {
                    Date startTime1 = mSimpleDateFormat.parse(lhs.getFromTime());
                    Date startTime2 = mSimpleDateFormat.parse(rhs.getFromTime());
                    if (startTime1.before(startTime2)) {
                        returnValue = -1;
                    }
                } catch (ParseException ignored) {
                }
                return returnValue;
            }
        });

        return menuTypeCalendarItems;
    }

    /**
     * Gets the menu name.
     *
     * @param id the id
     * @return the menu name
     */
    public static String getMenuName(int id) {
        // Get the list of menu types
        List<MenuType> menuTypes = ((OrderingModule) ModuleManager.getModule("Ordering")).getMenuTypes();
        // Linear scan over the Ordering module's menu types; the first matching id wins, and a
        // missing id or a null list yields null.
        if (menuTypes != null) {
            for (MenuType menuType : menuTypes) {
                if (menuType.getID() == id) {
                    return menuType.getLongName();
                }
            }
        }
        return null;
    }

    /**
     * Gets the menu type for the given id.
     *
     * @param menuTypeId the menu type id
     * @return the menu type, or null if not found
     */
    public static MenuType getMenuType(int menuTypeId) {
        List<MenuType> menuTypes = ((OrderingModule) ModuleManager.getModule("Ordering")).getMenuTypes();
        if (menuTypes != null) {
            for (MenuType menuType : menuTypes) {
                if (menuType.getID() == menuTypeId) {
                    return menuType;
                }
            }
        }
        return null;
    }

    /**
     * Fetches the day/menu part information for a particular store.
     *
     * @param storeId the store id
     * @param listener AsyncListener
     */
    public static void fetchDayPartForStore(final int storeId, @NonNull final AsyncListener<Store> listener) {
        // Deduplicates concurrent requests: only the first caller for a store id creates the
        // listener list and starts a request, and later callers for the same id join the list and
        // are answered by the same response.
        ArrayList<AsyncListener<Store>> listeners = mListenerMap.get(storeId);
        if (listeners == null) {
            listeners = new ArrayList<>();
            listeners.add(listener);
            mListenerMap.put(storeId, listeners);
            // The Ordering module is preferred; the StoreLocator module is used only when the
            // Ordering module is not registered.
            OrderingModule orderingModule = ModuleManager.getModule("Ordering");
            if (orderingModule != null) {
                // The Ordering request takes a Store, so a temporary one carrying only the id is
                // built.
                final Store storeTemp = new Store();
                storeTemp.setStoreId(storeId);
                orderingModule.getStoreInformation(storeTemp, new AsyncListener<Store>() {
                    @Override
                    public void onResponse(Store store, AsyncToken asyncToken, AsyncException e) {
                        // A null store counts as a failure even without an exception; success goes
                        // through handleStoreInfoResponse, which also refreshes the selected day
                        // part.
                        if (store == null) {
                            notifyStoreInfoFailure(storeId, asyncToken, e);
                        } else {
                            handleStoreInfoResponse(storeId, store, asyncToken, e);
                        }
                    }

                });
            } else {
                StoreLocatorModule storeLocatorModule = ModuleManager.getModule("StoreLocator");
                storeLocatorModule.getStoreInformation(storeId, new AsyncListener<Store>() {
                    @Override
                    public void onResponse(Store store, AsyncToken asyncToken, AsyncException e) {
                        if (store == null) {
                            notifyStoreInfoFailure(storeId, asyncToken, e);
                        } else {
                            handleStoreInfoResponse(storeId, store, asyncToken, e);
                        }
                    }
                });
            }
        } else {
            listeners.add(listener);
        }
    }

    /**
     * Handle store info response.
     * @param pStoreId storeId
     * @param pStore store information
     * @param asyncToken response token
     * @param e error calls
     */
    private static void handleStoreInfoResponse(int pStoreId, Store pStore, AsyncToken asyncToken, AsyncException e) {
        // Only a non-null response replaces the cached information; both callers already route
        // null to the failure path.
        if (pStore != null) {
            mStoreInformation = pStore;
        }
        final Store store = getCurrentStore();
        // A response for the current store refreshes the selected day part and caches it under
        // SELECTED_PICK_UP_DAY_PART, which addPromotionBasketInfo falls back to. With no current
        // store yet, the fetched store becomes the current one. A response for another store only
        // updates mStoreInformation.
        if (store != null && mStoreInformation != null && store.getStoreId() == pStoreId) {
            mSelectedDayPart = mStoreInformation.getCurrentMenuTypeCalendarItem(false);
            setSelectedDayPart(mSelectedDayPart);
            LocalDataManager.getSharedInstance().addObjectToCache("SELECTED_PICK_UP_DAY_PART", mSelectedDayPart, -1);
        } else if (store == null) {
            mStore = pStore;
            LocalDataManager.getSharedInstance().addObjectToCache("STORE", mStore, -1);
            mSelectedDayPart = mStoreInformation.getCurrentMenuTypeCalendarItem(false);
            setSelectedDayPart(mSelectedDayPart);
        }
        // Every queued listener gets the same store, token and exception; the key is removed only
        // after they are notified, so a later call for this id starts a new request.
        final ArrayList<AsyncListener<Store>> listenerList = mListenerMap.get(pStoreId);
        if (!ListUtils.isEmpty(listenerList)) {
            for (AsyncListener<Store> asyncListener : listenerList) {
                if (asyncListener != null) {
                    asyncListener.onResponse(mStoreInformation, asyncToken, e);
                }
            }
        }
        mListenerMap.remove(pStoreId);
    }

    private static void notifyStoreInfoFailure(int pStoreId, AsyncToken asyncToken, AsyncException e) {
        // Removes the entry first, then notifies each queued listener with a null store and the
        // original token and exception.
        final ArrayList<AsyncListener<Store>> listenerList = mListenerMap.remove(pStoreId);
        if (!ListUtils.isEmpty(listenerList)) {
            for (AsyncListener<Store> asyncListener : listenerList) {
                if (asyncListener != null) {
                    asyncListener.onResponse(null, asyncToken, e);
                }
            }
        }
    }

    /**
     * Determines whether to call store information api.
     *
     * @return true if there is no store information or it doesn't match the fulfillment store id.
     */
    public static boolean shouldCallInfoApi() {
        // True when nothing has been fetched or the fetched store differs from the stored
        // fulfillment id; stored id 42 with information for store 17 gives true.
        return getStoreInformation() == null
                || getStoreId() != getStoreInformation().getStoreId();
    }

    /**
     * Gets the store information.
     *
     * @return the store information
     */
    public static Store getStoreInformation() {
        return mStoreInformation;
    }

    /**
     * Sets the store information.
     *
     * @param storeInformation the new store information
     */
    public static void setStoreInformation(Store storeInformation) {
        mStoreInformation = storeInformation;
    }

    public static int getStoreId() {
        // The id is stored as a string; a missing entry yields "0" and so 0, while a non-numeric
        // stored value would make parseInt throw NumberFormatException.
        return Integer.parseInt(LocalDataManager.getSharedInstance().getString("ORDER_FULFILLMENT_STORE_ID", "0"));
    }

    public static int getSelectedMenuTypeID() {
        // A missing entry gives -1 through the default, and an empty stored string is also mapped
        // to -1 rather than parsed.
        String id = LocalDataManager.getSharedInstance().getString("SELECTED_PICK_UP_MENU_ID", "-1");
        return !AppCoreUtils.isEmpty(id) ? Integer.parseInt(id) : -1;
    }

    /**
     * Gets the store opening time.
     *
     * @param store the store
     * @return the store opening time
     * @throws ParseException the parse exception
     */
    public static Date getStoreOpeningTime(Store store) throws ParseException {
        // Takes the current store time and replaces only hour and minute with the opening time, so
        // date, seconds and milliseconds come from now; store time 14:37:12 with hours starting
        // 06:30 AM gives today at 06:30:12.
        Calendar current = DateUtil.getCurrentStoreTime(store);
        int dayOfWeek = store.getDayOfWeek(current);
        Date[] storeHours = getStoreOperatingHours(store, dayOfWeek);
        // With no hours for the day, the current store time is returned as the opening time.
        if (storeHours == null || storeHours.length == 0) {
            return current.getTime();
        }

        Date startTime = storeHours[0];

        // The parsed hours carry only a time of day, so hour and minute are read through a
        // Calendar and applied to a clone of the current time, leaving the original Calendar
        // unchanged.
        Calendar openTimeForCurrentDay = Calendar.getInstance(Locale.ENGLISH);
        openTimeForCurrentDay.setTime(startTime);
        int startHour = openTimeForCurrentDay.get(Calendar.HOUR_OF_DAY);
        int startMinute = openTimeForCurrentDay.get(Calendar.MINUTE);

        current = (Calendar) current.clone();
        current.set(Calendar.HOUR_OF_DAY, startHour);
        current.set(Calendar.MINUTE, startMinute);

        return current.getTime();
    }

    /**
     * Gets the store closing time.
     *
     * @param store the store
     * @return the store closing time
     * @throws ParseException the parse exception
     */
    public static Date getStoreClosingTime(Store store) throws ParseException {
        Calendar current = DateUtil.getCurrentStoreTime(store);
        int dayOfWeek = store.getDayOfWeek(current);

        // Unlike getStoreOpeningTime, this expects hours for the day to exist: index 0 is the
        // opening time and index 1 the closing time.
        Date[] storeOperatingHours = getStoreOperatingHours(store, dayOfWeek);
        Date startTime = storeOperatingHours[0];
        Date endTime = storeOperatingHours[1];

        Calendar closeTimeForCurrentDay = Calendar.getInstance(Locale.ENGLISH);
        closeTimeForCurrentDay.setTime(endTime);
        int closeHour = closeTimeForCurrentDay.get(Calendar.HOUR_OF_DAY);
        int closeMinute = closeTimeForCurrentDay.get(Calendar.MINUTE);

        Calendar closingTime = current;

        // Opening after closing means the hours cross midnight, such as 10:00 PM to 02:00 AM. The
        // previous day's closing time on today's date is the close still ahead in the small hours;
        // once now is past it, the close is tomorrow at today's closing time. Now 01:00 gives
        // today 02:00; now 23:00 gives tomorrow 02:00.
        if (startTime.after(endTime)) {
            closingTime = getPreviousDayClosingTime(store, dayOfWeek);
            if (current.after(closingTime)) {
                closingTime = (Calendar) current.clone();
                closingTime.add(Calendar.DATE, 1);
                closingTime.set(Calendar.HOUR_OF_DAY, closeHour);
                closingTime.set(Calendar.MINUTE, closeMinute);
            }
        } else {
            // Same-day hours: today's date at the closing hour and minute.
            closingTime = (Calendar) current.clone();
            closingTime.set(Calendar.HOUR_OF_DAY, closeHour);
            closingTime.set(Calendar.MINUTE, closeMinute);

        }

        return closingTime.getTime();
    }

    /**
     * Gets the previous day closing time.
     *
     * @param store the store
     * @param dayOfWeek the day of week
     * @return the previous day closing time
     * @throws ParseException the parse exception
     */
    private static Calendar getPreviousDayClosingTime(Store store, int dayOfWeek) throws ParseException {
        // Reads the previous weekday's hours and places their closing hour and minute on today's
        // date in store time; the caller then compares that with now.
        dayOfWeek = store.getPreviousDayOfWeek(dayOfWeek);
        Date[] storeOperatingHours = getStoreOperatingHours(store, dayOfWeek);
        Date closeTime = storeOperatingHours[1];

        Calendar current = DateUtil.getCurrentStoreTime(store);
        Calendar closeTimeForCurrentDay = Calendar.getInstance(Locale.ENGLISH);
        closeTimeForCurrentDay.setTime(closeTime);
        int closeHour = closeTimeForCurrentDay.get(Calendar.HOUR_OF_DAY);
        int closeMinute = closeTimeForCurrentDay.get(Calendar.MINUTE);

        current.set(Calendar.HOUR_OF_DAY, closeHour);
        current.set(Calendar.MINUTE, closeMinute);

        return current;
    }

    /**
     * Gets the store operating hours.
     *
     * @param store the store
     * @param dayOfWeek the day of week
     * @return the store operating hours
     * @throws ParseException the parse exception
     */
    private static Date[] getStoreOperatingHours(Store store, int dayOfWeek) throws ParseException {
        // Hours are stored per weekday as two 12-hour strings such as 06:30 AM and 11:00 PM;
        // parsing yields dates on the epoch day that carry only the time of day.
        String[] storeOperatingHours = store.getStoreOperatingHours().get(dayOfWeek);
        String openTime = storeOperatingHours[0];
        String closeTime = storeOperatingHours[1];

        // Convert to a date
        SimpleDateFormat parser = new SimpleDateFormat("hh:mm a");
        Date startTime = parser.parse(openTime);
        Date endTime = parser.parse(closeTime);
        return new Date[]{startTime, endTime};
    }

    /**
     * Gets the summary fragment.
     *
     * @param position the position
     * @param storeAddress the store address
     * @param deliveryStore the delivery store
     * @param orderType the order type
     * @param isShowSummary the is show summary
     * @param isOrderFlowFromRestaurant the is order flow from restaurant
     * @return the summary fragment
     */
    public static OrderFulfillmentGateViewPagerFragment getSummaryFragment(int position, String storeAddress, Store deliveryStore, AppCoreConstants.OrderType orderType, boolean isShowSummary, boolean isOrderFlowFromRestaurant) {
        // Packs the arguments the fragment reads. The order type is stored as its enum ordinal, so
        // reordering AppCoreConstants.OrderType changes how it is read back; address and delivery
        // store are added only when non-null, so the fragment must treat them as optional.
        OrderFulfillmentGateViewPagerFragment fragment = new OrderFulfillmentGateViewPagerFragment();
        Bundle args = new Bundle();
        args.putBoolean("ORDER_WALL_SHOW_SUMMARY_FRAGMENT", isShowSummary);
        args.putInt("CURRENT_PAGE", position);
        args.putInt("ORDER_TYPE", orderType.ordinal());
        args.putBoolean("ORDER_FLOW_FROM_RESTAURANT", isOrderFlowFromRestaurant);
        if (storeAddress != null) {
            args.putString("STORE_ADDRESS", storeAddress);
        }
        if (deliveryStore != null) {
            args.putSerializable("DELIVERY_STORE", deliveryStore);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Gets the menu time of pick up.
     *
     * @param time the time
     * @return the menu time
     */
    public static String getMenuTime(String time) {
        // Converts 12-hour text to 24-hour text, for example 06:30 PM to 18:30.
        return DateUtil.convertDateToOtherFormat(time, "hh:mm a", "HH:mm");
    }

    /**
     * Update catalog.
     *
     * @param listener the listener
     */
    public static void updateCatalog(final AsyncListener listener) {
        // Two-step chain: a successful catalog update clears mNeedCatalogUpdate and then loads all
        // categories, whose callback answers the listener; on failure the listener gets the update
        // response and exception directly. Nothing in this class sets the flag back to true.
        final CustomerModule cModule = ModuleManager.getModule("Customer");
        cModule.getCatalogUpdated(cModule.getCurrentProfile(), new AsyncListener<Object>() {
            @Override
            public void onResponse(Object updateResponse, AsyncToken asyncToken, AsyncException e) {
                if (e == null) {
                    mNeedCatalogUpdate = false;
                    getAllCategories(listener);
                } else if (listener != null) {
                    listener.onResponse(updateResponse, asyncToken, e);
                }
            }
        });
    }

    /**
     * Gets the all categories.
     *
     * @param listener the listener
     */
    public static void getAllCategories(final AsyncListener listener) {
        // Get the modules
        final OrderingModule oModule = ModuleManager.getModule("Ordering");
        // Get the all categories
        oModule.getAllCategories(new AsyncListener<List<Category>>() {
            @Override
            public void onResponse(List<Category> categories, AsyncToken asyncToken, AsyncException e) {
                // The listener is answered before the success-only side effects, so it sees the
                // categories before the menu types are cached and the payment-method fetch starts.
                if (listener != null) {
                    listener.onResponse(categories, asyncToken, e);
                }
                if (e == null) {
                    // After a successful load the module's menu types are cached under
                    // MARKET_DAY_PART_MENU and a payment-method fetch is started as a follow-up.
                    LocalDataManager.getSharedInstance().addObjectToCache("MARKET_DAY_PART_MENU", oModule.getMenuTypes(), -1);
                    AccountHelper.getPaymentMethods();
                }
            }
        });
    }

    /**
     * Gets all recipes.
     *
     * @param listener the listener
     */
    public static void getAllRecipes(final AsyncListener<List<Product>> listener) {
        final OrderingModule oModule = ModuleManager.getModule("Ordering");
        // Reads the mStore field directly, not getCurrentStore, so mStore must already be set in
        // memory by setCurrentOrder, setCurrentStore or an earlier getCurrentStore.
        oModule.getAllRecipesForStore(mStore.getStoreId(), new AsyncListener<List<Product>>() {
            @Override
            public void onResponse(List<Product> products, AsyncToken asyncToken, AsyncException e) {
                if (listener != null) {
                    listener.onResponse(products, asyncToken, e);
                }
            }
        });
    }

    /**
     * Cancels the order.
     *
     * @param isDelivery the is delivery
     * @param foundationalTransactionID the foundational transaction id
     * @param cancelReason the cancellation reason
     * @param listener the listener
     */
    public static void cancelOrder(boolean isDelivery, String foundationalTransactionID, String cancelReason, final AsyncListener<Integer> listener) {
        final OrderingModule oModule = ModuleManager.getModule("Ordering");
        oModule.cancelOrder(isDelivery, foundationalTransactionID, cancelReason, new AsyncListener<MWCancelOrderResponse>() {
            @Override
            public void onResponse(MWCancelOrderResponse response, AsyncToken asyncToken, AsyncException e) {
                // Only the numeric result code is passed on; any failure, or a null response
                // without an exception, reaches the listener as a null code. The listener must be
                // non-null.
                if (response != null && e == null) {
                    listener.onResponse(response.getResultCode(), asyncToken, null);
                } else {
                    listener.onResponse(null, asyncToken, e);
                }
            }
        });
    }

    /**
     * Get total cost text with recipe cost and energy.
     *
     * @param context the get context
     * @param recipe recipe
     * @return the total cost text.
     */
    public static String getPriceCalorieText(Context context, Product recipe) {
        // Price comes first, formatted by getPrice and then with currency; when nutrition display
        // is on and the recipe has energy, the separator, PriceUtil's total recipe energy and the
        // unit are appended. A null recipe gives an empty string.
        String priceAndEnergyText = "";
        PriceUtil priceUtil = OrderingManager.getInstance().getPriceUtil();
        if (recipe != null) {
            priceAndEnergyText = PriceUtil.getPriceWithCurrencyFormat(getPrice(priceUtil.getRecipeTotalPrice(recipe)));
            Double energy = recipe.getEnergy();
            if (shouldShowNutritionInfo() && energy != null) {
                priceAndEnergyText += context.getString(R.string.common_separator) + priceUtil.getRecipeTotalEnergy(recipe)
                        + context.getString(R.string.common_blank_space) + mNutritionUnit;
            }
        }

        return priceAndEnergyText;
    }

    /**
     * Product-list variant: same price text, but the appended energy is the recipe's own value
     * truncated to an int, and only when it is zero or more.
     */
    public static String getPLPPriceCalorieText(Context context, Product recipe) {
        String priceAndEnergyText = "";
        PriceUtil priceUtil = OrderingManager.getInstance().getPriceUtil();
        if (recipe != null) {
            priceAndEnergyText = PriceUtil.getPriceWithCurrencyFormat(getPrice(priceUtil.getRecipeTotalPrice(recipe)));
            Double energy = recipe.getEnergy();
            if (shouldShowNutritionInfo() && energy != null && energy >= 0) {
                priceAndEnergyText += context.getString(R.string.common_separator) + recipe.getEnergy().intValue() + context.getString(R.string.common_blank_space) + mNutritionUnit;
            }
        }

        return priceAndEnergyText;
    }

    /**
     * Get total cost of order product with recipe cost and energy.
     *
     * @param context the get context
     * @param orderProduct the orderProduct
     * @return the total cost text
     */
    public static String getOrderPriceCalorieText(Context context, OrderProduct orderProduct) {
        // Price uses the line's display price; the calorie part is per unit, total energy divided
        // by quantity, so 1040 over a quantity of 2 gives 520. The order product and its product
        // must be non-null.
        String priceAndEnergyText = PriceUtil.getPriceWithCurrencyFormat(getPrice(getDisplayPrice(orderProduct)));
        Product recipe = orderProduct.getProduct();
        Double energy = recipe.getEnergy();
        if (energy != null && shouldShowNutritionInfo()) {
            priceAndEnergyText += context.getString(R.string.common_separator) + orderProduct.getTotalEnergy() / orderProduct.getQuantity() + context.getString(R.string.common_blank_space) + mNutritionUnit;
        }

        return priceAndEnergyText;
    }

    /**
     * Gets the product unit.
     *
     * @param unitString the unit string
     * @return the product unit
     */
    public static String getProductUnit(String unitString) {
        Context context = ApplicationContext.getAppContext();
        // Lower-cases first, so only lower-case resource text can match, then replaces only the
        // first abbreviation found in a fixed order; one tested earlier wins when several occur.
        // Units matching none of these four go on to getNutritionUnits.
        String unit = unitString.toLowerCase();
        if (unit.contains(context.getString(R.string.acs_mg))) {
            unit = unit.replace(context.getString(R.string.acs_mg), context.getString(R.string.acs_milligrams));
        } else if (unit.contains(context.getString(R.string.acs_g))) {
            unit = unit.replace(context.getString(R.string.acs_g), context.getString(R.string.acs_grams));
        } else if (unit.contains(context.getString(R.string.acs_IU))) {
            unit = unit.replace(context.getString(R.string.acs_IU), context.getString(R.string.acs_international_units));
        } else if (unit.contains(context.getString(R.string.acs_cal_each))) {
            unit = unit.replace(context.getString(R.string.acs_cal_each), context.getString(R.string.acs_calories_each));
        } else {
            unit = getNutritionUnits(context, unit);
        }
        return unit;
    }

    /**
     * Gets nutrition units.
     *
     * @param context the context
     * @param unitString the unit string
     * @return the nutrition units
     */
    @Nullable
    private static String getNutritionUnits(Context context, String unitString) {
        // Second tier of the same lookup; the fl_oz resource is tried before the oz one, so a unit
        // containing both texts takes the fluid ounce form. Input matching nothing comes back
        // lower-cased and otherwise unchanged.
        String unit = unitString.toLowerCase();
        if (unit.contains(context.getString(R.string.acs_cal))) {
            unit = unit.replace(context.getString(R.string.acs_cal), context.getString(R.string.acs_calories));
        } else if (unit.contains(context.getString(R.string.acs_fl_oz))) {
            unit = unit.replace(context.getString(R.string.acs_fl_oz), context.getString(R.string.acs_fluid_ounce));
        } else if (unit.contains(context.getString(R.string.acs_oz))) {
            unit = unit.replace(context.getString(R.string.acs_oz), context.getString(R.string.acs_ounce));
        } else if (unit.contains(context.getString(R.string.acs_ml))) {
            unit = unit.replace(context.getString(R.string.acs_ml), context.getString(R.string.acs_milliliter));
        }
        return unit;
    }

    /**
     * Gets the price.
     *
     * @param price the price
     * @return the price
     */
    public static String getPrice(double price) {
        // Always two decimals with a dot separator, because the format comes from the English
        // locale, not the device locale: 3.5 gives 3.50, 12 gives 12.00, and 0.126 gives 0.13.
        String pattern = "#0.00";
        DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
        format.applyLocalizedPattern(pattern);

        return format.format(price);
    }

    /**
     * Gets the calorie text.
     *
     * @param context the context
     * @param product the product
     * @param amount the amount
     * @return the calorie text
     */
    public static String getCaloriePerItemText(Context context, Product product, int amount) {
        String currentDetailsText = "";
        // Returns text only when energy is known and non-negative, nutrition display is on and
        // amount is positive. Energy is truncated, so 250.7 becomes 250; an amount above 1 adds
        // the per-each suffix.
        if (product.getEnergy() != null && product.getEnergy() >= 0 && shouldShowNutritionInfo() && amount > 0) {

            currentDetailsText = product.getEnergy().intValue() + context.getString(R.string.common_blank_space) + mNutritionUnit;
            if (amount > 1) {
                currentDetailsText += context.getString(R.string.order_product_cal_per_ea);
            }
        }
        return currentDetailsText;
    }

    /**
     * Gets the calorie text.
     *
     * @param context the context
     * @param product the product
     * @param isShowDefaultCal whether to return the calorie text
     * @return the calorie text
     */
    public static String getCaloriePerItemText(Context context, Product product, boolean isShowDefaultCal) {
        // Starts at 0, so when energy is missing or negative or nutrition display is off, a caller
        // asking for the default text still gets 0 followed by the unit; with isShowDefaultCal
        // false the result is always empty.
        int calorie = 0;
        // Add only if we have data
        if (product != null && product.getEnergy() != null && Double.compare(product.getEnergy(), 0) >= 0 && shouldShowNutritionInfo()) {
            calorie += product.getEnergy().intValue();
        }
        if (product != null && AppCoreUtils.isAutoSelectChoice()) {
            checkForSingleChoiceCalorie(context, product);
        }
        // We either add them as a calorie (num) or an empty string
        String calorificInfo = isShowDefaultCal ? String.valueOf(calorie) + context.getString(R.string.common_blank_space) + mNutritionUnit : "";
        return calorificInfo;
    }

    /**
     * Walks a single auto-selectable choice: a Product with exactly one choice evaluates that
     * choice's product, and a Choice product hands both lists to calorieForSingleChoice.
     */
    private static void checkForSingleChoiceCalorie(Context context, Product product) {
        List<Ingredient> choices = product.getChoices();
        List<Ingredient> ingredients = product.getIngredients();
        if (product.getProductType() == Product.ProductType.Product &&
                !ListUtils.isEmpty(choices) && choices.size() == 1) {
            getCaloriePerItemText(context, choices.get(0).getProduct(), false);

        } else if (product.getProductType() == Product.ProductType.Choice) {
            calorieForSingleChoice(context, choices, ingredients);
        }
    }

    /**
     * Picks the lone element when exactly one of the two lists is non-empty and holds one item;
     * any other shape does nothing.
     */
    private static void calorieForSingleChoice(Context context,
                                               List<Ingredient> choices, List<Ingredient> ingredients ) {
        if (ListUtils.isEmpty(choices) && !ListUtils.isEmpty(ingredients) && ingredients.size() == 1) {
            getCaloriePerItemText(context, ingredients.get(0).getProduct(), false);

        } else if (ListUtils.isEmpty(ingredients) && !ListUtils.isEmpty(choices) && choices.size() == 1) {
            getCaloriePerItemText(context, choices.get(0).getProduct(), false);

        }
    }

    /**
     * Gets the calorie text.
     *
     * @param context the context
     * @param orderProduct the orderProduct
     * @return the calorie text
     */
    public static String getCaloriePerItemText(Context context, OrderProduct orderProduct) {
        // Per-unit energy for an order line, total energy divided by quantity, so 900 over 3 gives
        // 300, with the per-each suffix above quantity 1. Returns null, not an empty string, when
        // energy is missing, nutrition display is off or quantity is 0 or less.
        String currentDetailsText = null;
        int quantity = orderProduct.getQuantity();
        Double energy = orderProduct.getProduct().getEnergy();
        if (energy != null && shouldShowNutritionInfo() && quantity > 0) {

            currentDetailsText = (orderProduct.getTotalEnergy() / quantity) + context.getString(R.string.common_blank_space) + mNutritionUnit;
            if (quantity > 1) {
                currentDetailsText += context.getString(R.string.order_product_cal_per_ea);
            }
        }
        return currentDetailsText;
    }

    /**
     * Gets product calore text
     *
     * @param product Product object
     * @return String
     */
    public static String getCalorieText(Product product) {
        // Compact form with no space between number and unit, unlike the other calorie texts;
        // energy is truncated to an int and a negative value gives an empty string.
        String currentDetailsText = "";
        if (product.getEnergy() != null && product.getEnergy() >= 0 && shouldShowNutritionInfo()) {
            currentDetailsText = product.getEnergy().intValue() + mNutritionUnit;
        }

        return currentDetailsText;
    }

    /**
     * Gets localized nutrition enabled.
     *
     * @return the localized nutrition enabled
     */
    public static boolean shouldShowNutritionInfo() {
        // Nutrition is shown when the server config lacks the key; only an explicit false value
        // hides it.
        if (ServerConfig.getSharedInstance().hasKey("user_interface.order.display_nutrition")) {
            return ServerConfig.getSharedInstance().getBooleanForKey("user_interface.order.display_nutrition");
        } else {
            return true;
        }
    }

    /**
     * Totalize the pick up
     *
     * @param listener the async listener
     */
    public static void totalizePickUp(final AsyncListener<OrderResponse> listener) {
        // Totalizes the temporary bag order when one exists, otherwise the current order; either
        // way promotion products are first moved into the order's product list and the cached
        // pickup store id is written onto it. Without a cached pickup store, or with neither
        // order, no request is made and the listener is never called.
        final Store store = getCurrentPickUpStore();
        final OrderingModule module = ModuleManager.getModule("Ordering");

        Order tempPOD = FoundationalOrderManager.getInstance().getTempOrderForBag();
        if (tempPOD != null && store != null) {
            PromotionHelper.movePromotionProductsToCurrentOrderProducts(tempPOD);
            // The store id is written onto whichever order is totalized, so pricing follows the
            // cached pickup store.
            tempPOD.setStoreId(store.getStoreId());
            module.totalize(tempPOD, new AsyncListener<OrderResponse>() {
                @Override
                public void onResponse(OrderResponse orderResponse, AsyncToken asyncToken, AsyncException e) {
                    handleTotalizePickupResponse(orderResponse, asyncToken, e, listener, module);
                }
            });
        } else {
            final Order currentOrder = OrderingManager.getInstance().getCurrentOrder();
            if (currentOrder != null && store != null) {
                PromotionHelper.movePromotionProductsToCurrentOrderProducts(currentOrder);
                currentOrder.setStoreId(store.getStoreId());
                module.totalize(currentOrder, new AsyncListener<OrderResponse>() {
                    @Override
                    public void onResponse(OrderResponse orderResponse, AsyncToken asyncToken, AsyncException e) {
                        handleTotalizePickupResponse(orderResponse, asyncToken, e, listener, module);
                    }
                });
            }
        }
    }

    /**
     * Totalize the pick up
     *
     * @param store Store object
     * @param listener AsyncListener
     */
    public static void totalizePickUp(final Store store, final AsyncListener<OrderResponse> listener) {
        final OrderingModule module = ModuleManager.getModule("Ordering");

        // Same flow as the overload above, with the store passed in rather than read from the
        // cache; a null store means no request and no callback.
        Order tempPOD = FoundationalOrderManager.getInstance().getTempOrderForBag();
        if (tempPOD != null && store != null) {
            PromotionHelper.movePromotionProductsToCurrentOrderProducts(tempPOD);
            tempPOD.setStoreId(store.getStoreId());
            module.totalize(tempPOD, new AsyncListener<OrderResponse>() {
                @Override
                public void onResponse(OrderResponse orderResponse, AsyncToken asyncToken, AsyncException e) {
                    handleTotalizePickupResponse(orderResponse, asyncToken, e, listener, module);
                }
            });
        } else {
            final Order currentOrder = OrderingManager.getInstance().getCurrentOrder();
            if (currentOrder != null && store != null) {
                PromotionHelper.movePromotionProductsToCurrentOrderProducts(currentOrder);
                currentOrder.setStoreId(store.getStoreId());
                module.totalize(new AsyncListener<OrderResponse>() {
                    @Override
                    public void onResponse(OrderResponse orderResponse, AsyncToken asyncToken, AsyncException e) {
                        handleTotalizePickupResponse(orderResponse, asyncToken, e, listener, module);
                    }
                });
            }
        }
    }

    /**
     * Totalizes exactly the given order after moving its promotion products; it sets no store id,
     * leaves the current order's results alone, and with a null order the listener is never
     * called.
     */
    public static void totalizePickUp(final AsyncListener<OrderResponse> listener, Order pOrder) {
        final OrderingModule module = ModuleManager.getModule("Ordering");
        if( pOrder != null) {
            PromotionHelper.movePromotionProductsToCurrentOrderProducts(pOrder);
            module.totalize(pOrder, new AsyncListener<OrderResponse>() {
                @Override
                public void onResponse(OrderResponse orderResponse, AsyncToken asyncToken, AsyncException e) {
                    listener.onResponse(orderResponse, asyncToken, e);
                }
            });
        }
    }

    /**
     * On success the result is stored on the current order as both totalize and pre-check-in
     * result, even when a temporary bag order was totalized, and the check-in error flag is
     * cleared. With promotions enabled and present, or a store switch pending, promotion lists and
     * remaining products are processed first; the listener then gets the original response with
     * the last promotion step's token and exception. Failures pass straight through.
     */
    private static void handleTotalizePickupResponse(final OrderResponse response, AsyncToken asyncToken, final AsyncException e, final AsyncListener<OrderResponse> listener, final OrderingModule module) {
        if (e == null && response != null) {
            OrderingManager.getInstance().setCheckInError(false);
            OrderingManager.getInstance().getCurrentOrder().setTotalizeResult(response);
            OrderingManager.getInstance().getCurrentOrder().setTotalizeBeforeCheckin(response);
            final boolean isPromotionInResponse = PromotionHelper.isPromotionEnabled() && PromotionHelper.hasPromotionInResponse(response);
            if (isPromotionInResponse || isStoreChanged()) {
                PromotionHelper.processPromotionListView(response, module, new AsyncListener<List<OrderPromotion>>() {
                    @Override
                    public void onResponse(List<OrderPromotion> orderPromotions, AsyncToken asyncToken, AsyncException e) {
                        PromotionHelper.processRemainingOrderProducts(response, module, new AsyncListener<List<OrderProduct>>() {
                            @Override
                            public void onResponse(List<OrderProduct> orderProducts, AsyncToken asyncToken, AsyncException e) {
                                listener.onResponse(response, asyncToken, e);
                            }
                        });
                    }
                });
            } else {
                listener.onResponse(response, asyncToken, e);
            }
        } else {
            listener.onResponse(response, asyncToken, e);
        }
    }

    /**
     * Bare totalize of the given order: no promotion move, no store id and no state update, which
     * lets checkOutOfStockPickup validate a clone while the real order stays untouched.
     */
    public static void totalizePickUp(Order pOrder, final AsyncListener<OrderResponse> listener) {
        final OrderingModule module = ModuleManager.getModule("Ordering");
        if (pOrder != null) {
            module.totalize(pOrder, new AsyncListener<OrderResponse>() {
                @Override
                public void onResponse(OrderResponse orderResponse, AsyncToken asyncToken, AsyncException e) {
                    listener.onResponse(orderResponse, asyncToken, e);
                }
            });
        }
    }

    /**
     * Prepare payment for current order.
     *
     * @param listener the listener
     */
    public static void preparePayment(final AsyncListener<OrderResponse> listener) {
        final Order currentOrder = OrderingManager.getInstance().getCurrentOrder();
        preparePayment(listener, currentOrder);
    }

    /**
     * Prepare payment for given order.
     *
     * @param listener the listener
     * @param currentOrder the order
     */
    public static void preparePayment(final AsyncListener<OrderResponse> listener, final Order currentOrder) {
        final OrderingModule module = ModuleManager.getModule("Ordering");

        module.preparePayment(currentOrder, new AsyncListener<OrderResponse>() {
            @Override
            public void onResponse(OrderResponse orderResponse, AsyncToken asyncToken, AsyncException e) {
                handlePreparePaymentResponse(orderResponse, asyncToken, e);
            }

            private void handlePreparePaymentResponse(OrderResponse response, AsyncToken token, AsyncException e) {
                // Only a successful call stores the result on the order and copies its payment id
                // into the order's payment when there is one; a response without an id sets null
                // there. The listener hears about success and failure alike.
                if (e == null) {
                    currentOrder.setPreparePaymentResult(response);
                    if (currentOrder.getPayment() != null) {
                        currentOrder.getPayment().setOrderPaymentId(response != null && response.getOrderPaymentId() != null ? response.getOrderPaymentId() : null);
                    }
                }
                if (listener != null) {
                    listener.onResponse(response, token, e);
                }
            }
        });
    }

    /**
     * Process the foundational checkin api for the current order
     *
     * @param listener the listener
     */
    public static void foundationalCheckIn(final AsyncListener<OrderResponse> listener) {
        final OrderingModule module = ModuleManager.getModule("Ordering");
        // Pass-through: the module's check-in result is forwarded unchanged, so the listener must
        // be non-null.
        module.foundationalCheckIn(new AsyncListener<OrderResponse>() {
            @Override
            public void onResponse(OrderResponse orderResponse, AsyncToken asyncToken, AsyncException e) {
                handleCheckInResponse(orderResponse, asyncToken, e);
            }

            private void handleCheckInResponse(final OrderResponse response, AsyncToken token, AsyncException e) {
                listener.onResponse(response, token, e);
            }
        });
    }

    /**
     * Process the foundational checkin api for the given order
     *
     * @param listener the listener
     * @param order the order
     */
    public static void foundationalCheckIn(Order order, final AsyncListener<OrderResponse> listener) {
        final OrderingModule module = ModuleManager.getModule("Ordering");
        module.foundationalCheckIn(order, new AsyncListener<OrderResponse>() {
            @Override
            public void onResponse(OrderResponse orderResponse, AsyncToken asyncToken, AsyncException e) {
                handleCheckInResponse(orderResponse, asyncToken, e);
            }

            private void handleCheckInResponse(final OrderResponse response, AsyncToken token, AsyncException e) {
                listener.onResponse(response, token, e);
            }
        });
    }

    /**
     * Get an array of customization items
     *
     * @param recipe the product
     * @return array of customization items
     */
    @NonNull
    public static SparseIntArray getCustomizationItemsIDs(Product recipe) {
        // Collects the external ids of the recipe's ingredients, extras and comments as keys with
        // value 1, so the array works as a set and an id listed in several groups appears once;
        // each group goes through getRecipeIngredients before its ids are read.
        SparseIntArray configuredProductCodes = new SparseIntArray();
        List<Ingredient> ingredients = OrderingManager.getRecipeIngredients(recipe.getIngredients());
        for (Ingredient ingredient : ingredients) {
            configuredProductCodes.put(ingredient.getProduct().getExternalId(), 1);
        }

        ingredients = OrderingManager.getRecipeIngredients(recipe.getExtras());
        for (Ingredient ingredient : ingredients) {
            configuredProductCodes.put(ingredient.getProduct().getExternalId(), 1);
        }

        ingredients = OrderingManager.getRecipeIngredients(recipe.getComments());
        for (Ingredient ingredient : ingredients) {
            configuredProductCodes.put(ingredient.getProduct().getExternalId(), 1);
        }

        return configuredProductCodes;
    }

    /**
     * Getting the needCatalogUpdate
     *
     * @return the needCatalogUpdate value
     */
    public static boolean needCatalogUpdate() {
        return mNeedCatalogUpdate;
    }

    /**
     * Check if there is any unavailable products in the current order due to a switch via store locator.
     *
     * @param listener the listener
     */
    public static void validateOrderOnStoreChange(final AsyncListener<Void> listener) {
        // Copy all the products
        final Order currentOrder = OrderingManager.getInstance().getCurrentOrder();
        // Products and offers are copied into new lists before the order is deleted, so the loops
        // below do not depend on the deleted order's collections.
        final List<OrderProduct> products = new ArrayList<>();
        products.addAll(currentOrder.getProducts());
        final List<OrderOffer> offers = new ArrayList<>();
        offers.addAll(currentOrder.getOffers());

        OrderingManager.getInstance().deleteCurrentOrder();

        // Re-add all the products and re-validate!
        final AsyncCounter<OrderProduct> aggregator = new AsyncCounter<OrderProduct>(products.size(), new AsyncListener<List<OrderProduct>>() {
            @Override
            public void onResponse(List<OrderProduct> aggregatedProducts, AsyncToken asyncToken, AsyncException e) {
                OrderHelper.setIsStoreChanged(false);
                if (!ListUtils.isEmpty(offers)) {
                    final Order currentOrder = OrderingManager.getInstance().getCurrentOrder();
                    for (OrderOffer offer : offers) {
                        OrderingManager.getInstance().addOffer(offer);
                    }
                }
                OrderingManager.getInstance().onOrderChange();

                if (listener != null) {
                    listener.onResponse(null, null, e);
                }
            }
        });

        for (final OrderProduct product : products) {
            // Each product is fetched again as a full recipe and re-added to the fresh current
            // order when its callback arrives, so the final line order follows callback order. A
            // failed fetch keeps the old recipe and the product is still re-added and counted.
            RepositoryHelper.getRepositoryHelper().fetchFullRecipe(product.getProduct(), new AsyncListener<Product>() {
                @Override
                public void onResponse(Product recipe, AsyncToken asyncToken, AsyncException e) {
                    if (recipe != null) {
                        product.setProduct(recipe);
                    }
                    OrderingManager.getInstance().getCurrentOrder().addProduct(product);
                    aggregator.success(product);
                }
            });
        }
    }

    public static boolean isStoreChanged() {
        return mIsStoreChanged;
    }

    /**
     * Sets IsStoreChanged
     *
     * @param isStoreChanged is IsStoreChanged
     */
    public static void setIsStoreChanged(boolean isStoreChanged) {
        // The flag only becomes true when the bag holds at least one item; with an empty bag a
        // switch is recorded as no change.
        mIsStoreChanged = isStoreChanged && getTotalBagCount() > 0;
    }

    /**
     * Gets current pick up store.
     *
     * @return the current pick up store
     */
    public static Store getCurrentPickUpStore() {
        // Read from the cache on every call, not kept in memory; the pickup setCurrentOrder writes
        // this entry.
        return LocalDataManager.getSharedInstance().getObjectFromCache("SAVED_PICKUP_STORE", new TypeToken<Store>() {
        }.getType());
    }

    /**
     * Gets current delivery store.
     *
     * @return the current delivery store
     */
    private static Store getCurrentDeliveryStore() {
        return LocalDataManager.getSharedInstance().getObjectFromCache("SAVED_DELIVERY_STORE", new TypeToken<Store>() {
        }.getType());
    }

    public static void getRecentOrders(final AsyncListener<List<CustomerOrder>> listener) {
        CustomerModule cModule = ModuleManager.getModule("Customer");
        // Requests up to 30 recent orders for the current profile; the listener always gets a null
        // token, and a null result on error.
        cModule.getRecentOrders(cModule.getCurrentProfile(), 30, new AsyncListener<List<CustomerOrder>>() {
            @Override
            public void onResponse(List<CustomerOrder> customerOrders, AsyncToken asyncToken, AsyncException e) {
                if (e != null) {
                    listener.onResponse(null, null, e);
                } else {
                    listener.onResponse(customerOrders, null, null);
                }
            }
        });
    }


    // Returns the pick up store for PODs
    static Store getFoundationalPODPickUpStore() {
        // Reads the store cached under POD_PICKUP_STORE; this class only reads that entry.
        return LocalDataManager.getSharedInstance().getObjectFromCache("POD_PICKUP_STORE", Store.class);
    }

    /**
     * Return total number of items added to Basket
     *
     * @return the total bag count
     */
    public static int getTotalBagCount() {
        // Counts units, not lines: product quantities, one per non-null offer, and the quantities
        // inside each promotion. Lines of quantity 2 and 1, one offer and a promotion holding one
        // product of quantity 1 give 2 + 1 + 1 + 1 = 5.
        final Order order = OrderingManager.getInstance().getCurrentOrder();
        Collection<OrderProduct> orderProducts = order.getProducts();
        Collection<OrderOffer> orderOffers = order.getOffers();
        Collection<OrderPromotion> orderPromotions = order.getPromotions();
        int totalBagItems = 0;

        for (OrderProduct product : orderProducts) {
            totalBagItems += product.getQuantity();
        }

        for (OrderOffer orderOffer : orderOffers) {
            if (orderOffer != null) {
                totalBagItems += 1;
            }
        }

        for (OrderPromotion promotion : orderPromotions) {
            Collection<PromotionOrderProduct> promotionProducts = promotion.getPromotionOrderProducts();
            for (PromotionOrderProduct promotionOrderProduct : promotionProducts) {
                totalBagItems += promotionOrderProduct.getQuantity();
            }
        }

        return totalBagItems;
    }

    /**
     * Created lazily on first get; setPodErrorList may replace it with null, after which the next
     * get creates a new empty list.
     */
    private static ArrayList<String> mPODErrorList;

    public static ArrayList<String> getPodErrorList() {
        if (mPODErrorList == null) {
            mPODErrorList = new ArrayList<>();
        }
        return mPODErrorList;
    }

    /**
     * Set separately from the list above; nothing here keeps the two in step, so callers set both.
     */
    private static boolean mPODErrorExists = false;

    public static boolean isPODErrorExists() {
        return mPODErrorExists;
    }

    public static void setPodErrorList(ArrayList<String> podErrorList) {
        mPODErrorList = podErrorList;
    }

    public static void setPODErrorExists(boolean isPODErrorExists) {
        mPODErrorExists = isPODErrorExists;
    }

    /**
     * Adds promotionBasketInfo to cache
     *
     * @param orderResponse the order response object
     * @param addNewPromotionBasketInfo the add new promotion basket info
     */
    public static void addPromotionBasketInfo(OrderResponse orderResponse, boolean addNewPromotionBasketInfo) {
        // Config minutes become the cache lifetime in milliseconds, so 10 minutes gives 600000;
        // the lifetime restarts on every call because the entry is rewritten.
        final long cacheTime = TimeUnit.MINUTES.toMillis(getBasketValidationExpireTimeFromConfig());

        //get promotionBasketInfo from cache if exists
        PromotionBasketInfo promotionBasketInfo = getPromotionBasketInfo();

        //check if basket info is not available than create new basket info
        if (promotionBasketInfo == null || addNewPromotionBasketInfo) {
            promotionBasketInfo = new PromotionBasketInfo();

            promotionBasketInfo.setStoreId(getStoreId());

            MenuTypeCalendarItem daypart = getSelectedDayPart() != null ? getSelectedDayPart() : LocalDataManager.getSharedInstance()
                .getObjectFromCache("SELECTED_PICK_UP_DAY_PART", MenuTypeCalendarItem.class);

            promotionBasketInfo.setDaypart(daypart);

            final Order currentOrder = OrderingManager.getInstance().getCurrentOrder();
            Order order = Order.cloneOrderForEditing(currentOrder);
            promotionBasketInfo.setOrder(order);
        }

        promotionBasketInfo.setOrderResponse(orderResponse);

        //add basket info to cache
        LocalDataManager.getSharedInstance().addObjectToCache("PROMOTION_BASKET_INFO", promotionBasketInfo, cacheTime);
    }

    /**
     * Gets promotionBasketInfo from cache
     *
     * @return cached promotionBasketInfo
     */
    public static PromotionBasketInfo getPromotionBasketInfo() {
        return LocalDataManager.getSharedInstance().getObjectFromCache("PROMOTION_BASKET_INFO", PromotionBasketInfo.class);
    }

    /**
     * Clears cached promotionBasketInfo object
     */
    public static void clearPromotionBasketInfo() {
        LocalDataManager.getSharedInstance().deleteObjectFromCache("PROMOTION_BASKET_INFO");
    }

    /**
     * Returns basket validation expiry time from server config file
     *
     * @return the basket validation expire time from config
     */
    public static int getBasketValidationExpireTimeFromConfig() {
        // Returns whatever getIntForKey yields for this key; no default of its own is applied
        // here.
        return ServerConfig.getSharedInstance().getIntForKey("user_interface.order.basketValidationExpiryTimeInMins");
    }

    /**
     * Gets tax disclaimer view based on config value
     *
     * @param productDetail the product detail
     * @return the tax disclaimer view
     */
    public static View getTaxDisclaimerView(ViewGroup productDetail) {

        // Inflated against productDetail only for layout parameters, with attachToRoot false, so
        // the caller must add the view; with the config flag off the result is null.
        if (ServerConfig.getSharedInstance().getBooleanForKey("user_interface.showTaxDisclaimer")) {

            LayoutInflater taxDisclaimerLayoutInflater = (LayoutInflater) McDonalds.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            return taxDisclaimerLayoutInflater.inflate(R.layout.tax_disclaimer_text, productDetail, false);
        }
        return null;
    }

    /**
     * Gets the final selected ingredient of the choice.
     *
     * @return the final selected ingredient
     */
    public static OrderProduct getFinalSelectedIngredient(Choice choice) {
        // Resets the shared result first. Only a Choice product with a selection is walked; a
        // missing selection returns null at once, and a non-choice input returns the null set
        // here.
        mLastSelectedChoice = null;
        if (choice != null && choice.getProduct().getProductType() == Product.ProductType.Choice) {
            OrderProduct selectedChoice = choice.getSelection();
            if (selectedChoice == null) {
                return null;
            }
            getSelectionFromChoiceOrIngredient(selectedChoice);
        }
        return mLastSelectedChoice;
    }

    private static void getSelectionFromChoiceOrIngredient(OrderProduct selectedChoice) {
        // A nested Choice recurses into its own selection. A plain product with real choices
        // recurses into each; since each recursive call resets mLastSelectedChoice, the previous
        // value is restored when a sub-choice yields nothing, so an earlier found ingredient
        // survives an empty later one. A product without real choices is itself the final
        // ingredient.
        if (selectedChoice.getProduct().getProductType() == Product.ProductType.Choice) {
            if (selectedChoice instanceof Choice) {
                getFinalSelectedIngredient((Choice) selectedChoice);
            }
        } else {
            if (selectedChoice.getRealChoices().size() > 0) {
                for (Choice realChoice : selectedChoice.getRealChoices()) {
                    OrderProduct previous = mLastSelectedChoice;
                    if (getFinalSelectedIngredient(realChoice) == null) {
                        mLastSelectedChoice = previous;
                    }
                }
            } else {
                mLastSelectedChoice = selectedChoice;
            }
        }
    }

    /**
     * Gets the final selected choice.
     *
     * @return the final selected choice
     */
    public static Choice getFinalSelectedChoice(Choice choice) {
        // Descends through selections: a selected Choice becomes the result and is walked further,
        // and for a plain product each real choice becomes the result in turn, so the last real
        // choice's deepest choice is returned. A choice without a selection is returned as is.
        mFinalChoice = choice;
        if (mFinalChoice != null && mFinalChoice.getProduct().getProductType() == Product.ProductType.Choice) {
            OrderProduct selectedChoice = mFinalChoice.getSelection();
            if (selectedChoice == null) {
                return mFinalChoice;
            }
            getSelectedChoice(selectedChoice);
        }
        return mFinalChoice;
    }

    /**
     * Walks the selection to update the final selected choice.
     *
     * @param choice the selected order product
     */
    private static void getSelectedChoice(OrderProduct choice) {
        // The instanceof check guards the cast; a Choice-type product held in a plain OrderProduct
        // ends the walk with the result unchanged.
        if (choice.getProduct().getProductType() == Product.ProductType.Choice) {
            if (choice instanceof Choice) {
                mFinalChoice = (Choice) choice;
                getFinalSelectedChoice(mFinalChoice);
            }
        } else {
            if (choice.getRealChoices().size() > 0) {
                for (Choice realChoice : choice.getRealChoices()) {
                    mFinalChoice = realChoice;
                    getFinalSelectedChoice(mFinalChoice);
                }
            }
        }
    }


    public static FoundationalCustomerOrder getFoundationalCustomerOrder() {
        // Reads the customer order cached under FOUNDATIONAL_CHECKIN_CUSTOMER_ORDER.
        return LocalDataManager.getSharedInstance().getObjectFromCache("FOUNDATIONAL_CHECKIN_CUSTOMER_ORDER",FoundationalCustomerOrder.class);
    }

    /**
     * Reloads the pending-order flag, nutrition unit and fulfillment-change flag that the static
     * initializer set; the delivery offset keeps its class-load value.
     */
    public static void resetVariables() {
        mIsPendingOrderModified = LocalDataManager.getSharedInstance().getBoolean("FOUNDATIONAL_PENDING_ORDER_MODIFIED", false);
        mNutritionUnit = Configuration.getSharedInstance().getLocalizedStringForKey("interface.nutritionalInfo.energyUnit");
        mAllowFulfilmentChanges = ServerConfig.getSharedInstance().getBooleanForKey("user_interface.order.AllowFulfillmentChangeForPendingFC");
    }

    /**
     * Method to get the recipe list based on the menutypes available for a store
     *
     * @param recipes the recipe list
     * @param menutypes the available menu type ids
     * @return the recipes available for the given menu types
     */
    public static List<Product> getRecipesList(List<Product> recipes, List<Integer> menutypes) {
        // Keeps products whose menu types overlap menutypes. The extended id list takes precedence
        // over the single menu type id, and a product with neither is dropped. Extended ids 1 and
        // 3 against allowed 3 and 5 keep the product; the ids are copied first so retainAll does
        // not alter the product's own list.
        List<Product> productList = new ArrayList<>();
        for (Product product : recipes) {
            if (product != null) {
                List<Integer> savedMenus = new ArrayList<>();
                if (!ListUtils.isEmpty(product.getExtendedMenuTypeIDs())) {
                    savedMenus.addAll(product.getExtendedMenuTypeIDs());
                } else if (product.getMenuTypeID() != null) {
                    savedMenus.add(product.getMenuTypeID());
                }

                if (!ListUtils.isEmpty(savedMenus)) {
                    savedMenus.retainAll(menutypes);
                }
                if (!savedMenus.isEmpty()) {
                    productList.add(product);
                }
            }
        }
        return productList;
    }

    /**
     * Launch wechat payment.
     *
     * @param activity the activity
     */
    public static void launchWechatPayment(final BaseActivity activity) {
        launchWechatPayment(activity, OrderingManager.getInstance().getCurrentOrder());
    }

    /**
     * Launch wechat payment.
     *
     * @param activity the activity
     */
    public static void launchWechatPayment(final BaseActivity activity, Order order) {
        // A new API object is created and registered for each launch and released after sending,
        // so mWeChatApi is only non-null during this call.
        String id = activity.getString(R.string.wechat_api_app_id);
        mWeChatApi = WXAPIFactory.createWXAPI(activity, id);
        mWeChatApi.registerApp(id);
        if (mWeChatApi.isWXAppInstalled()) {
            // Requires a prepared payment result on the order. The payment id is stored and the
            // third-party-done flag cleared before sendReq is called; a null id leaves the earlier
            // stored id and flag unchanged.
            final String orderPaymentId = order.getPreparePaymentResult().getOrderPaymentId();
            if (null != orderPaymentId) {
                setPaymentId(orderPaymentId);
                setThirdPartyHandlingDone(false);
            }
            // Every request field is copied from the prepared-payment result; no value is computed
            // or signed here.
            PayReq request = new PayReq();
            request.appId = order.getPreparePaymentResult().getAppId();
            request.nonceStr = order.getPreparePaymentResult().getNoncestr();
            request.partnerId = order.getPreparePaymentResult().getPartnerId();
            request.prepayId = order.getPreparePaymentResult().getPrepayid();
            request.packageValue = order.getPreparePaymentResult().getPackage();
            request.timeStamp = order.getPreparePaymentResult().getTimeStamp();
            request.sign = order.getPreparePaymentResult().getSign();

            mWeChatApi.sendReq(request);
            mWeChatApi.unregisterApp();
            mWeChatApi = null;
        } else {
            // Open the dialog:
            final View addressLayout = activity.getLayoutInflater().inflate(R.layout.dialog_standard_twobutton, null, false);

            // When WeChat is not installed, a two-button dialog with this fixed prompt is shown;
            // both buttons only close it, so no payment starts and the caller gets no callback.
            final String selectOtherPaymentText = "请选择其他支付方式";

            AppDialogUtils.showStandardTwoBtnDialog(activity, addressLayout,
                    true, selectOtherPaymentText, activity.getString(R.string.location_allow_ok), activity.getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            AppDialogUtils.hideAlertDialog();
                            // Each handler reports the click to the analytics helper after hiding
                            // the dialog, as every dialog in this class does.
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            AppDialogUtils.hideAlertDialog();
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
        }
    }

    public static void launchAlipay(final Activity activity, final PaymentOperationCallback<PayResult> listener) {
        launchAlipay(activity, listener, OrderingManager.getInstance().getCurrentOrder());
    }

    /**
     * Launch alipay.
     *
     * @param activity the activity
     * @param order the current order
     * @param listener the listener
     */
    public static void launchAlipay(final Activity activity, final PaymentOperationCallback<PayResult> listener, final Order order) {
        // doInBackground runs the blocking Alipay call off the main thread; onPostExecute runs on
        // the UI thread and maps a null result, meaning no payment was attempted, to
        // onPaymentError(null).
        AsyncTask<Void, Void, PayResult> payTask = new AsyncTask<Void, Void, PayResult>() {

            @Override
            protected PayResult doInBackground(Void... params) {
                return doAlipayPayment(activity, order);
            }

            @Override
            protected void onPostExecute(PayResult result) {
                if (result != null) {
                    listener.onPaymentSuccess(result);
                }
                else {
                    listener.onPaymentError(null);
                }
            }

        };

        // Started through the monitoring wrapper, which executes the task with no parameters.
        AsyncTaskInstrumentation.execute(payTask, new Void[0]);
    }

    /**
     * Do the alipay payment action
     *
     * @return PayResult object
     */
    static PayResult doAlipayPayment(Activity activity, Order order) {
        PayResult result = null;
        final String appName = activity.getString(R.string.app_name);

        // No order or no prepared result means no attempt and a null result.
        if (order == null || order.getPreparePaymentResult() == null) {
            return result;
        }

        final String orderPaymentId = order.getPreparePaymentResult().getOrderPaymentId();
        String bizContent = order.getPreparePaymentResult().getBizContent();
        // A server-supplied bizContent is used as given; only when it is empty is a request string
        // built locally from the prepared fields.
        if (TextUtils.isEmpty(bizContent)) {

            // The total is formatted by PriceUtil, parsed back to a Double and turned into a
            // string, so trailing zeros drop out: a formatted 12.50 becomes 12.5.
            final String price =  String.valueOf(Double.valueOf(PriceUtil.format(order.getPreparePaymentResult().getTotalDue().doubleValue())));

            final String partId = order.getPreparePaymentResult().getPartnerId();
            final String sellerId = order.getPreparePaymentResult().getSellerId();
            final String privateKey = order.getPreparePaymentResult().getMerchantPrivateKey();
            final String notifyUrl = order.getPreparePaymentResult().getNotifyUrl();
            final String storeId = order.getPreparePaymentResult().getAlipayStoreId();

            // Check the validation of the data for payment
            if (appName == null || price == null || partId == null || sellerId == null
                    || orderPaymentId == null || privateKey == null || notifyUrl == null || storeId == null) {
                // Any missing field cancels the attempt by leaving bizContent null, which skips
                // pay and returns null.
                bizContent = null;
            } else {
                // Start the payment process: First get the required information for request
                bizContent = PayTaskHelper.genPayTaskInfo(appName, price, partId,
                        sellerId, orderPaymentId, privateKey, notifyUrl, storeId);
            }
        }

        // Alipay the UI handler:
        PayTask payTask = new PayTask(activity);
        // The third-party-done flag and payment id are stored before pay, which blocks until the
        // Alipay flow ends and returns its raw result string for PayResult to parse.
        if (bizContent != null) {
            setThirdPartyHandlingDone(false);
            setPaymentId(orderPaymentId);
            // Call the interface to do the alipay payment
            String payResultString = payTask.pay(bizContent);
            return new PayResult(payResultString);
        }
        return result;

    }

    /**
     * Saves the pickup order for the logged in user
     *
     * @param pOrder the order to save
     */
    public static void savePickupOrder(final Order pOrder) {
        savePickupOrder(pOrder, null);
    }

    /**
     * Saves the pickup order for the logged in user
     *
     * @param pOrder the order to save
     * @param pListener notified when the order is saved
     */
    public static void savePickupOrder(final Order pOrder, final SavePickupOrderListener pListener) {

        // Nothing happens for a guest or a profile without a user name, including no call to
        // pListener. The save runs on the shared background handler thread, and pListener is
        // called on that thread after the write.
        if (AccountHelper.isUserLoggedIn()) {
            Handler pOrderSaveHandler = getHandler();
            // Get the logged user name in order to be used as a key
            final CustomerModule module = ModuleManager.getModule("Customer");
            if(module.getCurrentProfile() != null && module.getCurrentProfile().getUserName() != null) {
                pOrderSaveHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LocalDataManager.getSharedInstance().savePickupOrder(pOrder, module.getCurrentProfile().getUserName());
                        if (pListener != null) {
                            pListener.onOrderSaved();
                        }
                    }
                });
            }
        }
    }

    public static boolean allowZeroPricedOrder(Order order) {

        // Zero-total check on the prepared payment result: the total due is formatted to two
        // decimals and compared with 0.00, so 0.004 counts as zero and 0.01 does not. Only in that
        // case does the config flag decide; any other total, or no prepared result, gives false.
        final boolean hasThresholdConditions = Configuration.getSharedInstance().getBooleanForKey(KEY_ALLOW_ZERO_PRICED_ORDER_DELIVERY);

        final DecimalFormat pDF = new DecimalFormat(
            "#0.00");

        if (order != null && order.getPreparePaymentResult() != null) {

            final String resultTotalDueValue = pDF.format(order.getPreparePaymentResult().getTotalDue());

            if (resultTotalDueValue != null && resultTotalDueValue.equals("0.00")) {

                return hasThresholdConditions;
            }
        }

        return false;
    }


    public static boolean hasMatchedZeroPriceOrderConditions (Order pOrder) {

        final boolean hasThresholdConditions = Configuration.getSharedInstance().getBooleanForKey(KEY_ALLOW_ZERO_PRICED_ORDER_DELIVERY);
        // Uses the order's own total rather than a prepared result; zero, a negative total or NaN
        // all satisfy the condition when the config flag is on.
        final double orderTotalValue = pOrder.getTotalValue();

        return hasThresholdConditions && !(orderTotalValue > 0.0);
    }


    public static long checkAndGetSavedPickupOrderId() {
        return LocalDataManager.getSharedInstance().checkAndGetSavedPickupOrderId();
    }


    /**
     * Gets the saved pickup order. If the user is not logged, then the
     * listener cannot be called.
     * @param listener the listener
     */

    public static void getSavedPickupOrder(final Activity activity, final GetSavedPickupOrderListener listener) {

        // Same guards as savePickupOrder, so without a logged-in user with a user name the
        // listener is never called. The read runs on the background handler thread after any save
        // posted earlier, and the result is handed back on the given activity's UI thread.
        if (AccountHelper.isUserLoggedIn()) {
            Handler pOrderGetHandler = getHandler();
            final CustomerModule customerModule = ModuleManager.getModule("Customer");
            if(customerModule.getCurrentProfile() != null && customerModule.getCurrentProfile().getUserName() != null) {
                pOrderGetHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        // Get the logged user name in order to be used as a key
                        final String userName = customerModule.getCurrentProfile().getUserName();
                        final Order savedOrder = LocalDataManager.getSharedInstance().getSavedPickupOrder(userName);

                        // Return the saved order on the UI thread:
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onOrderReady(savedOrder);
                            }
                        });

                    }
                });
            }
        }
    }

    /**
     * Deletes user's previous pick up order if at all there is one.
     */
    public static void cancelSavedPickupOrder() {
        LocalDataManager.getSharedInstance().cancelSavedPickupOrder();
    }

    /**
     * Synchronized so two threads cannot create two handler threads; the single thread created
     * here serves every saved-order read and write, running them in the order posted.
     */
    private static synchronized Handler getHandler(){
        if(sHandler == null) {
            final HandlerThread pThread = new HandlerThread("a");
            pThread.start();
            sHandler = new Handler(pThread.getLooper());
        }
        return sHandler;
    }


    /**
     * Check out of stock delivery.
     *
     * @param activity the activity
     * @param store the store
     * @param address The selected address during all types of Delivery, during normal delivery is null, for Advanced Delivery is a CustomerAddress
     * @param callback the callback
     */
    public static void checkOutOfStockDelivery(final BaseActivity activity, final Store store, CustomerAddress address, final OutOfStockCallback callback) {
        // Validation runs on a clone so the live order is untouched until a dialog is confirmed;
        // normal orders are checked for the current time and scheduled orders for their delivery
        // date.
        final Order order = OrderingManager.getInstance().getCurrentOrder();
        final String tempStoreId = order.getStoreId();
        Order orderTemp = Order.cloneOrderForEditing(order);

        Date deliveryDate =
            order.isNormalOrder() ? Calendar.getInstance().getTime() : order.getDeliveryDate();

        orderTemp.setDeliveryDate(deliveryDate);

        // Only a different store with a non-empty bag is validated; the same store, or an empty
        // bag, goes straight to onStoreChange with no request. The order holds the id as a string,
        // so the new id is converted before comparing.
        if (!String.valueOf(store.getStoreId()).equals(tempStoreId) && !order.getProducts().isEmpty()) {
            orderTemp.setStoreId(store.getStoreId());
            orderTemp.setDeliveryAddress(address);
            // The indicator started here is stopped in the callback before the response is handled
            // as a delivery case.
            AppDialogUtils.startActivityIndicator(activity, "loading...");
            DeliveryHelper.totalizeDelivery(activity, new AsyncListener<OrderResponse>() {
                @Override
                public void onResponse(OrderResponse pTotalizeResult, AsyncToken pAsyncToken, AsyncException pE) {
                    AppDialogUtils.stopActivityIndicator();
                    handleOOSValidationResponse(pTotalizeResult, pE, store, callback, activity, true);
                }
            }, orderTemp);
        } else {
            callback.onStoreChange(store);
        }
    }

    /**
     * Pickup variant: any non-empty bag is validated, even for the same store, against a clone
     * carrying the new store id; a null store leaves the clone's id as it was. An empty bag goes
     * straight to onStoreChange.
     */
    public static void checkOutOfStockPickup(final Store store, final BaseActivity activity, final OutOfStockCallback callback) {
        final Order order = OrderingManager.getInstance().getCurrentOrder();

        if (!order.getProducts().isEmpty()) {
            Order orderTemp = Order.cloneOrderForEditing(order);

            if (store != null) {
                orderTemp.setStoreId(store.getStoreId());
            }

            totalizePickUp(orderTemp, new AsyncListener<OrderResponse>() {
                @Override
                public void onResponse(OrderResponse orderResponse, AsyncToken asyncToken, AsyncException e) {
                    // Stops every activity indicator, including ones the caller started.
                    AppDialogUtils.stopAllActivityIndicators();
                    handleOOSValidationResponse(orderResponse, e, store, callback, activity, false);
                }
            });
        } else {
            callback.onStoreChange(store);
        }
    }

    /**
     * Handle the QR code totalize response
     *
     * @param totalizeOrder the totalizeOrder
     * @param isDeliveryFromQR whether delivery is from QR or not
     * @param totalizeResponse the totalize response
     * @param totalizeException the totalize exception
     * @param store the store
     * @param callback the OOSValidationCallback
     * @param activity the activity
     */
    public static void handleValidationForQR(final Order totalizeOrder, final boolean isDeliveryFromQR, final OrderResponse totalizeResponse, AsyncException totalizeException,
                                             final Store store, final OutOfStockCallback callback, final BaseActivity activity) {

        // First get the invalid product label
        final ArrayList<OrderProduct> invalidProductLabels = findInvalidProducts(totalizeResponse, store, totalizeOrder);

        // On the QR path only codes 1023 and 1035 count as ECP errors. The price check runs only
        // with a response and no ECP error; otherwise price change and out-of-stock are both
        // passed as false even when invalid products were found.
        boolean isEcpError = totalizeException != null && (totalizeException.getErrorCode() == ECP_ERROR_CODE_1023 || totalizeException.getErrorCode() == ECP_ERROR_CODE_1035);
        if (!isEcpError && totalizeResponse != null) {
            // isEcpError is read inside this callback, so it must stay effectively final.
            hasPriceChanged(totalizeOrder, totalizeResponse, activity, new AsyncListener<Boolean>() {
                @Override
                public void onResponse(Boolean isPriceChanged, AsyncToken token, AsyncException exp) {
                    handleCasesQR(totalizeOrder, isDeliveryFromQR, isEcpError, isPriceChanged, !invalidProductLabels.isEmpty(), store,
                            activity, callback, invalidProductLabels, exp);
                }
            });
        } else {
            handleCasesQR(totalizeOrder, isDeliveryFromQR, isEcpError, false, false, store,
                    activity, callback, invalidProductLabels, totalizeException);
        }
    }

    /**
     * Classifies a store-switch totalize outcome. With a response, the price check and stock list
     * decide; without one, an offer error code opens the offer dialog, and anything else goes to
     * handleCases with the ECP flag and no price or stock case.
     */
    public static void handleOOSValidationResponse(OrderResponse totalizeResponse, AsyncException totalizeException, final Store store,
                                                   final OutOfStockCallback callback, final BaseActivity activity, final boolean isDelivery) {

        // First get the invalid product label
        final ArrayList<OrderProduct> invalidProductLabels = findInvalidProducts(totalizeResponse, store, OrderingManager.getInstance().getCurrentOrder());

        // The non-QR path treats four codes as ECP errors: 1023, 1035, 1075 and 1036.
        boolean isEcpError = totalizeException != null && (totalizeException.getErrorCode() == ECP_ERROR_CODE_1023 || totalizeException.getErrorCode() == ECP_ERROR_CODE_1035
                || totalizeException.getErrorCode() == ECP_ERROR_CODE_1075 || totalizeException.getErrorCode() == ECP_ERROR_CODE_1036);

        boolean isOfferError = totalizeException != null &&
                (totalizeException.getErrorCode() == ECP_ERROR_CODE_8014 ||
                        totalizeException.getErrorCode() == ECP_ERROR_CODE_8015 ||
                        totalizeException.getErrorCode() == ECP_ERROR_CODE_8016 ||
                        totalizeException.getErrorCode() == ECP_ERROR_CODE_8019 ||
                        totalizeException.getErrorCode() == ECP_ERROR_CODE_8020 ||
                        totalizeException.getErrorCode() == ECP_ERROR_CODE_8021 ||
                        totalizeException.getErrorCode() == ECP_ERROR_CODE_8022 ||
                        totalizeException.getErrorCode() == ECP_ERROR_CODE_8030 ||
                        totalizeException.getErrorCode() == ECP_ERROR_CODE_8031 ||
                        totalizeException.getErrorCode() == ECP_ERROR_CODE_8032 ||
                        totalizeException.getErrorCode() == ECP_ERROR_CODE_8033);

        // Invalid products are looked up against the current order rather than the totalized
        // clone.
        if (totalizeResponse != null) {
            hasPriceChanged(OrderingManager.getInstance().getCurrentOrder(), totalizeResponse, activity, new AsyncListener<Boolean>() {
                @Override
                public void onResponse(Boolean isPriceChanged, AsyncToken token, AsyncException exp) {
                    // ECP status is passed as false here, so with a response only price and stock
                    // decide the outcome.
                    handleCases(false, isPriceChanged, !invalidProductLabels.isEmpty(), store, activity, callback, isDelivery, invalidProductLabels, exp);
                }
            });
        } else {
            if (isOfferError) {
                // The prompt embeds the exception's localized message; isOfferError already
                // guarantees a non-null exception here.
                String message = activity.getString(R.string.oos_offer_mismatch_delivery_prompt_label, totalizeException.getLocalizedMessage());
                showOfferUnavailableDialog(store, activity, callback, message);

            } else {
                handleCases(isEcpError, false, false, store, activity, callback, isDelivery, invalidProductLabels, totalizeException);
            }
        }
    }

    /**
     * Merges every restriction list from the response with the store's outage ids into one list. A
     * line is invalid when its recipe id is listed, or when it is a meal with a listed ingredient;
     * lines without a recipe are never reported. With 101 out of stock and outage id 205, a meal
     * containing 205 is invalid.
     */
    private static ArrayList<OrderProduct> findInvalidProducts(OrderResponse orderResponse, Store store, Order totalizeOrder) {
        ArrayList<OrderProduct> invalidProducts = new ArrayList<>();
        ArrayList<Integer> oosList = new ArrayList<>();
        if (orderResponse != null && orderResponse.getProductsOutOfStock() != null) {
            oosList.addAll(orderResponse.getProductsOutOfStock());
        }
        if (orderResponse != null && orderResponse.getProductsUnavailable() != null) {
            oosList.addAll(orderResponse.getProductsUnavailable());
        }
        if (orderResponse != null && orderResponse.getProductsTimeRestriction() != null) {
            oosList.addAll(orderResponse.getProductsTimeRestriction());
        }
        if (orderResponse != null && orderResponse.getProductItemTimeRestriction() != null) {
            oosList.addAll(orderResponse.getProductItemTimeRestriction());
        }
        if (orderResponse != null && orderResponse.getProductItemDayPartRestriction() != null) {
            oosList.addAll(orderResponse.getProductItemDayPartRestriction());
        }

        if (orderResponse != null && orderResponse.getProductItemNotCoincideRestriction() != null) {
            oosList.addAll(orderResponse.getProductItemNotCoincideRestriction());
        }

        // Outage ids belong to the store being switched to and are strings, so each is parsed and
        // non-numeric ones are skipped; a null store adds none.
        if (store != null && store.getOutageProducts() != null) {
            // Add the store's outage product ids
            for (String id : store.getOutageProducts()) {
                try {
                    oosList.add(Integer.parseInt(id));
                } catch (NumberFormatException e) {
                    // Skip non-numeric ids
                }
            }
        }

        for (final OrderProduct product : totalizeOrder.getProducts()) {
            boolean isInvalidProduct = false;
            final Product recipe = product.getProduct();
            if (recipe != null) {

                // If the recipe is invalid, add it to the invalid products
                if (oosList.contains(recipe.getExternalId())) {
                    isInvalidProduct = true;
                }

                // If the recipe is a meal, then check if any of its ingredients are OOS
                if (!isInvalidProduct && recipe.getProductType() == Product.ProductType.Meal) {
                    isInvalidProduct = ProductHelper.isIngredientInList(recipe, oosList);
                }

                if (isInvalidProduct) {
                    invalidProducts.add(product);
                }

            }
        }
        return invalidProducts;
    }

    /**
     * Exactly one outcome, in this priority: ECP error dialog, price change with out-of-stock,
     * price change alone, out-of-stock alone, then onError if an exception remains, else
     * onStoreChange. The ECP dialog reuses the out-of-stock price-mismatch labels.
     */
    private static void handleCases(boolean isEcpError, boolean isPriceChanged, boolean isCaseOos,
                                    final Store store, final BaseActivity activity, final OutOfStockCallback callback,
                                    boolean isDelivery, ArrayList<OrderProduct> invalidProductLabels, AsyncException totalizeException) {

        if (isEcpError) {

            String message = isDelivery ? activity.getString(R.string.oos_price_mismatch_delivery_prompt_label) :
                    activity.getString(R.string.oos_price_mismatch_pickup_prompt_label);

            showECPErrDialog(store, activity, callback, message, false);
        } else if (isPriceChanged && isCaseOos) {

            String message = isDelivery ? activity.getString(R.string.oos_price_mismatch_delivery_prompt_label) :
                    activity.getString(R.string.oos_price_mismatch_pickup_prompt_label);

            showOOSPriceChangeDialog(invalidProductLabels, store, activity,
                    callback, message, OrderingManager.getInstance().getCurrentOrder(), false);
        } else if (isPriceChanged) {

            String message = isDelivery ? activity.getString(R.string.price_mismatch_delivery_prompt_label) :
                    activity.getString(R.string.price_mismatch_pickup_prompt_label);

            showPriceChangeDialog(store, activity, callback, message, false);
        } else if (isCaseOos) {

            String message = isDelivery ? activity.getString(R.string.out_of_stock_delivery_prompt_label) :
                    activity.getString(R.string.out_of_stock_pickup_prompt_label);

            showOutOfStockDialog(invalidProductLabels, store, activity, callback, message, false);
        } else if(totalizeException != null){
            callback.onError(totalizeException.getErrorCode());
        } else {
            callback.onStoreChange(store);
        }
    }

    /**
     * Same priority as handleCases, always with the pickup labels. For a QR delivery the bare
     * label is shown with go-back buttons; otherwise the QR error label is prefixed. With no issue
     * a QR delivery proceeds, while any other order ends in the store mismatch dialog.
     */
    private static void handleCasesQR(final Order order, final boolean isDeliveryFromQR, boolean isEcpError, boolean isPriceChanged, boolean isCaseOos,
                                      final Store store, final BaseActivity activity, final OutOfStockCallback callback,
                                      ArrayList<OrderProduct> invalidProductLabels, AsyncException totalizeException) {
        String labelErrorMessage = activity.getString(R.string.qr_error_label);
        if (isEcpError) {
            showECPErrDialog(store, activity, callback, isDeliveryFromQR ? activity.getString(R.string.qr_oos_price_mismatch_pickup_prompt_label) :
                    labelErrorMessage + activity.getString(R.string.qr_oos_price_mismatch_pickup_prompt_label), isDeliveryFromQR);
        } else if (isPriceChanged && isCaseOos) {
            showOOSPriceChangeDialog(invalidProductLabels, store, activity, callback,
                    isDeliveryFromQR ? activity.getString(R.string.qr_oos_price_mismatch_pickup_prompt_label) :
                            labelErrorMessage + activity.getString(R.string.qr_oos_price_mismatch_pickup_prompt_label), order, isDeliveryFromQR);
        } else if (isPriceChanged) {
            showPriceChangeDialog(store, activity, callback, isDeliveryFromQR ? activity.getString(R.string.qr_price_mismatch_pickup_prompt_label) :
                    labelErrorMessage + activity.getString(R.string.qr_price_mismatch_pickup_prompt_label), isDeliveryFromQR);
        } else if (isCaseOos) {
            showOutOfStockDialog(invalidProductLabels, store, activity, callback,
                    isDeliveryFromQR ? activity.getString(R.string.qr_out_of_stock_pickup_prompt_label) :
                            labelErrorMessage + activity.getString(R.string.qr_out_of_stock_pickup_prompt_label), isDeliveryFromQR);
        } else if (totalizeException != null) {
            callback.onError(totalizeException.getErrorCode());
        } else if (isDeliveryFromQR && totalizeException == null) {
            callback.onStoreChange(store);
        } else {
            showStoreMismatchDialog(store, activity, isDeliveryFromQR, callback);
        }
    }

    // Shows the list of invalid products and continue / cancel dialog.
    // This happens either if the product is unavailable, or if it has expired in a Case.
    private static void showOOSPriceChangeDialog(final List<OrderProduct> invalidOrderProducts, final Store store,
                                                 final Activity activity, final OutOfStockCallback callback,
                                                 String prompt, final Order order, boolean isGoBack) {

        // isGoBack swaps both button captions to the go-back pair used on the QR delivery path.
        String backButton = isGoBack ? activity.getString(R.string.cn_go_back) : activity.getString(R.string.dialog_check_basket_cancle);
        String okButton = isGoBack ? activity.getString(R.string.dialog_check_basket_goon) : activity.getString(R.string.move_on);
        StringBuilder builder = new StringBuilder();
        boolean isFirst = true;
        // Joins product names with a full-width comma, using the long name and falling back to the
        // display name when the line has no product; with no invalid products the body stays null.
        for (final OrderProduct orderProduct : invalidOrderProducts) {
            if (isFirst) {
                isFirst = false;
            } else {
                builder.append("，");
            }
            final Product product = orderProduct.getProduct();
            final String productName = product != null ? product.getLongName() : orderProduct.getDisplayName();
            builder.append(productName);
        }

        String body = null;
        if (!TextUtils.isEmpty(builder.toString())) {
            body = String.format(activity.getString(R.string.oos_items_placeholder), builder.toString());
        }
        final LayoutInflater layoutInflater = activity.getLayoutInflater();
        final View alertView = layoutInflater.inflate(R.layout.dialog_title_cn, null, false);

        AppDialogUtils.showDialog(activity, alertView,
                R.drawable.popup1, prompt, body, backButton, new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View pView) {
                        AppDialogUtils.hideAlertDialog();
                        // Cancelling keeps order and store as they were.
                        callback.onNoStoreChange();
                        SensorsDataAutoTrackHelper.trackViewOnClick(pView);
                    }
                }, okButton, new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View pView) {
                        // Confirming removes each listed line from the order passed in, the
                        // totalized order on the QR path and the current order otherwise, then
                        // reports onStoreChange.
                        AppDialogUtils.hideAlertDialog();
                        for (OrderProduct invalidLabel : invalidOrderProducts) {
                            order.removeProductExact(invalidLabel);
                        }
                        callback.onStoreChange(store);
                        SensorsDataAutoTrackHelper.trackViewOnClick(pView);
                    }
                }, true, true);
    }

    // Show price change dialog
    private static void showPriceChangeDialog(final Store store, final Activity activity,
                                              final OutOfStockCallback callback, final String body, boolean isGoBack) {
        // Price change alone: the prompt is shown as the message with an empty body, and
        // confirming leaves the order as it is before onStoreChange.
        final String cancel = isGoBack ? activity.getString(R.string.cn_go_back) : activity.getString(R.string.dialog_check_basket_cancle);
        final String ok = isGoBack ? activity.getString(R.string.dialog_check_basket_goon) : activity.getString(R.string.move_on);
        final LayoutInflater layoutInflater = activity.getLayoutInflater();
        final View alertView = layoutInflater.inflate(R.layout.dialog_title_cn, null, false);
        AppDialogUtils.showDialog(activity, alertView,
                R.drawable.popup1, body, "", cancel, new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View pView) {

                        AppDialogUtils.hideAlertDialog();
                        callback.onNoStoreChange();
                        SensorsDataAutoTrackHelper.trackViewOnClick(pView);
                    }
                }, ok, new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View pView) {
                        AppDialogUtils.hideAlertDialog();
                        callback.onStoreChange(store);
                        SensorsDataAutoTrackHelper.trackViewOnClick(pView);
                    }
                }, true, true);
    }

    /**
     * Answer from the public price-change dialog: return to the menu or go on to pay.
     */
    public interface PriceChangeCallback {
        void onBackMenu();

        void onPay();
    }

    /**
     * Fixed texts and a different popup image from the store-switch dialogs; each button hides the
     * dialog before invoking its callback.
     */
    public static void showPriceChangeDialog(final Activity activity, final PriceChangeCallback callback) {
        final String cancel = activity.getString(R.string.oos_back_to_menu_label);
        final String body = activity.getString(R.string.dialog_check_basket_goon);
        final LayoutInflater layoutInflater = activity.getLayoutInflater();
        final View alertView = layoutInflater.inflate(R.layout.dialog_title_cn, null, false);
        AppDialogUtils.showDialog(activity, alertView,
                R.drawable.popup2, activity.getString(R.string.qr_price_mismatch_pickup_prompt_label2), "", cancel, new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View pView) {

                        AppDialogUtils.hideAlertDialog();
                        callback.onBackMenu();
                        SensorsDataAutoTrackHelper.trackViewOnClick(pView);
                    }
                }, body, new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View pView) {
                        AppDialogUtils.hideAlertDialog();
                        callback.onPay();
                        SensorsDataAutoTrackHelper.trackViewOnClick(pView);
                    }
                }, true, true);


    }

    // Shows the list of invalid products and continue / cancel dialog.
    // This happens either if the product is unavailable, or if it has expired in a Case.
    private static void showOutOfStockDialog(final List<OrderProduct> invalidOrderProducts, final Store store,
                                             final Activity activity, final OutOfStockCallback callback, String prompt, boolean isGoBack) {
        // Like showOOSPriceChangeDialog, but confirming always removes the lines from the current
        // order held by OrderingManager.
        final String cancel = isGoBack ? activity.getString(R.string.cn_go_back) : activity.getString(R.string.dialog_check_basket_cancle);
        final String body = isGoBack ? activity.getString(R.string.dialog_check_basket_goon) : activity.getString(R.string.move_on);

        StringBuilder builder = new StringBuilder();
        boolean isFirst = true;
        for (final OrderProduct orderProduct : invalidOrderProducts) {
            if (isFirst) {
                isFirst = false;
            } else {
                builder.append("，");
            }
            final Product product = orderProduct.getProduct();
            final String productName = product != null ? product.getLongName() : orderProduct.getDisplayName();
            builder.append(productName);
        }

        String dialogBody = null;
        if (!TextUtils.isEmpty(builder.toString())) {
            dialogBody = String.format(activity.getString(R.string.oos_items_placeholder), builder.toString());
        }
        final LayoutInflater layoutInflater = activity.getLayoutInflater();
        final View alertView = layoutInflater.inflate(R.layout.dialog_title_cn, null, false);

        AppDialogUtils.showDialog(activity, alertView,
                R.drawable.popup1, prompt, dialogBody, cancel, new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View pView) {
                        AppDialogUtils.hideAlertDialog();
                        callback.onNoStoreChange();
                        SensorsDataAutoTrackHelper.trackViewOnClick(pView);
                    }
                }, body, new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View pView) {
                        AppDialogUtils.hideAlertDialog();
                        Order order = OrderingManager.getInstance().getCurrentOrder();
                        for (OrderProduct invalidLabel : invalidOrderProducts) {
                            order.removeProductExact(invalidLabel);
                        }
                        callback.onStoreChange(store);
                        SensorsDataAutoTrackHelper.trackViewOnClick(pView);
                    }
                }, true, true);
    }

    // Shows the ECP error dialog
    private static void showECPErrDialog(final Store store, final Activity activity, final OutOfStockCallback callback, String prompt, boolean isGoBack) {
        // ECP errors list no products; confirming goes ahead with the switch without changing the
        // order.
        final String cancel = isGoBack ? activity.getString(R.string.cn_go_back) : activity.getString(R.string.dialog_check_basket_cancle);
        final String body = isGoBack ? activity.getString(R.string.dialog_check_basket_goon) : activity.getString(R.string.move_on);
        final LayoutInflater layoutInflater = activity.getLayoutInflater();
        final View alertView = layoutInflater.inflate(R.layout.dialog_title_cn, null, false);

        AppDialogUtils.showDialog(activity, alertView,
                R.drawable.popup1, prompt, "", cancel, new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View pView) {

                        AppDialogUtils.hideAlertDialog();
                        callback.onNoStoreChange();
                        SensorsDataAutoTrackHelper.trackViewOnClick(pView);
                    }
                }, body, new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View pView) {

                        AppDialogUtils.hideAlertDialog();
                        callback.onStoreChange(store);
                        SensorsDataAutoTrackHelper.trackViewOnClick(pView);
                    }
                }, true, true);
    }

    /**
     * Reached on the QR path when nothing else applies to an order that is not a QR delivery;
     * confirming goes ahead with the switch unchanged.
     */
    private static void showStoreMismatchDialog(final Store store, final Activity activity, boolean isGoBack, final OutOfStockCallback callback) {
        final String prompt = activity.getString(R.string.qr_mismatch_prompt_label);
        final String cancel = isGoBack ? activity.getString(R.string.cn_go_back) : activity.getString(R.string.dialog_check_basket_cancle);
        final String body = isGoBack ? activity.getString(R.string.dialog_check_basket_goon) : activity.getString(R.string.move_on);
        final LayoutInflater layoutInflater = activity.getLayoutInflater();
        final View alertView = layoutInflater.inflate(R.layout.dialog_title_cn, null, false);

        AppDialogUtils.showDialog(activity, alertView,
                R.drawable.popup1, prompt, "", cancel, new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View pView) {
                        AppDialogUtils.hideAlertDialog();
                        callback.onNoStoreChange();
                        SensorsDataAutoTrackHelper.trackViewOnClick(pView);
                    }
                }, body, new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View pView) {
                        AppDialogUtils.hideAlertDialog();
                        callback.onStoreChange(store);
                        SensorsDataAutoTrackHelper.trackViewOnClick(pView);
                    }
                }, true, true);
    }

    // Shows the offer unavailable dialog
    private static void showOfferUnavailableDialog(final Store store, final Activity activity, final OutOfStockCallback callback, String prompt) {
        // Fixed captions, no go-back variant. Confirming clears offers and temporary offers from
        // the current order before onStoreChange, so the switch goes ahead without them.
        final String cancel = activity.getString(R.string.dialog_check_basket_cancle);
        final String body = activity.getString(R.string.dialog_check_basket_goon);
        final LayoutInflater layoutInflater = activity.getLayoutInflater();
        final View alertView = layoutInflater.inflate(R.layout.dialog_title_cn, null, false);

        AppDialogUtils.showDialog(activity, alertView,
                R.drawable.popup1, prompt, "", cancel, new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View pView) {

                        AppDialogUtils.hideAlertDialog();
                        callback.onNoStoreChange();
                        SensorsDataAutoTrackHelper.trackViewOnClick(pView);
                    }
                }, body, new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View pView) {
                        final Order order = OrderingManager.getInstance().getCurrentOrder();
                        // Clear offers and temp offers from the order
                        order.clearOffers();
                        order.clearTempOffers();
                        AppDialogUtils.hideAlertDialog();
                        callback.onStoreChange(store);
                        SensorsDataAutoTrackHelper.trackViewOnClick(pView);
                    }
                }, true, true);
    }

    /**
     * Delivery orders are totalized again and compared without fees: the first total minus its fee
     * against the new total minus its fee, so 30.00 minus 5.00 against 31.00 minus 6.00 is no
     * change. Pickup compares PriceUtil's local price with the totalized total. A gap above 0.01
     * counts as a change; a delivery result missing any of the three values counts as none.
     */
    private static void hasPriceChanged(final Order order, final OrderResponse totalizedResult, final BaseActivity activity, final AsyncListener<Boolean> asyncListener) {
        final double totalizedOrderPrice = totalizedResult.getTotalValue();
        if (order.isDelivery()) {
            DeliveryHelper.totalizeDelivery(activity, new AsyncListener<OrderResponse>() {
                @Override
                public void onResponse(OrderResponse orderResponse, AsyncToken token, AsyncException exp) {

                    boolean isPriceChanged = false;
                    if (orderResponse != null) {
                        final Double deliveryTotalValue = orderResponse.getTotalValue();
                        final Double deliveryFee = orderResponse.getDeliveryFee();
                        final Double deliveryFeeAfterTotalize = totalizedResult.getDeliveryFee();
                        if (deliveryTotalValue != null && deliveryFee != null && deliveryFeeAfterTotalize != null && (
                                Math.abs(totalizedOrderPrice - deliveryFeeAfterTotalize - (deliveryTotalValue - deliveryFee)) > 0.01)) {

                            isPriceChanged = true;
                        }
                    }

                    asyncListener.onResponse(isPriceChanged, null, null);
                }
            });
        } else {
            asyncListener.onResponse(Math.abs(OrderingManager.getInstance().getPriceUtil().getOrderPrice(order) - totalizedOrderPrice) > 0.01, null, null);
        }
    }

    /**
     * Refresh the price and other properties of the packaged product from the current store.
     *
     * @param listener the listener
     */
    public static void refreshProductDetails(final AsyncListener<Void> listener) {
        final Order currentOrder = OrderingManager.getInstance().getCurrentOrder();
        final String currentStoreId = currentOrder.getStoreId();
        refreshProductDetails(listener, currentOrder, currentStoreId);
    }

    /**
     * Refresh products.
     *
     * @param listener the listener
     * @param currentOrder the current order
     * @param currentStoreId the current store id
     */
    public static void refreshProductDetails(final AsyncListener<Void> listener, final Order currentOrder,
                                             final String currentStoreId) {
        // Go get the rendered products
        final Collection<OrderProduct> products = currentOrder.getProducts();

        // Iterate over all products and get the full details
        final AsyncCounter<OrderProduct> aggregator = new AsyncCounter<OrderProduct>(products.size(), new AsyncListener<List<OrderProduct>>() {
            @Override
            public void onResponse(List<OrderProduct> items, AsyncToken asyncToken, AsyncException e) {
                listener.onResponse(null, null, null);
            }
        });

        // Loop over the products, and request more information, the aggregator
        // will automatically aggregate the values and call back on the listener
        for (final OrderProduct product : products) {
            // Each line's recipe is replaced in place when a full recipe for currentStoreId
            // arrives, and a failed fetch keeps the old one. Every reply is counted, so the
            // listener always gets nulls once all have answered, with errors dropped and the line
            // order unchanged.
            RepositoryHelper.getRepositoryHelper().fetchFullRecipe(product.getProduct(), currentStoreId,
                    new AsyncListener<Product>() {
                        @Override
                        public void onResponse(Product newRecipeToBeSet, AsyncToken asyncToken, AsyncException e) {
                            if (newRecipeToBeSet != null) {
                                product.setProduct(newRecipeToBeSet);
                            }

                            aggregator.success(product);
                        }
                    });
        }
    }

    /**
     * Revalidate the products of the current order.
     *
     * @param pProductsList is the product list
     */
    public static void revalidateProducts(List<String> pProductsList) {
        final Order order = OrderingManager.getInstance().getCurrentOrder();
        revalidateProducts(pProductsList, order);
    }

    /**
     * Revalidate the orders products again with the new store.
     *
     * @param pProductsList the products list
     * @param order the order
     */
    public static void revalidateProducts(List<String> pProductsList, Order order) {
        final OrderingModule module = ModuleManager.getModule("Ordering");
        final ArrayList<OrderProduct> itemsToBeRemoved = new ArrayList<>();
        for (final OrderProduct orderProduct : order.getProducts()) {
            if (module.getProductForExternalId(orderProduct.getProductCode(), false) != null && (pProductsList == null || !pProductsList.contains(orderProduct.getProductCode()))) {
                continue;
            }
            itemsToBeRemoved.add(orderProduct);
        }

        for (final OrderProduct orderProduct : itemsToBeRemoved) {
            order.removeProductExact(orderProduct);
        }
    }

    /**
     * Lookup order to get merchandises
     *
     * @param pOrderTransactionKey order transaction key
     * @param pPickUpCode code
     * @param pListener Async listener
     */
    public static void lookupOrder(String pOrderTransactionKey, String pPickUpCode, final AsyncListener<MWLookupOrderResponse> pListener) {
        final OrderingModule module = ModuleManager.getModule("Ordering");
        module.lookupOrder(pOrderTransactionKey, pPickUpCode, pListener);
    }
    /**
     * Set the payment id (transaction id)
     */
    public static void setPaymentId(String pPaymentId) {
        // The storage key comes from build config; without it nothing is stored and getPaymentId
        // returns an empty string.
        String paymentTransactionKey = (String) BuildAppConfig.getSharedInstance().getValueForKey("user_interface_build.paymentTransactionKey");
        if (null != paymentTransactionKey) {
            LocalDataManager.getSharedInstance().set(paymentTransactionKey, pPaymentId);
        }
    }

    public static String getPaymentId() {
        String paymentTransactionKey = (String) BuildAppConfig.getSharedInstance().getValueForKey("user_interface_build.paymentTransactionKey");
        return (paymentTransactionKey != null) ? LocalDataManager.getSharedInstance().getString(paymentTransactionKey, "") : "";
    }

    /**
     * Set third party handling done
     *
     * @param pResult boolean
     */
    public static void setThirdPartyHandlingDone(boolean pResult) {
        // Persisted flag that both payment launchers set to false before a payment starts.
        LocalDataManager.getSharedInstance().set("THIRD_PARTY_HANDLING_DONE", pResult);
    }

    /**
     * Get third party handling done
     */
    public static boolean getThirdPartyHandlingDone() {
        return LocalDataManager.getSharedInstance().getBoolean("THIRD_PARTY_HANDLING_DONE", false);
    }

    /**
     * Get a merged list of OOS items
     *
     * @param response OrderResponse
     * @return List
     */
    public static List<Integer> getUnavailableProducts( final OrderResponse response) {
        // Merges four response lists, duplicates included: out of stock, unavailable, promotions
        // not available and day-part restricted items. This set differs from findInvalidProducts,
        // which also counts time restrictions and store outages.
        final List<Integer> oosList = new ArrayList<>();
        if (response != null) {
            if (response.getProductsOutOfStock() != null) {
                oosList.addAll(response.getProductsOutOfStock());
            }
            if (response.getProductsUnavailable() != null) {
                oosList.addAll(response.getProductsUnavailable());
            }
            if (response.getPromotionsNotAvailable() != null) {
                oosList.addAll(response.getPromotionsNotAvailable());
            }
            if (response.getProductItemDayPartRestriction() != null) {
                oosList.addAll(response.getProductItemDayPartRestriction());
            }
        }

        return oosList;
    }

    /**
     * Find OOS offers
     *
     * @param response OrderResponse
     * @return List
     */
    public static List<Integer> getUnavailableOffers(final OrderResponse response) {
        // Only the promotion error list counts; a null response or list gives an empty list.
        final List<Integer> oosList = new ArrayList<>();
        if (response != null) {
            if (response.getPromotionsError() != null) {
                oosList.addAll(response.getPromotionsError());
            }
        }

        return oosList;
    }

    /**
     * Find OOS products
     *
     * @param oosList the oos list
     * @param order the order
     * @return ArrayList
     */
    public static List<OrderProduct> findUnavailableProducts(final List<Integer> oosList, final Order order) {
        final ArrayList<OrderProduct> invalidProducts = new ArrayList<>();
        // Each line is reported at most once: by its own id, then by a listed ingredient, then by
        // the first choice whose product id is listed.
        for (final OrderProduct product : order.getProducts()) {
             if (product.getProduct() != null && oosList.contains(product.getProduct().getExternalId())) {
                invalidProducts.add(product);
            } else if (product.getProduct() != null && ProductHelper.isIngredientInList(product.getProduct(), oosList)) {
                invalidProducts.add(product);
            } else {
                List<OrderProduct> choices = ProductHelper.getAllChoices(product);
                if (choices != null) {
                    for(OrderProduct choice: choices) {
                        if (choice != null && choice.getProduct() != null && oosList.contains(choice.getProduct().getExternalId())) {
                            invalidProducts.add(product);
                            break;
                        }
                    }
                }
            }
        }
        return invalidProducts;
    }

    /**
     * Update a string with a different size for the range
     *
     * @param defaultSize default string size
     * @param overrideSize the overrideSize
     * @param start the start position
     * @param originalText the original text
     * @return string with changed size
     */
    public static SpannableString spannableString(float defaultSize, float overrideSize, int start, String originalText) {
        // One range from start to the end of the text; start 3 in a 10-character string spans 3 to
        // 10.
        Map<Integer, Integer> ranges = new HashMap<>();
        ranges.put(start, originalText.length());

        return spannableString(defaultSize, overrideSize, ranges, originalText);
    }

    /**
     * Update a string with a different size for the range
     *
     * @param defaultSize the defaultSize
     * @param overrideSize the overrideSize
     * @param ranges the ranges
     * @param originalText the originalText
     * @return string with changed size
     */
    public static SpannableString spannableString(float defaultSize, float overrideSize, Map<Integer, Integer> ranges,
                                                  String originalText) {
        // Each range is scaled by defaultSize / overrideSize, so 12 over 16 gives 0.75 of the
        // normal size. Keys are start offsets and values end offsets, so only one range per start
        // is possible and a range whose end is not after its start is skipped.
        SpannableString spanText = new SpannableString(originalText);
        for (Map.Entry<Integer, Integer> range : ranges.entrySet()) {
            int start = range.getKey();
            int end = range.getValue();
            if (end > start) {
                spanText.setSpan(new RelativeSizeSpan(defaultSize / overrideSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spanText;
    }

    /**
     * Sets the payment method id on the order's payment from the given ids.
     *
     * @param order current order.
     * @param method current payment method.
     * @param list the available payment method ids
     */

    public static void filterPaymentMethod(Order order, PaymentMethod method, List<Integer> list) {
        // Picks the payment method id for the method's mode from the available ids. In each mode
        // one id ends the search at once, while the other is recorded and can still be overridden
        // by a later match; for ThirdPart both 8 then 13 and 13 then 8 end on 13 with the UPS flag
        // true. An empty list or no payment on the order changes nothing.
        OrderPayment orderPayment = order.getPayment();
        if (ListUtils.isEmpty(list) || orderPayment == null) {
            return;
        }

        for (Integer paymentId : list) {
            if (method.getPaymentMode() == PaymentMethod.PaymentMode.ThirdPart) {
                if (paymentId == 13) {
                    orderPayment.setPaymentMethodId(paymentId);
                    orderPayment.setIsClientSupportUPS(true);
                    return;
                } else if (paymentId == 8) {
                    orderPayment.setPaymentMethodId(paymentId);
                    orderPayment.setIsClientSupportUPS(false);
                }
            } else if (method.getPaymentMode() == PaymentMethod.PaymentMode.WeChat) {
                if (paymentId == 14) {
                    orderPayment.setPaymentMethodId(paymentId);
                    orderPayment.setIsClientSupportUPS(true);
                    // The WeChat id that ends the search also copies the current profile's open id
                    // onto the payment when a profile exists.
                    final CustomerModule customerModule = ModuleManager.getModule("Customer");
                    final CustomerProfile customerProfile = customerModule.getCurrentProfile();
                    if (customerProfile != null) {
                        orderPayment.setOpenId(customerProfile.getOpenId());
                    }
                    return;
                } else if (paymentId == 10) {
                    orderPayment.setPaymentMethodId(paymentId);
                    orderPayment.setIsClientSupportUPS(false);
                }
            } else if (method.getPaymentMode() == PaymentMethod.PaymentMode.WeBank) {
                // WeBank ids set no UPS flag, so the payment keeps its previous value.
                if (paymentId == 20) {
                    orderPayment.setPaymentMethodId(paymentId);
                    return;
                } else if (paymentId == 19) {
                    orderPayment.setPaymentMethodId(paymentId);
                }
            }
        }
    }

    /**
     * Time of the last mapping fetch, successful or not, in epoch milliseconds; 0 forces a fetch
     * on the first call.
     */
    private static long lastCatMappingUpdate = 0;

    /**
     * Mapping keyed by the response's keys; replaced by a new empty map each time a fetch starts.
     */
    private static HashMap<String, CategoryMapJsonValue> mCatMapping;

    /**
     * Retrieves the category mapping stuff from the server
     *
     * @param listener the listener to be notified of the result
     */
    public static void getCategoryMapping(final AsyncListener listener) {

        // Update if we haven't done this in a while
        if (System.currentTimeMillis() - lastCatMappingUpdate < 5L * 60 * 1000 && mCatMapping != null && mCatMapping.size() > 0) {
            // Served from memory when fetched less than 5 minutes ago, 5 * 60 * 1000 = 300000 ms,
            // and the map holds entries; an empty map always triggers a new fetch.
            if (listener != null) {
                listener.onResponse(mCatMapping, null, null);
            }
            return;
        }

        final String url = (String) BuildAppConfig.getSharedInstance().getValueForKey("user_interface_build.categoryMappingJson");
        if (url != null) {
            // The map is emptied before the request, so until the response arrives other callers
            // find it empty and start their own fetch.
            final CategoryMapJsonRequest categoryMappingRequest = new CategoryMapJsonRequest(url);
            // Iterate and copy over the list items
            mCatMapping = new HashMap<>();

            // Process the request
            RequestManager.register(McDonalds.getContext()).processRequest(categoryMappingRequest, new AsyncListener<Map>() {
                @Override
                public void onResponse(Map categoryMappingList, AsyncToken asyncToken, AsyncException e) {
                    // Stops every activity indicator. The timestamp is updated below even when the
                    // response is null; the map then stays empty, so the next call fetches again
                    // anyway.
                    AppDialogUtils.stopAllActivityIndicators();

                    // Copy over all the entries
                    if (categoryMappingList != null) {

                        final Iterator localMappingIterator = categoryMappingList.keySet().iterator();
                        while (localMappingIterator.hasNext()) {
                            final String iteratorKey = (String) localMappingIterator.next();
                            // Each value arrives as a generic parsed object, so it is written back
                            // to JSON and read again as CategoryMapJsonValue; entries that come
                            // back null are skipped.
                            final Gson gson = new Gson();
                            final Object jsonObj = categoryMappingList.get(iteratorKey);
                            final Type type = new TypeToken<CategoryMapJsonValue>() {
                            }.getType();
                            String jsonString = null;

                            if (!(gson instanceof Gson)) {
                                jsonString = gson.toJson(jsonObj);
                            } else {
                                jsonString = GsonInstrumentation.toJson(gson, jsonObj);
                            }

                            CategoryMapJsonValue value = null;
                            if (!(gson instanceof Gson)) {
                                value = gson.fromJson(jsonString, type);
                            } else {
                                value = GsonInstrumentation.fromJson(gson, jsonString, type);
                            }

                            if (value != null) {
                                mCatMapping.put(iteratorKey, value);
                            }
                        }
                    }
                    // Update this
                    lastCatMappingUpdate = System.currentTimeMillis();

                    // Notify all listeners
                    if (listener != null) {
                        listener.onResponse(mCatMapping, null, null);
                    }

                }
            });
        } else {
            // Without a configured URL the listener gets a null map and the cached map is left as
            // it was.
            if (listener != null) {
                listener.onResponse(null, null, null);
            }
        }
    }

    /**
     * Modifies the requested pick up time.
     *
     * @param cpUdi the order identifier
     * @param modifiedRequestedPT the modified requested pick time
     * @param listener the listener
     * */
    public static void modifyRequestedPickupTime(final String cpUdi, final String modifiedRequestedPT,
                                                 final AsyncListener<String> listener) {
        final OrderingModule orderingModule = ModuleManager.getModule("Ordering");
        orderingModule.modifyRequestedPickupTime(cpUdi, modifiedRequestedPT, listener);
    }

    /**
     * Sets the selected single choice product.
     *
     * @param item the item
     * @param choicesList the sorted choice ingredients
     * @param ingredientIndex the index of the choice ingredient in the product
     * @param position the position of the selected choice
     * @param choiceIndex the choice index
     * @param solutionsOrderProducts the solutions order products
     */
    public static void setSelectedProduct(OrderProduct item, List<Ingredient> choicesList, int ingredientIndex, int position,
                                          int choiceIndex, SerializableSparseArray<OrderProduct> solutionsOrderProducts) {
        // Takes the choice ingredient at ingredientIndex of the item's recipe, creates a
        // quantity-1 line for it and stores it in solutionsOrderProducts under its external id,
        // replacing any earlier entry for that id.
        final Ingredient ingredient = item.getProduct().getChoices().get(ingredientIndex);
        final OrderProduct orderProduct = OrderingManager.getInstance().createProduct(ingredient.getProduct(), 1);
        solutionsOrderProducts.put(ingredient.getProduct().getExternalId(), orderProduct);
        SingleChoiceBuilder builder = setParametersForClickListener(position, choicesList,
                true, ingredientIndex, solutionsOrderProducts, item, ingredient, choiceIndex);

        // With no sorted choices there is nothing at position to pick, so the item's selection is
        // left unchanged.
        if (ListUtils.isEmpty(builder.getSortedChoiceIngredients())) {
            return;
        }
        saveForSingleChoiceClick(item, builder);
    }

    /**
     * Saves choice list for single click info.
     *
     * @param pOrderProduct the p order product
     * @param choiceBuilder the choice builder
     */
    private static void saveForSingleChoiceClick(final OrderProduct pOrderProduct, SingleChoiceBuilder choiceBuilder) {
        // The ingredient at the builder's position in the sorted list is the picked solution, so
        // position must lie within that list.
        Product product =
            choiceBuilder.getSortedChoiceIngredients().get(choiceBuilder.getPosition()).getProduct();
        handleFullRecipe(pOrderProduct, product, choiceBuilder);
    }

    /**
     * Sets the selected choice with the given product.
     *  @param pOrderProduct the p order product
     * @param product the ingredient product
     * @param pChoiceBuilder the choice builder
     */
    private static void handleFullRecipe(final OrderProduct pOrderProduct, Product product,
        SingleChoiceBuilder pChoiceBuilder) {
        // Will be a single product
        final OrderProduct orderProduct = OrderingManager.getInstance().createProduct(product, 1);
        // Re-set the selected choice on the parent recipe
        pOrderProduct.getRealChoices().get(pChoiceBuilder.getChoiceIndex())
            .setSelection(orderProduct, pChoiceBuilder.isCostInclusive());
    }

    /**
     * Sets choice parameter list for single click info.
     *
     * @param pChoiceIndex the p choice index
     * @param pChoicesList the p choices list
     * @param pIsSolution the p is solution
     * @param pIngredientProductIndex the p ingredient product index
     * @param pSolutionsOrderProducts the p solutions order products
     * @param pOrderProduct the p order product
     * @param pIngredient the pIngredient
     * @param pSelectedChoice the selected choice
     * @return the SingleChoiceBuilder
     */
    private static SingleChoiceBuilder setParametersForClickListener(int pChoiceIndex, List<Ingredient> pChoicesList,
        boolean pIsSolution, int pIngredientProductIndex, SerializableSparseArray<OrderProduct> pSolutionsOrderProducts,
        final OrderProduct pOrderProduct, final Ingredient pIngredient, int pSelectedChoice) {
        // Bundles the click state: the position argument becomes the builder's position and
        // pSelectedChoice its choice index, which handleFullRecipe uses to find the real choice to
        // update; cost-inclusive comes from the ingredient.
        SingleChoiceBuilder choiceBuilder = new SingleChoiceBuilder();
        choiceBuilder.setPosition(pChoiceIndex);
        choiceBuilder.setSortedChoiceIngredients(pChoicesList);
        choiceBuilder.setNewChoiceSelected(pIsSolution);
        choiceBuilder.setIngredientProductIndex(pIngredientProductIndex);
        choiceBuilder.setSolutionsOrderProducts(pSolutionsOrderProducts);
        choiceBuilder.setOrderProduct(pOrderProduct);
        choiceBuilder.setIngredient(pIngredient);
        choiceBuilder.setChoiceIndex(pSelectedChoice);
        choiceBuilder.setCostInclusive(pIngredient.getCostInclusive());
        return choiceBuilder;
    }

    /**
     * Gets products in below sorting order to be displayed as choices.
     * 1. Favourites
     * 2. Default solution
     * 3. All other solution
     *
     * @param pOrderProduct order product
     * @param pIngredientIndex position
     * @return sorted list
     */
    public static List<Ingredient> sortChoicesForFavourites(OrderProduct pOrderProduct, int pIngredientIndex) {
        //remove out of stock
        List<Ingredient> choicesList =
            ProductHelper.filterOutageProducts(choicesForFavourites(pOrderProduct, pIngredientIndex),
                getCurrentStore());

        //off content filter
        choicesList = ProductHelper.filterPod(choicesList,
            OrderingManager.getInstance().getCurrentOrder().isDelivery() ? "Delivery" : "Pickup");
        //navigation tab daypart filter
        int selectedDaypart = -1;
        // The tab's selected day part wins; otherwise the current store's day part for the order's
        // mode is used, and any failure there, such as no current store, leaves -1 so no day-part
        // filter applies.
        if (getSelectedDayPart() != null) {
            selectedDaypart = getSelectedDayPart().getMenuTypeId();
        } else {
            try {
                selectedDaypart =
                    getCurrentStore().getCurrentMenuTypeCalendarItem(OrderingManager.getInstance().getCurrentOrder().isDelivery()).getMenuTypeId();
            } catch (Exception e) {
            }
        }
        if (selectedDaypart != -1) {
            choicesList = ProductHelper.filterDaypart(choicesList, selectedDaypart);
        }
        // Final order is ascending display order. Collections.sort is stable, so the
        // favourites-first arrangement from choicesForFavourites only survives among choices with
        // equal display order.
        Collections.sort(choicesList, new Comparator<Ingredient>() {
            @Override
            public int compare(Ingredient lhs, Ingredient rhs) {
                return lhs.getDisplayOrder() - rhs.getDisplayOrder();
            }
        });
        return choicesList;
    }

    /**
     * Returns the shuffled list based on the favourite.
     * @param pOrderProduct Order product
     * @param pPosition the position
     * @return this method will return shuffled list
     */
    private static List<Ingredient> choicesForFavourites(OrderProduct pOrderProduct, int pPosition) {
        // Candidates are the selected ingredient's choices, followed by its recipe ingredients
        // when its type is not Product. They come out favourites first, then the default solution,
        // then the rest in source order; candidates 5, 7 and 9 with 9 a favourite and 7 the
        // default give 9, 7, 5.
        List<Ingredient> shuffledIngredientList = new ArrayList<>();
        Ingredient selectedIngredient = pOrderProduct.getProduct().getChoices().get(pPosition);
        SparseIntArray favProducts = AccountHelper.getFavouriteProductCodes();
        List<Ingredient> sortedChoiceIngredients = new ArrayList<>();
        List<Ingredient> simpleIngredientList = new ArrayList<>();
        double defaultSolution = ProductHelper.getDefaultSolutionDouble(selectedIngredient);
        if (selectedIngredient.getProduct().getProductType() != Product.ProductType.Product) {
            simpleIngredientList = OrderingManager.getRecipeIngredients(selectedIngredient.getProduct().getIngredients());
        }
        List<Ingredient> selectedIngredientChoice = selectedIngredient.getProduct().getChoices();
        if (!ListUtils.isEmpty(selectedIngredientChoice)) {
            sortedChoiceIngredients.addAll(selectedIngredientChoice);
        }
        if (!ListUtils.isEmpty(simpleIngredientList)) {
            sortedChoiceIngredients.addAll(simpleIngredientList);
        }

        List<Ingredient> defaultSolutionIngredient = new ArrayList<>();
        int defaultIndex = -1;
        for (int i = 0; i < sortedChoiceIngredients.size(); i++) {
            // An id counts as favourite only when the array holds 1 for it; SparseIntArray returns
            // 0 for absent keys.
            if (1 ==
                favProducts.get(sortedChoiceIngredients.get(i).getProduct().getExternalId().intValue())) {
                shuffledIngredientList.add(sortedChoiceIngredients.get(i));
            } else if (defaultSolution
                == sortedChoiceIngredients.get(i).getProduct().getExternalId().intValue()) {
                defaultIndex = i;
            } else {
                defaultSolutionIngredient.add(sortedChoiceIngredients.get(i));
            }
        }
        // The default solution is placed right after the favourites.
        if (defaultIndex != -1) {
            shuffledIngredientList.add(sortedChoiceIngredients.get(defaultIndex));
        }
        shuffledIngredientList.addAll(defaultSolutionIngredient);
        return shuffledIngredientList;
    }

    /**
     * Advanced delivery time check based on day part
     * offset is stored in minutes
     *
     * @param store the store
     * @return boolean
     */
    public static boolean advancedDeliveryOffset(Store store) {
        // True when the scheduled delivery is earlier than the day part start plus
        // mAdvancedDeliveryOffset minutes, or later than the day part end. Pickup and normal
        // delivery orders give false; no matching day part or an unparsable time gives true.
        final Order order = OrderingManager.getInstance().getCurrentOrder();
        if (!order.isDelivery() || order.isNormalOrder()) {
            return false;
        }
        Calendar calTime = Calendar.getInstance();
        calTime.setTime(order.getDeliveryDate());
        // The request time is built as hour:minute without zero padding, for example 9:5 for
        // 09:05, and parsed with the same day-part parser as the start time.
        String requestTime = calTime.get(Calendar.HOUR_OF_DAY) + ":" + calTime.get(Calendar.MINUTE);

        final MenuTypeCalendarItem currentMenuTypeCalendarItem = store.getCurrentMenuTypeCalendarItem(order.isDelivery(), calTime);

        if (currentMenuTypeCalendarItem != null) {
            String  startTime = currentMenuTypeCalendarItem.getFromTime();
            String  endTime = currentMenuTypeCalendarItem.getToTime();
            try {
                Date fromDate = StoreDayPartRange.parseFromTimeString(startTime);
                Date toDate = StoreDayPartRange.parseToTimeString(endTime);
                Date scheduleTime = StoreDayPartRange.parseFromTimeString(requestTime);
                // An end before the start means the day part crosses midnight, such as 22:00 to
                // 04:00. The end moves to the next day, and a request before the old end, such as
                // 02:00, moves forward too so it compares correctly with the 22:00 start.
                if (toDate.before(fromDate)) {
                    if (scheduleTime.before(toDate)) {
                        scheduleTime = addOneDay(scheduleTime);
                    }

                    toDate = addOneDay(toDate);

                }
                // With day part 06:00 to 10:30 and offset 30: 06:15 is before 06:30 and gives
                // true, 08:00 gives false, 11:00 is past the end and gives true.
                calTime.setTime(fromDate);
                calTime.add(Calendar.MINUTE, mAdvancedDeliveryOffset);
                return calTime.getTime().after(scheduleTime) || toDate.before(scheduleTime);
            } catch (ParseException exception) {
                return true;
            }
        }
        return true;
    }


    /**
     * Add one day
     *
     * @param pDate predicted date
     * @return date
     */
    private static Date addOneDay(Date pDate) {
        long time = pDate.getTime();
        // Adds 86400000 ms, exactly 24 hours, with no adjustment for daylight-saving shifts.
        return new Date(time + 86400000L);
    }
}
