/*
 * Shows the customer's favorites in three tabs, items (1), orders (2) and restaurants (3), inside
 * an account activity that holds the selected tab position. On start the fragment splits the
 * profile's favorites into items and orders, copies and sorts the favorite stores, then either
 * picks the first non-empty tab or redraws the activity's current one. The items and orders tabs
 * wait for the store catalog and then build their adapters asynchronously: items are converted to
 * order products and orders are expanded to list models, with cached results reused when the
 * counts still match. A long-press context menu removes one favorite through the backend and, on
 * success, drops it from the local lists and the shared AccountHelper lists, then redraws. Every
 * tab uses the same ListView, and the adapter attached at the moment of a tap decides what that
 * tap opens.
 */
package com.ralnotra.mcdcoreapp.account.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.activity.AccountActivity;
import com.ralnotra.mcdcoreapp.account.adapter.FavoriteItemsListAdapter;
import com.ralnotra.mcdcoreapp.account.adapter.FavoriteStoreListAdapter;
import com.ralnotra.mcdcoreapp.account.adapter.FavouriteOrderAdapter;
import com.ralnotra.mcdcoreapp.account.model.OrderListItemModel;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.account.util.AccountHelperExtended;
import com.ralnotra.mcdcoreapp.account.util.LocationHelper;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AccessibilityUtil;
import com.ralnotra.mcdcoreapp.common.util.AnalyticsUtil;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.DataPassUtils;
import com.ralnotra.mcdcoreapp.core.StoreCatalogObserver;
import com.ralnotra.mcdcoreapp.home.util.HomeHelper;
import com.ralnotra.mcdcoreapp.order.activity.OrderProductDetailsActivity;
import com.ralnotra.mcdcoreapp.order.fragment.OrderDetailsFragment;
import com.ralnotra.mcdcoreapp.order.util.ProductHelper;
import com.ralnotra.mcdcoreapp.order.util.RepositoryHelper;
import com.ralnotra.mcdcoreapp.restaurant.fragment.RestaurantDetailsFragment;
import com.ralnotra.sdk.AsyncCounter;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.models.CustomerOrderProduct;
import com.ralnotra.sdk.modules.models.FavoriteItem;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.ordering.OrderingModule;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Listens to its own tab views, to taps on list rows and to favorite changes published by
 * AccountHelper; that last registration is made in onAttach and undone in onDetach.
 */
public class FavoriteFragment extends McDBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        AccountHelperExtended.OnFavoriteItemsChangedListener {

    /**
     * The three tab headers. onClick compares their ids, and their visibility drives the tab count
     * used in accessibility descriptions.
     */
    private TextView mItemsTab;
    private TextView mOrdersTab;
    private TextView mRestaurantsTab;

    private RelativeLayout mEmptyFavPlaceHolder;
    private AccountActivity mActivity;
    /**
     * One list shared by every tab; the populate methods swap its adapter instead of using
     * separate lists.
     */
    private ListView mFavoriteListView;
    /**
     * Captured in onCreateContextMenu and read later by the removal path, including
     * refreshOrderList after the backend callback, so its position must still refer to the row
     * that was long-pressed.
     */
    private AdapterView.AdapterContextMenuInfo mAdapterMenuSelectedInfo;
    /**
     * Favorite stores copied from AccountHelper and kept sorted by lowercase favorite name; its
     * indexes match the rows of FavoriteStoreListAdapter.
     */
    private List<Store> mFavoriteStoreList = new ArrayList<>();
    /**
     * Order products built from mFavoriteItems for the items tab. refreshItemsListData removes the
     * same index from both lists, so the two are expected to stay in step.
     */
    private List<OrderProduct> mFavoriteItemsList = new ArrayList<>();
    /**
     * Profile favorites that are not orders, in profile order; these are the raw inputs for
     * convertFavToOrderProduct.
     */
    private List<FavoriteItem> mFavoriteItems = new ArrayList<>();
    /**
     * Order-type favorites. getValidCustomerOrder later replaces this list with only the entries
     * that carry products, and its indexes line up with mOrderListItemModels.
     */
    private List<FavoriteItem> mFavoriteOrdersList = new ArrayList<>();
    private FavoriteItemsListAdapter mFavoriteItemsListAdapter;
    private FavoriteStoreListAdapter mFavoriteStoreListAdapter;
    /**
     * Group id stamped on the remove entry, so onContextItemSelected can ignore menu items that
     * belong to other fragments or to the activity.
     */
    private static final int FAVORITE_FRAGMENT_CONTEXT_MENU_ID = 2;
    /**
     * True until the first tab choice is made. While it is true, refreshTabsForUpdatedData lets an
     * empty tab fall through to the next one. It is cleared when a launch tab comes in the
     * arguments, or after the first onStart.
     */
    private boolean mAutoSelectTab = true;
    /**
     * Cached order list models from RepositoryHelper, reused by getFavOrderListAdapter while they
     * still match mFavoriteOrdersList.
     */
    private List<OrderListItemModel> mOrderListItemModels = new ArrayList<>();
    private FavouriteOrderAdapter mFavouriteOrdersAdapter;
    /**
     * Resolved once in initializeView. White marks the selected tab and the caption color marks
     * the others.
     */
    private int mBlackTextColor;
    private int mWhiteTextColor;
    /**
     * Number of visible tabs, computed by getVisibilityCount: 3 when all tabs are shown, 1 when
     * mobile ordering is not supported.
     */
    private int mVisibleTabCount = 0;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The cast requires the host to be an AccountActivity; the fragment relies on its tab
        // position, toolbar and notification methods throughout.
        mActivity = (AccountActivity) getActivity();
        // Paired with the removal in onDetach, so the helper stops calling favoriteItemChanged
        // once the fragment is detached.
        AccountHelper.addFavoriteChangeListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AccountHelper.removeFavoriteChangeListener(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favorite_list, container, false);
        mActivity.showToolBarBackBtn();
        initializeView(rootView);
        trackAnalytics();
        // A launch tab other than the default 1 turns off auto selection and switches the activity
        // to that tab. The key is then removed because the argument bundle stays with the
        // fragment, so a later onCreateView, such as on returning from a detail screen, does not
        // force that tab again.
        if (getArguments() != null && getArguments().getInt("LAUNCH_FAVORITE_TAB", 1) != 1) {
            mAutoSelectTab = false;
            mActivity.updateTabClick(getArguments().getInt("LAUNCH_FAVORITE_TAB", 1));
            getArguments().remove("LAUNCH_FAVORITE_TAB");
        }
        return rootView;
    }

    /**
     * Rebuilds the raw favorite lists from scratch. Clearing first stops repeated calls from
     * onStart and favoriteItemChanged from duplicating entries. mFavoriteItemsList is left alone
     * so convertFavToOrderProduct can reuse it when its count still matches.
     */
    private void fetchFavourites() {
        mFavoriteItems.clear();
        mFavoriteOrdersList.clear();
        mFavoriteStoreList.clear();
        // Items and orders come from the profile only when mobile ordering is supported; otherwise
        // both stay empty and only stores can be shown.
        if (HomeHelper.isMobileOrderSupported()) {
            updateOrderList();
        }
        if (null != AccountHelper.getFavoriteStoresList()) {
            mFavoriteStoreList.addAll(AccountHelper.getFavoriteStoresList());
        }
        // Sorting here fixes the row order, so later removals by adapter position hit the right
        // store.
        sortStoreFavList();
    }

    /**
     * Splits the current profile's favorites by type: order favorites go to mFavoriteOrdersList
     * and every other type goes to mFavoriteItems. A null list from the profile leaves both empty.
     */
    private void updateOrderList() {
        List<FavoriteItem> favoriteItemList = ((CustomerModule) ModuleManager
                .getModule("Customer"))
                .getCurrentProfile().getFavoriteItems();

        if (null != favoriteItemList) {
            for (FavoriteItem favoriteItem : favoriteItemList) {
                if (favoriteItem.getType() == FavoriteItem.FavoriteProductType.FAVORITE_PRODUCT_TYPE_ORDER) {
                    mFavoriteOrdersList.add(favoriteItem);
                } else {
                    mFavoriteItems.add(favoriteItem);
                }
            }
        }
    }

    /**
     * Swaps the list for the placeholder and flips accessibility importance so screen readers skip
     * the hidden list.
     */
    private void showNoFavouritesView() {
        mFavoriteListView.setVisibility(View.GONE);
        mEmptyFavPlaceHolder.setVisibility(View.VISIBLE);
        AccessibilityUtil.setImportantForAccessibilityNo(mFavoriteListView);
        mEmptyFavPlaceHolder.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        // The notification is skipped while the basket is open or once the activity is no longer
        // alive.
        if (!((McDBaseActivity) getActivity()).isBasketOpen() && isActivityAlive()) {
            mActivity.showErrorNotification(R.string.no_match, false, true);
        }
    }

    /**
     * Items tab, position 1. The list adapter is set later by the async path in getFavItemList,
     * not here; the tab highlight and the activity's tab position are updated in either branch.
     */
    private void populateFavouriteProducts() {
        if (!mFavoriteItems.isEmpty()) {
            mFavoriteListView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            AccessibilityUtil.setImportantForAccessibilityNo(mEmptyFavPlaceHolder);
            getFavItemList();
            mFavoriteListView.setVisibility(View.VISIBLE);
            mEmptyFavPlaceHolder.setVisibility(View.GONE);
        } else {
            showNoFavouritesView();
        }
        storesTabClicked(1);
        applyRedGradientToButton(1);
    }

    /**
     * Makes sure a store is set for the catalog, shows a spinner and narrows mFavoriteOrdersList
     * to orders that have products. It then waits for the store catalog before converting items.
     * The catalog check is registered only when none is already monitoring for this class, so
     * repeated tab taps do not stack listeners.
     */
    private void getFavItemList() {
        LocationHelper.setCurrentStoreForCatalog();
        AppDialogUtils.startActivityIndicator(mActivity, "");
        mFavoriteOrdersList = getValidCustomerOrder();

        if (!StoreCatalogObserver.isMonitoring(FavoriteFragment.class)) {
            StoreCatalogObserver.checkCatalogDownloadStatus(McDonalds.getContext(), getClass(), new AsyncListener() {
                @Override
                public void onResponse(Object o, AsyncToken asyncToken, AsyncException e) {
                    handleCatalogStatus(((Boolean) o), asyncToken, e);
                }

                public void handleCatalogStatus(Boolean isCatalogReady, final AsyncToken asyncToken, final AsyncException e) {
                    // The indicator is stopped in both branches; convertFavToOrderProduct starts
                    // its own on the slow path.
                    if (isActivityAlive() && isCatalogReady) {
                        AppDialogUtils.stopActivityIndicator();
                        convertFavToOrderProduct(mFavoriteItems);
                    } else {
                        AppDialogUtils.stopActivityIndicator();
                    }
                }
            });
        }
    }

    /**
     * Orders tab, position 2. The adapter is attached later by createFavOrderModelList, once the
     * catalog is ready.
     */
    private void populateFavouriteOrders() {
        if (!mFavoriteOrdersList.isEmpty()) {
            mFavoriteListView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            AccessibilityUtil.setImportantForAccessibilityNo(mEmptyFavPlaceHolder);
            mFavoriteListView.setVisibility(View.VISIBLE);
            mEmptyFavPlaceHolder.setVisibility(View.GONE);
            createFavOrderModelList();
        } else {
            showNoFavouritesView();
        }
        storesTabClicked(2);
        applyRedGradientToButton(2);
    }

    /**
     * Restaurants tab, position 3. Unlike the other tabs, it builds its adapter at once because
     * the store list needs no catalog lookup.
     */
    private void populateFavouriteStores() {
        if (!mFavoriteStoreList.isEmpty()) {
            mFavoriteListView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            AccessibilityUtil.setImportantForAccessibilityNo(mEmptyFavPlaceHolder);
            mFavoriteListView.setVisibility(View.VISIBLE);
            mEmptyFavPlaceHolder.setVisibility(View.GONE);
            mFavoriteStoreListAdapter = new FavoriteStoreListAdapter(McDonalds.getContext(), mFavoriteStoreList);
            mFavoriteListView.setAdapter(mFavoriteStoreListAdapter);
        } else {
            showNoFavouritesView();
        }
        storesTabClicked(3);
        applyRedGradientToButton(3);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloading on every start picks up changes made on screens opened from here, such as
        // order or restaurant details.
        fetchFavourites();
        // Seeds AccountHelper's favorite list from the profile when that list is empty, because
        // removeItemFavoriteInBackEnd and removeFavInHelper look favorites up there.
        if (ListUtils.isEmpty(AccountHelper.getFavoriteItems())) {
            CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
            AccountHelper.setFavoriteItems(customerModule.getCurrentProfile().getFavoriteItems());
        }
        // The first start picks the first non-empty tab; later starts redraw the tab the activity
        // already has selected.
        if (mAutoSelectTab) {
            populateAvailableFavourites();
            mAutoSelectTab = false;
        } else {
            refreshTabsForUpdatedData();
        }
        // Records this screen's name under the shared preference key basket_screen_name.
        AppCoreUtils.putStringInSharedPreference("basket_screen_name", getString(R.string.account_favorites_screen));
    }

    /**
     * Builds one map per favorite. Items add their category, display name and favorite name;
     * orders add their name; stores add their favorite name and first address line. An empty
     * result is sent as an empty string rather than an empty list.
     */
    private void trackAnalytics() {
        List<Map<String, String>> analyticsProducts = new ArrayList<>();
        Map<String, Object> contextualData = new HashMap<>();
        if (mFavoriteItems != null) {
            for (OrderProduct item : mFavoriteItemsList) {
                final Map<String, String> analyticsProduct = new HashMap<>();
                analyticsProduct.put("custom_favorite_category", AnalyticsUtil.getCategory(item.getProduct()));
                analyticsProduct.put("custom_favorite_item", item.getDisplayName());
                analyticsProduct.put("custom_favorite_name", item.getFavoriteName());
                analyticsProducts.add(analyticsProduct);
            }
        }
        if (mFavoriteOrdersList != null) {
            for (FavoriteItem item : mFavoriteOrdersList) {
                final Map<String, String> analyticsProduct = new HashMap<>();
                analyticsProduct.put("custom_favorite_order", item.getName());
                analyticsProducts.add(analyticsProduct);
            }
        }
        if (mFavoriteStoreList != null) {
            for (Store item : mFavoriteStoreList) {
                final Map<String, String> analyticsProduct = new HashMap<>();
                analyticsProduct.put("custom_favorite_name", item.getStoreFavoriteName());
                analyticsProduct.put("custom_favorite_item", item.getAddress1());
                analyticsProducts.add(analyticsProduct);
            }
        }
        if (analyticsProducts.isEmpty()) {
            contextualData.put("custom_favorites_item_list", "");
        } else {
            contextualData.put("custom_favorites_item_list", analyticsProducts);
        }
        AnalyticsHelper.getAnalyticsHelper().trackView("openScreen", getString(R.string.account_favorites_screen), null, contextualData);
    }

    private void initializeView(final View rootView) {
        mItemsTab = rootView.findViewById(R.id.items);
        mOrdersTab = rootView.findViewById(R.id.orders);
        mRestaurantsTab = rootView.findViewById(R.id.restaurants);
        mFavoriteListView = rootView.findViewById(R.id.favorite_list);
        mEmptyFavPlaceHolder = rootView.findViewById(R.id.empty_fav_placeholder);
        // Colors come from the application context, so they do not depend on the fragment's
        // attached activity.
        mBlackTextColor = ContextCompat.getColor(McDonalds.getContext(), R.color.mcd_captions_color);
        mWhiteTextColor = ContextCompat.getColor(McDonalds.getContext(), R.color.mcd_white);
        mItemsTab.setOnClickListener(this);
        mOrdersTab.setOnClickListener(this);
        mRestaurantsTab.setOnClickListener(this);
        mFavoriteListView.setOnItemClickListener(this);
        // Registering the list is what makes a long press call onCreateContextMenu.
        registerForContextMenu(mFavoriteListView);
        // When mobile ordering is not supported, the items tab, the orders tab and both dividers
        // are hidden. The restaurants tab is widened to MATCH_PARENT so it fills the row alone,
        // and it is selected at once.
        if (!HomeHelper.isMobileOrderSupported()) {
            mOrdersTab.setVisibility(View.GONE);
            mItemsTab.setVisibility(View.GONE);
            rootView.findViewById(R.id.divider1).setVisibility(View.GONE);
            rootView.findViewById(R.id.divider2).setVisibility(View.GONE);
            LinearLayout favoritesLayout = rootView.findViewById(R.id.favorites_layout);
            ViewGroup.LayoutParams layoutParams = mRestaurantsTab.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mRestaurantsTab.setLayoutParams(layoutParams);
            favoritesLayout.requestLayout();
            storesTabClicked(3);
            refreshTabsForUpdatedData();
            mRestaurantsTab.setPadding(AppCoreUtils.dPToPixels(10), 0, AppCoreUtils.dPToPixels(10), 0);
        }
        // Runs last so the count reflects the visibility changes made above.
        getVisibilityCount();
    }

    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
        // Only the favorites list gets a menu, and its single remove entry carries this fragment's
        // group id. The menuInfo saved here is what later tells the selection which row was
        // pressed.
        if (v.getId() == R.id.favorite_list) {
            mAdapterMenuSelectedInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
            menu.add(FAVORITE_FRAGMENT_CONTEXT_MENU_ID, v.getId(), 0, R.string.pdp_remove);
        }
    }

    @Override
    @SensorsDataInstrumented
    public boolean onContextItemSelected(final MenuItem item) {
        // Items from other groups return false, so the selection is still offered to other
        // fragments or to the activity.
        if (item.getGroupId() != FAVORITE_FRAGMENT_CONTEXT_MENU_ID) {
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return false;
        }
        // Without a network nothing is removed, but the item is still reported as handled.
        if (!isNetworkAvailable()) {
            ((BaseActivity) getActivity()).showErrorNotification(R.string.error_no_network_connectivity, false, true);
        } else {
            // A title other than the remove string is consumed with no action.
            if (item.getTitle().toString().equals(getString(R.string.pdp_remove))) {
                // The activity's tab position picks the list that the saved row index refers to: 1
                // for items, 2 for orders, and any other value for stores.
                if (mActivity.getTabPosition() == 1) {
                    removeItemFavoriteInBackEnd(mFavoriteItemsList.get(mAdapterMenuSelectedInfo.position), mAdapterMenuSelectedInfo.position);
                } else if (mActivity.getTabPosition() == 2) {
                    List<FavoriteItem> removeFavList = new ArrayList<>();
                    removeFavList.add(mFavoriteOrdersList.get(mAdapterMenuSelectedInfo.position));
                    removeOrderFavoriteInBackEnd(removeFavList);
                } else {
                    removeStoreFavoriteInBackEnd(mFavoriteStoreList.get(mAdapterMenuSelectedInfo.position), mAdapterMenuSelectedInfo.position);
                }
            }
        }
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return true;
    }

    /**
     * Method to remove store favorite
     *
     * @param store    {@link Store}
     * @param position position of selected item
     */
    private void removeStoreFavoriteInBackEnd(final Store store, final int position) {
        // The backend deletes by favorite id, not store id. The local favorite name is cleared
        // before the request is sent, whatever its outcome.
        List<Integer> storesToBeDeletedList = new ArrayList<>();
        store.setStoreFavoriteName(null);
        storesToBeDeletedList.add(store.getStoreFavoriteId());
        AppDialogUtils.startActivityIndicator(getActivity(), R.string.un_favoriting);
        CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
        customerModule.deleteFavoriteStores(storesToBeDeletedList, customerModule.getCurrentProfile(), new AsyncListener() {
            @Override
            public void onResponse(Object o, AsyncToken asyncToken, AsyncException e) {
                handleStoreRemoved(((List<Store>) o), asyncToken, e);
            }

            public void handleStoreRemoved(final List<Store> storeList, final AsyncToken asyncToken, final AsyncException e) {
                // Callbacks are ignored once the activity is gone. On success the row is dropped
                // at the position captured at menu time and a confirmation is shown.
                if (isActivityAlive()) {
                    AppDialogUtils.stopAllActivityIndicators();
                    if (e != null) {
                        mActivity.showErrorNotification(e.getLocalizedMessage(), false, true);
                    } else {
                        refreshStoreListData(store, position);
                        mActivity.showErrorNotification(R.string.remove_fav_store_success, false, false);
                    }
                }
            }
        });
    }

    /**
     * Method to remove product favorite
     *
     * @param orderProduct {@link OrderProduct}
     * @param position     position of item
     */
    private void removeItemFavoriteInBackEnd(final OrderProduct orderProduct, final int position) {
        AppDialogUtils.startActivityIndicator(getActivity(), R.string.un_favoriting);
        // The matching FavoriteItem is found in AccountHelper's list by favorite id, which
        // processCreateOrderProductResponse copied onto the order product; only the first match is
        // taken.
        final List<FavoriteItem> favoriteRemove = new ArrayList<>();
        for (FavoriteItem item : AccountHelper.getFavoriteItems()) {
            if (item.getFavoriteId().equals(orderProduct.getFavoriteId())) {
                favoriteRemove.add(item);
                break;
            }
        }
        ProductHelper.deleteFavoriteProduct(favoriteRemove, new AsyncListener() {
            @Override
            public void onResponse(Object product, AsyncToken asyncToken, AsyncException e) {
                handleItemRemoved(((Boolean) product), asyncToken, e);
            }

            public void handleItemRemoved(final Boolean aBoolean, final AsyncToken asyncToken, final AsyncException e) {
                if (isActivityAlive()) {
                    if (e != null) {
                        mActivity.showErrorNotification(e.getLocalizedMessage(), false, true);
                    } else {
                        // If no match was found, the delete ran with an empty list and nothing
                        // local is changed or announced.
                        if (!ListUtils.isEmpty(favoriteRemove)) {
                            removeFavInHelper(favoriteRemove.get(0));
                            refreshItemsListData(position);
                            mActivity.showErrorNotification(R.string.remove_fav_item_success, false, false);
                        }
                    }
                    AppDialogUtils.stopAllActivityIndicators();
                }
            }
        });
    }

    /**
     * Method to remove order favorite
     *
     * @param favoriteItemList {@link FavoriteItem}
     */
    private void removeOrderFavoriteInBackEnd(final List<FavoriteItem> favoriteItemList) {
        AppDialogUtils.startActivityIndicator(getActivity(), R.string.un_favoriting);
        ProductHelper.deleteFavoriteProduct(favoriteItemList, new AsyncListener() {
            @Override
            public void onResponse(Object response, AsyncToken asyncToken, AsyncException e) {
                handleOrderRemoved(((Boolean) response), asyncToken, e);
            }

            public void handleOrderRemoved(final Boolean success, final AsyncToken asyncToken, final AsyncException e) {
                if (isActivityAlive()) {
                    if (e != null) {
                        mActivity.showErrorNotification(e.getLocalizedMessage(), false, true);
                    } else {
                        // The context menu only ever passes a single order, so index 0 is the
                        // removed favorite.
                        removeFavInHelper(favoriteItemList.get(0));
                        // refreshOrderList takes the position saved at menu time instead of a
                        // parameter.
                        refreshOrderList();
                        mActivity.showErrorNotification(R.string.remove_fav_order_success, false, false);
                    }
                    AppDialogUtils.stopAllActivityIndicators();
                }
            }

        });
    }

    /**
     * Removes the pressed row from both the favorite list and the model list, which share indexes,
     * then notifies the adapter. When the last order goes, refreshTabsForUpdatedData redraws,
     * showing the tab's empty state or, while auto selection is still on, the next non-empty tab.
     */
    private void refreshOrderList() {
        mFavoriteOrdersList.remove(mAdapterMenuSelectedInfo.position);
        mOrderListItemModels.remove(mAdapterMenuSelectedInfo.position);
        mFavouriteOrdersAdapter.notifyDataSetChanged();
        if (mOrderListItemModels.isEmpty()) {
            refreshTabsForUpdatedData();
        }
    }

    /**
     * Trims both item lists at one index, which assumes each converted order product sits at the
     * same index as its source favorite.
     */
    private void refreshItemsListData(final int position) {
        mFavoriteItemsList.remove(position);
        mFavoriteItems.remove(position);
        mFavoriteItemsListAdapter.notifyDataSetChanged();
        if (mFavoriteItems.isEmpty()) {
            refreshTabsForUpdatedData();
        }
    }

    /**
     * Removes the first favorite in AccountHelper's shared list that has the same favorite id. The
     * break right after the remove matters: continuing a for-each over a list that was just
     * changed would throw ConcurrentModificationException.
     */
    private void removeFavInHelper(final FavoriteItem item) {
        List<FavoriteItem> favoriteList = AccountHelper.getFavoriteItems();
        if (favoriteList != null) {
            for (FavoriteItem item1 : AccountHelper.getFavoriteItems()) {
                if (item1.getFavoriteId().equals(item.getFavoriteId())) {
                    favoriteList.remove(item1);
                    break;
                }
            }
        }
    }

    /**
     * Drops the row from the local list, then removes the store with the same id from
     * AccountHelper's list. The size is read once and the loop stops at the first removal, so the
     * index never runs past the shrunken list.
     */
    private void refreshStoreListData(final Store store, final int position) {
        mFavoriteStoreList.remove(position);
        final List<Store> favoriteStoresList = AccountHelper.getFavoriteStoresList();
        if (favoriteStoresList != null) {
            final int size = favoriteStoresList.size();
            for (int i = 0; i < size; i++) {
                if (favoriteStoresList.get(i).getStoreId() == store.getStoreId()) {
                    favoriteStoresList.remove(i);
                    break;
                }
            }
        }
        // Notifying only after both removals keeps the adapter in step with the changed list.
        mFavoriteStoreListAdapter.notifyDataSetChanged();
        if (mFavoriteStoreList.isEmpty()) {
            refreshTabsForUpdatedData();
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The adapter attached at tap time tells which tab is showing: items open product details,
        // stores open restaurant details, and anything else is treated as the orders adapter.
        if (parent.getAdapter() instanceof FavoriteItemsListAdapter) {
            OrderProduct orderProduct = (OrderProduct) parent.getAdapter().getItem(position);
            // Rows without a product do nothing.
            if (orderProduct != null && orderProduct.getProduct() != null) {
                AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getString(R.string.account_favorites_screen), getString(R.string.tap), orderProduct.getFavoriteName());
                Intent intent = new Intent(getContext(), OrderProductDetailsActivity.class);
                // The order product is handed to DataPassUtils, and only the index it returns
                // travels in the intent.
                intent.putExtra("FAV_ORDER_PRODUCT_DATA_INDEX", DataPassUtils.getInstance().putData(orderProduct));
                intent.putExtra("NAVIGATE_FROM_FAVORITE_LIST", true);
                intent.putExtra("FROM_FAV_OR_REC", true);
                ((McDBaseActivity) getActivity()).launchActivityWithAnimation(intent);
            }
        } else if (parent.getAdapter() instanceof FavoriteStoreListAdapter) {
            Store store = (Store) parent.getAdapter().getItem(position);
            RestaurantDetailsFragment fragment = new RestaurantDetailsFragment();
            Bundle args = new Bundle();
            args.putSerializable("STORE", store);
            fragment.setArguments(args);
            AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getString(R.string.account_favorites_screen), getString(R.string.tap), store.getStoreFavoriteName());
            mActivity.replaceFragment(AppCoreUtils.setRetainInstance(fragment), "FRAGMENT_STORE_DETAILS",
                    R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            // Order rows read mFavoriteOrdersList and mOrderListItemModels at the same position;
            // the model's title serves as the favorite name passed on and logged.
            FavoriteItem favoriteItem = mFavoriteOrdersList.get(position);
            OrderDetailsFragment fragment = new OrderDetailsFragment();
            Bundle args = new Bundle();
            args.putSerializable("CUSTOMER_ORDER", favoriteItem);
            args.putString("ORDER_FAVORITE_NAME", mOrderListItemModels.get(position).getTitle());
            args.putBoolean("FROM_RECENT_ORDERS", false);
            fragment.setArguments(args);
            AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getString(R.string.account_favorites_screen), getString(R.string.tap), mOrderListItemModels.get(position).getTitle());
            mActivity.replaceFragment(AppCoreUtils.setRetainInstance(fragment), "FRAGMENT_ORDER_DETAILS",
                    R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(final View view) {
        // Tabs are matched by view id; each tap logs the tab label and then renders that tab.
        if (view.getId() == mItemsTab.getId()) {
            AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getString(R.string.account_favorites_screen), getString(R.string.tap), mItemsTab.getText().toString());
            populateFavouriteProducts();
        } else if (view.getId() == mOrdersTab.getId()) {
            AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getString(R.string.account_favorites_screen), getString(R.string.tap), mOrdersTab.getText().toString());
            populateFavouriteOrders();
        } else if (view.getId() == mRestaurantsTab.getId()) {
            AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getString(R.string.account_favorites_screen), getString(R.string.tap), mRestaurantsTab.getText().toString());
            populateFavouriteStores();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void storesTabClicked(final int tabPosition) {
        // The activity is told only when the tab actually changes, so reselecting the current tab
        // causes no update.
        if (mActivity.getTabPosition() != tabPosition) {
            mActivity.updateTabClick(tabPosition);
        }
    }

    private void sortStoreFavList() {
        // Sorts in place. Example: favorite names "office", null and "Home" end up ordered null
        // (compared as the empty string), then "Home", then "office".
        if (mFavoriteStoreList != null) {
            Collections.sort(mFavoriteStoreList, new Comparator() {
                public int compare(final Object o1, final Object o2) {
                    final Store stOne = (Store) o1;
                    final Store stTwo = (Store) o2;
                    // Compare lowercase names so that letter case does not affect the order
                    final String desc = getFavoriteName(stOne);
                    final String desc1 = getFavoriteName(stTwo);
                    return desc.compareTo(desc1);
                }
            });
        }
    }

    /**
     * A null favorite name maps to the empty string, so it sorts first; other names are lowercased
     * with the default locale.
     */
    private String getFavoriteName(final Store stOne) {
        return (stOne.getStoreFavoriteName() != null) ? stOne.getStoreFavoriteName().toLowerCase(Locale.getDefault()) : "";
    }

    /**
     * Resets every tab's accessibility text first. The chosen tab then gets the red gradient,
     * white text and an appended selected label, while the other tabs lose their backgrounds and
     * take the caption color. The left, square and right gradients match each tab's place in the
     * row. Values outside 1 to 3 get only the reset.
     */
    private void applyRedGradientToButton(final int clickedTab) {
        setDefaultTabContentDesc();
        Context context = McDonalds.getContext();
        switch (clickedTab) {
            case 1:
                mItemsTab.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient_red_left_radius));
                mItemsTab.setTextColor(mWhiteTextColor);
                mOrdersTab.setTextColor(mBlackTextColor);
                mRestaurantsTab.setTextColor(mBlackTextColor);
                mOrdersTab.setBackground(null);
                mRestaurantsTab.setBackground(null);
                mItemsTab.setContentDescription(mItemsTab.getContentDescription() + " " + getResources().getString(R.string.acs_selected));
                break;
            case 2:
                mOrdersTab.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient_red_no_radius));
                mOrdersTab.setTextColor(mWhiteTextColor);
                mItemsTab.setTextColor(mBlackTextColor);
                mRestaurantsTab.setTextColor(mBlackTextColor);
                mItemsTab.setBackground(null);
                mRestaurantsTab.setBackground(null);
                mOrdersTab.setContentDescription(mOrdersTab.getContentDescription() + " " + getResources().getString(R.string.acs_selected));
                break;
            case 3:
                mRestaurantsTab.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient_red_right_radius));
                mRestaurantsTab.setTextColor(mWhiteTextColor);
                mItemsTab.setTextColor(mBlackTextColor);
                mOrdersTab.setTextColor(mBlackTextColor);
                mItemsTab.setBackground(null);
                mOrdersTab.setBackground(null);
                mRestaurantsTab.setContentDescription(mRestaurantsTab.getContentDescription() + " " + getResources().getString(R.string.acs_selected));
                break;
            default:
                break;
        }
    }

    /**
     * Stores the count of visible tabs in mVisibleTabCount, which setDefaultTabContentDesc reads;
     * it has to run after any visibility changes made in initializeView.
     */
    private int getVisibilityCount() {
        mVisibleTabCount = 0;
        if (mItemsTab.getVisibility() == View.VISIBLE) {
            mVisibleTabCount++;
        }
        if (mOrdersTab.getVisibility() == View.VISIBLE) {
            mVisibleTabCount++;
        }
        if (mRestaurantsTab.getVisibility() == View.VISIBLE) {
            mVisibleTabCount++;
        }
        return mVisibleTabCount;
    }

    /**
     * Numbers only the visible tabs, in row order. Example: with all three visible, the
     * restaurants tab is formatted with index 3 and count 3; with mobile ordering unsupported it
     * is the only tab and gets index 1 and count 1.
     */
    private void setDefaultTabContentDesc() {
        int index = 1;
        if (mItemsTab.getVisibility() == View.VISIBLE) {
            mItemsTab.setContentDescription(mItemsTab.getText().toString() + " " + String.format(getResources().getString(R.string.acs_tab_count), index, mVisibleTabCount));
            index++;
        }
        if (mOrdersTab.getVisibility() == View.VISIBLE) {
            mOrdersTab.setContentDescription(mOrdersTab.getText().toString() + " " + String.format(getResources().getString(R.string.acs_tab_count), index, mVisibleTabCount));
            index++;
        }
        if (mRestaurantsTab.getVisibility() == View.VISIBLE) {
            mRestaurantsTab.setContentDescription(mRestaurantsTab.getText().toString() + " " + String.format(getResources().getString(R.string.acs_tab_count), index, mVisibleTabCount));
        }
    }

    private void convertFavToOrderProduct(final List<FavoriteItem> productList) {
        // Reuses the existing order products when that list is non-empty and as long as the
        // favorites list. Example: 3 cached products for 3 favorites are reused, but 4 favorites
        // against 3 cached products rebuild all 4.
        if (!mFavoriteItemsList.isEmpty() && productList.size() == mFavoriteItemsList.size()) {
            mFavoriteItemsListAdapter = new FavoriteItemsListAdapter(mFavoriteItemsList, getActivity());
            mFavoriteListView.setAdapter(mFavoriteItemsListAdapter);
        } else {
            AppDialogUtils.startActivityIndicator(mActivity, "");
            final OrderingModule orderingModule = (OrderingModule) ModuleManager.getModule("Ordering");
            // The counter is sized to the number of favorites. Each conversion reports to it
            // through success or error, and its listener passes the collected list and any error
            // to processOrderProductsResponse.
            final AsyncCounter<OrderProduct> orderCounter = new AsyncCounter<OrderProduct>(productList.size(), new AsyncListener() {
                @Override
                public void onResponse(Object orderProductList, AsyncToken asyncToken, AsyncException e) {
                    handleOrderProducts(((List<OrderProduct>) orderProductList), asyncToken, e);
                }

                public void handleOrderProducts(final List<OrderProduct> orderProductList, final AsyncToken asyncToken, final AsyncException exception) {
                    processOrderProductsResponse(orderProductList, exception);
                }
            });
            for (final FavoriteItem product : productList) {
                // Only the first product of each favorite is converted.
                ProductHelper.createOrderProduct(product.getProducts().get(0), orderingModule, new AsyncListener() {
                    @Override
                    public void onResponse(Object orderProduct, AsyncToken asyncToken, AsyncException e) {
                        handleProductCreated((OrderProduct) orderProduct, asyncToken, e);
                    }

                    public void handleProductCreated(final OrderProduct orderProduct, final AsyncToken asyncToken, final AsyncException exception) {
                        processCreateOrderProductResponse(orderProduct, exception, product, orderCounter);
                    }
                });
            }
        }
    }

    /**
     * On success, rebuilds mFavoriteItemsList without null products and attaches a fresh adapter.
     * On failure, it stops the indicators and shows the error only if the activity is still alive;
     * results arriving after the activity is gone are discarded.
     */
    private void processOrderProductsResponse(final List<OrderProduct> orderProductList, final AsyncException e) {
        if (e == null && isActivityAlive()) {
            mFavoriteItemsList.clear();
            for (OrderProduct orderProduct : orderProductList) {
                if (orderProduct != null) {
                    mFavoriteItemsList.add(orderProduct);
                }
            }
            mFavoriteItemsListAdapter = new FavoriteItemsListAdapter(mFavoriteItemsList, getActivity());
            mFavoriteListView.setAdapter(mFavoriteItemsListAdapter);
            AppDialogUtils.stopAllActivityIndicators();
        } else {
            AppDialogUtils.stopAllActivityIndicators();
            if (e != null && isActivityAlive()) {
                mActivity.showErrorNotification(e.getLocalizedMessage(), false, true);
            }
        }
    }

    /**
     * Tags each created order product with its favorite's id and name, which removal and tap
     * analytics rely on. A null product still counts as a success and is filtered out later, so a
     * lookup that fails without an exception leaves a shorter list.
     */
    private void processCreateOrderProductResponse(final OrderProduct orderProduct, final AsyncException exception, final FavoriteItem favoriteItem, final AsyncCounter<OrderProduct> orderCounter) {
        if (exception == null) {
            if (orderProduct != null) {
                orderProduct.setFavoriteId(favoriteItem.getFavoriteId());
                orderProduct.setFavoriteName(favoriteItem.getName());
            }
            orderCounter.success(orderProduct);
        } else {
            orderCounter.error(exception);
        }
    }

    /**
     * Mirrors getFavItemList for the orders tab: orders are narrowed to those with products, and
     * once the catalog is ready the list models are built or reused. On the ready path the
     * indicator keeps running until getFavOrderListAdapter stops it.
     */
    private void createFavOrderModelList() {
        LocationHelper.setCurrentStoreForCatalog();
        AppDialogUtils.startActivityIndicator(mActivity, "");
        mFavoriteOrdersList = getValidCustomerOrder();
        if (!StoreCatalogObserver.isMonitoring(FavoriteFragment.class)) {
            StoreCatalogObserver.checkCatalogDownloadStatus(McDonalds.getContext(), getClass(), new AsyncListener() {
                @Override
                public void onResponse(Object o, AsyncToken asyncToken, AsyncException e) {
                    handleCatalogStatus(((Boolean) o), asyncToken, e);
                }

                public void handleCatalogStatus(Boolean isCatalogReady, final AsyncToken asyncToken, final AsyncException e) {
                    if (isActivityAlive() && isCatalogReady) {
                        getFavOrderListAdapter();
                    } else {
                        AppDialogUtils.stopActivityIndicator();
                    }
                }
            });
        }
    }

    private void getFavOrderListAdapter() {
        // Reuses the cached models when they are non-empty, match the order count and have no
        // outdated title. Otherwise RepositoryHelper expands the whole order list and the result
        // replaces the cache. Both paths attach a new adapter and stop the indicator.
        if (!ListUtils.isEmpty(mOrderListItemModels) && mOrderListItemModels.size() == mFavoriteOrdersList.size() && !isFavOrderNameModified()) {
            mFavouriteOrdersAdapter = new FavouriteOrderAdapter(mActivity, mOrderListItemModels);
            mFavoriteListView.setAdapter(mFavouriteOrdersAdapter);
            AppDialogUtils.stopActivityIndicator();
        } else {
            RepositoryHelper.getRepositoryHelper().fetchFullFavOrderList(mFavoriteOrdersList, new AsyncListener() {
                @Override
                public void onResponse(Object o, AsyncToken asyncToken, AsyncException e) {
                    handleFullOrderList(((List<OrderListItemModel>) o), asyncToken, e);
                }

                public void handleFullOrderList(List<OrderListItemModel> orderListItem, AsyncToken asyncToken, AsyncException e) {
                    mOrderListItemModels = orderListItem;
                    mFavouriteOrdersAdapter = new FavouriteOrderAdapter(mActivity, mOrderListItemModels);
                    mFavoriteListView.setAdapter(mFavouriteOrdersAdapter);
                    AppDialogUtils.stopActivityIndicator();
                }
            });
        }
    }

    /**
     * Reports a rename when some cached model title matches no favorite order name. For each
     * model, the inner loop stops at the first name equal to its title; if none matches, the last
     * comparison leaves the flag true and the outer loop stops. Example: titles Lunch and Dinner
     * against names Lunch and Supper give false for Lunch, then true for Dinner. With no favorite
     * orders the flag stays false.
     */
    private boolean isFavOrderNameModified() {
        boolean isModified = false;
        for (OrderListItemModel itemModel : mOrderListItemModels) {
            for (FavoriteItem item : mFavoriteOrdersList) {
                isModified = !itemModel.getTitle().equals(item.getName());
                if (!isModified) {
                    break;
                }
            }
            if (isModified) {
                break;
            }
        }
        return isModified;
    }

    /**
     * Returns a new list holding only order favorites with at least one product; a null or empty
     * input gives an empty list. Callers assign the result back to mFavoriteOrdersList, so later
     * indexes refer to the filtered list.
     */
    public List<FavoriteItem> getValidCustomerOrder() {
        List<FavoriteItem> favoriteOrderList = new ArrayList<>();
        if (mFavoriteOrdersList != null && !mFavoriteOrdersList.isEmpty()) {
            for (FavoriteItem item : mFavoriteOrdersList) {
                if (item.getProducts() != null && !item.getProducts().isEmpty()) {
                    favoriteOrderList.add(item);
                }
            }
        }
        return favoriteOrderList;
    }

    /**
     * Called by AccountHelper when favorites change: reloads the raw lists, then redraws the
     * current tab.
     */
    @Override
    public void favoriteItemChanged() {
        fetchFavourites();
        refreshTabsForUpdatedData();
    }

    private void refreshTabsForUpdatedData() {
        // Highlights the activity's current tab before rendering. Example: on tab 1 with no order
        // products while mAutoSelectTab is true, case 1 does not break, so control moves on to
        // case 2, then case 3, and finally to populateAvailableFavourites if every list is empty.
        // Once auto selection is off, tabs 1 to 3 are rendered even when they are empty.
        applyRedGradientToButton(mActivity.getTabPosition());
        // Cases fall through to the next tab when the current one has nothing to show
        switch (mActivity.getTabPosition()) {
            case 1:
                if (!mFavoriteItemsList.isEmpty() || !mAutoSelectTab) {
                    populateFavouriteProducts();
                    break;
                }
            case 2:
                if (!mFavoriteOrdersList.isEmpty() || !mAutoSelectTab) {
                    populateFavouriteOrders();
                    break;
                }
            case 3:
                if (!mFavoriteStoreList.isEmpty() || !mAutoSelectTab) {
                    populateFavouriteStores();
                    break;
                }
            default:
                populateAvailableFavourites();
                break;
        }
    }

    /**
     * Picks the first non-empty list in the order items, orders, stores. When all three are empty
     * it renders the items tab, which shows the placeholder, and then moves the activity to tab 3.
     */
    private void populateAvailableFavourites() {
        if (!mFavoriteItems.isEmpty()) {
            populateFavouriteProducts();
            storesTabClicked(1);
        } else if (!mFavoriteOrdersList.isEmpty()) {
            populateFavouriteOrders();
            storesTabClicked(2);
        } else if (!mFavoriteStoreList.isEmpty()) {
            populateFavouriteStores();
            storesTabClicked(3);
        } else {
            populateFavouriteProducts();
            storesTabClicked(3);
        }
    }
}
