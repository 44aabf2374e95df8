/*
 * Holds home-screen state as static fields that last for the whole process, and builds that state
 * from configuration. setAppParameter finds a feature's "modes" list in the build config and
 * stores it. It then derives the offer-availability flag and the order type from that list, so
 * those getters return false or null until it has run. getHomeScreenCardDetails turns the server
 * config's home page sections into cards, keeping only those whose feature check passes. Other
 * methods fetch promotion banners, find the nearest store through geofencing and cache its display
 * name in local data.
 */
package com.ralnotra.mcdcoreapp.home.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.google.gson.internal.LinkedTreeMap;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.DateUtil;
import com.ralnotra.mcdcoreapp.config.BuildAppConfig;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.home.model.HomeCardHolder;
import com.ralnotra.mcdcoreapp.home.model.HomeCardModel;
import com.ralnotra.mcdcoreapp.home.model.PromotionBanner;
import com.ralnotra.mcdcoreapp.home.network.PromotionBannerRequest;
import com.ralnotra.mcdcoreapp.order.activity.OrderSentActivity;
import com.ralnotra.mcdcoreapp.order.util.CustomerDeliveryOrder;
import com.ralnotra.mcdcoreapp.order.util.GeofenceManager;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.services.network.RequestManager;
import com.ralnotra.sdk.utils.ListUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HomeHelper {

    /**
     * Only stored and returned by the static accessors below; nothing in this class acts on it.
     */
    private static boolean mShouldCheckAppUpgrade;

    private static boolean mShouldAppRestart;

    // True = Digital Offer, false = not available
    private static boolean isMobileOfferAvailable;

    /*
    Indicate what order type is set by the retailer. Updated based on the app parameter from server
     */
    private static AppCoreConstants.OrderType mOrderType;

    /**
     * Entries are maps with "Name" and "Value" keys, read by getAppParameter. It stays null until
     * setAppParameter finds a matching feature, and it keeps its old list when a later call finds
     * no match.
     */
    private static ArrayList<LinkedTreeMap> appParameter;

    /**
     * Starts true; once isShowDriveAlertDialog turns it false, it stays false until
     * setShowDriveAlertDialog sets it again.
     */
    private static boolean mShowDriveAlertDialog = true;

    private HomeHelper() {
    }

    /**
     * Feature names match case-insensitively and the loop stops at the first match. Both derived
     * values are recomputed after the loop because they read the list stored here.
     */
    public static void setAppParameter(String appFeatureName) {
        LinkedTreeMap appFeature = ( LinkedTreeMap )
                BuildAppConfig.getSharedInstance().getValueForKey("AppFeature.AppParameter");
        Set<Map.Entry<String, Object>> entrySet = appFeature.entrySet();
        for (Map.Entry<String, Object> aFeature : entrySet) {
            if ((aFeature.getKey()).equalsIgnoreCase(appFeatureName)) {
                LinkedTreeMap linkedTreeMap = (LinkedTreeMap) aFeature.getValue();
                appParameter = (ArrayList<LinkedTreeMap>) linkedTreeMap.get("modes");
                break;
            }
        }
        updateOrderStatus();
        setOrderTypeFromConfig();
    }

    public static boolean isShowDriveAlertDialog() {
        if (mShowDriveAlertDialog) {
            // The config flag is applied only while the field is still true, so a false config
            // value keeps the field false for the rest of the process.
            mShowDriveAlertDialog = (mShowDriveAlertDialog &&
                    BuildAppConfig.getSharedInstance().getBooleanForKey("user_interface_build.showDriveAlertDialog"));
        }
        return mShowDriveAlertDialog;
    }

    public static void setShowDriveAlertDialog(boolean doShow) {
        mShowDriveAlertDialog = doShow;
    }

    private static void updateOrderStatus() {
        // Reset first so that a missing "offerOperationMode" parameter leaves offers unavailable
        // rather than keeping an earlier value.
        isMobileOfferAvailable = false;
        String offerMode = getAppParameter("offerOperationMode");
        if (offerMode != null) {
            // Only "1", "2" and "3" enable offers; any other value, such as "0", disables them.
            if (offerMode.equalsIgnoreCase("1") || offerMode.equalsIgnoreCase("2")
                    || offerMode.equalsIgnoreCase("3")) {
                isMobileOfferAvailable = true;
            } else {
                isMobileOfferAvailable = false;
            }
        }
    }

    /**
     * "1" gives PICK_UP, "2" gives DELIVERY, and any other value, such as "3", gives BOTH. When
     * "operationMode" is missing, mOrderType keeps its previous value, which is null before the
     * first successful call.
     */
    public static void setOrderTypeFromConfig() {
        String orderType = getAppParameter("operationMode");
        if (orderType != null) {
            if (orderType.equalsIgnoreCase("1")) {
                mOrderType = AppCoreConstants.OrderType.PICK_UP;
            } else if (orderType.equalsIgnoreCase("2")) {
                mOrderType = AppCoreConstants.OrderType.DELIVERY;
            } else {
                mOrderType = AppCoreConstants.OrderType.BOTH;
            }
        }
    }

    public static void setShouldCheckAppUpgrade(boolean shouldCheckAppUpgrade) {
        mShouldCheckAppUpgrade = shouldCheckAppUpgrade;
    }

    public static boolean isShouldCheckAppUpgrade() {
        return mShouldCheckAppUpgrade;
    }

    /**
     * Sections are visited in config order, so cards appear in the order the server lists them.
     * Unknown sections and sections whose check fails add no card.
     */
    public static List<HomeCardHolder> getHomeScreenCardDetails(Context context) {
        List<HomeCardHolder> arrayList = new ArrayList<>();
        ArrayList<LinkedTreeMap> sections = (ArrayList<LinkedTreeMap>) ServerConfig.getSharedInstance().getValueForKey("user_interface.home_page.sections");
        for (int i = 0; i < sections.size(); i++) {
            LinkedTreeMap section = sections.get(i);
            String sectionName = (String) section.get("section");
            compareSections(context, arrayList, section, sectionName);
        }
        return arrayList;
    }

    private static void compareSections(Context context, List<HomeCardHolder> arrayList, LinkedTreeMap section, String sectionName) {
        // When "Deals" fails the offer check, it falls through to compareSectionsExtended. No name
        // matches there, so no card is added.
        if (sectionName.equalsIgnoreCase("Deals") && isDigitalOfferSupported()) {
            HomeCardHolder homeCardHolder = getHomeCardHolder(context, section, "Deals");
            arrayList.add(homeCardHolder);
        } else if (sectionName.equalsIgnoreCase("PunchCard")) {
            if (isDigitalOfferSupported()) {
                HomeCardHolder homeCardHolder = getHomeCardHolder(context, section, "PunchCard");
                arrayList.add(homeCardHolder);
            }
        } else if (sectionName.equalsIgnoreCase("Orders")) {
            if (isMobileOrderSupported()) {
                HomeCardHolder homeCardHolder = getHomeCardHolder(context, section, "Orders");
                arrayList.add(homeCardHolder);
            }
        } else {
            compareSectionsExtended(context, arrayList, section, sectionName);
        }
    }

    private static void compareSectionsExtended(Context context, List<HomeCardHolder> arrayList, LinkedTreeMap section, String sectionName) {
        if (sectionName.equalsIgnoreCase("Restaurants")) {
            HomeCardHolder homeCardHolder = getHomeCardHolder(context, section, "Restaurants");
            arrayList.add(homeCardHolder);
        } else if (sectionName.equalsIgnoreCase("First Promo")) {
            HomeCardHolder homeCardHolder;
            homeCardHolder = getHomeCardHolder(context, section, "First Promo");
            arrayList.add(homeCardHolder);
        } else if (sectionName.equalsIgnoreCase("Second Promo")) {
            HomeCardHolder homeCardHolder;
            homeCardHolder = getHomeCardHolder(context, section, "Second Promo");
            arrayList.add(homeCardHolder);
        } else if (sectionName.equalsIgnoreCase("Moments") && MomentsHelper.isMomentsEnabled()) {
            arrayList.add(new HomeCardHolder(R.drawable.empty,
                    "Moments"));
        }
    }

    @NonNull
    private static HomeCardHolder getHomeCardHolder(Context context, LinkedTreeMap section, String sectionName) {
        String drawableName = (String) section.get("backgroundImage");
        // getIdentifier returns 0 when no drawable has that name, so the card is then built with
        // resource id 0.
        int res = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
        return new HomeCardHolder(res,
                sectionName);
    }

    /**
     * Ordering needs all three checks: the local FORCE_DISABLE_ORDERING flag is absent or false,
     * the server config enables ordering, and the Ordering module is enabled.
     */
    public static boolean isMobileOrderSupported() {
        boolean forceDisableMobileOrdering = LocalDataManager.getSharedInstance().getBoolean("FORCE_DISABLE_ORDERING", false);
        boolean isRestaurantSupportOrdering = ServerConfig.getSharedInstance().getBooleanForKey("user_interface.orderingEnabled");
        boolean isOrderModuleAvailable = ModuleManager.isModuleEnabled("Ordering").booleanValue();
        return !forceDisableMobileOrdering && isRestaurantSupportOrdering && isOrderModuleAvailable;
    }

    public static boolean isDigitalOfferSupported() {
        return isMobileOfferAvailable;
    }

    /**
     * A linear scan with a case-insensitive match on "Name"; the first match wins. It returns null
     * when the list is unset or no entry matches.
     */
    public static String getAppParameter(String appParameterName) {
        if (appParameter != null) {
            for (int i = 0; i < appParameter.size(); i++) {
                LinkedTreeMap item = appParameter.get(i);
                if (((String) item.get("Name")).equalsIgnoreCase(appParameterName)) {
                    return (String) appParameter.get(i).get("Value");
                }
            }
        }
        return null;
    }

    public static AppCoreConstants.OrderType getOrderType() {
        return mOrderType;
    }

    /**
     * Get promotion banners (async).
     *
     * @param endpoint      The promotions endpoint.
     * @param asyncListener The listener.
     */
    public static void getPromotionBanners(@NonNull String endpoint,
                                           @NonNull AsyncListener<PromotionBanner> asyncListener) {
        // The request runs through the shared request manager, and the result or error arrives
        // later on the listener.
        PromotionBannerRequest request = new PromotionBannerRequest(endpoint);
        RequestManager.register(McDonalds.getContext()).processRequest(request, asyncListener);
    }

    /**
     * Get promotion banners (async).
     *
     * @param context       The current context.
     * @param asyncListener The listener.
     * @deprecated This method is obsolete. Use the other getPromotionBanners().
     */
    @Deprecated
    public static void getPromotionBanners(@NonNull Context context,
                                           @NonNull AsyncListener<PromotionBanner> asyncListener) {
        // The context argument is unused; the endpoint is the localized "urls.homePromos" URL from
        // the server config.
        String endpoint = ServerConfig.getSharedInstance().getLocalizedUrl("urls.homePromos");
        getPromotionBanners(endpoint, asyncListener);
    }

    /**
     * Maps a happy/unhappy answer to the two ends of a five-point scale: true gives 5 and false
     * gives 1.
     */
    public static int getRating(boolean isHappy) {
        return isHappy ? 5 : 1;
    }

    public static String getDateFromOrderTime(long time) {
        return DateUtil.getFormattedDateOrderReciept(new Date(time));
    }

    /**
     * Returns true only when the order number is non-empty and a CustomerDeliveryOrder is cached
     * under that number. The order number must not be null, because isEmpty is called on it.
     */
    public static boolean showOrHideLink(HomeCardModel bean) {
        String orderId = bean.getOrderNumber();
        if (!orderId.isEmpty()) {
            CustomerDeliveryOrder orderDetail =
                    LocalDataManager.getSharedInstance().getObjectFromCache(bean.getOrderNumber(), CustomerDeliveryOrder.class);
            if (orderDetail != null) {
                return true;
            }
        }
        return false;
    }

    @Deprecated
    public static void loadRoutingRules(Context context) {
        AppCoreUtils.loadRoutingRules();
    }

    /**
     * Both branches cast the activity to BaseActivity, so callers must pass one. The progress
     * indicator is started before the asynchronous boundary check and stopped first thing in its
     * callback.
     */
    public static void fetchFoundationalCheckinNearestStore(final Activity activity) {
        if (AppCoreUtils.isNetworkAvailable()) {
            AppDialogUtils.startActivityIndicator(activity, "");
            GeofenceManager.getSharedInstance().checkForStoreBoundary(new AsyncListener<Store>() {
                @Override
                public void onResponse(Store store, AsyncToken token, AsyncException exception) {
                    AppDialogUtils.stopAllActivityIndicators();
                    // When a store is found, its id is cached as a string and its display name is
                    // saved. When none is found, OrderSentActivity opens with FROM_CARD set, using
                    // request code 10101.
                    if (store != null) {
                        LocalDataManager.getSharedInstance().set("LAST_NEAREST_STORE",
                                String.valueOf(store.getStoreId()));
                        saveStoreName(store);
                    } else {
                        Intent intent = new Intent(McDonalds.getContext(), OrderSentActivity.class);
                        intent.putExtra("FROM_CARD", true);
                        ((BaseActivity) activity).launchActivityWithAnimation(intent,
                                10101);
                    }
                }
            });
        } else {
            ((BaseActivity) activity).showErrorNotification(R.string.error_no_network_connectivity,
                    false, true);
        }
    }

    public static void saveStoreName(Store store) {
        if (store != null) {
            // The address is written first as the default name, so it remains when the store is
            // not a favorite.
            LocalDataManager.getSharedInstance().set("LAST_NEAREST_STORE_NAME", store.getAddress1());
            List<Store> favStoresList = AccountHelper.getFavoriteStoresList();
            if (!ListUtils.isEmpty(favStoresList)) {
                saveFavStoreNameLocal(store, favStoresList);
            }
        }
    }

    /**
     * Store ids are compared with ==, and each matching favorite writes the name again. The
     * favorite's own name is used when it is non-empty; otherwise the store's address is used.
     */
    private static void saveFavStoreNameLocal(Store store, List<Store> favStoresList) {
        for (Store favStoreEntity : favStoresList) {
            if (favStoreEntity.getStoreId() == (store.getStoreId())) {
                LocalDataManager.getSharedInstance().set("LAST_NEAREST_STORE_NAME",
                        !AppCoreUtils.isEmpty(favStoreEntity.getStoreFavoriteName()) ?
                                favStoreEntity.getStoreFavoriteName() : store.getAddress1());
            }
        }
    }

    /**
     * Only returns the flag last passed to setAppRestart; it is false until that is called.
     */
    public static boolean appRestart() {
        return mShouldAppRestart;
    }

    public static void setAppRestart(boolean shouldAppRestart) {
        mShouldAppRestart = shouldAppRestart;
    }

}
