/*
 * Base fragment that chooses a pickup store for ordering and puts reordered products back into the
 * basket. On the store path, a location-permission check leads to a nearby-store fetch through
 * LocationHelper. The stores are then filtered to mobile-ordering or mobile-offer stores, and a
 * favorite is preferred with the first store as fallback. The result either opens the
 * pickup-setting fragment with a Bundle or goes back to a caller's listener. On the reorder path,
 * validateOrder totalizes the host OrderActivity's products, compares the unavailable codes with
 * the basket, prompts the user, then adds clones of the kept products while an AsyncCounter
 * collects the results. The protected flags are not assigned here; subclasses set them, and they
 * steer which fragment replaces the basket and what goes into its arguments.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.account.util.LocationHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.LocationUtil;
import com.ralnotra.mcdcoreapp.common.util.PermissionUtil;
import com.ralnotra.mcdcoreapp.order.activity.OrderActivity;
import com.ralnotra.mcdcoreapp.order.listener.OrderFulfillmentSettingListener;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.util.ProductHelper;
import com.ralnotra.mcdcoreapp.order.util.StoreHelper;
import com.ralnotra.sdk.AsyncCounter;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.ordering.OrderManager;
import com.ralnotra.sdk.modules.storelocator.MenuTypeCalendarItem;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.utils.ListUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderBaseFulfillmentFragment extends McDBaseFragment {

    /**
     * Index of the first store in a filtered list, which is the fallback whenever no favorite
     * store matches.
     */
    private static final int FIRST_ELEMENT_INDEX = 0;

    /**
     * Host activity as a listener, set only when the host implements
     * OrderFulfillmentSettingListener; it is null before attach, after detach, or for other hosts,
     * so notifyOrderWall must null-check it.
     */
    private OrderFulfillmentSettingListener fulfillmentSetting;
    protected boolean mShowFulfillmentSetting;
    protected boolean isNavigationFromDeal;
    protected boolean isFlowFromDealsRestaurants;
    /**
     * Sent as "DEALS_DETAIL" only when non-null, through a cast to Serializable, so the runtime
     * list must be a serializable implementation or the cast throws ClassCastException.
     */
    protected List<Integer> participatingRestaurants;
    protected boolean isStoreDayPartSelected;
    protected boolean isAddMoreFlowFromBasket;

    public interface UserLocationStatus {
        void locationStatusChanged();
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener leaves the field null, which makes reloads
        // from notifyOrderWall silent no-ops.
        if (context instanceof OrderFulfillmentSettingListener) {
            fulfillmentSetting = (OrderFulfillmentSettingListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the activity reference keeps later notifyOrderWall calls from reaching a
        // detached host.
        fulfillmentSetting = null;
    }

    /**
     * This takes the location permission route. Without permission it stops the activity indicator
     * started above and shows the dialog with request code 5.
     */
    protected void getStoresNearCurrentLocation() {
        // The indicator starts before the permission check, so both branches are responsible for
        // stopping it.
        AppDialogUtils.startActivityIndicator(getActivity(), R.string.fetching_current_location);
        if (PermissionUtil.
                isPermissionGranted(McDonalds.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            LocationHelper.getStoresNearCurrentLocation(LocationHelper.getDefaultRadius(), null,
                    new AsyncListener<List<Store>>() {
                        @Override
                        public void onResponse(final List<Store> stores,
                                               final AsyncToken token,
                                               final AsyncException error) {
                            // The callback can arrive after the activity is gone; the stop of the
                            // indicator is inside this check, so it only runs while the activity
                            // is alive.
                            if (isActivityAlive()) {
                                List<Store> mobileOrderingStores =
                                        StoreHelper.getMobileOrderingStores(stores);
                                if (mobileOrderingStores == null || mobileOrderingStores.isEmpty()) {
                                    // With no mobile-ordering store nearby, a null address makes
                                    // getBundleForPickUpSetting substitute the localized
                                    // select-location prompt, with store id 0 and
                                    // isCurrentLocation false.
                                    launchPickupSetting(null,
                                            0, null, false, false);
                                } else {
                                    // checkFavoriteStore reads the first element, and this branch
                                    // guarantees the list is non-empty.
                                    checkFavoriteStore(mobileOrderingStores);
                                }
                                AppDialogUtils.stopAllActivityIndicators();
                            }
                        }
                    });
        } else {
            AppDialogUtils.stopAllActivityIndicators();
            PermissionUtil.showPermissionDialog(getActivity(), Manifest.permission.
                    ACCESS_FINE_LOCATION, 5);
        }

    }

    /**
     * Unlike the overload above, it does not navigate; it hands one chosen store to the listener,
     * and updateStoreListResponse stops the indicator.
     */
    protected void getStoresNearCurrentLocation(final AsyncListener<Store> listener) {
        AppDialogUtils.startActivityIndicator(getActivity(), R.string.fetching_current_location);
        if (PermissionUtil.
                isPermissionGranted(McDonalds.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {

            LocationHelper.getStoresNearCurrentLocation
                    (LocationHelper.getDefaultRadius(), null,
                        new AsyncListener<List<Store>>() {
                    @Override
                    public void onResponse(final List<Store> stores,
                                           final AsyncToken token,
                                           final AsyncException error) {
                        if (isActivityAlive()) {
                            updateStoreListResponse(stores, listener);
                        }
                    }
                });
        } else {
            AppDialogUtils.stopAllActivityIndicators();
            PermissionUtil.showPermissionDialog(getActivity(), Manifest.permission.
                    ACCESS_FINE_LOCATION, 5);
        }
    }

    /**
     * With stores A(id 12) and B(id 34) and favorites [B], the listener gets B; with favorites [C]
     * it gets A. With no mobile-ordering store it falls back to the current pickup store, and if
     * that is null the listener is never called.
     */
    private void updateStoreListResponse(List<Store> stores, AsyncListener<Store> listener) {
        List<Store> mobileOrderingStores = StoreHelper.getMobileOrderingStores(stores);
        if (mobileOrderingStores == null || mobileOrderingStores.isEmpty()) {
            AppDialogUtils.stopAllActivityIndicators();
            Store currentPickUpStore = OrderHelper.getCurrentPickUpStore();
            if (currentPickUpStore != null)
                listener.onResponse(currentPickUpStore, null, null);
        } else {
            Store nearestFavoriteStore = getFavoriteStoreFromStores(mobileOrderingStores);
            AppDialogUtils.stopAllActivityIndicators();
            if (nearestFavoriteStore == null) {
                nearestFavoriteStore = mobileOrderingStores.get(FIRST_ELEMENT_INDEX);
            }
            listener.onResponse(nearestFavoriteStore, null, null);
        }
    }

    /**
     * No activity indicator is used here. The listener receives null when the activity is dead,
     * the nearby list is empty, or no store qualifies; without permission the listener is not
     * called at all.
     */
    protected void getParticipatingStoreNearCurrentLocation(final List<Integer> storeNumberList,
                                                            final AsyncListener<Store> listener) {
        if (PermissionUtil.
                isPermissionGranted(McDonalds.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {

            LocationHelper.getStoresNearCurrentLocation(LocationHelper.getDefaultRadius(), null,
                    new AsyncListener<List<Store>>() {
                        @Override
                        public void onResponse(final List<Store> stores,
                                               final AsyncToken token,
                                               final AsyncException error) {
                            // Because the liveness check shares this condition with the empty
                            // check, a dead activity still gets a null store delivered in the else
                            // branch.
                            if (isActivityAlive() && !ListUtils.isEmpty(stores)) {
                                List<Store> participatingStores = getMobileOfferEnabledStores(stores, storeNumberList);
                                if (!ListUtils.isEmpty(participatingStores)) {
                                    Store nearestFavoriteStore = getFavoriteStoreFromStores(participatingStores);
                                    if (nearestFavoriteStore == null) {
                                        nearestFavoriteStore = participatingStores.get(FIRST_ELEMENT_INDEX);
                                    }
                                    listener.onResponse(nearestFavoriteStore, null, null);
                                } else {
                                    listener.onResponse(null, null, null);
                                }
                            } else {
                                listener.onResponse(null, null, null);
                            }
                        }
                    });
        } else {
            PermissionUtil.showPermissionDialog(getActivity(), Manifest.permission.
                    ACCESS_FINE_LOCATION, 5);
        }
    }

    /**
     * Keeps stores that have mobile offers and, when the id list is non-empty, whose id is in it.
     * For example, ids [7] keeps only store 7 if it has offers, while an empty or null id list
     * keeps every store with offers.
     */
    private List<Store> getMobileOfferEnabledStores(List<Store> storeNumberList, List<Integer> storeNumberList1) {
        List<Store> mobileOfferStores = new ArrayList<>();
        for (Store store : storeNumberList) {
            if (store.hasMobileOffers()) {
                if (ListUtils.isEmpty(storeNumberList1) || storeNumberList1.contains(store.getStoreId())){
                    mobileOfferStores.add(store);
                }
            }
        }
        return mobileOfferStores;
    }

    /**
     * Walks the favorites in their own list order, not in nearby order, and matches with
     * List.contains, so the result depends on Store equality. It returns null when there are no
     * favorites or none is in the given list.
     */
    private Store getFavoriteStoreFromStores(List<Store> stores) {
        List<Store> userFavoriteStores = AccountHelper.getFavoriteStoresList();
        if (userFavoriteStores != null && !userFavoriteStores.isEmpty()) {
            for (Store userFavoriteStore : userFavoriteStores) {
                if (stores.contains(userFavoriteStore)) {
                    return userFavoriteStore;
                }
            }
        }
        return null;
    }

    @Override
    protected void checkFavoriteStore(List<Store> stores) {
        List<Store> userFavoriteStores = AccountHelper.getFavoriteStoresList();
        if (userFavoriteStores == null || userFavoriteStores.isEmpty()) {
            launchPickupSetting(stores.get(FIRST_ELEMENT_INDEX).getAddress1(), stores.get(FIRST_ELEMENT_INDEX).getStoreId(),
                    null, true, false);
        } else {
            setPickUpLocationAddress(stores, userFavoriteStores);
        }
    }

    /**
     * A frequently visited store is used only if it supports mobile ordering; otherwise the basket
     * is replaced by the pickup gate without an address.
     */
    private void checkForFrequentlyVisitStore() {
        Store frequentlyVisitedStore = AccountHelper.getFrequentlyVisitStore();
        if (frequentlyVisitedStore != null && frequentlyVisitedStore.hasMobileOrdering()) {
            launchPickupSetting(frequentlyVisitedStore.getAddress1(), frequentlyVisitedStore.getStoreId(), null, false, false);
        } else {
            replaceBasketFragment(getGateFragment(0, null, false,false));
        }
    }

    /**
     * Unlike getFavoriteStoreFromStores, this compares store ids and lets the nearby order decide.
     * With nearby [A 12, B 34] and favorites [B 34, A 12], A is chosen because it comes first in
     * the outer loop.
     */
    private void setPickUpLocationAddress(List<Store> storeList, List<Store> userFavoriteStores) {
        for (int i = 0; i < storeList.size(); i++) {
            for (Store favoriteStore : userFavoriteStores) {
                if (storeList.get(i).getStoreId() == favoriteStore.getStoreId()) {
                    // The favorite's own Store object is passed, so its favorite name, not the
                    // nearby store's data, decides the displayed address.
                    setAddress(favoriteStore);
                    return;
                }
            }
        }
        // Reached only when no nearby store id matches a favorite; it uses the first nearby store.
        launchPickupSetting(storeList.get(FIRST_ELEMENT_INDEX).getAddress1(),
                storeList.get(FIRST_ELEMENT_INDEX).getStoreId(), null, true,false);

    }

    private void setAddress(Store favoriteStore) {
        // The favorite name is shown unless it is null or equals the store id as text, ignoring
        // case. Store 1234 named "1234" shows address1, while the same store named "Home" shows
        // "Home".
        String address = favoriteStore.getStoreFavoriteName() != null && !String.valueOf(favoriteStore.getStoreId()).equalsIgnoreCase(favoriteStore.getStoreFavoriteName()) ? favoriteStore.getStoreFavoriteName() : favoriteStore.getAddress1();
        launchPickupSetting(address, favoriteStore.getStoreId(), null, true,false);
    }


    /**
     * Builds the arguments read by the pickup-setting fragment. A null address becomes the
     * localized select-location prompt, and ORDER_FLOW_FROM_DEAL comes from the
     * isFlowFromDealsRestaurants field rather than from a parameter.
     */
    protected Bundle getBundleForPickUpSetting(final String storeAddress, final int storeId,
                                               final boolean isCurrentLocation, final boolean isFlowFromRestaurant,
                                               final boolean isFromBasket) {
        Bundle bundle = new Bundle();
        bundle.putInt("STORE_ID", storeId);
        bundle.putString("STORE_ADDRESS", storeAddress == null ? getString(R.string.pick_up_select_location) : storeAddress);
        bundle.putBoolean("IS_CURRENT_LOCATION", isCurrentLocation);
        bundle.putBoolean("ORDER_FLOW_FROM_RESTAURANT", isFlowFromRestaurant);
        bundle.putBoolean("ORDER_FLOW_FROM_DEAL", isFlowFromDealsRestaurants);
        bundle.putBoolean("IS_FROM_ORDER_BASKET", isFromBasket);
        return bundle;
    }

    /**
     * The basket and after-login flags are copied from this fragment's own arguments and default
     * to false when there are none. They carry forward, so a flow that began from the basket or
     * after login keeps that marker.
     */
    protected void launchPickupSetting(final String storeAddress, final int storeId,
                                       final String tag, final boolean isCurrentLocation,
                                       final boolean isFlowFromRestaurant) {
        boolean isFromBasket = false;
        boolean isNavigationFromLogin = false;
        Bundle bundle;
        if(getArguments()!=null){
            isFromBasket = getArguments().getBoolean("IS_FROM_ORDER_BASKET");
            isNavigationFromLogin = getArguments().getBoolean("NAVIGATION_AFTER_LOGIN",false);
        }
        bundle = getBundleForPickUpSetting(storeAddress, storeId, isCurrentLocation, isFlowFromRestaurant, isFromBasket);
        // instanceof also matches subclasses of the summary fragment, so any of them marks the new
        // bundle to show the summary.
        if(this instanceof OrderFulfillmentPickUpSummaryFragment){
            bundle.putBoolean("ORDER_WALL_SHOW_SUMMARY_FRAGMENT",true);
        }else{
            bundle.putBoolean("ORDER_WALL_SHOW_SUMMARY_FRAGMENT",false);
        }
        bundle.putBoolean("NAVIGATION_AFTER_LOGIN", isNavigationFromLogin);
        // This is an exact class comparison, so only a plain OrderFulfillmentPickUpSettingFragment
        // refreshes itself; any other class, including a subclass, replaces the basket with a new
        // instance under the given tag.
        if (getClass() != OrderFulfillmentPickUpSettingFragment.class) {
            OrderFulfillmentPickUpSettingFragment orderFulfillmentPickUpSettingFragment = new OrderFulfillmentPickUpSettingFragment();
            orderFulfillmentPickUpSettingFragment.setArguments(bundle);
            replaceBasketFragment((orderFulfillmentPickUpSettingFragment), tag);
        } else {
            OrderFulfillmentPickUpSettingFragment orderFulfillmentPickUpSettingFragment = (OrderFulfillmentPickUpSettingFragment) this;
            // The fragment already showing pickup settings is refreshed in place through
            // updateInfo, with no fragment transaction.
            orderFulfillmentPickUpSettingFragment.updateInfo(bundle);
        }
    }

    /**
     * Gate type 0 yields a pickup gate that carries the address and basket flag; any other value,
     * such as 1, yields a delivery gate with a null address and the basket flag forced to false.
     */
    public OrderFulfillmentGateViewPagerFragment getGateFragment(int gateType, String address,
                                                                 boolean mShowFulfillmentSetting,
                                                                 boolean isFromBasket) {
        return gateType == 0 ?
                OrderHelper.getSummaryFragment(gateType, address, null, AppCoreConstants.OrderType.PICK_UP, mShowFulfillmentSetting,isFromBasket) : OrderHelper.getSummaryFragment(gateType, null, null, AppCoreConstants.OrderType.DELIVERY, mShowFulfillmentSetting,false);
    }

    protected void replaceBasketFragmentWithPickupFragment() {
        // With isUpLocationRequired false, the address is taken from the current order and the two
        // strings are ignored.
        replaceBasketFragmentWithPickupFragment(false, "", "");
    }

    /**
     * TextUtils.isEmpty treats null and "" alike. Without an address, the code fetches nearby
     * stores if location is enabled, or else shows the pickup gate with no address. With an
     * address, the deal flow or a pickup gate carrying that address follows.
     */
    protected void replaceBasketFragmentWithPickupFragment(boolean isUpLocationRequired, String currentPickUpLocation, String nearestFavoriteStoreAddress) {
        String address = getPickUpAddress(isUpLocationRequired,
                currentPickUpLocation, nearestFavoriteStoreAddress);
        if (TextUtils.isEmpty(address)) {
            if (LocationUtil.isLocationEnabled()) {
                getStoresNearCurrentLocation();
            } else {
                replaceBasketFragment(getGateFragment(0, null, false,false));
            }
        } else {
            if (isNavigationFromDeal) {
                handleNavigationFromDeal();
            } else {
                replaceBasketFragment(getGateFragment(0, address, mShowFulfillmentSetting,false));
                // The basket is hidden only in the add-more-from-basket flow when fulfillment
                // settings are also shown, right after the gate replaces it.
                if(isAddMoreFlowFromBasket && mShowFulfillmentSetting){
                    ((McDBaseActivity)getActivity()).hideBasket();
                }
            }
        }
    }

    /**
     * If a store day part is already chosen, the basket fragment opens for the current store; when
     * that store is null, nothing is shown. Otherwise pickup settings open, carrying the deal flag
     * and any participating restaurants.
     */
    private void handleNavigationFromDeal() {
        Bundle bundle = new Bundle();
        Store store;
        bundle.putBoolean("ORDER_FLOW_FROM_DEAL", true);

        if (isStoreDayPartSelected) {
            OrderBasketFragment orderBasketFragment = new OrderBasketFragment();
            store = OrderHelper.getCurrentStore();
            if (store != null) {
                // Unlike setAddress, only a null favorite name falls back to address1 here; a name
                // equal to the store id is shown as is.
                bundle.putString("STORE_ADDRESS",
                        store.getStoreFavoriteName() != null ?
                                store.getStoreFavoriteName() : store.getAddress1());
                orderBasketFragment.setArguments(bundle);
                replaceBasketFragment(orderBasketFragment);
            }
        } else {
            OrderFulfillmentPickUpSettingFragment pickUpSettingFragment =
                    new OrderFulfillmentPickUpSettingFragment();
            if (participatingRestaurants != null) {
                bundle.putSerializable("DEALS_DETAIL", (Serializable) participatingRestaurants);
            }
            pickUpSettingFragment.setArguments(bundle);
            replaceBasketFragment(pickUpSettingFragment);
        }
    }

    /**
     * In the required-location mode, the current location text wins and the nearest favorite
     * address is used only when it is empty. Otherwise an address exists only for a non-delivery
     * order with a non-empty store id and a non-null current store; a delivery order returns null,
     * which sends callers to the store lookup.
     */
    protected String getPickUpAddress(boolean isUpLocationRequired,
                                      String currentPickUpLocation, String nearestFavoriteStoreAddress) {
        String address = null;
        if (isUpLocationRequired) {
            address = TextUtils.isEmpty(currentPickUpLocation) ?
                    nearestFavoriteStoreAddress : currentPickUpLocation;
        } else {
            // This expects OrderingManager to hold a current order, since it is dereferenced
            // without a check.
            Order order = OrderingManager.getInstance().getCurrentOrder();
            if (!order.isDelivery() && !TextUtils.isEmpty(order.getStoreId()) &&
                    OrderHelper.getCurrentStore() != null) {
                address = AppCoreUtils.isStoreFav(OrderHelper.getCurrentStore()) ?
                        OrderHelper.getCurrentStore().getStoreFavoriteName() : OrderHelper.getCurrentStore().getAddress1();
            }
        }
        return address;
    }

    /**
     * Order matters: the day part and store are bound to the order before the catalog update, and
     * the recipe cache is cleared before the recipes are reloaded. Pending offers are added last,
     * after the order carries the new store. menuType must be non-null because its menu type id is
     * read.
     */
    protected void savePickUpOrder(Store mStore, MenuTypeCalendarItem menuType) {
        OrderHelper.setSelectedDayPart(menuType);
        OrderHelper.setCurrentOrder(mStore);
        OrderingManager.getInstance().getCurrentOrder().setIsDelivery(false);
        ((BaseActivity) this.getActivity()).updateStoreCatalog(mStore, this.getActivity(), null);
        LocalDataManager.getSharedInstance().deleteObjectFromCache("STORE_RECIPES");
        OrderHelper.getAllRecipes(null);
        LocalDataManager.getSharedInstance().addObjectToCache("SELECTED_PICK_UP_DAY_PART", menuType, -1L);
        LocalDataManager.getSharedInstance().set("SELECTED_PICK_UP_MENU_ID", String.valueOf(menuType.getMenuTypeId()));
        addPendingOrderOffers();
    }

    @Override
    protected void notifyOrderWall() {
        // When no listener host is attached, reloading the order wall is skipped silently.
        if (fulfillmentSetting != null) {
            fulfillmentSetting.reloadData();
        }
    }

    @Override
    protected void addPendingOrderOffers(){
        ArrayList<String> pendingOffers = OrderingManager.getInstance()
                .getPendingOfferFromTemp();
        if (pendingOffers != null) {
            for (String offerId : pendingOffers) {
                ProductHelper.addOfferToOrder((McDBaseActivity)getActivity(), offerId, null);
            }
            OrderingManager.getInstance().clearPendingOfferTempArray();
        }

    }

    /**
     * The host must be an OrderActivity because of the cast. A fresh Order is built from its
     * products, the current customer profile and the ordering store id, and nothing happens when
     * the store, the customer module or the products are null.
     */
    protected void validateOrder() {
        Order searchOrder = new Order();
        List<OrderProduct> products = ((OrderActivity) getActivity()).getOrderProducts();
        CustomerModule customerModule =
                (CustomerModule) ModuleManager.getModule("Customer");

        Store store = OrderHelper.getCurrentOrderingStore();
        if (store != null && customerModule != null && products != null) {
            searchOrder.setProfile(customerModule.getCurrentProfile());
            for (OrderProduct orderProduct : products) {
                searchOrder.addProduct(orderProduct);
            }
            searchOrder.setStoreId(store.getStoreId());
            validateOrder(searchOrder);
        }
    }

    private void validateOrder(Order searchOrder) {
        AppDialogUtils.startActivityIndicator(getActivity(), "");

        // The indicator is stopped before the response is examined, so it ends on both error and
        // success. When both the response and the error are null, nothing further happens.
        OrderHelper.totalizePickUp(searchOrder, new AsyncListener<OrderResponse>() {
            @Override
            public void onResponse(final OrderResponse orderResponse,
                                   final AsyncToken token, final AsyncException error) {
                AppDialogUtils.stopActivityIndicator();
                if (error != null && isActivityAlive()) {
                    ((BaseActivity) getActivity()).showErrorNotification(error.getLocalizedMessage(), false, true);
                } else if (orderResponse != null && isActivityAlive()) {

                    handleReorder(orderResponse);
                }

            }
        });
    }

    /**
     * The case is chosen by comparing counts only. With 3 basket products, 3 unavailable codes
     * show the all-unavailable dialog, 0 adds every product, and 1 asks whether to add the
     * remaining 2.
     */
    private void handleReorder(OrderResponse orderResponse) {
        if (isActivityAlive()) {
            List<OrderProduct> productsFromBasket = ((OrderActivity) getActivity()).getOrderProducts();
            final List<Integer> unAvailableProducts = getUnAvailableProducts(orderResponse);
            if (unAvailableProducts.size() == productsFromBasket.size()) {
                String message = getString(R.string.reorder_all_product_unavailable);
                AppDialogUtils.showDialog(getActivity(), null, message,
                        getString(R.string.common_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Dismissing the dialog also hides the basket, because nothing can
                                // be reordered.
                                dialog.dismiss();
                                ((McDBaseActivity) getActivity()).hideBasket();

                            }
                        }, null, null);

            } else if (unAvailableProducts.isEmpty()) {
                addOrderProductAsync(productsFromBasket);
            } else {
                String message = getString(R.string.reorder_partial_product_unavailable);
                String yesOption = getString(R.string.reorder_positive_button_text);
                String noOption = getString(R.string.reorder_negative_button_text);
                AppDialogUtils.showDialog(getActivity(),
                        getString(R.string.reorder_popup_title), message,
                        yesOption, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The available subset is computed when the user accepts, from the
                                // lists captured when the dialog was built.
                                List<OrderProduct> availableProducts = getAvailableProducts(unAvailableProducts, productsFromBasket);
                                addOrderProductAsync(availableProducts);
                            }
                        }, noOption, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ((McDBaseActivity) getActivity()).hideBasket();
                            }
                        });
            }
        }
    }

    /**
     * Copies the out-of-stock codes and appends the unavailable ones, leaving the response's own
     * lists unchanged.
     */
    private List<Integer> getUnAvailableProducts(OrderResponse orderResponse) {
        List<Integer> unavailableProducts = new ArrayList<>(orderResponse.getProductsOutOfStock());
        unavailableProducts.addAll(orderResponse.getProductsUnavailable());
        return unavailableProducts;
    }

    /**
     * Matching parses each product code as an int, so codes must be numeric strings or
     * Integer.parseInt throws NumberFormatException.
     */
    private List<OrderProduct> getAvailableProducts(List<Integer> unAvailableProducts,
                                                    List<OrderProduct> productsFromBasket) {
        List<OrderProduct> availableProducts = new ArrayList<>();
        for (OrderProduct orderProduct : productsFromBasket) {
            if (!unAvailableProducts.contains(Integer.parseInt(orderProduct.getProductCode()))) {
                availableProducts.add(orderProduct);
            }
        }
        return availableProducts;
    }

    private void addOrderProductAsync(List<OrderProduct> productsFromBasket) {
        AppDialogUtils.startActivityIndicator(getActivity(), "");

        // The counter is sized to the product count, and each product in the loop reports to it
        // through success or error.
        AsyncCounter<Boolean> asyncCounter = new AsyncCounter<>(productsFromBasket.size(), new AsyncListener<List<Boolean>>() {
            @Override
            public void onResponse(final List<Boolean> results, final AsyncToken token, final AsyncException error) {
                // The indicator stops before the results are checked; a null results list skips
                // every follow-up step.
                AppDialogUtils.stopActivityIndicator();
                if (results != null) {
                    handleSuccess(results, error);
                }
            }
        });

        for (OrderProduct product : productsFromBasket) {
            // The limit check allows an add while the basket counter plus one stays within the
            // maximum. With a maximum of 30, a counter of 29 adds, while 30 shows the
            // too-many-products notice and reports an error for that product.
            if (OrderingManager.getInstance().getCurrentOrder().getBasketCounter() + 1 <= OrderManager.getInstance().getMaxBasketQuantity()) {
                addToBasket(product, asyncCounter);
            } else {
                ((McDBaseActivity) getActivity()).showErrorNotification(R.string.basket_too_many_products, false, true);
                asyncCounter.error(new AsyncException());
            }
        }
    }

    /**
     * It returns early when the activity is gone or an error was reported. Otherwise it marks any
     * pending check-in order as modified, refreshes the basket, and shows at most one alert for
     * the first failed add. The activity's reorder products are cleared even when some adds
     * failed.
     */
    private void handleSuccess(List<Boolean> results, AsyncException error) {
        if (!isActivityAlive() || error != null) {
            return;
        }
        if (OrderHelper.isOrderPendingForCheckinAvailable()) {
            OrderHelper.setIsPendingOrderModified(true);
        }
        ((McDBaseActivity) getActivity()).hideAndShowBasket();
        for (Boolean isSuccess : results) {
            if (!isSuccess && isActivityAlive()) {
                AppDialogUtils.showAlert(getActivity(), getString(R.string.error_msg_differnt_menu_products));
                break;
            }
        }
        ((OrderActivity) getActivity()).clearOrderProducts();
    }

    /**
     * A null product shows a generic error, and no result is reported to the counter for it.
     */
    private void addToBasket(OrderProduct product, final AsyncCounter<Boolean> asyncCounter) {
        if (product != null) {
            OrderProduct orderProduct = getOrderProductToAdd(product);
            // The boolean returned by addOrderProduct becomes one entry of the results list
            // checked in handleSuccess.
            asyncCounter.success(OrderingManager.getInstance().addOrderProduct(orderProduct));
        } else {
            ((BaseActivity) getActivity()).showErrorNotification(R.string.error_generic, false, true);
        }
    }

    /**
     * The clone takes the favorite id and name from the source product; a null clone is returned
     * unchanged, so addOrderProduct receives null.
     */
    private OrderProduct getOrderProductToAdd(OrderProduct orderProduct) {
        OrderProduct cloneItem = OrderingManager.getInstance().cloneOrderProduct(orderProduct);
        if (cloneItem != null) {
            cloneItem.setFavoriteId(orderProduct.getFavoriteId());
            cloneItem.setFavoriteName(orderProduct.getFavoriteName());
        }
        return cloneItem;
    }

    @Override
    public void onDestroy() {
        // Any alert shown through AppDialogUtils is hidden before the fragment is torn down.
        AppDialogUtils.hideAlertDialog();
        super.onDestroy();
    }
}
