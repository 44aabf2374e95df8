/*
 * Builds the order menu screen: a day-part header showing the menu's time window and name, a
 * carousel of up to three favorite products for logged-in users, and a vertical list of category
 * tiles. The tiles come from a server-config menu layout filtered to the selected day part and
 * matched against the catalog from the ordering module. Top-level catalog categories that the
 * config leaves out are appended after them. The path runs onViewCreated → setUpViewData →
 * setData, which reads the cached day part and starts loading favorites; setOrderWall and
 * updateOrderWall run this again later. Async callbacks check isActivityAlive before touching
 * views, and the favorites-change listener is registered only between onAttach and onDetach.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.activity.AccountActivity;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.account.util.AccountHelperExtended;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.model.DataSourceHelperModel;
import com.ralnotra.mcdcoreapp.common.util.AnalyticsUtil;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.DataPassUtils;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.offer.activity.DealsActivity;
import com.ralnotra.mcdcoreapp.order.activity.OrderActivity;
import com.ralnotra.mcdcoreapp.order.activity.OrderProductDetailsActivity;
import com.ralnotra.mcdcoreapp.order.adapter.OrderWallFavCarouselAdapter;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.util.ProductHelper;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncCounter;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.models.Category;
import com.ralnotra.sdk.modules.models.CustomerOrderProduct;
import com.ralnotra.sdk.modules.models.FavoriteItem;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.ordering.OrderingModule;
import com.ralnotra.sdk.modules.storelocator.MenuTypeCalendarItem;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.data.CatalogManager;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements the favorites-change listener so that favoriteItemChanged rebuilds the carousel while
 * the fragment is attached.
 */
public class OrderFragment extends McDBaseFragment implements AccountHelperExtended.OnFavoriteItemsChangedListener {

    private static final String TAG = "OrderFragment";

    /**
     * Size in dp of each page-indicator dot; dPToPixels converts it to pixels for both width and
     * height.
     */
    private static final float DEFAULT_LAYOUT_PARAM = 14f;

    /**
     * Padding in dp applied to all four sides of each indicator dot.
     */
    private static final float PAGE_INDICATOR_PADDING = 2f;

    /**
     * Upper bound on carousel pages. processFavoriteItems stops collecting once it reaches this
     * count, so five product favorites still give three pages.
     */
    public static final int MAX_FAV_ITEMS = 3;

    private Context mAppContext;

    private String mDefaultImage;

    private String mDefaultStyle;

    private McDTextView mDayPartTime;

    private McDTextView mDayPartText;

    private LinearLayout categoriesLayout;

    private LinearLayout mLayoutPagerFavorites;

    private LinearLayout mPageIndicatorFavorites;

    private ViewPager mFavouritesViewPager;

    /**
     * Sentinel id in the server menu config for the deals tile. No catalog category carries it, so
     * populateMenuData keeps it explicitly, and populateDealMenuData wires it to the deals screen
     * instead of a product list.
     */
    public static final int DEAL_CATEGORY_ID = -1000;

    /**
     * Height in dp given to each day-part section heading built in displayCategory.
     */
    public static final int CATEGORY_HEIGHT = 110;

    /**
     * Categories from the latest non-empty getAllCategories response. It is null until the first
     * such response, and it is used for name lookup, unlisted top-level categories and subcategory
     * discovery.
     */
    private List<Category> mMarketCatalog;

    private View mDividerOrder;

    /**
     * Read from the host activity's intent in onAttach. When true, the root view stays invisible
     * and setOrderWall returns without doing anything.
     */
    private boolean mFoundationalError;

    /**
     * Up to MAX_FAV_ITEMS product favorites in the user's order, rebuilt on each
     * processFavoriteItems call; createOrderProducts iterates this list.
     */
    private List<FavoriteItem> mFavoriteItems;

    /**
     * Order products backing the carousel adapter, the page indicator and the click and scroll
     * handlers. Each carousel position indexes directly into this list.
     */
    private List<OrderProduct> mFavoriteProducts;

    /**
     * Captures the application context at construction, so intents, indicator views and resource
     * lookups do not depend on the fragment being attached.
     */
    public OrderFragment() {
        mAppContext = McDonalds.getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound first, because setUpViewData reads mDayPartText and setData may
        // touch the favorites layouts.
        initViews(view);
        setUpViewData(view);
        // Runs after setUpViewData, so a synchronous getStoreInformation read in
        // setSelectedDayPartData during this setup sees the value from before this call.
        OrderHelper.setStoreInformation(null);
    }

    /**
     * Calls to loads data and adds analytics data.
     *
     * @param view View
     */
    private void setUpViewData(View view) {
        // The wall is filled only when the catalog is on the device and no foundational error was
        // flagged. Otherwise the root stays invisible until setOrderWall makes it visible.
        if (CatalogManager.hasCatalogDownloaded(mAppContext) && !mFoundationalError) {
            setData();
        } else {
            view.setVisibility(View.INVISIBLE);
        }
        //adds analytics data
        AnalyticsUtil.trackOrderScreenAnalytics(mAppContext, "", "", "", mDayPartText.getText().toString(), "", getString(R.string.order_menu_screen));
        // Saves the screen name under "basket_screen_name" in shared preferences.
        AppCoreUtils.putStringInSharedPreference("basket_screen_name", getResources().getString(R.string.order_menu_screen));
    }

    /**
     * Initial Views
     */
    private void initViews(View intentFrameLayout) {
        //Find divider, text views, Layouts
        mDividerOrder = intentFrameLayout.findViewById(R.id.dividerOrder);
        mDayPartTime = (McDTextView) intentFrameLayout.findViewById(R.id.order_wall_day_part_time);
        mDayPartText = (McDTextView) intentFrameLayout.findViewById(R.id.order_wall_day_part_text);
        categoriesLayout = (LinearLayout) intentFrameLayout.findViewById(R.id.categories);
        mLayoutPagerFavorites = (LinearLayout) intentFrameLayout.findViewById(R.id.layoutPagerfavorites);
        mFavouritesViewPager = (ViewPager) intentFrameLayout.findViewById(R.id.favourites_view_pager);
        mPageIndicatorFavorites = (LinearLayout) intentFrameLayout.findViewById(R.id.page_indicator_favorites);
        //See all favorites
        TextView lblSeeAll = (TextView) intentFrameLayout.findViewById(R.id.lbl_see_all);
        // Opens the account activity with a flag asking it to show its favorites fragment. The
        // cast assumes the host activity is a McDBaseActivity.
        lblSeeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getString(R.string.order_menu_screen), getString(R.string.tap), getString(R.string.acs_order_fav_view_all));
                Intent intent = new Intent(mAppContext, AccountActivity.class);
                intent.putExtra("LAUNCH_FAVORITE_FRAGMENT", true);
                ((McDBaseActivity) getActivity()).launchActivityWithAnimation(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void setData() {
        //set day part section
        if (!LocalDataManager.getSharedInstance().isFirstTimeOrdering()) {
            String key = OrderingManager.getInstance().getCurrentOrder().isDelivery() ? "SELECTED_DELIVERY_DAY_PART" : "SELECTED_PICK_UP_DAY_PART";
            MenuTypeCalendarItem calendarItem = (MenuTypeCalendarItem) LocalDataManager.getSharedInstance().getObjectFromCache(key,
                    new TypeToken<MenuTypeCalendarItem>() {
                    }.getType());
            // With no cached day part, neither the header nor the category list is built here.
            if (calendarItem != null) {
                setSelectedDayPartData(calendarItem);
            }
        }
        //fetch Fav items for current user
        if (DataSourceHelperModel.getAccountHelper().isUserLoggedIn()) {
            fetchFavoriteItems();
        }
    }

    /**
     * @param menuCalendarItem MenuTypeCalendarItem
     */
    private void setSelectedDayPartData(@NonNull final MenuTypeCalendarItem menuCalendarItem) {
        // Paints the header at once with -1, which never matches, so it starts with the from–to
        // range. A later call with the real current menu type may switch it to the "now" form.
        updateDayPartSection(-1, menuCalendarItem);
        // Fetches store info from the network only when OrderHelper asks for it and a connection
        // exists. Otherwise it computes the current menu type synchronously from the cached store
        // information.
        if (OrderHelper.shouldCallInfoApi() && AppCoreUtils.isNetworkAvailable(getContext())) {
            //Fetch the current day part.
            OrderHelper.fetchDayPartForStore(OrderHelper.getStoreId(), new AsyncListener<Store>() {
                @Override
                public void onResponse(Store response, AsyncToken token, AsyncException exception) {
                    handleDayPartResponse(response, token, exception);
                }

                public void handleDayPartResponse(Store store, AsyncToken token, AsyncException error) {
                    // The response can arrive after the activity is gone, so the header is updated
                    // only while it is alive. On an error or a null store, the range header from
                    // the first call stays.
                    if (isActivityAlive()) {
                        if (error == null && store != null) {
                            int menuDayPartId = OrderHelper.getCurrentMenuTypeID(store);
                            updateDayPartSection(menuDayPartId, menuCalendarItem);
                        }
                    }
                }
            });
        } else {
            int menuDayPartId = OrderHelper.getCurrentMenuTypeID(OrderHelper.getStoreInformation());
            updateDayPartSection(menuDayPartId, menuCalendarItem);
        }
        // Starts loading categories without waiting for the day-part fetch, so the header and the
        // tiles fill in independently.
        if (!LocalDataManager.getSharedInstance().isFirstTimeOrdering()) {
            loadCategories(menuCalendarItem);
        }
    }

    /**
     * Sets the order wall.
     */
    public void setOrderWall() {
        // Requests payment methods, makes the root visible and reruns setData, unless the
        // foundational error flag is set, in which case nothing happens.
        if (!mFoundationalError) {
            AccountHelper.getPaymentMethods();
            if (getView() != null) {
                getView().setVisibility(View.VISIBLE);
            }
            setData();
        }
    }

    /**
     * fetch Fav items for current user.
     */
    private void fetchFavoriteItems() {
        CustomerModule userModule = (CustomerModule) ModuleManager.getModule("Customer");
        // Prefers the favorites cached in AccountHelper and falls back to the customer module's
        // current profile when that cache is empty.
        List<FavoriteItem> favoriteItems = ListUtils.isEmpty(AccountHelper.getFavoriteItems()) ? userModule.getCurrentProfile().getFavoriteItems()
                : AccountHelper.getFavoriteItems();
        if (!ListUtils.isEmpty(favoriteItems)) {
            // Hides the divider once favorites exist. Nothing here shows it again, so it stays
            // hidden even if favorites later become empty.
            mDividerOrder.setVisibility(View.GONE);
            processFavoriteItems(favoriteItems);
        } else {
            //as No favorite Item, hide  view pager
            mLayoutPagerFavorites.setVisibility(View.GONE);
        }
    }

    /**
     * Process favorite items
     *
     * @param userFavoriteItems
     */
    private void processFavoriteItems(List<FavoriteItem> userFavoriteItems) {
        OrderingModule mOrderingModule = (OrderingModule) ModuleManager.getModule("Ordering");

        // Rebuilt from scratch on every call, so a favorites change replaces the earlier selection
        // instead of adding to it.
        mFavoriteItems = new ArrayList<>();
        for (FavoriteItem favoriteItem : userFavoriteItems) {
            // Skips whole-order favorites and stops after MAX_FAV_ITEMS product favorites. For
            // example, [order, p1, p2, order, p3, p4] gives [p1, p2, p3].
            if (favoriteItem.getType() == FavoriteItem.FavoriteProductType.FAVORITE_PRODUCT_TYPE_ORDER) {
                continue;
            }
            if (mFavoriteItems.size() >= MAX_FAV_ITEMS) {
                break;
            }
            mFavoriteItems.add(favoriteItem);
        }

        // With no product favorites, the product list is set empty so that
        // populateSortedFavoriteItemsList hides the carousel.
        if (!mFavoriteItems.isEmpty()) {
            convertFavoriteItemToOrderProduct(mOrderingModule);
        } else {
            mFavoriteProducts = new ArrayList<>();
            populateSortedFavoriteItemsList();
        }
    }

    /**
     * Convert Favorite Item into Order Product
     *
     * @param mOrderingModule
     */
    private void convertFavoriteItemToOrderProduct(OrderingModule mOrderingModule) {
        // Sizes the counter to the number of favorites; it delivers the collected list once every
        // createOrderProducts callback has reported. Results without a resolved product are
        // dropped, so the carousel can end up with fewer pages than favorites.
        AsyncCounter<OrderProduct> counter = new AsyncCounter<>(mFavoriteItems.size(), new AsyncListener<List<OrderProduct>>() {
            @Override
            public void onResponse(List<OrderProduct> response, AsyncToken token, AsyncException exception) {
                handleCategoriesResponse(response, token, exception);
            }

            public void handleCategoriesResponse(List<OrderProduct> productList, AsyncToken token, AsyncException error) {
                // On an error or a dead activity, the previous mFavoriteProducts and carousel stay
                // as they were.
                if (error == null && isActivityAlive()) {
                    List<OrderProduct> orderProductList = new ArrayList<>();
                    for (OrderProduct product : productList) {
                        if (product != null && product.getProduct() != null) {
                            orderProductList.add(product);
                        }
                    }
                    mFavoriteProducts = orderProductList;
                    populateSortedFavoriteItemsList();
                }
            }
        });
        // The counter has to exist before the requests start, because each product callback
        // reports to it.
        createOrderProducts(mOrderingModule, counter);
    }

    /**
     * Show the favorite products in the view pager, or hide it when there are none
     */
    private void populateSortedFavoriteItemsList() {
        if (!ListUtils.isEmpty(mFavoriteProducts)) {
            mLayoutPagerFavorites.setVisibility(View.VISIBLE);
            // A single page gets no indicator. Two or more pages get dots, with the first one
            // selected to match the pager's starting page.
            if (mFavoriteProducts.size() == 1) {
                mPageIndicatorFavorites.setVisibility(View.GONE);
            } else {
                mPageIndicatorFavorites.setVisibility(View.VISIBLE);
                setPageIndicator(0);
            }

            // Attaches a new adapter on each call. The click handler looks up the position in
            // mFavoriteProducts at click time, so it always reads the list that is current then.
            final OrderWallFavCarouselAdapter orderWallFavCarouselAdapter = new OrderWallFavCarouselAdapter(mAppContext, mFavoriteProducts);
            orderWallFavCarouselAdapter.setOnItemClickListener(new OrderWallFavCarouselAdapter.OnFavoriteItemClickListener() {
                @Override
                public void onFavoriteItemClicked(View v, int position) {
                    OrderProduct orderProduct = mFavoriteProducts.get(position);
                    if (orderProduct != null && orderProduct.getProduct() != null) {
                        AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction),
                                getString(R.string.order_menu_screen), getString(R.string.tap), orderProduct.getDisplayName());
                        Intent intent = new Intent(mAppContext, OrderProductDetailsActivity.class);
                        // Hands the product over through DataPassUtils; only the returned index
                        // travels in the intent.
                        intent.putExtra("FAV_ORDER_PRODUCT_DATA_INDEX", DataPassUtils.getInstance().putData(orderProduct));
                        ((McDBaseActivity) getActivity()).launchActivityWithAnimation(intent);


                    }
                }
            });
            mFavouritesViewPager.setAdapter(orderWallFavCarouselAdapter);
            setAccessibilityDelegate(mFavouritesViewPager);
            mFavouritesViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    Log.i(TAG, "Un-used Method");
                }

                @Override
                public void onPageSelected(final int position) {
                    // Logs a scroll event with the product's name, redraws the dots, and sends a
                    // focus accessibility event to the page view tagged with its position. This
                    // relies on the adapter tagging each page with its integer position.
                    AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction),
                            getString(R.string.order_menu_screen), getString(R.string.scroll), mFavoriteProducts.get(position).getDisplayName());
                    setPageIndicator(position);
                    mFavouritesViewPager.findViewWithTag(position).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    Log.i(TAG, "Un-used Method");
                }
            });
        } else {
            //Since No favorite items present, hide the view pager
            mLayoutPagerFavorites.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the page indicator states
     *
     * @param index int
     */
    private void setPageIndicator(int index) {
        // Redraws every dot on each call: one ImageView per product, "on" at index and "off"
        // everywhere else. An index outside the list leaves all dots off.
        if (mFavoriteProducts != null && !mFavoriteProducts.isEmpty()) {
            mPageIndicatorFavorites.removeAllViews();
            for (int i = 0; i < mFavoriteProducts.size(); i++) {
                ImageView imageView = new ImageView(mAppContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppCoreUtils.dPToPixels(DEFAULT_LAYOUT_PARAM),
                        AppCoreUtils.dPToPixels(DEFAULT_LAYOUT_PARAM));
                imageView.setLayoutParams(params);
                imageView.setPadding(AppCoreUtils.dPToPixels(PAGE_INDICATOR_PADDING), AppCoreUtils.dPToPixels(PAGE_INDICATOR_PADDING),
                        AppCoreUtils.dPToPixels(PAGE_INDICATOR_PADDING), AppCoreUtils.dPToPixels(PAGE_INDICATOR_PADDING));

                if (i == index) {
                    imageView.setImageResource(R.drawable.pagination_on);
                } else {
                    imageView.setImageResource(R.drawable.pagination_off);
                }
                mPageIndicatorFavorites.addView(imageView);
            }
        }
    }

    /**
     * Get Name of Category from its Id.
     *
     * @param categoryId Int
     * @return String
     */
    private String getCategoryName(int categoryId) {
        // Returns the id as text when the catalog is not loaded or does not have the id.
        // populateMenuData uses this all-digit result to drop config categories missing from the
        // catalog; for example, an absent id 42 gives "42" and no tile.
        if (mMarketCatalog != null) {
            for (Category category : mMarketCatalog) {
                if (category.getID() == categoryId) {
                    return category.getName();
                }
            }
        }
        return String.valueOf(categoryId);
    }

    private void loadCategories(final MenuTypeCalendarItem menuCalendarItem) {
        displayCatalogAfterSync(menuCalendarItem);
    }

    /**
     * Display Menu Items after download.
     *
     * @param menuCalendarItem MenuTypeCalendarItem
     */
    private void displayCatalogAfterSync(final MenuTypeCalendarItem menuCalendarItem) {
        // On a live activity, stores a non-empty category list and builds the tiles. A null or
        // empty response shows an error notification and leaves the existing tiles in place.
        OrderingModule mOrderingModule = (OrderingModule) ModuleManager.getModule("Ordering");
        mOrderingModule.getAllCategories(new AsyncListener<List<Category>>() {
            @Override
            public void onResponse(List<Category> response, AsyncToken token, AsyncException exception) {
                handleCategoriesResponse(response, token, exception);
            }

            public void handleCategoriesResponse(List<Category> categories, AsyncToken token, AsyncException error) {
                if (isActivityAlive()) {
                    if (categories != null && !categories.isEmpty()) {
                        mMarketCatalog = categories;
                        displayCatalog(menuCalendarItem);
                    } else {
                        ((BaseActivity) getActivity()).showErrorNotification(R.string.error_empty_result, false, true);
                    }
                }
            }
        });
    }

    /**
     * Constructs the category views
     *
     * @param menuCalendarItem MenuTypeCalendarItem
     */
    private void displayCatalog(MenuTypeCalendarItem menuCalendarItem) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ArrayList<LinkedTreeMap> configMenuList = (ArrayList<LinkedTreeMap>)
                ServerConfig.getSharedInstance().getValueForKey("user_interface.order.menu");

        // Copies the config list one level deep before its "items" entries are replaced, so the
        // maps held by ServerConfig keep their full item lists. The item maps inside are still
        // shared, not copied.
        ArrayList<LinkedTreeMap> orderMenuList = getLinkedTreeMapClone(configMenuList);

        mDefaultImage = (String) ServerConfig.getSharedInstance().getValueForKey("user_interface.order.default_image");
        mDefaultStyle = (String) ServerConfig.getSharedInstance().getValueForKey("user_interface.order.default_style");
        // For each section, keeps only the first item whose menu_type_id equals the selected menu
        // type. JSON numbers arrive as Double, so 2.0 matches menu type 2. Sections without a
        // match get an empty items list, which displayCategory and checkCategoryId skip.
        for (LinkedTreeMap orderMenuMap : orderMenuList) {
            ArrayList<LinkedTreeMap> orderMenuListItems = new ArrayList<>();
            ArrayList orderMenuItemsList = (ArrayList) orderMenuMap.get("items");

            for (int i = 0; i < orderMenuItemsList.size(); i++) {
                LinkedTreeMap orderMenuItemsMap = (LinkedTreeMap) orderMenuItemsList.get(i);
                double menuTypeId = ((Double) orderMenuItemsMap.get("menu_type_id")).doubleValue();
                if (menuTypeId == menuCalendarItem.getMenuTypeId()) {
                    orderMenuListItems.add(orderMenuItemsMap);
                    break;
                }
            }
            orderMenuMap.put("items", orderMenuListItems);
        }
        // Clears old tiles first, so repeated loadCategories calls replace the list instead of
        // duplicating it.
        categoriesLayout.removeAllViews();
        displayCategory(inflater, orderMenuList);
        if (mMarketCatalog != null) {
            // Unlisted catalog categories are appended after all configured sections, using the
            // default image and style read just above.
            checkAndPopulateOtherCategories(menuCalendarItem, orderMenuList, inflater);
        }
        // Stops the loading indicator that updateOrderWall starts while the catalog is still
        // missing.
        AppDialogUtils.stopActivityIndicator();
    }

    /**
     * Makes a shallow copy: each outer map is new, but its values, including the items list and
     * nested maps, are the same objects.
     */
    private ArrayList<LinkedTreeMap> getLinkedTreeMapClone(ArrayList<LinkedTreeMap> list) {
        ArrayList<LinkedTreeMap> myList = new ArrayList<>();
        for (LinkedTreeMap treeMap : list) {
            LinkedTreeMap newTreeMap = new LinkedTreeMap();
            for (Map.Entry<String, Object> map : (Iterable<Map.Entry<String, Object>>) treeMap.entrySet()) {
                newTreeMap.put(map.getKey(), map.getValue());
            }
            myList.add(newTreeMap);
        }
        return myList;
    }

    /**
     * Configure each category and its inner items from Menu config file to Order Wall
     *
     * @param inflater     LayoutInflater
     * @param orderMenuMap List
     */
    private void displayCategory(LayoutInflater inflater, List<LinkedTreeMap> orderMenuMap) {
        final List<LinkedTreeMap> orderMenuList = orderMenuMap;
        for (LinkedTreeMap treeMap : orderMenuList) {
            ArrayList orderMenuItems = (ArrayList) treeMap.get("items");
            if (orderMenuItems == null || orderMenuItems.isEmpty()) {
                continue;
            }
            String sectionName = (String) treeMap.get("section_name");
            String stringInfo = (String) treeMap.get("text_color");
            // The heading is inflated without a parent, so layout params are set explicitly. Its
            // text comes from the resource named by section_name, and text_color must be a color
            // string that Color.parseColor accepts.
            McDTextView mDayPartLayout = (McDTextView) inflater.inflate(R.layout.category_section, null);
            mDayPartLayout.setText(AppCoreUtils.getResourcesString(mAppContext, sectionName));
            mDayPartLayout.setTextColor(Color.parseColor(stringInfo));
            mDayPartLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppCoreUtils.dPToPixels(CATEGORY_HEIGHT)));
            displayCategoryExtended(inflater, treeMap, mDayPartLayout);
        }
    }

    /**
     * Extended version of Display Category Layout
     *
     * @param inflater
     * @param myTreeMap
     * @param mDayPartLayout
     */
    private void displayCategoryExtended(LayoutInflater inflater, final LinkedTreeMap myTreeMap, McDTextView mDayPartLayout) {
        // Adds the heading only when at least one tile was built, so a section whose categories
        // are all missing from the catalog leaves no empty heading.
        final List<McDTextView> dayPartMenuList = populateMenuData(myTreeMap, inflater);
        if (dayPartMenuList != null && !dayPartMenuList.isEmpty()) {
            categoriesLayout.addView(mDayPartLayout); //day part section
            for (McDTextView menuItemLayout : dayPartMenuList) {
                categoriesLayout.addView(menuItemLayout);
            }
        }
    }


    /**
     * Check and populate the category which are not part of configuration
     *
     * @param menuCalendarItem MenuTypeCalendarItem
     * @param orderMenuList    List
     * @param inflater         LayoutInflater
     **/
    private void checkAndPopulateOtherCategories(final MenuTypeCalendarItem menuCalendarItem, ArrayList<LinkedTreeMap> orderMenuList, LayoutInflater inflater) {
        for (final Category category : mMarketCatalog) {
            // Only top-level categories (parent id 0) of the selected menu type that no configured
            // section lists get an extra tile.
            if (category.getParentDisplayCategoryID() == 0 && category.getType() == menuCalendarItem.getMenuTypeId()) {
                if (!checkCategoryId(category.getID(), orderMenuList)) {
                    final McDTextView mMenuListItem = (McDTextView) inflater.inflate(R.layout.category_list_item, null);
                    mMenuListItem.setText(category.getName());
                    mMenuListItem.setBackgroundResource(AppCoreUtils.getResourcesDrawableId(mAppContext, mDefaultImage));
                    LinkedTreeMap styleMap = AppCoreUtils.getThemeAsMap(mDefaultStyle);
                    if (styleMap != null) {
                        mMenuListItem.setTextColor(Color.parseColor((String) styleMap.get("text_color")));
                    }
                    mMenuListItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            subCategoryClicked(category, menuCalendarItem);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    categoriesLayout.addView(mMenuListItem);
                }
            }
        }
    }

    /**
     * @param category         Category
     * @param menuCalendarItem MenuTypeCalendarItem
     */
    private void subCategoryClicked(Category category, MenuTypeCalendarItem menuCalendarItem) {
        // A category with catalog children of the same menu type opens the subcategory screen.
        // Otherwise it goes straight to that category's product list.
        ArrayList<LinkedTreeMap<String, Object>> subcategories = getSubCategories(category.getID(), menuCalendarItem);
        if (subcategories != null && !subcategories.isEmpty()) {
            OrderSubCategoryFragment orderSubCategoryFragment = new OrderSubCategoryFragment();
            Bundle bundle = new Bundle();
            bundle.putCharSequence("SUB_CATEGORY_TITLE", category.getName());
            bundle.putSerializable("SELECTED_CATEGORY", subcategories);
            orderSubCategoryFragment.setArguments(bundle);
            AppCoreUtils.navigateToFragmentWithAnimation(getActivity(), AppCoreUtils.setRetainInstance(orderSubCategoryFragment),
                    "ORDER_WALL_SUB_CATEGORY_FRAGMENT");

        } else {
            AppCoreUtils.navigateToFragmentWithAnimation(getActivity(),
                    AppCoreUtils.getPLPFragment(category.getID(), category.getName()), "ORDER_WALL_PLP");

        }
        AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getString(R.string.order_menu_screen), getString(R.string.tap), category.getName());

    }

    /**
     * Builds config-shaped maps (category_id, style, image) for catalog children of the same menu
     * type, so the subcategory fragment receives the same structure as configured sub-categories.
     */
    private ArrayList<LinkedTreeMap<String, Object>> getSubCategories(int categoryId, MenuTypeCalendarItem menuCalendarItem) {
        ArrayList<LinkedTreeMap<String, Object>> subCategories = new ArrayList<>();
        if (mMarketCatalog != null) {
            for (Category subcategory : mMarketCatalog) {
                if (subcategory.getParentDisplayCategoryID() == categoryId && subcategory.getType() == menuCalendarItem.getMenuTypeId()) {
                    LinkedTreeMap<String, Object> treeMap = new LinkedTreeMap<>();
                    treeMap.put("category_id", subcategory.getID());
                    treeMap.put("style", mDefaultStyle);
                    treeMap.put("image", mDefaultImage);
                    subCategories.add(treeMap);
                }
            }
        }
        return subCategories;
    }

    /**
     * Check category id is present else return false;
     *
     * @param categoryId   int
     * @param orderMenuMap List
     * @return boolean
     */
    private boolean checkCategoryId(int categoryId, List<LinkedTreeMap> orderMenuMap) {
        boolean flag = false;
        for (LinkedTreeMap orderMenuMapList : orderMenuMap) {
            ArrayList mArrayMapValuesList = (ArrayList) orderMenuMapList.get("items");
            // Sections with an empty items list are skipped before checkForCategoryID, which reads
            // items.get(0).
            if (mArrayMapValuesList == null || mArrayMapValuesList.isEmpty()) {
                continue;
            }
            if (checkForCategoryID(categoryId, orderMenuMapList)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * @param categoryId      int
     * @param orderMenuMapObj LinkedTreeMap
     * @return boolean
     */
    private boolean checkForCategoryID(int categoryId, LinkedTreeMap orderMenuMapObj) {
        ArrayList orderMenuItemsList = (ArrayList) orderMenuMapObj.get("items");
        // Checks only the first item, since displayCatalog leaves at most one item per section.
        LinkedTreeMap orderMenuItemsTreeMap = (LinkedTreeMap) orderMenuItemsList.get(0);
        ArrayList<LinkedTreeMap> orderMenuCategories = (ArrayList) orderMenuItemsTreeMap.get("categories");
        for (LinkedTreeMap orderMenuCategoryObj : orderMenuCategories) {
            // JSON numbers arrive as Double, and intValue truncates, so 12.0 compares as 12.
            int menuCategoryID = ((Double) orderMenuCategoryObj.get("category_id")).intValue();
            if (menuCategoryID == categoryId) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param orderMenuMapObj LinkedTreeMap
     * @param inflater        LayoutInflater
     * @return List<McDTextView>
     */
    private List<McDTextView> populateMenuData(LinkedTreeMap orderMenuMapObj, LayoutInflater inflater) {

        final List<McDTextView> dayPartMenuList = new ArrayList<>();
        ArrayList orderMenuItemsList = (ArrayList) orderMenuMapObj.get("items");
        LinkedTreeMap orderMenuItemsTreeMap = (LinkedTreeMap) orderMenuItemsList.get(0);
        ArrayList<LinkedTreeMap> orderMenuCategories = (ArrayList) orderMenuItemsTreeMap.get("categories");
        for (LinkedTreeMap orderMenuCategoryObj : orderMenuCategories) {
            if (orderMenuCategoryObj == null) {
                continue;
            }
            final int menuCategoryID = ((Double) orderMenuCategoryObj.get("category_id")).intValue();
            final String categoryName = getCategoryName(menuCategoryID);
            // Keeps categories whose name resolved from the catalog, plus the deals sentinel,
            // which has no catalog entry.
            if (!TextUtils.isDigitsOnly(categoryName) || menuCategoryID == DEAL_CATEGORY_ID) {
                populateDealMenuData(inflater, dayPartMenuList, orderMenuCategoryObj, menuCategoryID, categoryName);
            }
        }
        return dayPartMenuList;
    }

    /**
     * method to Populate Deal Menu Data
     *
     * @param inflater
     * @param dayPartMenuList
     * @param orderMenuCategoryObj
     * @param menuCategoryID
     * @param categoryName
     */
    private void populateDealMenuData(LayoutInflater inflater, List<McDTextView> dayPartMenuList,
                                      final LinkedTreeMap orderMenuCategoryObj, final int menuCategoryID, final String categoryName) {
        final McDTextView mMenuListItem = (McDTextView) inflater.inflate(R.layout.category_list_item, null);
        mMenuListItem.setText(categoryName);

        final ArrayList subCategories = (ArrayList) orderMenuCategoryObj.get("sub-categories");
        // The deals tile goes to the deals screen. A category with more than one configured
        // sub-category opens the subcategory screen, and one with one or none opens a product
        // list.
        if (menuCategoryID == DEAL_CATEGORY_ID) {
            handleDealsCategoryClick(mMenuListItem);
        } else {
            if (subCategories != null && subCategories.size() > 1) {
                handleCategoryClick(orderMenuCategoryObj, categoryName, mMenuListItem);
            } else {
                handleCategoryClickForOneorZero(orderMenuCategoryObj, categoryName, mMenuListItem);
            }
        }
        applyTheme(orderMenuCategoryObj, mMenuListItem);
        dayPartMenuList.add(mMenuListItem);
    }

    /**
     * Handle category click for shows category one
     *
     * @param orderMenuCategoryObj LinkedTreeMap
     * @param categoryName         String
     * @param mMenuListItem        McDTextView
     */
    private void handleCategoryClickForOneorZero(final LinkedTreeMap orderMenuCategoryObj, final String categoryName, McDTextView mMenuListItem) {
        final ArrayList subCategories = (ArrayList) orderMenuCategoryObj.get("sub-categories");
        // With exactly one sub-category, the tile skips the subcategory screen and opens that
        // sub-category's product list under the parent's name. With none, it opens the category's
        // own product list.
        if (subCategories != null && subCategories.size() == 1) {
            mMenuListItem.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Double mSubCategoryId = ((Double) ((LinkedTreeMap) subCategories.get(0)).get("category_id"));
                    AppCoreUtils.navigateToFragmentWithAnimation(getActivity(), AppCoreUtils.getPLPFragment(mSubCategoryId.intValue(), categoryName),
                            "ORDER_WALL_PLP");
                    AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getString(R.string.order_menu_screen), getString(R.string.tap), categoryName);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            mMenuListItem.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Reads category_id as a Number, so any numeric type parsed from the config
                    // converts to an int.
                    int menuCategoryId = ((Number) orderMenuCategoryObj.get("category_id")).intValue();
                    AppCoreUtils.navigateToFragmentWithAnimation(getActivity(), AppCoreUtils.getPLPFragment(menuCategoryId, categoryName),
                            "ORDER_WALL_PLP");
                    AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getString(R.string.order_menu_screen), getString(R.string.tap), categoryName);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }


    /**
     * Apply theme for category to get text color and drawable background image
     *
     * @param orderMenuCategoryObj LinkedTreeMap
     * @param mMenuListItem        McDTextView
     */
    private void applyTheme(LinkedTreeMap orderMenuCategoryObj, McDTextView mMenuListItem) {
        String image = (String) orderMenuCategoryObj.get("image");
        String style = (String) orderMenuCategoryObj.get("style");
        // Resolves the image name to a drawable id and the style name to a theme map. The map's
        // text_color is applied only when the style resolves.
        mMenuListItem.setBackgroundResource(AppCoreUtils.getResourcesDrawableId(mAppContext, image));
        LinkedTreeMap styleMap = AppCoreUtils.getThemeAsMap(style);
        if (styleMap != null) {
            mMenuListItem.setTextColor(Color.parseColor((String) styleMap.get("text_color")));
        }
    }


    private void handleCategoryClick(final LinkedTreeMap orderMenuCategoryObj, final String categoryName, McDTextView mMenuListItem) {
        final ArrayList subCategories = (ArrayList) orderMenuCategoryObj.get("sub-categories");
        mMenuListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                OrderSubCategoryFragment orderSubCategoryFragment = new OrderSubCategoryFragment();
                Bundle bundle = new Bundle();
                bundle.putCharSequence("SUB_CATEGORY_TITLE", categoryName);
                // Passes the configured sub-category list as it is, in the same map shape that
                // getSubCategories builds from the catalog.
                bundle.putSerializable("SELECTED_CATEGORY", subCategories);
                orderSubCategoryFragment.setArguments(bundle);
                AppCoreUtils.navigateToFragmentWithAnimation(getActivity(), AppCoreUtils.setRetainInstance(orderSubCategoryFragment),
                        "ORDER_WALL_SUB_CATEGORY_FRAGMENT");
                AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getString(R.string.order_menu_screen), getString(R.string.tap), categoryName);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Handles click action of deals category
     *
     * @param dealsView
     */
    private void handleDealsCategoryClick(final McDTextView dealsView) {
        // The deals label from resources replaces the name set earlier, which for the sentinel id
        // is its digits.
        dealsView.setText(getString(R.string.order_deals_label));
        dealsView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent(mAppContext, DealsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("NAVIGATION_FROM_ORDER_WALL", true);
                // Takes the store location and id from the delivery store for delivery orders and
                // from the current pick-up store otherwise.
                if (OrderingManager.getInstance().getCurrentOrder().isDelivery()) {
                    intent.putExtra("STORE_LAT_LNG", new LatLng(OrderingManager.getInstance().getCurrentOrder().getDeliveryStore().getLatitude(),
                            OrderingManager.getInstance().getCurrentOrder().getDeliveryStore().getLongitude()));
                    intent.putExtra("STORE_ID", OrderingManager.getInstance().getCurrentOrder().getDeliveryStore().getStoreId());
                } else {
                    intent.putExtra("STORE_LAT_LNG", new LatLng(OrderHelper.getCurrentStore().getLatitude(),
                            OrderHelper.getCurrentStore().getLongitude()));
                    intent.putExtra("STORE_ID", OrderHelper.getCurrentStore().getStoreId());
                }
                ((McDBaseActivity) getActivity()).launchActivityWithAnimation(intent);
                AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getString(R.string.order_menu_screen), getString(R.string.tap), dealsView.getText().toString());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void updateDayPartSection(int menuDayPartId, MenuTypeCalendarItem menuCalendarItem) {
        if (isActivityAlive()) {
            // When the store's current menu type equals the selected one, shows the daypart_now
            // text, " - ", and the end time. Any other id, including -1, shows start " - " end.
            // The content description uses the acs_to word in place of the dash for screen
            // readers.
            if (menuDayPartId != -1 && menuDayPartId == menuCalendarItem.getMenuTypeId()) {
                mDayPartTime.setText(this.getString(R.string.daypart_now) + " - " + OrderHelper.getMenuTime(menuCalendarItem.getToTime()));
                mDayPartTime.setContentDescription(this.getString(R.string.daypart_now) + " " + this.getString(R.string.acs_to) + " " + OrderHelper.getMenuTime(menuCalendarItem.getToTime()));
            } else {
                mDayPartTime.setText(OrderHelper.getMenuTime(menuCalendarItem.getFromTime()) + " - " + OrderHelper.getMenuTime(menuCalendarItem.getToTime()));
                mDayPartTime.setContentDescription(OrderHelper.getMenuTime(menuCalendarItem.getFromTime()) + " " + this.getString(R.string.acs_to) + " " + OrderHelper.getMenuTime(menuCalendarItem.getToTime()));
            }

            String menuName = OrderHelper.getMenuName(menuCalendarItem.getMenuTypeId());
            // Keeps the previous menu name when the lookup returns null. The selected day part is
            // stored in OrderHelper either way.
            if (menuName != null) {
                mDayPartText.setText(menuName);
            }
            OrderHelper.setSelectedDayPart(menuCalendarItem);
        }
    }

    public void updateOrderWall(Store store, MenuTypeCalendarItem menuCalendarItem) {
        if (isActivityAlive()) {
            // Without a downloaded catalog, only the loading indicator starts; displayCatalog
            // stops it once categories are later built.
            if (CatalogManager.hasCatalogDownloaded(mAppContext)) {
                updateDayPartSection(OrderHelper.getCurrentMenuTypeID(store), menuCalendarItem);
                loadCategories(menuCalendarItem);
            } else {
                AppDialogUtils.startActivityIndicator(getActivity(), "");
            }
        }
    }

    @Override
    public void onResume() {
        ((OrderActivity) getActivity()).showBackButton();
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        // Registers here and removes in onDetach, so favoriteItemChanged fires only while the
        // fragment is attached.
        AccountHelper.addFavoriteChangeListener(this);
        super.onAttach(context);
        // Read after super.onAttach and before onViewCreated, where setUpViewData checks it.
        mFoundationalError = getActivity().getIntent().getBooleanExtra("FOUNDATIONAL_CHECK_IN_ERROR", false);
    }

    @Override
    public void onDetach() {
        AccountHelper.removeFavoriteChangeListener(this);
        super.onDetach();
    }

    @Override
    public void favoriteItemChanged() {
        // Reloads favorites from the cache or profile and rebuilds the carousel.
        fetchFavoriteItems();
    }

    /**
     * Change the carousel index.
     *
     * @param keyCode int, 1 moves forward and 2 moves back
     * @param event   long
     */
    public void changeCarousalIndex(final int keyCode, long event) {
        // Sets the flag when event is less than 300 after mFocusLost. Nothing here clears it, so
        // later calls also move the carousel.
        if (event - mFocusLost < 300) {
            mChangeCarousalIndex = true;
        }
        if (mChangeCarousalIndex) {
            int i = mFavouritesViewPager.getCurrentItem();

            // Key 1 advances unless already on the last page, and key 2 goes back unless on the
            // first. For example, with three products on index 2, key 1 does nothing.
            switch (keyCode) {
                case 1:
                    if (mFavoriteProducts.size() - 1 >= ++i) {
                        mFavouritesViewPager.setCurrentItem(i);
                        setPageIndicator(i);
                    }
                    break;

                case 2:
                    if (--i >= 0) {
                        mFavouritesViewPager.setCurrentItem(i);
                        setPageIndicator(i);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void createOrderProducts(OrderingModule mOrderingModule, AsyncCounter<OrderProduct> counter) {
        for (FavoriteItem favoriteItem : mFavoriteItems) {
            // Builds each favorite from its first product only, and copies the favorite's id and
            // name onto a resolved result. Errors go to counter.error; a null or unresolved result
            // is still counted as a success and filtered out later.
            ProductHelper.createOrderProduct(favoriteItem.getProducts().get(0), mOrderingModule, new AsyncListener<OrderProduct>() {
                @Override
                public void onResponse(OrderProduct response, AsyncToken token, AsyncException exception) {
                    handleOrderProductResponse(response, token, exception);
                }

                public void handleOrderProductResponse(OrderProduct orderProduct, AsyncToken token, AsyncException exception) {
                    if (exception == null) {
                        if (orderProduct != null && orderProduct.getProduct() != null) {
                            orderProduct.setFavoriteId(favoriteItem.getFavoriteId());
                            orderProduct.setFavoriteName(favoriteItem.getName());
                        }
                        counter.success(orderProduct);
                    } else {
                        counter.error(exception);
                    }
                }
            });
        }
    }

}
