package com.ralnotra.mcdcoreapp.order.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.graphics.drawable.Drawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.raldavel.mcdonalds_library.Bean.StoreInfoBean;
import com.raldavel.mcdonalds_library.Util.LocationUtil;
import com.raldavel.mcdonalds_library.Util.StoreSearchUtil;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.account.util.LocationHelper;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.activity.WebActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.fragment.McDWebFragmentWithNavBar;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.DataPassUtils;
import com.ralnotra.mcdcoreapp.common.util.SphericalUtil;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.home.model.DiscoveryJsonResponse;
import com.ralnotra.mcdcoreapp.home.model.Promos;
import com.ralnotra.mcdcoreapp.order.activity.OrderActivity;
import com.ralnotra.mcdcoreapp.order.adapter.OrderProductAdapter;
import com.ralnotra.mcdcoreapp.order.adapter.OrderProductRecentPurchaseAdapter;
import com.ralnotra.mcdcoreapp.order.listener.OrderFulfillmentSettingListener;
import com.ralnotra.mcdcoreapp.order.model.AddonInMenu;
import com.ralnotra.mcdcoreapp.order.model.CategoryMapJsonValue;
import com.ralnotra.mcdcoreapp.order.model.SpecialProductJsonResponse;
import com.ralnotra.mcdcoreapp.order.util.DeliveryHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderHelperExtended;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.util.PriceUtil;
import com.ralnotra.mcdcoreapp.order.util.ProductHelper;
import com.ralnotra.mcdcoreapp.order.util.RepositoryHelper;
import com.ralnotra.mcdcoreapp.order.util.SubZeroAndDotUtils;
import com.ralnotra.mcdcoreapp.order.view.HeaderViewPager;
import com.ralnotra.mcdcoreapp.order.view.ImageViewFragment;
import com.ralnotra.mcdcoreapp.order.view.PagerIndicatorGroup;
import com.ralnotra.mcdcoreapp.order.view.PromoFragmentStatePagerAdapter;
import com.ralnotra.mcdcoreapp.common.util.PermissionUtil;
import com.ralnotra.mcdcoreapp.restaurant.util.MLocation;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.PerformanceLog;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.modules.models.AddressType;
import com.ralnotra.sdk.modules.models.Category;
import com.ralnotra.sdk.modules.models.Choice;
import com.ralnotra.sdk.modules.models.CustomerAddress;
import com.ralnotra.sdk.modules.models.CustomerOrderProduct;
import com.ralnotra.sdk.modules.models.FavoriteItem;
import com.ralnotra.sdk.modules.models.Ingredient;
import com.ralnotra.sdk.modules.models.LocalPromotion;
import com.ralnotra.sdk.modules.models.MenuType;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderOffer;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.modules.models.ProductDimension;
import com.ralnotra.sdk.modules.models.StoreProduct;
import com.ralnotra.sdk.modules.models.StoreProductCategory;
import com.ralnotra.sdk.modules.models.TimeRestriction;
import com.ralnotra.sdk.modules.ordering.OrderManager;
import com.ralnotra.sdk.modules.ordering.OrderingModule;
import com.ralnotra.sdk.modules.promotion.PromoModule;
import com.ralnotra.sdk.modules.storelocator.MenuTypeCalendarItem;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.analytics.AnalyticType;
import com.ralnotra.sdk.services.analytics.Analytics;
import com.ralnotra.sdk.services.analytics.AnalyticsArgs;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.services.data.repository.StoreProductCategoryRepository;
import com.ralnotra.sdk.services.notifications.NotificationCenter;
import com.ralnotra.sdk.sso.model.CustomerPersonalizedAndRecentItem;
import com.ralnotra.sdk.sso.model.OfferInfo;
import com.ralnotra.sdk.utils.DateUtils;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Hosted by OrderActivity, since onAttach casts its context to that class; it owns
 * MOrderBasketFragment as a child that starts hidden and is shown only while the current order has
 * products.
 */
public class MenuFragment extends McDBaseFragment {

    /**
     * Keep the data.
     */
    private TreeMap<Category, List<Product>> mData;
    /**
     * Scratch list of size dimensions for the product row currently being matched against
     * favourites in loadData(Order, Store); it is cleared and reassigned for every row, so its
     * contents mean nothing outside that loop.
     */
    private List<ProductDimension> pdList = new ArrayList<>();
    /**
     * Read once from the current order in onViewCreated and not reassigned afterwards in this
     * class; it picks the delivery or pickup setup path, the toolbar title, the banner list, and
     * whether mStore or OrderHelper.getCurrentStore() counts as the current store.
     */
    private boolean isDelivery;

    /**
     * Keep the data what need to display.
     */
    private List<Object> mProductList = new ArrayList<>();

    /**
     * Promotion delivered by processActivePromo in displayCatalog; it is null until that callback
     * arrives and is handed to checkPromoOnCartChange each time setBottomBar runs.
     */
    private LocalPromotion activePromo;
    /**
     * Keep the data is prepared.
     */
    private SparseArray<Category> mCategories;

    private LinearLayout mMenuWallLayout;
    /**
     * Navigation strip above the basket: set GONE when the basket is empty or search is open, and
     * INVISIBLE, which keeps its space, while the basket fragment is shown.
     */
    private LinearLayout mBasketNav;
    /**
     * Overlay on the basket that setBottomBar sets GONE when the cart promo check returns no text
     * and INVISIBLE when it returns some.
     */
    private McDTextView mBasketCover;
    private FrameLayout mBasketLayout;
    private RelativeLayout root_menu;

    private RecyclerView mRecyclerView;
    /**
     * Recently purchased list
     */
    private RecyclerView mRecentPurchaseRecycleView;
    private RelativeLayout mRecentPurchaseRl;
    private List<OrderProductRecentPurchaseAdapter.ProductWrapper> mRecentPurchaseProductList = new ArrayList<>();//Recently purchased data（com.ralnotra.mcdcoreapp.order.adapter.OrderProductRecentPurchaseAdapter.ProductWrapper）
    /**
     * Recent-purchase items that are actually shown: fetchRecentPurchase fills it with at most
     * three matches, refreshData gives it to the adapter, and when it is non-empty loadData(Order,
     * Store) first puts the mRecentPurchase header row into mProductList.
     */
    private List<CustomerPersonalizedAndRecentItem> mRecentPurchaseProductList2 = new ArrayList<>();

    private List<CustomerPersonalizedAndRecentItem> filterProductList = new ArrayList<>();
    private List<CustomerPersonalizedAndRecentItem> filterPersonalizedMenuProductList = new ArrayList<>();
    private SwipeRefreshLayout mRefresh;
    /**
     * Placeholder object placed at the head of mProductList when recent purchases exist; every
     * loop over mProductList skips String rows before casting to ProductWrapper.
     */
    private String mRecentPurchase = "";
    /**
     * -1 means the last checked product triggers no addon; otherwise it indexes
     * mAddonInProductList and is passed to the basket fragment's showAddonInMenu.
     */
    private int addonIndex = -1;//save index for addon item

    /**
     * Keep the orderproductadapter
     */
    private OrderProductAdapter mOrderProductAdapter;
    private OrderProductRecentPurchaseAdapter mOrderProductRecentPurchaseAdapter;
    /**
     * Layout manager of the main product list; its adapter positions are the keys stored in
     * mCategories, so tab clicks scroll it with scrollToPositionWithOffset and the scroll listener
     * reads its first and last visible positions back.
     */
    private LinearLayoutManager mLayoutManager;

    private EditText mSearch;
    private RelativeLayout searchRl;
    /**
     * Fixed quick-search keywords; searchItemSelected has the same length and displaySearch resets
     * every flag to false.
     */
    private List<String> searchTexts;
    private boolean[] searchItemSelected;
    private McDTextView menuDescHintTv;

    private AppBarLayout mBarLayout;
    private FrameLayout mToolbarLayout;
    /**
     * Vertical side bar holding the search entry, the category tabs and their dividers;
     * displayCatalog and displaySearch both remove all its children and rebuild it.
     */
    private LinearLayout categoriesLayout;

    /**
     * Order and store captured in loadData(String, MenuTypeCalendarItem) and later passed to
     * loadData(Order, Store) from a posted runnable, so they reflect the moment the catalogue was
     * fetched.
     */
    private Order currOrder;
    private Store store;

    // Offer belongs to the current order
    private List<OrderOffer> tempOffers;

    /**
     * mCategoryLineList, mCategoryIvList, mCategoryImageList, mCategoryView and mCategoryRl are
     * read as parallel lists: the selection methods use one tab position to index all five
     * (divider, selection marker, icon, name text, tab root).
     */
    private List<View> mCategoryLineList;
    private List<View> mCategoryIvList;
    private List<View> mCategoryImageList;
    private List<McDTextView> mCategoryView;
    private List<RelativeLayout> mCategoryRl;
    // Category tab to click after loading, chosen by the routed category id
    private View mCategoryToClick;
    private PagerIndicatorGroup mIndicator;

    private OrderActivity mActivity;
    /**
     * Child basket fragment created in initViews and added hidden; setCart and setBottomBar show
     * it or hide it with commitAllowingStateLoss according to whether the current order is empty.
     */
    private MOrderBasketFragment mOrderBasketFragment;

    /**
     * Keep the mCurrSelectedCategoryPos
     */
    private int mCurrSelectedCategoryPos = -1;

    /**
     * Receiver registered for FAVORITE_REFRESH in onStart and removed in onDetach; null means
     * nothing is registered, which is what makes the onStart registration run only once per
     * attach.
     */
    private FavoriteRefreshListener mFavoriteListener;

    /**
     * Used for store the current selected daypart time.
     */
    private MenuTypeCalendarItem mDaypartTime;

    private HeaderViewPager mPromoPager;
    private PromoFragmentStatePagerAdapter mPromoFragmentStatePagerAdapter;
    /**
     * Promos from the cached discovery response that pass filterPromos for the current time and
     * weekday; the promo pager adapter is built from this list, and an empty list collapses the
     * header to zero height.
     */
    private List<Promos> mBanners = new ArrayList<>();

    /**
     * Category ids whose icon-map entry asks for size dimension in product details; it is filled
     * in loadData(LayoutInflater, MenuTypeCalendarItem), passed to the adapter and the basket, and
     * only ever grows.
     */
    private HashSet<Integer> mDimensionInProductDetails = new HashSet<>();
    /**
     * Second category id set taken from a per-category flag of the icon map and handed to the
     * adapter together with mDimensionInProductDetails; it also only grows.
     */
    private HashSet<Integer> mMcCafeProductDetails = new HashSet<>();

    /**
     * Delivery store: set from the current order in setOrderWall and onActivityResult, or from the
     * store lookup in handleGetStoreList; pickup code uses OrderHelper.getCurrentStore() instead.
     */
    private Store mStore;
    private CustomerAddress mCustomerAddress;
    private List<CustomerAddress> mCustomerAddressList;
    /**
     * First saved customer address found within 1000 m of the device location in
     * getCustomerAddressList; when set, its store is looked up instead of searching near the raw
     * coordinates.
     */
    private CustomerAddress nearbyCustomerAddress;

    /**
     * Toggled to true by fulfillmentPickupSetting once a location fix succeeds and toggled back by
     * showNearStores, so the nearby-stores dialog is offered once after a location-based pickup
     * start.
     */
    private boolean mIsLocationPickup = false;
    /**
     * City the device must be located in for the automatic delivery-address lookup; read in
     * onCreateView from local data, falling back to the default city string resource.
     */
    private String defaultCity;
    /**
     * One-shot flag: true until showBACampaign first runs; while true, loadData(LayoutInflater,
     * MenuTypeCalendarItem) records campaign ids and fetches the campaign product.
     */
    private boolean mIsShowBACamgain = true;
    private boolean mIsVeriftyOffer = true; //判断是否进行offerItem验证

    /**
     * Campaign product id as a string, taken from the last category icon-map entry with a
     * non-empty campaign; fetchBACampaign parses it with Integer.parseInt.
     */
    private String mBACampaign;
    /**
     * Order product built for the campaign with quantity 1; once set, later catalogue loads skip
     * fetching it again.
     */
    private OrderProduct mBAOrderProduct;

    // 购物车内加价购相关
    private LinearLayout addonHeight;
    private LinearLayout addonProductLiftHeight;

    private boolean mIsRefreshCatalog = false;// set by the favorite refresh broadcast, the catalog is refreshed on resume
    /**
     * Favourite items of the logged-in customer, excluding those of FAVORITE_PRODUCT_TYPE_ORDER;
     * rebuilt on each loadData(Order, Store) and also read by the scroll listener to decide
     * whether the last tab is the favourites tab.
     */
    private List<FavoriteItem> mFavoriteProductsItems = new ArrayList<>();
    /**
     * Product rows matched to favourites, deduplicated by product external id and appended to the
     * end of mProductList; a non-empty list adds a favourites tab at the bottom of the side bar.
     */
    private List<Object> mSortedFavoriteProducts = new ArrayList<>();

    // sorting numbers of the matched personalized / recent items
    private Set<Integer> mSortingNumbers = new HashSet<>();
    private List<OrderProductAdapter.ProductWrapper> mPersonalizedMenuProductList = new ArrayList<>();
    /**
     * Personalized items shown ahead of the catalogue rows and under the first tab; displayCatalog
     * clears it and the personalized fetch replaces it.
     */
    private List<CustomerPersonalizedAndRecentItem> mPersonalizedMenuProductList2 = new ArrayList<>();

    private List<AddonInMenu> mAddonInProductList = new ArrayList<>();//the addon data in shopping cart
    /**
     * Adapter position the idle-scroll handler aligns to the top of the list; it starts at 0.
     */
    private int mIndex = 0;
    /**
     * True when updateCategoryTabUI made the selected tab's icon visible; while it is false the
     * scroll listener reselects the tab even though the position has not changed.
     */
    private boolean isPosition = false;
    /**
     * Keeps the routed product detail page to a single opening per fragment instance, since
     * loadData(Order, Store) runs again on every catalogue reload.
     */
    private boolean mIsRoutedPDPShown;
    /**
     * Keep the count
     */
    private int count = 0;
    private boolean addonProductDetailClicked = false; //whether the addon was clicked in product detail
    /**
     * Set by the near-stores dialog: true when a different store was picked, so the dismiss
     * listener does not also run checkDaypartChange for the store being left.
     */
    boolean goToLoad = false;
    /**
     * Category order: by display order, then by id
     */
    private Comparator<Category> mCatCompare = new Comparator<Category>() {
        @Override
        public int compare(Category lhs, Category rhs) {
            return compareCategories(lhs, rhs);
        }

        // Non-null categories sort before null ones: lhs non-null with rhs null gives -1, and
        // either other null case gives 1, so two nulls never compare as equal.
        public int compareCategories(Category lhs, Category rhs) {
            int result = 1;
            if (lhs == null || rhs == null) {
                if (lhs != null) {
                    result = -1;
                }
            } else {
                // Example: display orders 3 and 1 give 2, so the second category sorts first;
                // equal display orders fall back to the id difference, and because TreeMap treats
                // a 0 result as the same key, categories equal in both collapse into one entry.
                result = lhs.getDisplayOrder() - rhs.getDisplayOrder();
                if (result == 0) {
                    result = lhs.getID() - rhs.getID();
                }
            }

            return result;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mActivity is already set here because onAttach runs before onCreateView in the fragment
        // lifecycle.
        defaultCity = LocalDataManager.getSharedInstance().getString("DEFAULT_LOCATION",
                mActivity.getString(R.string.default_city));
        return inflater.inflate(R.layout.fragment_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The POD is fixed from the current order before the views are built, because initViews
        // and setUpViewData install listeners that read isDelivery.
        isDelivery = OrderingManager.getInstance().getCurrentOrder().isDelivery();
        initViews(view);
        setUpViewData();
        // Temporary offers are dropped when they were taken for the other POD, for example a
        // pickup offer while the order is now for delivery, so verify(Store, Order) never
        // validates an offer against the wrong fulfilment mode.
        tempOffers = OrderingManager.getInstance().getCurrentOrder().getTempOffers();
        //POD is diff
        boolean isOfferDelivery = OrderingManager.getInstance().getCurrentOrder().isOfferPOD();
        if (isDelivery != isOfferDelivery) {
            tempOffers = null;
        }
        if (isDelivery) {
            setupDelivery();
        } else {
            setupPickup();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not an OrderActivity; every navigation call in
        // this fragment relies on that activity type.
        mActivity = (OrderActivity) context;
        if (context instanceof OrderFulfillmentSettingListener) {
            fulfillmentSetting = (OrderFulfillmentSettingListener) context;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is guarded by the null check so repeated onStart calls do not add the same
        // kind of observer twice; onDetach removes it and resets the field to null.
        if (mFavoriteListener == null) {
            mFavoriteListener = new FavoriteRefreshListener();
            NotificationCenter.getSharedInstance().addObserver("FAVORITE_REFRESH", mFavoriteListener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 524 refreshes the delivery catalogue after the address screen returns OK, using
        // the newly selected address and delivery store.
        if (requestCode == 524) {
            if (resultCode == OrderActivity.RESULT_OK) {
                mCustomerAddress = OrderHelper.getSelectedDeliveryAddress();
                mStore = OrderingManager.getInstance().getCurrentOrder().getDeliveryStore();
                refreshCatalog(isDelivery);
            }
        } else if (requestCode == 523) {
            // Request 523 repeats the pickup setup after the store screen returns OK.
            if (resultCode == OrderActivity.RESULT_OK) {
                setupPickup();
            }
        } else if (requestCode == 9321) {
            // For request 9321 the result code is ignored: the addon-click flag is read back from
            // local data, the addon strip is shown again if it was clicked, and the cart is always
            // refreshed.
            addonProductDetailClicked = LocalDataManager.getSharedInstance().getBoolean("ADDON_IN_PRODUCT_DETAIL_CLICKED", false);
            if (addonProductDetailClicked) {
                mOrderBasketFragment.showAddonInMenu(mAddonInProductList, addonIndex);
            }
            setCart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reference comparison: any other address object, even one with the same content, re-runs
        // the delivery setup on resume.
        if (OrderHelper.getSelectedDeliveryAddress() != mCustomerAddress && isDelivery) {
            setupDelivery();
        }

        // A favourite-refresh broadcast only sets the flag; the catalogue is reloaded here, on the
        // next resume, and only if the activity is still alive.
        if (mIsRefreshCatalog && isActivityAlive()) {
            mIsRefreshCatalog = false;
            favoriteRefresh();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Paired with the registration in onStart; nulling the field lets a later onStart register
        // a new receiver.
        NotificationCenter.getSharedInstance().removeObserver(mFavoriteListener);
        mFavoriteListener = null;
    }

    /**
     * Chooses how the delivery menu starts: a non-empty basket goes to the two-argument
     * refreshCatalog, a selected address goes to the one-argument form, and with neither the
     * device location is used to find an address and store.
     */
    private void setupDelivery() {
        mCustomerAddress = OrderHelper.getSelectedDeliveryAddress();
        // Indicator
        AppDialogUtils.startActivityIndicator(mActivity, R.string.loading);

        //The orderingcartservice may be empty
        Order order = OrderingManager.getInstance().getCurrentOrder();

        //1.If the Shopping cart is not empty, verify reles are validate or not
        if (order != null && !order.isEmpty()) {
            refreshCatalog(true, true);
            //2.If customerAddress is not empty, read the default local store,
            // check if is canFulfillment
        } else if (mCustomerAddress != null) {
            refreshCatalog(true);
        } else {
            //3.otherwise receive an complete address
            loadWithNoLocation();
        }
    }

    /**
     * Chooses the pickup store in priority order: a store id passed in the ORDER_AGAIN_STORE_ID
     * argument, then the current pickup store when the basket has products, then the stored store
     * information, and otherwise a location-based store lookup.
     */
    private void setupPickup() {
        //if comes from order_again
        String storeId = null;
        // storeId stays null without arguments and becomes "" when the argument is missing, and
        // the isEmpty check below treats both as no store id.
        if (getArguments() != null)
            storeId = getArguments().getString("ORDER_AGAIN_STORE_ID", "");

        //1.determine current store: the store which user choose from store list or use store saved local
        Store store = OrderHelper.getStoreInformation();
        Order currentOrder = OrderingManager.getInstance().getCurrentOrder();

        if (storeId != null && !storeId.isEmpty()) {//load store through storeid
            startPickupWithStoreId(storeId);
        } else if (currentOrder != null && !currentOrder.isEmpty() && OrderHelper.getCurrentPickUpStore() != null) {
            fetchDayPartInfo(OrderHelper.getCurrentPickUpStore());
        } else if (store != null) {
            fetchDayPartInfo(store);
        } else {
            fulfillmentPickupSetting();
        }
    }

    /**
     * Valid for delivery: finds a delivery address from the current location.
     */
    public void loadWithNoLocation() {
        // Every failure path stops the loading indicator, opens the delivery address screen and
        // finishes the activity; the exception is missing network, which only shows the network
        // dialog.
        PerformanceLog.print("HomeFragment: loadWithNoLocation : before");
        //1.Verify the location permission
        if (PermissionUtil.hasLocPermissions(mActivity)) {
            //2.Verify the network state
            if (AppCoreUtils.isNetworkAvailable()) {
                LocationHelper.getCurrentLocation(new AsyncListener<MLocation>() {
                    @Override
                    public void onResponse(MLocation location, AsyncToken asyncToken, AsyncException ex) {
                        handleLocationResponse(location, asyncToken, ex);
                    }

                    public void handleLocationResponse(MLocation location, AsyncToken asyncToken, AsyncException ex) {
                        // No location fix means the address has to be chosen by hand.
                        if (location == null) {
                            AppDialogUtils.stopActivityIndicator();
                            mActivity.launchDeliveryAddress();
                            mActivity.finish();
                            return;
                        }

                        String city = location.getCity();
                        String address = location.getAddress();
                        double latitude = location.getLatitude();
                        double longitude = location.getLongitude();
                        // Automatic matching only happens inside the default city; a located city
                        // that is empty or different sends the user to the address screen instead.
                        if (!TextUtils.isEmpty(city) && defaultCity.equals(city)) {
                            getCustomerAddressList(city, address, latitude, longitude);
                        } else {
                            AppDialogUtils.stopActivityIndicator();
                            mActivity.launchDeliveryAddress();
                            mActivity.finish();
                        }
                    }
                });
            } else { // no network
                AppDialogUtils.stopActivityIndicator();
                AppDialogUtils.showStardardNetWorkDialog(mActivity);
                return;
            }
        } else {
            // Without location permission the selected delivery address is cleared first, so the
            // address screen starts without a preselected address.
            AppDialogUtils.stopActivityIndicator();
            OrderHelper.setSelectedDeliveryAddress(null);
            //if failed ,bring to selectaddress page
            mActivity.launchDeliveryAddress();
            mActivity.finish();
        }
    }

    /**
     * Loads the customer's saved addresses and picks the first one within 1000 m of the device
     * location; with no such address it searches for a store near the raw coordinates. Nothing
     * happens when there is no network.
     */
    private void getCustomerAddressList(String city, String address, double latitude, double longitude) {

        //Verify the network state
        if (AppCoreUtils.isNetworkAvailable()) {
            //2.show indicator
            AppDialogUtils.startActivityIndicator(mActivity, R.string.loading);
            //3.获取所有address
            AccountHelper.getAddress(new AsyncListener<List<CustomerAddress>>() {
                @Override
                public void onResponse(List<CustomerAddress> addresses, AsyncToken asyncToken, AsyncException ex) {
                    handleAddressListResponse(addresses, asyncToken, ex);
                }

                public void handleAddressListResponse(List<CustomerAddress> addresses, AsyncToken asyncToken, AsyncException ex) {
                    AppDialogUtils.stopActivityIndicator();

                    // Kept in a field so the address list is still available after this callback
                    // returns.
                    mCustomerAddressList = addresses;

                    //calculate the distance between currentLocation and the saved address location
                    if (!ListUtils.isEmpty(mCustomerAddressList)) {
                        // Positions 7 and 8 of the array from getCustomerAddress hold the address
                        // latitude and longitude as strings.
                        LatLng start = new LatLng(latitude, longitude);
                        try {
                            for (int i = 0; i < mCustomerAddressList.size(); i++) {
                                String[] addressInfos = mActivity.getCustomerAddress(mCustomerAddressList.get(i));
                                String addressLatitude = addressInfos[7];
                                String addressLongitude = addressInfos[8];
                                double addlatitude = Double.parseDouble(addressLatitude);
                                double addlongitude = Double.parseDouble(addressLongitude);

                                LatLng end = new LatLng(addlatitude, addlongitude);
                                // Distance in metres between the device and the saved address; the
                                // loop stops at the first address at 1000 m or closer, so list
                                // order decides between several close addresses.
                                double distance = SphericalUtil.computeDistanceBetween(start, end);
                                //matched if distance between customerAddress and currentLocation < 1000m
                                if (distance <= 1000) {
                                    nearbyCustomerAddress = mCustomerAddressList.get(i);
                                    break;
                                }
                            }
                        } catch (NumberFormatException e) {
                        }
                        // Latitude or longitude exactly 0 counts as unknown: no store search is
                        // started and the flow stops here.
                        if (nearbyCustomerAddress != null) {
                            //look up the store for the nearby address
                            checkNearbyAddressStoreId(nearbyCustomerAddress);
                        } else if (latitude != 0 && longitude != 0) {
                            getNearByStoreId(latitude, longitude, city, address);
                        }
                    } else if (latitude != 0 && longitude != 0) { // No address
                        getNearByStoreId(latitude, longitude, city, address);
                    }
                }
            });
        }
    }

    /**
     * Looks up the store serving a saved address and, if it is open and can deliver now, checks
     * the basket against that store; every other outcome sends the user to the address screen and
     * finishes the activity.
     */
    private void checkNearbyAddressStoreId(CustomerAddress customerAddress) {
        AppDialogUtils.startActivityBlockIndicator(mActivity, "loading...");

        DeliveryHelper.addressToStore(customerAddress, new AsyncListener<Store>() {

            @Override
            public void onResponse(Store loadedStore, AsyncToken token, AsyncException ex) {

                // All indicators are stopped before the foreground check, so none stays on screen
                // if the activity has gone to the background.
                AppDialogUtils.stopAllActivityIndicators();
                if (mActivity == null || !mActivity.isActivityForeground()) {
                    return;
                }
                String error = null;
                if (ex != null) {//2.1.check error
                    error = ex.getLocalizedMessage();
                    if (error == null || error.isEmpty()) {
                        error = mActivity.getString(R.string.err_msg_type_3);
                    }
                    AppDialogUtils.stopActivityIndicator();
                    mActivity.launchDeliveryAddress();
                    mActivity.finish();
                } else if (loadedStore.isStoreOpen() && !OrderHelper.advancedDeliveryOffset(loadedStore)) {//if open and inside delivery basket
                    AppDialogUtils.startActivityBlockIndicator(mActivity, "loading...");
                    OrderHelper.checkOutOfStockDelivery(mActivity, loadedStore, customerAddress,
                            new OrderHelper.OutOfStockCallback() {
                                @Override
                                public void onNoStoreChange() {//the store is not changed
                                    AppDialogUtils.stopAllActivityIndicators();
                                }

                                @Override
                                public void onStoreChange(Store orderedStore) {
                                    AppDialogUtils.stopAllActivityIndicators();
                                    OrderHelper.setSelectedDeliveryAddress(customerAddress);
                                    //1.change store ,store info cached will change
                                    Order currentOrder = OrderingManager.getInstance().getCurrentOrder();
                                    currentOrder.setDeliveryAddress(customerAddress);
                                    currentOrder.setDeliveryStore(orderedStore);
                                    currentOrder.setStoreId(orderedStore.getStoreId());

                                    refreshCatalog(true);
                                    return;
                                }

                                @Override
                                public void onError(int error) {
                                    AppDialogUtils.stopAllActivityIndicators();
                                    showErrorDialog(mActivity.getString(R.string.err_msg_type_error_code, String.valueOf(error)));
                                }
                            });
                } else { //out of delivery radius or not open
                    AppDialogUtils.stopActivityIndicator();
                    mActivity.launchDeliveryAddress();
                    mActivity.finish();
                }
            }
        });
    }

    /**
     * Shows a one-button dialog with the given text; its button only closes the dialog and records
     * the click.
     */
    private void showErrorDialog(String errorMag) {
        LayoutInflater layoutInflater = mActivity.getLayoutInflater();
        View viewTemp = layoutInflater.inflate(R.layout.dialog_sign, null, false);
        AppDialogUtils.showDialog(mActivity, viewTemp, R.drawable.popup1, errorMag, null,
                mActivity.getString(R.string.location_iknow), new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        AppDialogUtils.hideAlertDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
    }

    /**
     * Get storeid and init location according to Latitude and Longitude from currentLocation
     *
     * @param latitude
     * @param longitude
     * @param city
     * @param address
     */
    private void getNearByStoreId(final double latitude, final double longitude, final String city, final String address) {
        //根据定位位置获取门店列表
        StoreSearchUtil.searchNearByStore(McDonalds.getContext(), latitude, longitude, city, 1, 20, new StoreSearchUtil.OnStoreSearchListener() {
                    @Override
                    public void onStoreSearchSuccess(List<StoreInfoBean> storeInfoBeans) {
                        // Each search result supplies two candidate ids, its extra id and its
                        // auxiliary extra id, so the list holds twice as many ids as results.
                        if (!ListUtils.isEmpty(storeInfoBeans)) {

                            List<String> storesIds = new ArrayList<>();
                            for (StoreInfoBean store : storeInfoBeans) {
                                storesIds.add(store.getExtraId());
                                storesIds.add(store.getAuxiliaryExtraId());
                            }
                            loadAddressWithStoreIds(storesIds, city, address, latitude, longitude);
                        } else {
                            // An empty result is handled the same as a search failure: back to the
                            // address screen.
                            AppDialogUtils.stopAllActivityIndicators();
                            mActivity.launchDeliveryAddress();
                            mActivity.finish();
                        }
                    }

                    @Override
                    public void onStoreSearchFailure(int errorCode, String message) {
                        AppDialogUtils.stopAllActivityIndicators();
                        mActivity.launchDeliveryAddress();
                        mActivity.finish();
                    }
                }
        );
    }

    private void loadAddressWithStoreIds(List<String> storesIds, final String city, final String address,
                                         final double latitude, final double longitude) {
        // getStoreFromList answers with one Store for the whole id list, which handleGetStoreList
        // then validates.
        OrderingModule mOrderingModule = ((OrderingModule) ModuleManager.getModule("Ordering"));

        mOrderingModule.getStoreFromList(storesIds, new AsyncListener<Store>() {
            @Override
            public void onResponse(Store store, AsyncToken asyncToken, AsyncException ex) {
                handleStoreListResponse(store, asyncToken, ex);
            }

            public void handleStoreListResponse(Store store, AsyncToken asyncToken, AsyncException ex) {
                handleGetStoreList(city, address, latitude, longitude, store, ex);
            }

        });
    }

    /**
     * The processing function of request to getStoreList
     *
     * @param city
     * @param address
     * @param latitude
     * @param longitude
     * @param mStore
     * @param ex
     */
    private void handleGetStoreList(String city, String address, double latitude, double longitude, Store mStore, AsyncException ex) {
        // No store or any error means the address cannot be served, so the user must choose again.
        if (mStore == null || ex != null) {//不能投递一定需要叫用户重新选择门店
            AppDialogUtils.stopAllActivityIndicators();
            mActivity.launchDeliveryAddress();
            mActivity.finish();
            return;
        }
        // The parameter shadows the field of the same name, so the field is written explicitly
        // here.
        this.mStore = mStore;

        // With no selected address, one of type UNUSED is created from the located city, street
        // text and coordinates, and the selected address is read back after it.
        if (mCustomerAddress == null) {
            OrderHelper.createNewCustomerAddress(AddressType.UNUSED, city, address, String.valueOf(latitude), String.valueOf(longitude));
            mCustomerAddress = OrderHelper.getSelectedDeliveryAddress();
        }

        //1.set the delivery address of the current order
        Order currentOrder = OrderingManager.getInstance().getCurrentOrder();
        currentOrder.setDeliveryAddress(mCustomerAddress);

        //2.delivery time: now for a normal order, otherwise the chosen delivery date
        Date deliveryDate;
        // A normal order is checked for delivery now; any other order keeps its chosen delivery
        // date.
        if (currentOrder.isNormalOrder()) {
            deliveryDate = Calendar.getInstance().getTime();
        } else {
            deliveryDate = currentOrder.getDeliveryDate();
        }

        //set delivery Store and lookup canFulFillment again
        startDeliveryStoreAndValidate(mStore, deliveryDate);
    }

    /**
     * Pickup setup without a stored store: if a location fix works, the store for the current
     * location is looked up, and if either step reports false the restaurant search is opened and
     * this activity finishes.
     */
    public void fulfillmentPickupSetting() {
        isLocation(new AsyncListener<Boolean>() {
            @Override
            public void onResponse(Boolean isOpen, AsyncToken asyncToken, AsyncException ex) {
                handleLocationChecked(isOpen, asyncToken, ex);
            }

            public void handleLocationChecked(Boolean isOpen, AsyncToken asyncToken, AsyncException ex) {
                if (isOpen) {
                    // Toggled here and toggled back in showNearStores, which is what limits the
                    // nearby-store dialog to one showing.
                    mIsLocationPickup = !mIsLocationPickup;
                    getStoreCurrentLocation(new AsyncListener<Boolean>() {
                        @Override
                        public void onResponse(Boolean isOpen, AsyncToken asyncToken, AsyncException ex) {
                            handleStoreLocationChecked(isOpen, asyncToken, ex);
                        }

                        public void handleStoreLocationChecked(Boolean isOpen, AsyncToken asyncToken, AsyncException ex) {
                            // true from the store lookup means a store was found, so no fallback
                            // is needed.
                            if (isOpen)
                                return;
                            mActivity.launchRestaurantSearchWithPermissionCheck();
                            mActivity.finish();
                        }
                    });
                } else {
                    mActivity.launchRestaurantSearchWithPermissionCheck();
                    mActivity.finish();
                }
            }
        });

    }

    /**
     * Checks whether the location can be obtained.
     *
     * @param listener
     */
    private void isLocation(final AsyncListener<Boolean> listener) {
        LocationUtil.startLocation(McDonalds.getContext(), true, new LocationUtil.LocationListener() {
            @Override
            public void onLocationSuccess(String cityName, String address, double latitude, double longitude) {
                listener.onResponse(true, null, null);
            }

            @Override
            public void onLocationFailure(int errorCode, String error) {
                // On failure the cached location-expiry entry is removed from local data before
                // false is reported.
                LocalDataManager.getSharedInstance().remove("caching_expiry.device_location.time_since_last_retrieval_exceeds");
                listener.onResponse(false, null, null);
            }
        });
    }

    /**
     * start with pickupStore，lookup store canFulfill
     *
     * @param storeId
     */
    private void startPickupWithStoreId(String storeId) {
        // Loads one store by id for the order-again flow; if no store comes back the indicator is
        // stopped and nothing else happens, otherwise it goes to checkFavoriteStore as a
        // one-element list.
        AppDialogUtils.startActivityIndicator(getActivity(), "get stores");
        OrderingModule mOrderingModule = ((OrderingModule) ModuleManager.getModule("Ordering"));
        mOrderingModule.getStoreFromList(Collections.singletonList(storeId), new AsyncListener<Store>() {
            @Override
            public void onResponse(Store store, AsyncToken asyncToken, AsyncException ex) {
                handleStoreFetched(store, asyncToken, ex);
            }

            public void handleStoreFetched(Store store, AsyncToken arg1, AsyncException arg2) {
                AppDialogUtils.stopAllActivityIndicators();
                if (store == null) {
                    return;
                }

                checkFavoriteStore(Collections.singletonList(store));
            }
        });
    }

    /**
     * Binds all views, adds the hidden basket child fragment, and installs the swipe-refresh,
     * search, scroll and app-bar listeners; onViewCreated calls it before setUpViewData.
     */
    public void initViews(View past) {
        root_menu = past.findViewById(R.id.root_menu);
        //swipe to refresh catalog
        mRefresh = past.findViewById(R.id.refresh);
        mPromoPager = past.findViewById(R.id.header_view_pager);
        categoriesLayout = (LinearLayout) past.findViewById(R.id.categories);

        mRecyclerView = (RecyclerView) past.findViewById(R.id.products_view_holder);
        // Recently purchased
        mRecentPurchaseRecycleView = (RecyclerView) past.findViewById(R.id.rv_recentpurchase);
        mRecentPurchaseRl = (RelativeLayout) past.findViewById(R.id.rl_recent_purchase);
        LinearLayoutManager manager = new LinearLayoutManager(McDonalds.getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The recent-purchase strip scrolls horizontally, while the main product list uses the
        // vertical mLayoutManager.
        mRecentPurchaseRecycleView.setLayoutManager(manager);
        mMenuWallLayout = (LinearLayout) past.findViewById(R.id.menu_wall_list_container);

        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(McDonalds.getContext());
        mSearch = (EditText) past.findViewById(R.id.search);
        searchRl = (RelativeLayout) past.findViewById(R.id.rl_search);
        menuDescHintTv = (McDTextView) past.findViewById(R.id.menu_desc_hint);

        mIndicator = (PagerIndicatorGroup) past.findViewById(R.id.pager_indicator);
        mBarLayout = (AppBarLayout) past.findViewById(R.id.appbar_layout);
        mToolbarLayout = (FrameLayout) past.findViewById(R.id.linear_layout_header);

        mBasketNav = (LinearLayout) past.findViewById(R.id.layout_basket_nav);
        mBasketLayout = (FrameLayout) past.findViewById(R.id.basket_fragment);
        mBasketCover = (McDTextView) past.findViewById(R.id.basket_cover);
        addonHeight = (LinearLayout) past.findViewById(R.id.ll_hight);
        addonProductLiftHeight = (LinearLayout) past.findViewById(R.id.ll_lift_hight);
        mOrderBasketFragment = new MOrderBasketFragment();
        // commitAllowingStateLoss lets this run even if state has already been saved, and the
        // fragment starts hidden until setCart finds products in the order.
        getChildFragmentManager().beginTransaction().add(R.id.basket_fragment, mOrderBasketFragment).
                hide(mOrderBasketFragment).commitAllowingStateLoss();

        //Refresh layout
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once; the reload shows its own loading indicator.
                mRefresh.setRefreshing(false);
                // Outside search mode a pull reloads the catalogue; in search mode it re-runs the
                // current query instead.
                if (searchRl.getVisibility() == View.GONE) {
                    refreshCatalog(isDelivery);
                    return;
                }
                String searchText = mSearch.getText().toString();
                if (searchText != null) {
                    loadSearchResult(searchText);
                }
                AppCoreUtils.hideKeyboard(mActivity);
            }
        });

        searchTexts = Arrays.asList("巨无霸", "鸡翅", "那么大", "可乐", "吉士", "培根");
        // One selection flag per keyword, indexed like searchTexts.
        searchItemSelected = new boolean[searchTexts.size()];

        //Search
        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs the query and consumes the event; any
                // other action returns false so the default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchText = mSearch.getText().toString();
                    if (searchText != null) {
                        loadSearchResult(searchText);
                    }
                    AppCoreUtils.hideKeyboard(mActivity);
                    return true;
                }
                return false;
            }
        });
        //Orderproductadapter
        mRecyclerView.setLayoutManager(mLayoutManager);

        //Scroll monitoring
        mRecyclerView.addOnScrollListener(mScrollListener);
        // The adapter gets this fragment as well as the activity, so row actions can call back
        // into it.
        mOrderProductAdapter = new OrderProductAdapter(mActivity, this);
        mRecyclerView.setAdapter(mOrderProductAdapter);
        //Recently purchased
        mOrderProductRecentPurchaseAdapter = new OrderProductRecentPurchaseAdapter(mActivity, this);
        mRecentPurchaseRecycleView.setAdapter(mOrderProductRecentPurchaseAdapter);

        mBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Swipe-refresh is enabled only while the app bar is fully expanded (offset 0);
                // once the bar collapses, the downward gesture belongs to the bar.
                if (verticalOffset >= 0) {
                    //show swipe refresh
                    mRefresh.setEnabled(true);
                } else {
                    //hide swipe refresh
                    mRefresh.setEnabled(false);
                }
            }
        });
    }

    /**
     * Reloads the catalogue after a favourite change, but not while search results are on screen,
     * so the search list is not replaced.
     */
    public void favoriteRefresh() {
        if (searchRl.getVisibility() == View.GONE) {
            refreshCatalog(isDelivery);
        }
    }

    /**
     * Non-food items cannot be checked out alone: a basket with only NonFood products gets a hint
     * dialog, and any food item in it allows moving to the delivery or pickup summary. An empty
     * basket has neither flag set and goes to the summary.
     */
    public void navigateToOrderSummaryPage() {
        if (isActivityAlive()) {
            Order order = OrderingManager.getInstance().getCurrentOrder();
            List<OrderProduct> orderProductList = order.getProducts();
            boolean hasNonFoodProduct = false;
            boolean hasFoodProduct = false;
            for (int i = 0; i < orderProductList.size(); i++) {
                if (orderProductList.get(i).getProduct().getProductType() == Product.ProductType.NonFood) {
                    hasNonFoodProduct = true;
                } else {
                    hasFoodProduct = true;
                }
            }

            if (hasNonFoodProduct && !hasFoodProduct) {
                LayoutInflater layoutInflater = mActivity.getLayoutInflater();
                View viewTemp = layoutInflater.inflate(R.layout.dialog_sign, null, false);
                AppDialogUtils.showDialog(mActivity, viewTemp, R.drawable.popup1, getString(R.string.choose_toys_hint) + "\n" + getString(R.string.choose_toys_hint_second),
                        null, mActivity.getString(R.string.location_iknow), new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                AppDialogUtils.hideAlertDialog();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });

            } else {
                if (order.isDelivery()) {
                    mActivity.replaceFragment(new OrderSummaryFragment(), "ORDER_WALL_FRAGMENT", 0, 0, 0, 0);
                } else {
                    mActivity.replaceFragment(new PickUpOrderSummaryFragment(), "ORDER_WALL_FRAGMENT", 0, 0, 0, 0);
                }
            }
        }
    }

    /**
     * Init the view
     */
    private void setUpViewData() {
        // Creates the parallel tab lists before any tab is added, and makes the toolbar title open
        // the address picker for delivery or the store search for pickup.
        mCategoryView = new ArrayList<McDTextView>();
        mCategoryRl = new ArrayList<RelativeLayout>();
        mCategoryLineList = new ArrayList<View>();
        mCategoryIvList = new ArrayList<View>();
        mCategoryImageList = new ArrayList<View>();

        //Toolbar title: change delivery address or pickup store
        mActivity.getToolbarTitleLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Without network the dialog is shown and no screen is launched.
                if (AppCoreUtils.isNetworkAvailable()) {
                    if (isDelivery) {
                        mActivity.setNavigationFromHome(false);
                        mActivity.launchDeliveryAddressFromDetails(false);
                        AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("mls_dbdzl");
                    } else {
                        mActivity.launchRestaurantSearchFromMenu();
                        trackClickOnTitle();
                    }
                } else {
                    AppDialogUtils.showStardardNetWorkDialog(mActivity);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * The addon item in menu could be added to the buscart , showed in the top of shoppingcart
     *
     * @param orderProduct New added orderproduct the customer choose
     */
    public void setAddonInMenu(OrderProduct orderProduct) {
        addonIndex = -1;

        //check if privious added OrderProoducts in the basket contains special item which will trigger addon in addon list
        for (int i = 0; i < mAddonInProductList.size(); i++) {
            String[] s = new String[]{};
            String[] items = mAddonInProductList.get(i).getPluTriggers().toArray(s);
            for (String item : items) {
                // Each trigger string is parsed as an int and compared with the product's external
                // id. The break leaves only the inner loop, so if several addon entries match, the
                // last one wins: triggers matching at indexes 0 and 2 leave addonIndex at 2.
                if (orderProduct.getProduct().getExternalId() == Integer.parseInt(item)) {
                    addonIndex = i;
                    break;
                }
            }
        }

        // The basket strip is updated only after an addon click in product details; otherwise only
        // addonIndex changes.
        if (addonProductDetailClicked) {
            mOrderBasketFragment.showAddonInMenu(mAddonInProductList, addonIndex);
        }
    }

    /**
     * Click jiajiagou in itemdetail
     *
     * @param orderProduct
     */
    public void setAddonInMenuFromDetail(OrderProduct orderProduct) {
        addonIndex = -1;
        for (int i = 0; i < mAddonInProductList.size(); i++) {
            String[] s = new String[]{};
            String[] items = mAddonInProductList.get(i).getPluTriggers().toArray(s);
            for (String item : items) {
                if (orderProduct.getProduct().getExternalId() == Integer.parseInt(item)) {
                    addonIndex = i;
                    break;
                }
            }
        }
    }

    /**
     * Stores whether the addon was clicked in product details; setAddonInMenu reads it.
     */
    public void setAddonProductDetailClicked(boolean isClick) {
        this.addonProductDetailClicked = isClick;
    }

    /**
     * hideAddonInMenu
     *
     * @param action
     * @param orderProduct
     */
    public void hideAddonInMenu(int action, OrderProduct orderProduct) {
        boolean hideAddon = false;
        int addonIndexProduct = -1;
        switch (action) {
            case 1:
                //check if privious added OrderProoducts in the basket contains special item which will trigger addon in addon list
                for (int i = 0; i < mAddonInProductList.size(); i++) {
                    String[] s = new String[]{};
                    String[] items = mAddonInProductList.get(i).getPluTriggers().toArray(s);
                    for (String item : items) {
                        if (orderProduct.getProduct().getExternalId() == Integer.parseInt(item)) {
                            addonIndexProduct = i;
                            hideAddon = true;
                            break;
                        }
                    }
                }
                break;
            default:
                break;
        }

        mOrderBasketFragment.hideAddonInMenuLayout(hideAddon, addonIndexProduct);
    }

    /**
     * adjust addon height
     */
    public void liftAddonLayoutHeight(boolean isShowAddon) {
        // The two spacer layouts always change together so the list keeps room for the addon strip
        // only while it is shown.
        if (isShowAddon) {
            addonHeight.setVisibility(View.VISIBLE);
            addonProductLiftHeight.setVisibility(View.VISIBLE);
        } else {
            addonHeight.setVisibility(View.GONE);
            addonProductLiftHeight.setVisibility(View.GONE);
        }
    }

    /**
     * set Cart
     */
    public void setCart() {
        if (isActivityAlive()) {
            AppDialogUtils.stopActivityIndicator();

            // Check service OrderingCart-Data
            Order order = OrderingManager.getInstance().getCurrentOrder();
            // The basket fragment is hidden only when it is visible, so repeated calls do not
            // commit redundant transactions.
            if (order == null || order.isEmpty()) {
                mBasketLayout.setVisibility(View.GONE);
                if (mOrderBasketFragment != null && !mOrderBasketFragment.isHidden()) {
                    mBasketNav.setVisibility(View.GONE);
                    getChildFragmentManager().beginTransaction()
                            .hide(mOrderBasketFragment).commitAllowingStateLoss();
                }

            } else {
                if (mOrderBasketFragment != null && mOrderBasketFragment.isHidden()) {
                    mBasketNav.setVisibility(View.INVISIBLE);
                    mBasketLayout.setVisibility(View.VISIBLE);
                    getChildFragmentManager().beginTransaction()
                            .show(mOrderBasketFragment).commitAllowingStateLoss();
                }
                // A null list means no single row is refreshed; setBottomBar only updates the
                // price, count and promo text.
                setBottomBar(null);
            }
            // The catalogue rows are pushed again even when the basket is empty, so rows showing
            // basket quantities stay current.
            refreshData();
        }
    }

    /**
     * Offers a choice among stores within 500 m of the current pickup store after a location-based
     * pickup start; in every other case it goes straight to checkDaypartChange.
     */
    private void showNearStores() {
        if (!isActivityAlive() || !mIsLocationPickup || isDelivery || ListUtils.isEmpty(mNearStores)) {
            checkDaypartChange();
            return;
        }
        // Toggled back at once so this dialog appears only once per location-based start.
        mIsLocationPickup = !mIsLocationPickup;
        final Store currentPickUpStore = OrderHelper.getCurrentPickUpStore();
        if (currentPickUpStore == null) {
            checkDaypartChange();
            return;
        }
        LatLng start = new LatLng(currentPickUpStore.getLatitude(), currentPickUpStore.getLongitude());
        List<Store> stores = new ArrayList<>();
        for (Store store : mNearStores) {
            LatLng end = new LatLng(store.getLatitude(), store.getLongitude());
            double distance = SphericalUtil.computeDistanceBetween(start, end);
            //matched if distance between currentPickUpStore and nearbystore < 500m
            if (distance <= 500) {
                stores.add(store);
            }
        }
        if (ListUtils.isEmpty(stores) || stores.size() <= 1) {
            checkDaypartChange();
            return;
        }

            // The first listener opens the full store search, the second handles a tapped store,
            // and dismissal runs checkDaypartChange unless a new store is being loaded.
            AppDialogUtils.showNearStoresWithView(mActivity, stores, currentPickUpStore, new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    AppDialogUtils.hideAlertDialog();
                    mActivity.launchRestaurantSearchWithPermissionCheck();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }, new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The tapped view carries its Store as the tag; choosing the current store
                    // just continues, and any other store loads that store's dayparts.
                    Store store = (Store) v.getTag();
                    if (currentPickUpStore != null && store.getStoreId() == currentPickUpStore.getStoreId()) {
                        goToLoad = false;
                        checkDaypartChange();
                    } else {
                        goToLoad = true;
                        fetchDayPartInfo(store);
                    }
                    AppDialogUtils.hideAlertDialog();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!goToLoad)
                        checkDaypartChange();
                }
            });
    }

    /**
     * fetch recently purchased products of the customer, at most three products
     */
    private void fetchRecentPurchase() {
        CustomerModule customerModule = ((CustomerModule) ModuleManager.getModule("Customer"));
        CustomerProfile customerProfile = customerModule.getCurrentProfile();

        if (customerProfile == null)
            return;

        MenuTypeCalendarItem calendarItem;

        // The daypart comes from OrderHelper when one is selected, otherwise from the cache key
        // for the current POD.
        if (OrderHelper.getSelectedDayPart() != null) {
            calendarItem = OrderHelper.getSelectedDayPart();
        } else {
            String key = OrderingManager.getInstance().getCurrentOrder().isDelivery()
                    ? "SELECTED_DELIVERY_DAY_PART" : "SELECTED_PICK_UP_DAY_PART";
            calendarItem = (MenuTypeCalendarItem) LocalDataManager.getSharedInstance()
                    .getObjectFromCache(key, new TypeToken<MenuTypeCalendarItem>() {}.getType());
        }

        Order order = OrderingManager.getInstance().getCurrentOrder();

        Calendar calendar = Calendar.getInstance();

        // A future order looks up purchases for the weekday of its delivery date rather than
        // today.
        if (!order.isNormalOrder())
            calendar.setTime(order.getDeliveryDate());

        // DAY_OF_WEEK - 1 gives 0 for Sunday up to 6 for Saturday.
        List<CustomerPersonalizedAndRecentItem> recentPurchaseList = customerProfile
                .getRecentPurchaseList(calendarItem, calendar.get(Calendar.DAY_OF_WEEK) - 1);

        // The limit is 3 and the POD tag filter is off for recent purchases.
        List<CustomerPersonalizedAndRecentItem> productWrapperResponseList = fetchCustomerPersonalizedProduct(recentPurchaseList, 3, false);

        if (!ListUtils.isEmpty(productWrapperResponseList)) {
            mRecentPurchaseProductList2.clear();
            for (CustomerPersonalizedAndRecentItem item : productWrapperResponseList) {
                mRecentPurchaseProductList2.add(item);
            }
        }
    }

    /**
     * Same lookup as fetchRecentPurchase but for personalized items: up to five, each also
     * matching the POD tag. The listener is called synchronously, with the shared list or null.
     */
    private void fetchPersonalizedMenu(final AsyncListener<List<CustomerPersonalizedAndRecentItem>> listener) {
        CustomerModule customerModule = ((CustomerModule) ModuleManager.getModule("Customer"));
        CustomerProfile customerProfile = customerModule.getCurrentProfile();

        if (customerProfile == null) {
            listener.onResponse(null, null, null);
            return;
        }

        MenuTypeCalendarItem calendarItem;

        if (OrderHelper.getSelectedDayPart() != null) {
            calendarItem = OrderHelper.getSelectedDayPart();
        } else {
            String key = OrderingManager.getInstance().getCurrentOrder().isDelivery()
                    ? "SELECTED_DELIVERY_DAY_PART" : "SELECTED_PICK_UP_DAY_PART";
            calendarItem = (MenuTypeCalendarItem) LocalDataManager.getSharedInstance()
                    .getObjectFromCache(key, new TypeToken<MenuTypeCalendarItem>() {}.getType());
        }

        Order order = OrderingManager.getInstance().getCurrentOrder();
        Calendar calendar = Calendar.getInstance();

        if (!order.isNormalOrder())
            calendar.setTime(order.getDeliveryDate());

        List<CustomerPersonalizedAndRecentItem> personalizedMenuProductList = customerProfile
                .getPersonalizedProductList(calendarItem, calendar.get(Calendar.DAY_OF_WEEK) - 1);

        List<CustomerPersonalizedAndRecentItem> productWrapperResponseList = fetchCustomerPersonalizedProduct(personalizedMenuProductList, 5, true);

        if (!ListUtils.isEmpty(productWrapperResponseList)) {
            mPersonalizedMenuProductList2.clear();
            for (CustomerPersonalizedAndRecentItem item : productWrapperResponseList) {
                mPersonalizedMenuProductList2.add(item);
            }
            // The listener receives mPersonalizedMenuProductList2 itself, not a copy.
            listener.onResponse(mPersonalizedMenuProductList2, null, null);
        } else
            listener.onResponse(null, null, null);
    }

    /**
     * Prepares each addon entry in place: hides it, uses its menu items as PLU triggers, and
     * resolves its popup PLUs into products that pass the POD, daypart and outage filters. It
     * returns the same list it was given.
     */
    private List<AddonInMenu> fetchAddonInProduct(List<AddonInMenu> addonInMenus) {

        for (int i = 0; i < addonInMenus.size(); i++) {
            addonInMenus.get(i).setShown(false);
            addonInMenus.get(i).setPluTriggers(addonInMenus.get(i).getMenuItems());

            List<Product> productList = new ArrayList<>();
            for (int j = 0; j < addonInMenus.get(i).getPopupItems().size(); j++) {
                String PLU = addonInMenus.get(i).getPopupItems().get(j);

                // Empty PLUs are skipped; any other PLU is parsed as an int for the recipe lookup.
                if (!TextUtils.isEmpty(PLU)) {

                    Product product = RepositoryHelper.getRepositoryHelper().fetchFullRecipe(Integer.parseInt(PLU));
                    product = filterPod(product);
                    product = filterDaypartProduct(product);
                    // The filters run in sequence and each returns null on rejection; a null
                    // passes through the rest unchanged and is left out of the item list.
                    product = filterOutageProduct(product);

                    if (product != null) {
                        productList.add(product);
                    }
                }
            }

            addonInMenus.get(i).setItemList(productList);
        }
        return addonInMenus;
    }

    /**
     * Matches profile items to catalogue products, attaches the matched product to each item, and
     * returns up to count items ordered by sorting number. Size-selectable products are matched
     * through their visible, in-stock dimensions for the current POD, others through their own
     * external id, and isPersonalized adds the POD tag filter.
     */
    private List<CustomerPersonalizedAndRecentItem> fetchCustomerPersonalizedProduct(List<CustomerPersonalizedAndRecentItem> list, int count, boolean isPersonalized) {
        List<CustomerPersonalizedAndRecentItem> sortedList = new ArrayList<>();
        List<CustomerPersonalizedAndRecentItem> unSortList = new ArrayList<>();
        // An empty input returns a fresh empty list and leaves mSortingNumbers as it was.
        if (ListUtils.isEmpty(list))
            return sortedList;

        // The set gathers the sorting numbers of matched items, so duplicate numbers count once.
        mSortingNumbers.clear();
        if (isPersonalized) {
            for (Category category : mData.keySet()) {
                List<Product> products = mData.get(category);
                if (!ListUtils.isEmpty(products)) {
                    for (Product product : products) {
                        //Deal with different size,make sure that cart and menulist have the same size
                        List<ProductDimension> dimensions = new ArrayList<>();
                        // Dimensions are used only when the store shows size selection for this
                        // product in this category; otherwise the product is matched by its own
                        // external id.
                        if (checkDisplaySizeSelection(product, category.getID())) {
                            dimensions = product.getDimensions();
                            if (!ListUtils.isEmpty(dimensions)) {
                                dimensions = filterPod(dimensions);
                                dimensions = filterSize(dimensions);
                                dimensions = filterOutageProductsDimensions(dimensions);
                            } else {
                                dimensions.clear();
                            }
                        }
                        if (!ListUtils.isEmpty(dimensions)) {
                            //数据正常展示情况，经过fliterPod得到的dimensions不为空
                            for (CustomerPersonalizedAndRecentItem item : list) {
                                for (ProductDimension dimension : dimensions) {
                                    // mainPLU is parsed as an int and compared with the dimension
                                    // product's Integer id; the break stops at the first matching
                                    // dimension for this item, and the next item is still checked.
                                    if (dimension.getProduct().getExternalId().equals(Integer.parseInt(item.getMainPLU()))) {
                                        if (filterPersonalMenuPOD(item)) {
                                            Product dimensionProduct = dimension.getProduct();
                                            item.setProduct(dimensionProduct);
                                            unSortList.add(item);
                                            mSortingNumbers.add(item.getSortingNumber());
                                            break;
                                        }
                                    }
                                }
                            }
                        } else {
                            // In this branch the break leaves the item loop, so a product is
                            // attached to its first matching item only.
                            for (CustomerPersonalizedAndRecentItem item : list) {
                                if (product.getExternalId().equals(Integer.parseInt(item.getMainPLU()))) {
                                    if (filterPersonalMenuPOD(item)) {
                                        item.setProduct(product);
                                        unSortList.add(item);
                                        mSortingNumbers.add(item.getSortingNumber());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            for (Category category : mData.keySet()) {
                List<Product> products = mData.get(category);
                if (!ListUtils.isEmpty(products)) {
                    for (Product product : products) {
                        //Deal with different size
                        List<ProductDimension> dimensions = new ArrayList<>();
                        if (checkDisplaySizeSelection(product, category.getID())) {
                            dimensions = product.getDimensions();
                            if (!ListUtils.isEmpty(dimensions)) {
                                dimensions = filterPod(dimensions);
                                dimensions = filterSize(dimensions);
                                dimensions = filterOutageProductsDimensions(dimensions);
                            } else {
                                dimensions.clear();
                            }
                        }
                        if (!ListUtils.isEmpty(dimensions)) {
                            //数据正常展示情况，经过fliterPod得到的dimensions不为空
                            for (CustomerPersonalizedAndRecentItem item : list) {
                                for (ProductDimension dimension : dimensions) {
                                    if (dimension.getProduct().getExternalId().equals(Integer.parseInt(item.getMainPLU()))) {
                                        Product dimensionProduct = dimension.getProduct();
                                        item.setProduct(dimensionProduct);
                                        unSortList.add(item);
                                        mSortingNumbers.add(item.getSortingNumber());
                                        break;
                                    }
                                }
                            }
                        } else { //dimensions为空
                            for (CustomerPersonalizedAndRecentItem item : list) {
                                if (product.getExternalId().equals(Integer.parseInt(item.getMainPLU()))) {
                                    item.setProduct(product);
                                    unSortList.add(item);
                                    mSortingNumbers.add(item.getSortingNumber());
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: matched sorting numbers {7, 2, 9, 4} with count 3 are sorted to [2, 4, 7, 9]
        // and cut to [2, 4, 7]; each number then picks the first item in unSortList that has it.
        List<Integer> sortingNumberList = new ArrayList<>();
        sortingNumberList.addAll(mSortingNumbers);
        if (!ListUtils.isEmpty(sortingNumberList)) {
            Collections.sort(sortingNumberList, new Comparator<Integer>() {
                @Override
                public int compare(Integer o1, Integer o2) {
                    return compareIntegers(o1, o2);
                }

                public int compareIntegers(Integer lhs, Integer rhs) {
                    return lhs.compareTo(rhs);
                }
            });
            // subList gives a view of the sorted list, which is only read here.
            if (sortingNumberList.size() > count)
                sortingNumberList = sortingNumberList.subList(0, count);
            for (Integer sortingNumber : sortingNumberList) {
                for (CustomerPersonalizedAndRecentItem item : unSortList) {
                    if (sortingNumber.intValue() == item.getSortingNumber()) {
                        sortedList.add(item);
                        break;
                    }
                }
            }
        }
        return sortedList;
    }

    /**
     * If the Orderitem match POD
     *
     * @param orderItem
     * @return
     */
    private boolean filterPersonalMenuPOD(CustomerPersonalizedAndRecentItem orderItem) {
        // For delivery the item's tag must equal "mds", for pickup "pickup"; a null item or a null
        // tag fails.
        if (orderItem != null) {
            OrderingModule mOrderingModule = ((OrderingModule) ModuleManager.getModule("Ordering"));
            String pod = OrderingManager.getInstance().getCurrentOrder().isDelivery() ? "Delivery" : "Pickup";
            pod = pod.equals("Delivery") ? "mds" : (pod.equals("Pickup") ? "pickup" : "");
            return (orderItem.getTag() != null && orderItem.getTag().equals(pod));//tag: "mds" for delivery, "pickup" for pickup
        }
        return false;
    }

    /**
     * Get BA product
     *
     * @param listener
     */
    private void fetchBACampaign(AsyncListener<OrderProduct> listener) {
        // Responds synchronously with null when the activity is gone or no campaign id is
        // recorded; otherwise it fetches the full recipe asynchronously and responds from that
        // callback.
        if (!isActivityAlive() || TextUtils.isEmpty(mBACampaign)) {
            listener.onResponse(null, null, null);
            return;
        }

        final RepositoryHelper repoHelper = RepositoryHelper.getRepositoryHelper();
        repoHelper.fetchFullRecipe(Integer.parseInt(mBACampaign), new AsyncListener<Product>() {
            @Override
            public void onResponse(Product product, AsyncToken asyncToken, AsyncException ex) {
                handleBACampaignProduct(product, asyncToken, ex);
            }

            public void handleBACampaignProduct(Product product, AsyncToken token, AsyncException ex) {
                // Out-of-stock or unavailable campaign products turn into null here, so no
                // campaign dialog is built for them.
                product = filterOutageProduct(product);
                if (product != null) {
                    mBAOrderProduct = OrderingManager.getInstance().createProduct(product, 1);
                    List<Choice> choices = mBAOrderProduct.getRealChoices();
                    HashMap<Integer, List<Ingredient>> baIngredients = new HashMap<>();
                    if (!ListUtils.isEmpty(choices)) {
                        for (int i = 0; i < choices.size(); i++) {
                            // Only the first two choices get sorted favourite ingredients, stored
                            // under their choice index: a product with three choices yields keys 0
                            // and 1 at most.
                            if (i == 2)
                                break;
                            List<Ingredient> favChoices = OrderHelper.sortChoicesForFavourites(mBAOrderProduct, i);
                            if (!ListUtils.isEmpty(favChoices)) {
                                baIngredients.put(i, favChoices);
                            }
                        }
                        mBAOrderProduct.setBAIngredients(baIngredients);
                    }
                    // The product is also cached in mBAOrderProduct, so later catalogue loads skip
                    // the fetch.
                    listener.onResponse(mBAOrderProduct, null, null);
                } else {
                    listener.onResponse(null, null, null);
                }
            }
        });
    }

    /**
     * Shows the campaign product dialog at most once per fragment instance; the flag is cleared
     * even when there is no product to show.
     */
    public void showBACampaign() {
        if (mIsShowBACamgain) {
            mIsShowBACamgain = false;
            if (mBAOrderProduct != null) {
                Map<Integer, List<Ingredient>> baIngredients = mBAOrderProduct.getBAIngredients();
                final OrderProduct orderProduct = OrderProduct.cloneProductForEditing(mBAOrderProduct);
                // Default selections are filled in for every choice only when favourite
                // ingredients were prepared, so the dialog opens with each choice already chosen.
                if (baIngredients != null && baIngredients.size() > 0) {
                    List<Choice> choices = orderProduct.getRealChoices();
                    for (int i = 0; i < choices.size(); i++) {
                        setDefaultSelection(orderProduct, i);
                    }
                }

                //show in the main thread
                Handler mHandler = new Handler(Looper.getMainLooper());
                // Posted to the main looper because this can be reached from asynchronous
                // callbacks, and the activity is checked again when the runnable runs.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isActivityAlive()) {
                            AppDialogUtils.showBACampaignDialog(mActivity, orderProduct, new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    AppDialogUtils.hideAlertDialog();
                                    if (isActivityAlive()) {
                                        // A failed add shows the activity's add-product error; a
                                        // successful one refreshes the cart.
                                        boolean added = OrderingManager.getInstance().addOrderProduct(orderProduct);
                                        if (added) {
                                            setCart();
                                        } else {
                                            mActivity.showErrorAddProduct();
                                        }
                                    }
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * Gives an unselected choice a default ingredient: the one whose external id equals the
     * choice's base price reference code, or else the first one. Example: ingredient ids [101,
     * 205, 330] with code 205 give index 1, and code 999 gives index 0.
     */
    private void setDefaultSelection(OrderProduct orderProduct, int position) {
        if (orderProduct.getRealChoices().get(position).getSelection() == null) {
            List<Ingredient> ingredients = orderProduct.getProduct().getChoices().get(position).getProduct().getIngredients();
            int bpCode = orderProduct.getRealChoices().get(position).getBasePriceReferenceProductCode();
            int index = 0;

            if (ingredients != null) {
                boolean found = false;
                for (Ingredient ingredient : ingredients) {
                    if (ingredient.getProduct().getExternalId().intValue() == bpCode) {
                        found = true;
                        break;
                    }
                    index = index + 1;
                }
                // no ingredient matches the base price reference: use the first one
                if (!found) {
                    index = 0;
                }

                // Guards an empty ingredient list, where index 0 is not below size 0, so no
                // selection is made.
                if (index < ingredients.size()) {
                    orderProduct.getRealChoices().get(position).setSelection(OrderProduct.createProduct(ingredients.get(index).getProduct(), Integer.valueOf(1)));
                }
            }
        }
    }

    /**
     * Pushes the current rows and recent purchases to the adapter; false for the second
     * refreshCatalog argument marks a normal catalogue list, as opposed to loadSearchResult's
     * true.
     */
    public void refreshData() {
        if (mOrderProductAdapter != null) {
            if (isActivityAlive()) {
                mOrderProductAdapter.refreshCatalog(mProductList, false);
                mOrderProductAdapter.setRecentPurchaseList(mRecentPurchaseProductList2);
            }
        }
    }

    /**
     * Entry point of the menu build: logs the catalogue timing event, requests payment methods,
     * revalidates basket products against the store's outage list, shows the loading indicator and
     * starts setData.
     */
    public void setOrderWall() {
        trackCatalogEnd();
        AccountHelper.getPaymentMethods();

        mStore = OrderingManager.getInstance().getCurrentOrder().getDeliveryStore();

        Store store = isDelivery ? mStore : OrderHelper.getCurrentStore();
        // A missing store revalidates against an empty outage list.
        OrderHelper.revalidateProducts(store != null ? store.getOutageProducts() : new ArrayList<String>());

        AppDialogUtils.startActivityIndicator(mActivity, "loading menu...");

        setData();
    }

    public void onLoadFailure(boolean isDelivery) {
        if (isDelivery) {
            mActivity.launchDeliveryAddressFromDetails(false);
            mActivity.finish();
        } else {
            mActivity.launchRestaurantSearchWithPermissionCheck();
            mActivity.finish();
        }
    }

    /**
     * Init Data
     */
    private void setData() {
        // Nothing is loaded on the first ordering; afterwards the selected daypart, or the one
        // cached for this POD, drives the load, and with no daypart nothing is loaded.
        if (!LocalDataManager.getSharedInstance().isFirstTimeOrdering()) {
            MenuTypeCalendarItem timeDate;

            if (OrderHelper.getSelectedDayPart() != null) {
                timeDate = OrderHelper.getSelectedDayPart();
            } else {
                String key = OrderingManager.getInstance().getCurrentOrder().isDelivery()
                        ? "SELECTED_DELIVERY_DAY_PART" : "SELECTED_PICK_UP_DAY_PART";
                timeDate = (MenuTypeCalendarItem) LocalDataManager.getSharedInstance()
                        .getObjectFromCache(key, new TypeToken<MenuTypeCalendarItem>() {}.getType());
            }

            if (timeDate != null) {
                validateBasketInDayPart(timeDate);
                setSelectedDayPartData(timeDate);
            }
        }
    }

    /**
     * Marks each basket product's menu types as enabled, then discards a normal order that does
     * not fit the daypart and starts a new one with the same POD and order type.
     */
    private void validateBasketInDayPart(MenuTypeCalendarItem timeDate) {
        Order order = OrderingManager.getInstance().getCurrentOrder();
        // A null daypart turns into menu id -1 for checkDayPart.
        int menuId = timeDate == null ? -1 : timeDate.getMenuTypeId();

        if (order != null && !order.isEmpty()) {
            for (OrderProduct product : order.getProducts()) {
                order.setEnableMenuType(product);
            }
        }

        // Only normal orders are reset here; future orders keep their products whatever the
        // daypart.
        if (order != null && order.isNormalOrder() && !order.checkDayPart(menuId)) {
            OrderingManager.getInstance().deleteCurrentOrder();
            Order newOrder = OrderingManager.getInstance().getCurrentOrder();

            // Need to set delivery or pickup
            newOrder.setIsDelivery(isDelivery);
            newOrder.setNormalOrder(order.isNormalOrder());

            // Future order
            if (!order.isNormalOrder() && isDelivery) {
                OrderingManager.getInstance().getCurrentOrder().setDeliveryDate(order.getDeliveryDate());
            }
        }
    }

    /**
     * Asks for the delivery charge of the current delivery order and puts the fee, and the fee PLU
     * when one is given, on the order and in the basket; errors and responses after the activity
     * is gone are ignored.
     */
    private void checkDeliveryCharge() {
        if (OrderingManager.getInstance().getCurrentOrder().isDelivery()) {
            DeliveryHelper.lookupDeliveryCharge(mActivity, new AsyncListener<OrderResponse>() {
                @Override
                public void onResponse(OrderResponse response, AsyncToken asyncToken, AsyncException ex) {
                    handleDeliveryChargeResponse(response, asyncToken, ex);
                }

                public void handleDeliveryChargeResponse(OrderResponse response, AsyncToken asyncToken, AsyncException ex) {
                    if (ex != null || response == null || !isActivityAlive())
                        return;
                    double fee = response.getDeliveryFee();
                    Order order = OrderingManager.getInstance().getCurrentOrder();
                    order.setDeliveryFee(fee);
                    if (!response.getDeliveryFeePLU().isEmpty()) {
                        order.setDeliveryFeePLU(response.getDeliveryFeePLU());
                    }
                    // The fee number goes through subZeroAndDot before it is inserted into the
                    // localized fee text.
                    String deliveryFee = mActivity.getString(R.string.delivery_fee, SubZeroAndDotUtils.subZeroAndDot(String.valueOf(fee)));
                    mOrderBasketFragment.setDeliveryFee(deliveryFee);
                }
            });
        }
    }

    /**
     * Loads the menu for the daypart while the activity is alive, but records the daypart in
     * OrderHelper in every case, so later lookups see it even when no load happened.
     */
    private void setSelectedDayPartData(@NonNull MenuTypeCalendarItem timeDate) {
        if (isActivityAlive()) {
            if (OrderingManager.getInstance().getCurrentOrder().isDelivery())
                checkDeliveryCharge();
            loadData(mActivity.getCurrentPod(), timeDate);
        }
        OrderHelper.setSelectedDayPart(timeDate);
    }

    /**
     * Load data
     */
    private void loadData(String pod, MenuTypeCalendarItem timeDate) {
        OrderingModule mOrderingModule = ((OrderingModule) ModuleManager.getModule("Ordering"));
        // The catalogue is rebuilt in a TreeMap ordered by mCatCompare, so tabs and rows follow
        // display order and then id; the empty keyword fetches the whole menu.
        mData = new TreeMap<>(mCatCompare);
        mData.putAll(mOrderingModule.getProductsForOrdering(pod, timeDate.getMenuTypeId(), ""));
        // The adapter gets this map object before filtering; filterOutage and filterHiddenMenu
        // change the same map in place and return it.
        mOrderProductAdapter.setCategoryProductMap(mData);

        // Row and tab bookkeeping is reset here; count is reset later in displayCatalog, before
        // any row is counted.
        mCategories = new SparseArray<>();
        mProductList.clear();

        mPersonalizedMenuProductList.clear();

        //process products without outage
        mData = filterOutage(mData);

        // Store and order are kept in fields for the posted loadData(Order, Store) step.
        store = OrderManager.getInstance().getCurrentStore();
        currOrder = OrderingManager.getInstance().getCurrentOrder();

        //filter Hidden products
        mData = filterHiddenMenu(mData, store, currOrder);

        displayCatalog(timeDate);
    }

    /**
     * Load data after data has been got from server
     */
    private void loadData(Order order, Store store) {
        // Builds the flat rows for the adapter: the recent-purchase header, personalized items,
        // each category's products in turn, and finally deduplicated favourites. Along the way it
        // records in mCategories the row where each tab starts, then updates banners and the
        // toolbar, applies any routed tab, scroll or product page, and verifies offers before the
        // final load.
        List<Product> filteredProductList=new ArrayList<>();

        if (!ListUtils.isEmpty(mRecentPurchaseProductList2)) {
            mProductList.add(mRecentPurchase);
        }
        boolean isMenuHasData = false;

        if (!ListUtils.isEmpty(mPersonalizedMenuProductList2)) {
            mProductList.addAll(mPersonalizedMenuProductList2);
            count += mPersonalizedMenuProductList2.size();
            // A placeholder category at row 0 stands for the personalized tab, so tab index 0 and
            // sparse-array index 0 both mean that tab.
            mCategories.put(0, new Category());
            isMenuHasData = true;
        }

        for (Category category : mData.keySet()) {
            List<Product> products = mData.get(category);
            // Example: with 5 personalized items count is 5, so the first category is keyed at 6,
            // and if it has 4 products the next category is keyed at 10; without personalized
            // items the keys are 0, 4 and so on.
            if (isMenuHasData) {
                mCategories.put(count + 1, category);
            } else {
                mCategories.put(count, category);
            }
            count += products.size();
            for (Product product : products) {
                OrderProductAdapter.ProductWrapper wrapper = new OrderProductAdapter.ProductWrapper();
                wrapper.setProduct(product);
                wrapper.setCategoryId(category.getID());
                mProductList.add(wrapper);
            }
        }

        //get user's favorite product list after getting normal product catalog from server
        mFavoriteProductsItems.clear();
        if (AccountHelper.isUserLoggedIn()) {
            CustomerModule mCustomerModule = ((CustomerModule) ModuleManager.getModule("Customer"));
            if (mCustomerModule.getCurrentProfile() != null) {
                List<FavoriteItem> validItem = mCustomerModule.getFavoriteProducts();

                for (FavoriteItem item : validItem) {
                    // Order-type favourites are left out; only item favourites are matched to menu
                    // rows.
                    if (item.getType() != FavoriteItem.FavoriteProductType.FAVORITE_PRODUCT_TYPE_ORDER) {
                        mFavoriteProductsItems.add(item);
                    }
                }
            }
        }
        //categroup the favorite product wrapped in productwrapper，and the productwrapper matchs the favorite product
        mSortedFavoriteProducts.clear();
        pdList.clear();

        if (AccountHelper.isUserLoggedIn()) {
            if (mFavoriteProductsItems.size() > 0) {
                for (Object productWrapper : mProductList) {
                    // The header string and personalized items are not ProductWrappers and are
                    // skipped before the cast.
                    if (productWrapper instanceof String || productWrapper instanceof CustomerPersonalizedAndRecentItem)
                        continue;

                    Product normalProduct = ((OrderProductAdapter.ProductWrapper) productWrapper).getProduct();
                    pdList.clear();
                    List<ProductDimension> dimensions = new ArrayList<>();
                    // Same size rule as fetchCustomerPersonalizedProduct: products showing size
                    // selection match favourites through their visible, in-stock dimensions for
                    // this POD, others through their own external id.
                    if (checkDisplaySizeSelection(normalProduct, ((OrderProductAdapter.ProductWrapper) productWrapper).getCategoryId())) {
                        dimensions = normalProduct.getDimensions();
                        if (!ListUtils.isEmpty(dimensions)) {
                            dimensions = filterPod(dimensions);
                            dimensions = filterSize(dimensions);
                            dimensions = filterOutageProductsDimensions(dimensions);
                            pdList = dimensions;
                        } else {
                            pdList.clear();
                        }
                    }
                    if (!ListUtils.isEmpty(pdList)) {
                        for (FavoriteItem favoriteItem : mFavoriteProductsItems) {
                            List<CustomerOrderProduct> customerOrderProducts = favoriteItem.getProducts();
                            for (CustomerOrderProduct orderProduct : customerOrderProducts) {
                                for (ProductDimension pd : pdList) {
                                    // A row is added once for every matching favourite product and
                                    // dimension pair, so duplicates are expected here and removed
                                    // below.
                                    if (pd.getProduct().getExternalId().equals(orderProduct.getProductCode())) {
                                        mSortedFavoriteProducts.add(productWrapper);
                                    }
                                }
                            }
                        }
                    } else {
                        for (FavoriteItem favoriteItem : mFavoriteProductsItems) {
                            List<CustomerOrderProduct> customerOrderProducts = favoriteItem.getProducts();
                            for (CustomerOrderProduct orderProduct : customerOrderProducts) {
                                if (((OrderProductAdapter.ProductWrapper) productWrapper).getProduct().getExternalId().equals(orderProduct.getProductCode())) {
                                    mSortedFavoriteProducts.add(productWrapper);
                                }
                            }
                        }
                    }
                }
                //Remove the fav data repeated, which respresent the same product
                for (int i = 0; i < (mSortedFavoriteProducts.size() - 1); i++) {
                    // Keeps the first occurrence of each product id by scanning from the end: ids
                    // [10, 20, 10, 10] become [10, 20], with indexes 3 and 2 removed while i is 0.
                    for (int j = (mSortedFavoriteProducts.size() - 1); j > i; j--) {
                        if ((((OrderProductAdapter.ProductWrapper) mSortedFavoriteProducts.get(j)).getProduct().getExternalId())
                                .equals(((OrderProductAdapter.ProductWrapper) mSortedFavoriteProducts.get(i)).getProduct().getExternalId())) {
                            mSortedFavoriteProducts.remove(j);
                        }
                    }
                }
                // Favourites are appended after all catalogue rows, so they start at row count.
                mProductList.addAll(mSortedFavoriteProducts);
                if (mOrderProductAdapter != null) {
                    mOrderProductAdapter.setFavoriteProductStars(mSortedFavoriteProducts);
                }
            } else {
                if (mOrderProductAdapter != null) {
                    // Passing the empty list clears any stars from the previous load.
                    mOrderProductAdapter.setFavoriteProductStars(mSortedFavoriteProducts); // clears the stars when there are no favorite items
                }
            }
        }

        if (mSortedFavoriteProducts.size() > 0) {
            //show favorite (star)
            RelativeLayout rLayout = (RelativeLayout) ((LayoutInflater) mActivity.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_category_item, mMenuWallLayout, false);

            View layoutParent = rLayout.findViewById(R.id.rl_categery);
            final McDTextView mcDTextView = (McDTextView) rLayout.findViewById(R.id.category_name);
            final View ivSelect = rLayout.findViewById(R.id.iv_selected);
            final ImageView ivSelectImage = (ImageView) rLayout.findViewById(R.id.category_image);
            ivSelectImage.setImageResource(R.drawable.icon_star_menu);

            mcDTextView.setText(R.string.favorite_text);
            // The favourites tab is keyed at count, the running row total before the favourites,
            // which is also where its click scrolls.
            mCategories.put(count, new Category());
            layoutParent.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    setFavoriteCategorySelected();
                    mLayoutManager.scrollToPositionWithOffset(count, 0);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });


            int height = dip2px(mActivity, 60);
            mcDTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            mcDTextView.setGravity(Gravity.CENTER);

            mCategoryView.add(mcDTextView);
            mCategoryRl.add(rLayout);
            mCategoryIvList.add(ivSelect);
            mCategoryImageList.add(ivSelectImage);
            // Added to all the parallel tab lists and to the side bar, so the favourites tab ends
            // up last in each of them.
            categoriesLayout.addView(rLayout);

            //show divider
            View line = getLineDivider(height, 2);

            categoriesLayout.addView(line);
            mCategoryLineList.add(line);
        }

        if (isActivityAlive()) {
            showBannerView();
            if (isDelivery) {
                mCustomerAddress = order.getDeliveryAddress();

                if (mCustomerAddress != null) {
                    // Position 1 of the array from getCustomerAddress is the address text shown in
                    // the delivery toolbar title.
                    String[] addressArr = mActivity.getCustomerAddress(mCustomerAddress);
                    String address = addressArr[1];
                    mActivity.showToolbarTitle(isDelivery, address, mActivity.getString(R.string.delivery_sign), null);
                }
            } else {
                mActivity.showToolbarTitle(isDelivery, store.getStoreName(), mActivity.getString(R.string.mcd_pickup), null);
            }

            // A tab chosen by the routed category id is clicked after the rows exist, so its
            // scroll target is valid.
            if (mCategoryToClick != null) {
                mCategoryToClick.performClick();
            }

            int plu = getRoutedPluToScroll();
            if (plu != -1) {
                scrollToPlu(plu);
            }

            // The routed product page opens once only, even though this method runs again on every
            // reload.
            int pluToOpen = getRoutedPluToOpen();
            if (pluToOpen != -1 && !mIsRoutedPDPShown) {
                mIsRoutedPDPShown = true;
                openPlu(pluToOpen);
            }
        }

        Store newStore = isDelivery ? mStore : OrderHelper.getCurrentStore();
        final Store store1 = newStore;
        List<OrderOffer> offers = order.getOffers();
        // The basket's first offer is verified once per fragment instance; both outcomes continue
        // to verify(Store, Order) so the catalogue always finishes loading.
        if (!ListUtils.isEmpty(offers) && mIsVeriftyOffer) {
            mIsVeriftyOffer = false;
            //verify the offer in the shopping cart
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    OrderOffer orderOffer = offers.get(0);
                    final OfferInfo offerInfo = orderOffer.getCrmOffer();
                    verifyOffer(offerInfo.getOfferId(),
                            String.valueOf(store1.getStoreId()),
                            offerInfo.getProvider(),
                            new AsyncListener<Boolean>() {
                                @Override
                                public void onResponse(Boolean object, AsyncToken asyncToken, AsyncException ex) {
                                    handleOfferVerified(object, asyncToken, ex);
                                }

                                public void handleOfferVerified(Boolean isValid, AsyncToken arg1, AsyncException arg2) {
                                    if (!isActivityAlive()) {
                                        return;
                                    }
                                    // verify() is evaluated only when the offer is valid, so its
                                    // side effects on the order happen only in that case.
                                    if (isValid && TextUtils.isEmpty(verify())) {
                                        verify(store1, order);
                                    } else {
                                        // Whether or not the offer is an employee offer, an
                                        // invalid offer is cleared from the basket before
                                        // continuing.
                                        if (offerInfo.isEmployeeOffer()) {
                                            OrderingManager.getInstance().clearOffer();
                                            verify(store1, order);
                                        } else {
                                            OrderingManager.getInstance().clearOffer();
                                            verify(store1, order);
                                        }
                                    }
                                }
                            });
                }
            });
        } else {
            // Marked as done even without offers, so a later reload never runs this check.
            mIsVeriftyOffer = false;
            verify(store1, order);
        }
    }

    //verify tempOffer and other info befor showing loaddata
    private void verify(final Store store, final Order order) {
        //show in the main thread
        Handler mHandler = new Handler(Looper.getMainLooper());
        // Posted to the main looper so the dialog and the later basket work run on the UI thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only the first temporary offer is checked; with none, loading goes on directly.
                if (!ListUtils.isEmpty(tempOffers)) {
                    verifyOffer(tempOffers.get(0).getCrmOffer().getOfferId(),
                            String.valueOf(store.getStoreId()),
                            tempOffers.get(0).getCrmOffer().getProvider(),
                            new AsyncListener<Boolean>() {
                                @Override
                                public void onResponse(Boolean isValid, AsyncToken asyncToken, AsyncException ex) {
                                    handleTempOfferVerified(isValid, asyncToken, ex);
                                }

                                public void handleTempOfferVerified(Boolean isValid, AsyncToken asyncToken, AsyncException ex) {
                                    // A result arriving while the activity is not in the
                                    // foreground is dropped, and the catalogue load does not
                                    // complete.
                                    if (!mActivity.isActivityForeground())
                                        return;
                                    //show in the main thread
                                    Handler mHandler = new Handler(Looper.getMainLooper());
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {

                                            // A valid temporary offer with no basket validation
                                            // message replaces the order's offers, then the
                                            // temporary offers are cleared on both the order and
                                            // this field.
                                            if (isValid && TextUtils.isEmpty(verify())) {
                                                order.clearOffers();
                                                if (!ListUtils.isEmpty(tempOffers)) {
                                                    OrderingManager.getInstance().addOffer(tempOffers.get(0));
                                                }
                                                order.clearTempOffers();
                                                tempOffers = null;
                                                loadData();
                                            } else {
                                                // Employee offers are dropped silently; any other
                                                // invalid offer first shows a notice and is dropped
                                                // when the user confirms.
                                                if (isEmployeeOffer()) {
                                                    order.clearTempOffers();
                                                    tempOffers = null;
                                                    loadData();
                                                } else {
                                                    LayoutInflater layoutInflater = mActivity.getLayoutInflater();
                                                    View viewTemp = layoutInflater.inflate(R.layout.dialog_sign, null, false);
                                                    AppDialogUtils.showDialog(mActivity, viewTemp, R.drawable.popup1,
                                                            mActivity.getString(R.string.deals_offer_current_no_use), null,
                                                            mActivity.getString(R.string.location_iknow),
                                                            new View.OnClickListener() {
                                                                @Override
                                                                @SensorsDataInstrumented
                                                                public void onClick(View v) {
                                                                    AppDialogUtils.hideAlertDialog();
                                                                    order.clearTempOffers();
                                                                    tempOffers = null;

                                                                    loadData();
                                                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                                                }
                                                            });
                                                }
                                            }
                                        }
                                    });
                                }
                            });
                } else {
                    loadData();
                }
            }
        });
    }

    /**
     * Last step of the load chain: once product details are refreshed, the cart is synchronised
     * and the nearby-stores or daypart prompts run.
     */
    private void loadData() {
        OrderHelper.refreshProductDetails(new AsyncListener<Void>() {
            @Override
            public void onResponse(Void object, AsyncToken asyncToken, AsyncException ex) {
                handleProductDetailsRefreshed(object, asyncToken, ex);
            }

            public void handleProductDetailsRefreshed(Void arg0, AsyncToken arg1, AsyncException arg2) {
                setCart();
                showNearStores();
            }
        });
    }

    /**
     * Prepares the order for offer validation and returns the activity's validation message for
     * the temporary offers; callers treat an empty result as valid.
     */
    private String verify() {
        Order order = OrderingManager.getInstance().getCurrentOrder();
        Date date = null;
        if (isDelivery) {
            try {
                // The delivery date is formatted to ISO 8601 and parsed back before validation;
                // pickup passes a null date.
                date = DateUtils.parseFromISO8631(DateUtils.formatToISO8631(order.getDeliveryDate(), false), false);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Empty products
        if (OrderingManager.getInstance().getCurrentOrder().getBasketCounter() == 0) {
            // A basket counter of 0 triggers clearProducts on the current order.
            OrderingManager.getInstance().getCurrentOrder().clearProducts();
        }

        // An order with no enabled dayparts gets the selected daypart's menu type, so validation
        // has one to check against.
        if (ListUtils.isEmpty(OrderingManager.getInstance().getCurrentOrder().getEnabledDayParts())) {
            MenuTypeCalendarItem menu = OrderHelper.getSelectedDayPart();
            if (menu != null) {
                OrderingManager.getInstance().getCurrentOrder().addEnabledMenuTypes(menu.getMenuTypeId());
            }
        }

        return mActivity.validateOfferToBasket(tempOffers, date);

    }

    /**
     * Set the bottom
     *
     * @param list
     */
    public void setBottomBar(final ArrayList<OrderProduct> list) {
        if (isActivityAlive()) {
            Handler mHandler = new Handler();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Order order = OrderingManager.getInstance().getCurrentOrder();
                    OrderManager.getInstance().updateCurrentOrder(order);
                    // The total is formatted before the promo check, so the basket shows the price
                    // as it was when the update started.
                    String totalPrice = PriceUtil.numberFormat(order.getTotalValueInBasket());
                    Store item = isDelivery ? mStore : OrderHelper.getCurrentStore();

                    PromoModule promoModule = ((PromoModule) ModuleManager.getModule("Promo"));
                    promoModule.checkPromoOnCartChange(order, item, activePromo, new AsyncListener<String>() {
                        @Override
                        public void onResponse(String promoString, AsyncToken asyncToken, AsyncException ex) {
                            handlePromoCheckResult(promoString, asyncToken, ex);
                        }

                        public void handlePromoCheckResult(final String promoString, final AsyncToken arg1, AsyncException arg2) {
                            //show in the main thread
                            Handler mHandler = new Handler(Looper.getMainLooper());
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (isActivityAlive()) {
                                        if (TextUtils.isEmpty(promoString)) {
                                            mBasketCover.setVisibility(View.GONE);
                                        } else {
                                            mBasketCover.setVisibility(View.INVISIBLE);
                                        }

                                        // For each changed product, matching rows get
                                        // notifyItemChanged, while each header or personalized row
                                        // met during the scan triggers a full
                                        // notifyDataSetChanged.
                                        if (!ListUtils.isEmpty(list)) {
                                            for (OrderProduct item : list) {
                                                for (int i = 0; i < mProductList.size(); i++) {
                                                    if (mProductList.get(i) instanceof String || mProductList.get(i) instanceof CustomerPersonalizedAndRecentItem) {
                                                        mOrderProductAdapter.notifyDataSetChanged();
                                                    } else if (((OrderProductAdapter.ProductWrapper) mProductList.get(i)).getProduct().getExternalId().equals(item.getProduct().getExternalId())) {
                                                        mOrderProductAdapter.notifyItemChanged(i);
                                                    }
                                                }
                                            }
                                        }

                                        // An empty order hides the basket fragment and both bars;
                                        // the promo title is updated only for a non-empty order.
                                        if (order == null || order.isEmpty()) {
                                            mBasketNav.setVisibility(View.GONE);
                                            mBasketLayout.setVisibility(View.GONE);
                                            if (mOrderBasketFragment != null && !mOrderBasketFragment.isHidden()) {
                                                getChildFragmentManager().beginTransaction()
                                                        .hide(mOrderBasketFragment).commitAllowingStateLoss();
                                            }
                                        } else {
                                            mOrderBasketFragment.setPromoTitle(promoString);
                                            mOrderBasketFragment.setPriceAndNum(totalPrice, order.getTotalCount());
                                            mOrderBasketFragment.refreshBasket();
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    private void callRules() {
        CustomerModule mCustomerModule = ((CustomerModule) ModuleManager.getModule("Customer"));
        if (mCustomerModule == null)
            return;

        CustomerProfile currentProfile = mCustomerModule.getCurrentProfile();
        if (currentProfile == null || TextUtils.isEmpty(currentProfile.getCardRuleUrl())) {
            return;
        }

        McDWebFragmentWithNavBar fragment = McDWebFragmentWithNavBar.newInstance();
        fragment.setArguments(fragment.getArgumentsBundle("", currentProfile.getCardRuleUrl()));
        Intent intent = new Intent(mActivity, WebActivity.class);
        intent.putExtra("FRAGMENT_KEY", DataPassUtils.getInstance().putData(fragment));
        mActivity.launchActivityWithAnimation(intent);
    }

    private boolean isEmployeeOffer() {
        return mActivity.isNavigateFromEmployeeMember();
    }

    /**
     * Fills the promo header from the cached discovery response for the current POD; with no
     * cached response the header is left as it was, and populatePromos runs in every case.
     */
    private void showBannerView() {
        //get discoveryInfo from cache, include banners for delivery and pickup
        String discoveryUrl = ServerConfig.getSharedInstance().getLocalizedUrl("urls.discovery_url");
        // The cache key is the localized discovery URL from the server config.
        DiscoveryJsonResponse mDiscoveryJsonResponse = LocalDataManager.getSharedInstance().getObjectFromCache(discoveryUrl, DiscoveryJsonResponse.class);

        if (mDiscoveryJsonResponse != null) {
            List<Promos> promoList = new ArrayList<>();
            mBanners.clear();

            if (isDelivery)
                promoList = mDiscoveryJsonResponse.getDeliveryPromos();
            else
                promoList = mDiscoveryJsonResponse.getPickupPromos();
            filterPromos(promoList);

            if (!ListUtils.isEmpty(mBanners)) {
                mPromoFragmentStatePagerAdapter = new PromoFragmentStatePagerAdapter(mBanners, mActivity.getSupportFragmentManager(), null);
                mPromoPager.setAdapter(mPromoFragmentStatePagerAdapter);
            } else {
                // With no banner to show, the header collapses to zero height instead of leaving
                // an empty pager.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mToolbarLayout.getLayoutParams();
                layoutParams.height = 0;
                mToolbarLayout.setLayoutParams(layoutParams);
            }
        }

        populatePromos();
    }

    /**
     * filter the promotions to get the matched promotions
     *
     * @param promoList
     */
    private void filterPromos(List<Promos> promoList) {
        // Keeps only promos whose daily window and weekday match the reference time: now for
        // pickup and normal delivery, or the delivery date of a future delivery order. Example:
        // start 10:30, end 14:00, show days [1, 2, 3] and a reference of Tuesday 12:15 (day 2)
        // pass.
        if (ListUtils.isEmpty(promoList))
            return;

        Calendar now = Calendar.getInstance();//now
        Calendar endCalendar = Calendar.getInstance();
        Calendar startCalendar = Calendar.getInstance();
        Order order = null;
        // Delivery, get delivery time
        if (isDelivery) {
            order = OrderingManager.getInstance().getCurrentOrder();
            Date deliveryDate;
            // Only delivery orders move the reference time; pickup always compares against the
            // current time.
            if (order.isNormalOrder())
                deliveryDate = Calendar.getInstance().getTime();
            else
                deliveryDate = order.getDeliveryDate();

            now.setTime(deliveryDate);
            endCalendar.setTime(deliveryDate);
            startCalendar.setTime(deliveryDate);
        }

        // 0 means Sunday and 6 Saturday, matching the values expected in getShowDays.
        int dayOfWeek = now.get(Calendar.DAY_OF_WEEK) - 1;//0: sunday

        for (Promos promos : promoList) {
            Integer hourEnd = promos.getEndHour();
            Integer minEnd = promos.getEndMinute();
            Integer hourStart = promos.getStartHour();
            Integer minStart = promos.getStartMinute();
            List<Integer> dayShow = promos.getShowDays();

            // A promo with any time field or its day list missing is skipped.
            if (hourEnd == null || minEnd == null || hourStart == null || minStart == null || dayShow == null)
                continue;

            // The same two calendars are reused for each promo; only hour and minute are
            // overwritten, so date and seconds stay those of the reference time.
            endCalendar.set(Calendar.HOUR_OF_DAY, hourEnd);
            endCalendar.set(Calendar.MINUTE, minEnd);

            startCalendar.set(Calendar.HOUR_OF_DAY, hourStart);
            startCalendar.set(Calendar.MINUTE, minStart);

            // Both bounds are strict: a reference exactly at the start or end minute and second is
            // outside the window.
            boolean endTime = now.before(endCalendar);
            boolean startTime = now.after(startCalendar);
            boolean dayOfWeekCan = dayShow.contains(dayOfWeek);

            if (endTime && startTime && dayOfWeekCan) {
                mBanners.add(promos);
            }
        }
    }

    /**
     * Deal with carousel，including setAdapter,select
     */
    private void populatePromos() {
        // Runs only when a pager adapter exists: refreshes every banner image, syncs the indicator
        // to the page count, and starts auto scrolling.
        if (mPromoPager.getAdapter() != null) {
            if (mPromoFragmentStatePagerAdapter != null) {
                for (int i = 0; i < mPromoFragmentStatePagerAdapter.getCount(); i++) {
                    ImageViewFragment ivf = (ImageViewFragment) mPromoFragmentStatePagerAdapter.getItem(i);
                    ivf.refreshImageView();
                }
            }
            mIndicator.setCount(mPromoFragmentStatePagerAdapter.getCount());
            mIndicator.select(mPromoPager.getCurrentItem());
            mPromoPager.setAutoScroll(true, true);
            mPromoPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (getActivity() != null) {
                        mIndicator.select(position);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Auto scrolling pauses while the user drags and resumes when the pager is
                    // idle.
                    switch (state) {
                        case ViewPager.SCROLL_STATE_IDLE:
                            mPromoPager.onResume();
                            break;
                        case ViewPager.SCROLL_STATE_DRAGGING:
                            mPromoPager.onPause();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * search
     *
     * @param keyword
     */
    private void loadSearchResult(String keyword) {
        // Searches the catalogue for the keyword with the same outage and hidden-menu filters as
        // the normal menu, keeps one row per product id, and shows the rows in search mode.
        OrderingModule mOrderingModule = ((OrderingModule) ModuleManager.getModule("Ordering"));

        mData = new TreeMap<>(mCatCompare);
        // Uses the selected daypart from OrderHelper; mData is overwritten by the search results
        // until the catalogue is loaded again.
        mData.putAll(mOrderingModule.getProductsForOrdering(mActivity.getCurrentPod(),
                OrderHelper.getSelectedDayPart().getMenuTypeId(), keyword));
        mProductList.clear();

        //outage
        mData = filterOutage(mData);
        //filter the hidden products
        Store store = OrderManager.getInstance().getCurrentStore();
        Order order = OrderingManager.getInstance().getCurrentOrder();
        mData = filterHiddenMenu(mData, store, order);
        // filter the same PLU
        Map<String, OrderProductAdapter.ProductWrapper> productWrapperMap = new HashMap<String, OrderProductAdapter.ProductWrapper>();
        for (Category category : mData.keySet()) {

            List<Product> products = mData.get(category);
            for (Product product : products) {
                // A product present in several categories keeps the first category met in mData
                // order.
                if (!productWrapperMap.containsKey(product.getExternalId() + "")) {
                    OrderProductAdapter.ProductWrapper wrapper = new OrderProductAdapter.ProductWrapper();
                    wrapper.setProduct(product);
                    wrapper.setCategoryId(category.getID());

                    productWrapperMap.put(product.getExternalId() + "", wrapper);
                }
            }
        }
        // HashMap values come back in no defined order, so search results are not in category
        // order.
        mProductList.addAll(productWrapperMap.values());
        mOrderProductAdapter.refreshCatalog(mProductList, true);
    }

    /**
     * display search page
     */
    private void displaySearch() {
        // Switches the side bar to search mode: removes the tabs, clears the query and the keyword
        // flags, shows the search field, and adds a single back entry that reloads the full menu.
        mMenuWallLayout.setVisibility(View.VISIBLE);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        categoriesLayout.removeAllViews();
        mCategoryView.clear();
        mCategoryIvList.clear();
        mCategoryLineList.clear();
        mCategoryRl.clear();
        // The query starts empty each time search is opened.
        mSearch.setText("");
        for (int i = 0; i < searchTexts.size(); i++) {
            searchItemSelected[i] = false;
        }

        mSearch.setVisibility(View.VISIBLE);
        searchRl.setVisibility(View.VISIBLE);

        LinearLayout multiTextRl = new LinearLayout(mActivity);
        multiTextRl.setOrientation(LinearLayout.VERTICAL);
        multiTextRl.setBackgroundResource(R.color.white);
        multiTextRl.setGravity(Gravity.CENTER);

        int height = dip2px(mActivity, 50);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);

        McDTextView textView = (McDTextView) inflater.inflate(R.layout.layout_category_subitem, null);
        textView.setText(getString(R.string.cn_go_back));

        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);


        textView.setGravity(Gravity.CENTER);

        textView.setPadding(dip2px(mActivity, 7), 0, dip2px(mActivity, 7), 0);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("sousuoye_fanhui");
                AppCoreUtils.hideKeyboard(mActivity);
                menuDescHintTv.setVisibility(View.GONE);
                // Going back reloads the whole menu for the selected daypart, which rebuilds the
                // side bar through displayCatalog.
                loadData(mActivity.getCurrentPod(), OrderHelper.getSelectedDayPart());
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        multiTextRl.addView(textView);
        multiTextRl.addView(getWhiteDivider(60, 10));
        multiTextRl.addView(getLineDivider(60, 2));
        mCategoryView.add(textView);
        // The back entry is given a fixed 50 dp height; the dividers are laid out in raw pixels.
        categoriesLayout.addView(multiTextRl, params);
        categoriesLayout.addView(getWhiteDivider(40, 20));
        // The basket bar is hidden while search is shown.
        mBasketNav.setVisibility(View.GONE);

    }

    /**
     * Build the category
     *
     * @param timeDate
     */
    private void displayCatalog(MenuTypeCalendarItem timeDate) {
        // Rebuilds the side bar for the catalogue: resets the row counter and tab lists, adds the
        // search entry, clears the personalized and recent lists, requests the active promo and
        // recent purchases, then posts the personalized fetch, which may add a first tab and
        // continues with loadData(LayoutInflater, MenuTypeCalendarItem).
        count = 0;
        if (root_menu != null) {
            root_menu.setBackgroundResource(R.color.medium_gray_1);
        }
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        categoriesLayout.removeAllViews();
        mCategoryView.clear();
        mCategoryRl.clear();
        mCategoryIvList.clear();
        mCategoryLineList.clear();
        mCategoryImageList.clear();
        mSearch.setVisibility(View.GONE);
        searchRl.setVisibility(View.GONE);

        // This local shadows the searchRl field; the field, hidden just above, is the search bar,
        // and this is the side-bar entry that opens search.
        LinearLayout searchRl = (LinearLayout) inflater.inflate(R.layout.layout_category_with_pic,
                mMenuWallLayout, false);
        ((ImageView) searchRl.findViewById(R.id.img)).setImageResource(R.drawable.sidebar_search);
        ((McDTextView) searchRl.findViewById(R.id.text)).setText(R.string.search_text);
        searchRl.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("caidan_sousuo");
                displaySearch();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // The search entry is not added to the tab lists, so tab index 0 is the personalized tab
        // when present, or otherwise the first category.
        categoriesLayout.addView(searchRl);

        // line
        View layoutSearch = getLineDivider(40, 2);
        categoriesLayout.addView(layoutSearch);

        if (filterPersonalizedMenuProductList != null)
            filterPersonalizedMenuProductList.clear();

        if (mPersonalizedMenuProductList2 != null)
            mPersonalizedMenuProductList2.clear();

        if (mRecentPurchaseProductList != null)
            mRecentPurchaseProductList.clear();
        if (mRecentPurchaseProductList2 != null) {
            mRecentPurchaseProductList2.clear();
        }
        PromoModule promoModule = ((PromoModule) ModuleManager.getModule("Promo"));
        Store item = isDelivery ? mStore : OrderHelper.getCurrentStore();
        // The promo arrives asynchronously and is only stored; it is read later by setBottomBar.
        promoModule.processActivePromo(OrderingManager.getInstance().getCurrentOrder(), item, new AsyncListener<LocalPromotion>() {
            @Override
            public void onResponse(LocalPromotion activePromo, AsyncToken asyncToken, AsyncException ex) {
                handleActivePromo(activePromo, asyncToken, ex);
            }

            public void handleActivePromo(LocalPromotion activePromo, AsyncToken arg1, AsyncException arg2) {
                MenuFragment.this.activePromo = activePromo;
            }
        });
        //Recently purchased
        fetchRecentPurchase();
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                fetchPersonalizedMenu(new AsyncListener<List<CustomerPersonalizedAndRecentItem>>() {
                    @Override
                    public void onResponse(final List<CustomerPersonalizedAndRecentItem> object, AsyncToken asyncToken, AsyncException ex) {
                        handlePersonalizedMenuFetched(object, asyncToken, ex);
                    }

                    public void handlePersonalizedMenuFetched(List<CustomerPersonalizedAndRecentItem> menuItems, AsyncToken asyncToken, AsyncException ex) {
                        // A null result becomes an empty list, so later checks see an empty list
                        // rather than null.
                        mPersonalizedMenuProductList2 = menuItems != null ? menuItems : new ArrayList<CustomerPersonalizedAndRecentItem>();
                        //show in the main thread
                        Handler mHandler = new Handler(Looper.getMainLooper());
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The personalized tab is added before the category tabs, which
                                // makes it tab 0 and matches the placeholder key 0 in mCategories.
                                if (!ListUtils.isEmpty(mPersonalizedMenuProductList2)) {
                                    RelativeLayout rl = (RelativeLayout) ((LayoutInflater) mActivity.getSystemService(
                                            Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_category_item, mMenuWallLayout, false);

                                    View layoutParent = rl.findViewById(R.id.rl_categery);
                                    final McDTextView categoryName = (McDTextView) rl.findViewById(R.id.category_name);
                                    final View ivSelected = rl.findViewById(R.id.iv_selected);
                                    final ImageView ivPic = (ImageView) rl.findViewById(R.id.category_image);
                                    ivPic.setImageResource(R.drawable.icon_heart);
                                    categoryName.setText(R.string.guess_you_like);
                                    layoutParent.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        @SensorsDataInstrumented
                                        public void onClick(View v) {
                                            setPersonalMenuSelected();
                                            // The personalized rows start at position 0 only when
                                            // there are no recent purchases; the header row comes
                                            // first otherwise.
                                            mLayoutManager.scrollToPositionWithOffset(0, 0);
                                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                        }
                                    });
                                    int height = dip2px(mActivity, 60);
                                    categoryName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                    categoryName.setGravity(Gravity.CENTER);
                                    mCategoryView.add(categoryName);
                                    mCategoryRl.add(rl);
                                    mCategoryIvList.add(ivSelected);
                                    mCategoryImageList.add(ivPic);
                                    categoriesLayout.addView(rl);

                                    View line = getLineDivider(height, 2);
                                    categoriesLayout.addView(line);
                                    mCategoryLineList.add(line);
                                }
                                // Category tabs are added only after the personalized decision, so
                                // tab order matches the row order built later.
                                loadData(inflater, timeDate);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Sends the toolbar title click event, with the current store's first address line when a
     * store exists.
     */
    private void trackClickOnTitle() {
        HashMap<String, Object> jice = new HashMap<>();
        jice.put("EVENT_NAME", "ddqc_dbdzl");

        Store store = OrderHelper.getCurrentStore();

        if (store != null) {
            jice.put("mdmc", store.getAddress1());
        }
        AnalyticsArgs analyticsArgs = new AnalyticsArgs.ArgBuilder().setJice(jice).build();
        Analytics.track(AnalyticType.Event, analyticsArgs);
    }

    /**
     * Sends a catalogue-timing event with the current time in milliseconds and the customer id, or
     * 0 when no profile is loaded.
     */
    private void trackCatalogEnd() {
        long userId = 0;

        CustomerProfile customerProfile = AccountHelper.getCustomerProfile();

        if (customerProfile != null) {
            userId = customerProfile.getCustomerId();
        }
        HashMap<String, Object> jice = new HashMap<>();
        jice.put("EVENT_NAME", "sttb_jzsj");
        jice.put("jzjs", Calendar.getInstance().getTimeInMillis());
        jice.put("id", userId);
        AnalyticsArgs analyticsArgs = new AnalyticsArgs.ArgBuilder().setJice(jice).build();
        Analytics.track(AnalyticType.Event, analyticsArgs);
    }

    private void loadData(LayoutInflater inflater, MenuTypeCalendarItem timeDate) {
        // Major category
        mCategoryToClick = null;
        // Routed category id from the launch intent, or -1 when none; a tab whose category id
        // matches becomes mCategoryToClick.
        int categoryIdRouted = getRoutedCategoryId();
        // With an empty catalogue no tabs are built, but the posted load below still runs.
        if (isActivityAlive() && !(mData == null || mData.isEmpty())) {
            HashMap<String, CategoryMapJsonValue> mCategoryIconMap = mActivity.getCategoryIconMap();
            for (final Category category : mData.keySet()) {
                RelativeLayout rl = (RelativeLayout) inflater.inflate(R.layout.layout_category_item, null);

                View layoutParent = rl.findViewById(R.id.rl_categery);
                final McDTextView categoryName = (McDTextView) rl.findViewById(R.id.category_name);
                final View ivSelected = rl.findViewById(R.id.iv_selected);
                categoryName.setText(category.getName());
                final ImageView ivPic = (ImageView) rl.findViewById(R.id.category_image);
                final ImageView ivNew = rl.findViewById(R.id.iv_category_new);

                // Per-category icon-map entries are looked up by the category id as a string and
                // supply the icon URL, campaign id, size flag, the second category flag and the
                // new badge; categories without an entry get none of these.
                if (mCategoryIconMap != null && mCategoryIconMap.get(String.valueOf(category.getID())) != null) {
                    final String picUrl = mCategoryIconMap.get(String.valueOf(category.getID())).getIcon();
                    // Add campaign for catagory
                    String mcampaign = mCategoryIconMap.get(String.valueOf(category.getID())).getCampaign();
                    // Campaign ids are only recorded before the campaign dialog has shown; the
                    // last such category in tab order wins.
                    if (!TextUtils.isEmpty(mcampaign) && mIsShowBACamgain) {
                        mBACampaign = mcampaign;
                    }
                    boolean isShowPDSize = mCategoryIconMap.get(String.valueOf(category.getID())).getShowDimensionInProductDetails();
                    if (isShowPDSize) {
                        mDimensionInProductDetails.add(category.getID());
                    }
                    if (mCategoryIconMap.get(String.valueOf(category.getID())).isMcCafe()) {
                        mMcCafeProductDetails.add(category.getID());
                    }

                    //new icon
                    if (mCategoryIconMap.get(String.valueOf(category.getID())).getNewPlacement()) {
                        ivNew.setWillNotDraw(false);
                        ivNew.setImageDrawable(getResources().getDrawable(R.drawable.icon_category_new));
                    } else {
                        ivNew.setWillNotDraw(true);
                    }
                    if ((picUrl != null)) {
                        Glide.with(McDonalds.getContext()).load(picUrl)
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        return handleGlideException(e, String.valueOf(model), target, isFirstResource);
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        return handleGlideResourceReady(resource, String.valueOf(model), target, dataSource == DataSource.MEMORY_CACHE, isFirstResource);
                                    }

                                    // A failed icon load removes the category's icon-map entry and
                                    // hides the image; returning false lets Glide go on and apply
                                    // the error drawable.
                                    public boolean handleGlideException(Exception e, String model, Target<Drawable> target, boolean isFirstResource) {
                                        mCategoryIconMap.remove(String.valueOf(category.getID()));
                                        ivPic.setVisibility(View.GONE);
                                        return false;
                                    }

                                    public boolean handleGlideResourceReady(Drawable resource, String model, Target<Drawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        return false;
                                    }

                                })
                                .placeholder(R.drawable.archus)
                                .dontAnimate()
                                .error(R.drawable.archus)
                                .into(ivPic);
                    } else {
                        ivPic.setVisibility(View.GONE);
                    }
                }

                // Each tab keeps its own category so the click can find where that category's rows
                // start in mCategories.
                layoutParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        subCategoryClicked(category, timeDate);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                int height = dip2px(mActivity, 60);
                categoryName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                mCategoryView.add(categoryName);
                mCategoryIvList.add(ivSelected);
                mCategoryImageList.add(ivPic);
                mCategoryRl.add(rl);
                // The tab is added to all four tab lists and the side bar, followed by a divider,
                // so each category's tab and its divider share one index.
                categoriesLayout.addView(rl);

                // line
                View line = getLineDivider(height, 2);
                categoriesLayout.addView(line);
                mCategoryLineList.add(line);

                if (categoryIdRouted == category.getID()) {
                    mCategoryToClick = layoutParent;
                }
            }

            // Both id sets have been updated for every category by now, before the adapter and
            // basket receive them.
            mOrderProductAdapter.setProductDetails(mDimensionInProductDetails, mMcCafeProductDetails);
            mOrderBasketFragment.setCategoryData(mData, mDimensionInProductDetails);
            // A previous tab selection is restored when it is still in range; otherwise tab 0 is
            // selected only when personalized items exist.
            if (mCurrSelectedCategoryPos >= 0) {
                if (!mData.keySet().isEmpty() && mCurrSelectedCategoryPos < mCategoryRl.size()) {
                    setCategorySelected(mCurrSelectedCategoryPos);
                }
            } else if (!ListUtils.isEmpty(mPersonalizedMenuProductList2)) {
                setCategorySelected(0);
            }
        }

        // Posted so the tabs are in place before rows are built; the rows are always built on the
        // main looper, after the campaign fetch when one is needed.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Get BACampaign
                if (!TextUtils.isEmpty(mBACampaign) && mBAOrderProduct == null && mIsShowBACamgain) {
                    // Fetched only once: a campaign id must exist, no product may be cached yet,
                    // and the dialog must not have been shown.
                    fetchBACampaign(new AsyncListener<OrderProduct>() {
                        @Override
                        public void onResponse(final OrderProduct object, AsyncToken asyncToken, AsyncException ex) {
                            handleBACampaignFetched(object, asyncToken, ex);
                        }

                        public void handleBACampaignFetched(OrderProduct orderProduct, AsyncToken arg1, AsyncException arg2) {
                            // A null result keeps any earlier campaign product; the load continues
                            // either way.
                            if (orderProduct != null) {
                                mBAOrderProduct = orderProduct;
                            }

                            //show in the main thread
                            Handler mHandler = new Handler(Looper.getMainLooper());
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    loadData(currOrder, store);
                                }
                            });
                        }
                    });
                } else {
                    //show in the main thread
                    Handler mHandler = new Handler(Looper.getMainLooper());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadData(currOrder, store);
                        }
                    });
                }
            }
        });

        //get the addon data from cache
        SpecialProductJsonResponse specialProductJsonResponse = LocalDataManager.getSharedInstance().getObjectFromCache(
                "ADDON_IN_PRODUCT", SpecialProductJsonResponse.class);

        // Addon entries are read from the cached ADDON_IN_PRODUCT response; this runs before the
        // posted load, so the addon list is ready when rows are built.
        List<AddonInMenu> addonInMenus = new ArrayList<>();
        if (specialProductJsonResponse != null && !ListUtils.isEmpty(specialProductJsonResponse.getAddonInMenu())) {
            for (AddonInMenu addonInMenu : specialProductJsonResponse.getAddonInMenu()) {
                addonInMenus.add(addonInMenu);
            }
        }

        mAddonInProductList.clear();
        // The field is replaced by the list fetchAddonInProduct returns, which is the freshly
        // built addonInMenus.
        mAddonInProductList = fetchAddonInProduct(addonInMenus);
    }

    /**
     * Builds a divider view in the shared line colour; the first argument becomes the layout width
     * and the second the height, both in raw pixels.
     */
    private View getLineDivider(int height, int width) {
        View line = new View(mActivity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(height, width);
        params.gravity = Gravity.CENTER;
        line.setLayoutParams(params);
        line.setBackgroundColor(mActivity.getResources().getColor(R.color.cma_text_satised));
        return line;
    }

    /**
     * Same as getLineDivider but in the transparent white colour, using getContext(), so it is
     * meant to be called while attached.
     */
    private View getWhiteDivider(int height, int width) {
        View line = new View(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(height, width);
        params.gravity = Gravity.CENTER;
        line.setLayoutParams(params);
        line.setBackgroundColor(getContext().getResources().getColor(R.color.white_transparent));
        return line;
    }


    /**
     * Selects the personalized tab at index 0, shows its marker and heart icon, rounds the top of
     * the tab below it, restores the previous tab's marker height, then records 0 as the
     * selection. It reads index 1 of the lists, so it expects at least two tabs.
     */
    private void setPersonalMenuSelected() {
        if (mCategoryView == null || mCategoryView.isEmpty()) {
            return;
        }

        for (McDTextView tv : mCategoryView) {
            tv.setTextColor(getResources().getColor(R.color.mcd_black));
        }
        for (RelativeLayout r : mCategoryRl) {
            r.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        for (View r : mCategoryLineList) {
            r.setVisibility(View.VISIBLE);
        }

        for (View v : mCategoryIvList) {
            v.setVisibility(View.GONE);
        }
        for (View v : mCategoryImageList) {
            v.setVisibility(View.GONE);
        }

        mCategoryRl.get(1).setBackgroundResource(R.drawable.bg_white_topright);
        mCategoryLineList.get(1).setVisibility(View.VISIBLE);
        mCategoryLineList.get(0).setVisibility(View.GONE);

        mCategoryView.get(0).setTextColor(getResources().getColor(R.color.mcd_black));
        mCategoryRl.get(0).setBackgroundColor(Color.parseColor("#00000000"));
        mCategoryIvList.get(0).setVisibility(View.VISIBLE);
        mCategoryImageList.get(0).setBackgroundResource(R.drawable.icon_heart);
        mCategoryImageList.get(0).setVisibility(View.VISIBLE);

        // The previous tab's marker shrinks to dim_65; its icon stays visible only when that tab
        // was tab 0.
        if (mCurrSelectedCategoryPos != -1 && mCurrSelectedCategoryPos < mCategoryRl.size() && mCurrSelectedCategoryPos >= 0) {
            View imageView = mCategoryRl.get(mCurrSelectedCategoryPos).findViewById(R.id.category_image);

            ViewGroup.LayoutParams lp = mCategoryIvList.get(mCurrSelectedCategoryPos).getLayoutParams();
            lp.height = getResources().getDimensionPixelSize(R.dimen.dim_65);
            mCategoryIvList.get(mCurrSelectedCategoryPos).setLayoutParams(lp);
            if (mCurrSelectedCategoryPos == 0) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
        // The selected marker is set to dim_125, the same height updateCategoryTabUI gives a
        // selected tab.
        mCurrSelectedCategoryPos = 0;
        ViewGroup.LayoutParams lp = mCategoryIvList.get(mCurrSelectedCategoryPos).getLayoutParams();
        lp.height = getResources().getDimensionPixelSize(R.dimen.dim_125);
        mCategoryIvList.get(mCurrSelectedCategoryPos).setLayoutParams(lp);

    }

    /**
     * Selects the last tab, which is the favourites tab when favourites exist, and rounds the
     * bottom of the tab above it. It indexes by mCategoryView.size(), so it relies on that list
     * having the same length as the other tab lists.
     */
    private void setFavoriteCategorySelected() {

        if (mCategoryView == null || mCategoryView.isEmpty()) {
            return;
        }

        for (McDTextView str : mCategoryView) {
            str.setTextColor(getResources().getColor(R.color.mcd_black));
        }
        for (RelativeLayout r : mCategoryRl) {
            r.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        for (View r : mCategoryLineList) {
            r.setVisibility(View.VISIBLE);
        }

        for (View v : mCategoryIvList) {
            v.setVisibility(View.GONE);
        }
        for (View v : mCategoryImageList) {
            v.setVisibility(View.GONE);
        }

        mCategoryRl.get(mCategoryView.size() - 2).setBackgroundResource(R.drawable.bg_white_bottomright);
        mCategoryLineList.get(mCategoryView.size() - 2).setVisibility(View.GONE);
        mCategoryLineList.get(mCategoryView.size() - 1).setVisibility(View.GONE);

        mCategoryView.get(mCategoryView.size() - 1).setTextColor(getResources().getColor(R.color.mcd_black));
        mCategoryRl.get(mCategoryView.size() - 1).setBackgroundColor(Color.parseColor("#00000000"));
        mCategoryIvList.get(mCategoryView.size() - 1).setVisibility(View.VISIBLE);
        mCategoryImageList.get(mCategoryView.size() - 1).setBackgroundResource(R.drawable.icon_star_active);
        mCategoryImageList.get(mCategoryView.size() - 1).setVisibility(View.VISIBLE);

        // The marker height is set to dim_65 and then to dim_125; the final height is dim_125.
        mCurrSelectedCategoryPos = mCategoryView.size() - 1;

        View imageView = mCategoryRl.get(mCurrSelectedCategoryPos).findViewById(R.id.category_image);
        ViewGroup.LayoutParams lp = mCategoryIvList.get(mCurrSelectedCategoryPos).getLayoutParams();
        lp.height = getResources().getDimensionPixelSize(R.dimen.dim_65);
        mCategoryIvList.get(mCurrSelectedCategoryPos).setLayoutParams(lp);
        imageView.setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams lp2 = mCategoryIvList.get(mCurrSelectedCategoryPos).getLayoutParams();
        lp2.height = getResources().getDimensionPixelSize(R.dimen.dim_125);
        mCategoryIvList.get(mCurrSelectedCategoryPos).setLayoutParams(lp2);
    }

    /**
     * Highlights the tab at position and shapes its neighbours: the tab below gets a rounded top,
     * the tab above a rounded bottom, and the dividers touching the selected tab are hidden.
     * updateCategoryTabUI then moves the selection bookkeeping.
     */
    private void setCategorySelected(int position) {
        if (mCategoryView == null || mCategoryView.isEmpty()) {
            return;
        }

        for (McDTextView str : mCategoryView) {
            str.setTextColor(getResources().getColor(R.color.mcd_black));
        }
        for (RelativeLayout r : mCategoryRl) {
            r.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        for (View r : mCategoryLineList) {
            r.setVisibility(View.VISIBLE);
        }

        //update tab background
        if (position == 0) {
            // For the first tab only the tab below is rounded; with a single tab that tab itself
            // gets the rounded top.
            if (mCategoryRl.size() == 1) {
                mCategoryRl.get(position).setBackgroundResource(R.drawable.bg_white_topright);

            } else {
                mCategoryRl.get(position + 1).setBackgroundResource(R.drawable.bg_white_topright);
            }
            mCategoryLineList.get(position).setVisibility(View.GONE);
        } else if (position == mCategoryRl.size() - 1 && !ListUtils.isEmpty(mCategoryRl)) {

            // For the last tab only the tab above is rounded, and both dividers next to it are
            // hidden.
            mCategoryRl.get(position - 1).setBackgroundResource(R.drawable.bg_white_bottomright);
            mCategoryLineList.get(position - 1).setVisibility(View.GONE);
            mCategoryLineList.get(position).setVisibility(View.GONE);
        } else {

            // Example: with six tabs and position 3, tab 4 gets the rounded top, tab 2 the rounded
            // bottom, and dividers 2 and 3 are hidden.
            if (mCategoryRl.get(position + 1) != null) {
                mCategoryRl.get(position + 1).setBackgroundResource(R.drawable.bg_white_topright);
            }
            if (mCategoryRl.get(position - 1) != null) {
                mCategoryRl.get(position - 1).setBackgroundResource(R.drawable.bg_white_bottomright);
            }
            if (mCategoryLineList.get(position - 1) != null) {
                mCategoryLineList.get(position - 1).setVisibility(View.GONE);
            }
            mCategoryLineList.get(position).setVisibility(View.GONE);
        }

        // All markers and icons are hidden first; updateCategoryTabUI shows the selected tab's
        // marker and icon again.
        for (View v : mCategoryIvList) {
            v.setVisibility(View.GONE);
        }
        for (View v : mCategoryImageList) {
            v.setVisibility(View.GONE);
        }

        mCategoryView.get(position).setTextColor(getResources().getColor(R.color.mcd_black));
        mCategoryRl.get(position).setBackgroundColor(Color.parseColor("#00000000"));
        mCategoryIvList.get(position).setVisibility(View.VISIBLE);

        updateCategoryTabUI(position);
    }

    /**
     * Translates a tab click into a list scroll by finding the category in mCategories.
     */
    private void subCategoryClicked(Category category, MenuTypeCalendarItem timeDate) {
        // SparseArray.indexOfValue compares with ==, so this finds the very Category instance from
        // mData's keys; a category missing from mCategories gives -1 and the click does nothing.
        int idx = mCategories.indexOfValue(category);

        if (idx != -1) {
            int selection = mCategories.keyAt(idx);

            // The index in mCategories doubles as the tab index, which holds because tabs and
            // mCategories entries are both added in mData order, after the personalized tab or
            // placeholder.
            updateCategoryTabUI(idx);
            // The key is the row where the category's products start, so that row is scrolled to
            // the top.
            mLayoutManager.scrollToPositionWithOffset(selection, 0);
        }
    }

    /**
     * Moves the selection to position: resets the previously selected tab's marker, text,
     * background, divider and icon, then marks the new tab. A position at or beyond
     * mCategories.size() leaves the old tab reset and nothing selected.
     */
    private void updateCategoryTabUI(int position) {
        boolean needShowUI = false;
        // -1 means no tab has been selected yet, so there is nothing to reset.
        if (mCurrSelectedCategoryPos != -1) {
            //when there is previous selection
            if (mCurrSelectedCategoryPos != position) {
                if (mCurrSelectedCategoryPos < mCategoryRl.size() && mCurrSelectedCategoryPos >= 0) {
                    View imageView = mCategoryRl.get(mCurrSelectedCategoryPos).findViewById(R.id.category_image);
                    ViewGroup.LayoutParams lp = mCategoryRl.get(mCurrSelectedCategoryPos).getLayoutParams();

                    mCategoryRl.get(mCurrSelectedCategoryPos).setLayoutParams(lp);
                    mCategoryIvList.get(mCurrSelectedCategoryPos).setVisibility(View.GONE);
                    mCategoryView.get(mCurrSelectedCategoryPos).setTextColor(getResources().getColor(R.color.mcd_black));
                    mCategoryRl.get(mCurrSelectedCategoryPos).setBackgroundColor(Color.parseColor("#ffffff"));
                    mCategoryLineList.get(mCurrSelectedCategoryPos).setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                }
            } else if (mCurrSelectedCategoryPos == position) {
                // Reselecting the same tab keeps its icon visible even when it has no icon URL.
                needShowUI = true;
            }
        }

        if (mCategories.size() > position) {
            mCurrSelectedCategoryPos = position;
            View imageView = mCategoryRl.get(mCurrSelectedCategoryPos).findViewById(R.id.category_image);
            // The category at the same sparse-array index is the one behind the tab; its icon URL
            // decides whether the icon is shown.
            Category c = mCategories.valueAt(mCurrSelectedCategoryPos);
            HashMap<String, CategoryMapJsonValue> mCategoryIconMap = mActivity.getCategoryIconMap();

            if (c != null && mCategoryIconMap != null && mCategoryIconMap.get(String.valueOf(c.getID())) != null
                    && mCategoryIconMap.get(String.valueOf(c.getID())).getIcon() != null) {
                imageView.setVisibility(View.VISIBLE);
                isPosition = true;
            } else if (needShowUI) {
                imageView.setVisibility(View.VISIBLE);
                isPosition = true;
            } else {
                isPosition = false;
            }
            McDTextView categoryName = (McDTextView) mCategoryRl.get(mCurrSelectedCategoryPos).findViewById(R.id.category_name);
            ViewGroup.LayoutParams lp1 = categoryName.getLayoutParams();
            lp1.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            categoryName.setLayoutParams(lp1);

            // The selected tab's marker is set to the dim_125 height.
            ViewGroup.LayoutParams lp = mCategoryIvList.get(mCurrSelectedCategoryPos).getLayoutParams();
            lp.height = getResources().getDimensionPixelSize(R.dimen.dim_125);
            mCategoryIvList.get(mCurrSelectedCategoryPos).setLayoutParams(lp);
            mCategoryIvList.get(mCurrSelectedCategoryPos).setVisibility(View.VISIBLE);

            mCategoryImageList.get(mCurrSelectedCategoryPos).setVisibility(View.VISIBLE);

            mCategoryView.get(mCurrSelectedCategoryPos).setTextColor(getResources().getColor(R.color.mcd_black));
            mCategoryRl.get(mCurrSelectedCategoryPos).setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    /**
     * The passed in values for position represents the mLayoutManager.findFirstVisibleItemPosition
     *
     * @param position
     * @return Calculated according to the current position, find out which cagetory which the position belongs to
     */
    public int getCategoryForPosition(int position) {
        // Example with keys {0, 6, 10}: position 7 gives 1 because 6 <= 7 < 10, position 10 gives
        // 2, and position 12 gives 2 because it is past the last key. SparseArray keys are kept in
        // ascending order, so walking by index walks by row.
        for (int i = 0; i < mCategories.size(); i++) {
            int key = mCategories.keyAt(i);
            Category value = mCategories.valueAt(i);

            if (position >= key) {
                // The last key covers every later position, including the favourite rows.
                if (i + 1 >= mCategories.size())
                    return i;

                int nextKey = mCategories.keyAt(i + 1);

                // A position equal to the next key already belongs to the next tab, so i + 1 is
                // returned.
                if (position < nextKey)
                    return i;
                else if (position == nextKey)
                    return i + 1;
            }
        }
        return -1;
    }

    /**
     * Converts dp to pixels and rounds to nearest: 7 dp at density 1.5 is 10.5, plus 0.5 gives 11.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Removing the support fragments entry means no child fragments are restored, so the
            // basket fragment is created fresh by initViews.
            outState.remove("android:support:fragments");
        }
    }

    /**
     * Filter out the outage products
     *
     * @param originalList
     * @return
     */
    private List<Product> filterOutageProducts(List<Product> originalList) {
        final List<Product> list = new ArrayList<>();
        Order order = OrderingManager.getInstance().getCurrentOrder();
        boolean isDelivery = order.isDelivery();

        Store store = isDelivery ? mStore : OrderHelper.getCurrentStore();
        // The local isDelivery shadows the field and is read from the current order, so the filter
        // follows the order's present POD.
        Date currentTime = isDelivery ? order.getDeliveryDate() : Calendar.getInstance().getTime();
        Calendar currentTimeCalendar = Calendar.getInstance();
        currentTimeCalendar.setTime(currentTime);

        int currentYear = currentTimeCalendar.get(Calendar.YEAR);
        int currentMonth = currentTimeCalendar.get(Calendar.MONTH);
        int currentDay = currentTimeCalendar.get(Calendar.DAY_OF_MONTH);

        if (originalList == null || store == null) {
            list.addAll(originalList);
        } else {
            List<String> outageIdStringList = store.getOutageProducts();
            List<Integer> outageIdList = null;

            // A null outage list means nothing is out of stock, and the time windows are not
            // checked either.
            if (outageIdStringList == null) {
                list.addAll(originalList);
            } else {
                outageIdList = new ArrayList<>();
                // Outage ids that are not numbers are left out of the integer list used for meal
                // ingredients, but the string list still matches them against product ids.
                for (String outageId : outageIdStringList) {
                    try {
                        outageIdList.add(Integer.valueOf(Integer.parseInt(outageId)));
                    } catch (NumberFormatException ex) {
                        // Do nothing
                    }
                }

                for (Product prod : originalList) {
                    boolean addToList = true;

                    // Check regular outage first
                    if (outageIdStringList.contains(String.valueOf(prod.getExternalId()))) {
                        addToList = false;
                    }

                    // Check time range for each item
                    TimeRestriction restriction = prod.getTimeRestriction();

                    if (addToList && restriction != null) {
                        Date fromTime = null;
                        Date toTime = null;

                        if (!TextUtils.isEmpty(restriction.getFromTime())) {
                            fromTime = timeRestrictionStringToDate(restriction.getFromTime(),
                                    currentYear, currentMonth, currentDay);
                        }

                        if (!TextUtils.isEmpty(restriction.getToTime())) {
                            toTime = timeRestrictionStringToDate(restriction.getToTime(),
                                    currentYear, currentMonth, currentDay);
                        }

                        // Time windows apply only when both bounds parse; a missing or malformed
                        // bound keeps the product.
                        if (fromTime != null && toTime != null) {
                            int a = fromTime.compareTo(currentTime);
                            int b = currentTime.compareTo(toTime);

                            // Date.compareTo returns -1, 0 or 1. Inside a window from 10:00 to
                            // 14:00 at 12:00, a = -1 and b = -1, so the product is kept; at 09:00,
                            // a = 1 and b = -1, and at 15:00, a = -1 and b = 1, so it is dropped.
                            // A bound equal to the reference time gives 0 and keeps the product.
                            if (a * b < 0) {
                                // outside the allowed time range
                                addToList = false;
                            }
                        }
                    }

                    // For combo product, check the child component
                    if (addToList && prod.getProductType() == Product.ProductType.Meal) {
                        // Meals are also dropped when any ingredient is in the outage id list.
                        addToList = !ProductHelper.isIngredientInList(prod, outageIdList);
                    }

                    if (addToList) {
                        list.add(prod);
                    }
                }
            }
        }

        return list;
    }

    /**
     * The product will be null if the Orderitem not match POD
     *
     * @param product
     * @return
     */
    private Product filterPod(Product product) {

        // Returns null when the product cannot be ordered for the current POD; null input passes
        // through.
        if (product != null) {
            OrderingModule mOrderingModule = ((OrderingModule) ModuleManager.getModule("Ordering"));
            String pod = OrderingManager.getInstance().getCurrentOrder().isDelivery() ? "Delivery" : "Pickup";

            // Store-specific data, including the POD list, is loaded onto the product before its
            // PODs are checked.
            mOrderingModule.populateProductWithStoreSpecificData(product);

            if (!product.getPODs().contains(pod)) {
                product = null;
            }
        }

        return product;
    }

    /**
     * The addon product will be null if the product not available on current daypart in the app
     *
     * @param product
     * @return
     */
    private Product filterDaypartProduct(Product product) {
        // An empty or missing extended menu type list means the product is available in every
        // daypart; otherwise it must include the store's current menu type for this POD.
        if (product != null) {
            int currentMenuTypeID = OrderHelperExtended.getCurrentOrderingStore().getCurrentMenuTypeID(OrderingManager.getInstance().getCurrentOrder().isDelivery());
            List<Integer> extendedMenuTypeIDs = product.getExtendedMenuTypeIDs();
            boolean isDaypartFound = ListUtils.isEmpty(extendedMenuTypeIDs) || extendedMenuTypeIDs.contains(currentMenuTypeID);
            if (!isDaypartFound)
                product = null;
        }

        return product;
    }

    /**
     * Verify if availbale to display
     *
     * @param product
     * @return
     */
    private Product filterOutageProduct(Product product) {
        // Single-product form of filterOutageProducts: it returns null for a null product, a
        // missing store, an outage listing, a time window that excludes the reference time, or a
        // meal with an out-of-stock ingredient. Unlike the list form, an empty outage list keeps
        // the product without checking its time window.
        Order order = OrderingManager.getInstance().getCurrentOrder();
        boolean isDelivery = order.isDelivery();

        Store store = isDelivery ? mStore : OrderHelper.getCurrentStore();
        Date currentTime = isDelivery ? order.getDeliveryDate() : Calendar.getInstance().getTime();
        Calendar currentTimeCalendar = Calendar.getInstance();
        currentTimeCalendar.setTime(currentTime);

        int currentYear = currentTimeCalendar.get(Calendar.YEAR);
        int currentMonth = currentTimeCalendar.get(Calendar.MONTH);
        int currentDay = currentTimeCalendar.get(Calendar.DAY_OF_MONTH);

        if (product == null || store == null) {
            product = null;
        } else {
            List<String> outageIdStringList = store.getOutageProducts();
            List<Integer> outageIdList = null;

            //check outage
            if (!ListUtils.isEmpty(outageIdStringList)) {
                outageIdList = new ArrayList<>();
                for (String outageId : outageIdStringList) {
                    try {
                        outageIdList.add(Integer.valueOf(Integer.parseInt(outageId)));
                    } catch (NumberFormatException ex) {
                        // Do nothing
                    }
                }

                boolean addToList = true;

                // Check regular outage first
                if (outageIdStringList.contains(String.valueOf(product.getExternalId()))) {
                    addToList = false;
                }

                // Check time range for each item
                TimeRestriction restriction = product.getTimeRestriction();

                if (addToList && restriction != null) {
                    Date fromTime = null;
                    Date toTime = null;

                    if (!TextUtils.isEmpty(restriction.getFromTime())) {
                        fromTime = timeRestrictionStringToDate(restriction.getFromTime(),
                                currentYear, currentMonth, currentDay);
                    }

                    if (!TextUtils.isEmpty(restriction.getToTime())) {
                        toTime = timeRestrictionStringToDate(restriction.getToTime(),
                                currentYear, currentMonth, currentDay);
                    }

                    // Same sign test as in filterOutageProducts: the product is dropped when the
                    // reference time is strictly before the from time or strictly after the to
                    // time.
                    if (fromTime != null && toTime != null) {
                        int a = fromTime.compareTo(currentTime);
                        int b = currentTime.compareTo(toTime);

                        if (a * b < 0) {
                            // outside the allowed time range
                            addToList = false;
                        }
                    }
                }

                if (addToList && product.getProductType() == Product.ProductType.Meal) {
                    addToList = !ProductHelper.isIngredientInList(product, outageIdList);
                }

                if (!addToList) {
                    product = null;
                }
            }
        }

        return product;
    }

    /**
     * Before the campaign dialog, warns that the current daypart's menu ends within 15 minutes;
     * either button of the warning then continues to showBACampaign.
     */
    private void checkDaypartChange() {
        Order order = OrderingManager.getInstance().getCurrentOrder();

        // The condition is true only for a delivery order that is not a normal order, and such
        // future delivery orders go straight to the campaign dialog with no daypart warning.
        if (order.isDelivery() && (!order.isDelivery() || !order.isNormalOrder())) {
            showBACampaign();
            return;
        }

        final String message = getMenuEndingText();

        if (message != null) {
            LayoutInflater inflater = mActivity.getLayoutInflater();
            View view = inflater.inflate(R.layout.dialog_standard_twobutton, null, false);
            AppDialogUtils.showStandardOneBtnDialog(mActivity, view, message, mActivity.getString(R.string.location_allow_ok),
                    new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            AppDialogUtils.hideAlertDialog();
                            showBACampaign();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            AppDialogUtils.hideAlertDialog();
                            showBACampaign();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    }
            );
        } else {
            showBACampaign();
        }
    }

    /**
     * Returns the menu-ending warning text when the current store's daypart menu ends in 1 to 15
     * minutes, or null.
     */
    private String getMenuEndingText() {
        // Check daypart change
        Store store = OrderHelper.getCurrentStore();
        String text = null;

        if (store != null) {
            int dayPartId = OrderHelper.getCurrentMenuTypeID(store);

            // -1 means the store has no current menu type.
            if (dayPartId == -1)
                return null;

            OrderingModule mOrderingModule = ((OrderingModule) ModuleManager.getModule("Ordering"));
            MenuType menuType = null;

            // If several menu types share the id, the last one in the list is used.
            for (MenuType type : mOrderingModule.getMenuTypes()) {
                if (type.getID() == dayPartId) {
                    menuType = type;
                }
            }

            if (menuType != null) {
                long minutes = store.getMenuEndingTime(menuType,
                        OrderingManager.getInstance().getCurrentOrder().isDelivery());

                // The warning fires for 1 to 15 remaining minutes inclusive; 0 or less and 16 or
                // more produce no text.
                if (minutes > 0 && minutes <= 15) {
                    text = mActivity.getString(R.string.menu_daypart_change_warning_prompt,
                            menuType.getID() == 1 ? "早餐" : "正餐", minutes);
                }
            }
        }

        return text;
    }

    /**
     * Applies filterOutageProducts to each category and removes categories left empty, changing
     * the given map in place and returning it.
     */
    private TreeMap<Category, List<Product>> filterOutage(TreeMap<Category, List<Product>> map) {
        List<Category> categories = new ArrayList<>();

        for (Category category : map.keySet()) {
            List<Product> products = filterOutageProducts(map.get(category));

            // Empty categories are collected and removed after the loop, since removing keys while
            // iterating the key set would throw ConcurrentModificationException; replacing a value
            // with put is not a structural change, so it is allowed during iteration.
            if (products.isEmpty()) {
                categories.add(category);
            } else {
                map.put(category, products);
            }
        }

        for (Category cat : categories) {
            map.remove(cat);
        }

        return map;
    }

    /**
     * Removes categories hidden on the current weekday according to the icon map; with no icon
     * map, map, store or order the map is returned unchanged.
     */
    private TreeMap<Category, List<Product>> filterHiddenMenu(TreeMap<Category, List<Product>> map, Store store,
                                                              Order order) {
        //Get all data first
        HashMap<String, CategoryMapJsonValue> mCategoryIconMap = mActivity.getCategoryIconMap();
        if (mCategoryIconMap == null || map == null || store == null || order == null) {
            return map;
        }
        //filter hidden menu
        MenuTypeCalendarItem item = store.getCurrentMenuTypeCalendarItem(order.isDelivery());
        // Removal is deferred for the same reason as in filterOutage.
        List<Category> categories = new ArrayList<Category>();
        for (Category category : map.keySet()) {
            CategoryMapJsonValue categoryMapJsonValue = mCategoryIconMap.get(String.valueOf(category.getID()));
            // The hidden-menu list holds weekday values as strings, compared with the store's
            // current menu calendar item weekday.
            if (categoryMapJsonValue != null && categoryMapJsonValue.getHiddenMenus() != null && item != null &&
                    categoryMapJsonValue.getHiddenMenus().contains(String.valueOf(item.getWeekDay()))) {
                categories.add(category);
            }
        }
        for (Category category : categories) {
            map.remove(category);
        }
        return map;
    }

    /**
     * Reads the routed category id from the launch intent, checking the extras in a fixed order.
     * Combined values have the form category_plu, so "12_3456" gives 12; any other number of
     * parts, or an id that fails to parse, gives -1.
     */
    private int getRoutedCategoryId() {
        int categoryId = -1;
        if (getActivity() == null || getActivity().getIntent() == null) {
            return categoryId;
        }
        Intent intent = getActivity().getIntent();
        if (intent.getStringExtra("delivery_category") != null) {
            categoryId = parseInt(intent.getStringExtra("delivery_category"));
        } else if (intent.getStringExtra("pickup_category") != null) {
            categoryId = parseInt(intent.getStringExtra("pickup_category"));
        } else if (intent.getStringExtra("delivery_category_plu") != null) {
            String[] texts = intent.getStringExtra("delivery_category_plu").split("_");
            if (texts.length == 2) {
                categoryId = parseInt(texts[0]);
            }
        } else if (intent.getStringExtra("pickup_category_plu") != null) {
            String[] texts = intent.getStringExtra("pickup_category_plu").split("_");
            if (texts.length == 2) {
                categoryId = parseInt(texts[0]);
            }
        } else if (intent.getStringExtra("delivery_open_product") != null) {
            String[] texts = intent.getStringExtra("delivery_open_product").split("_");
            if (texts.length == 2) {
                categoryId = parseInt(texts[0]);
            }
        } else if (intent.getStringExtra("pickup_open_product") != null) {
            String[] texts = intent.getStringExtra("pickup_open_product").split("_");
            if (texts.length == 2) {
                categoryId = parseInt(texts[0]);
            }
        }
        return categoryId;
    }

    /**
     * Returns the product part of a combined routing extra, so "12_3456" gives 3456; the plain
     * category extras carry no product and give -1.
     */
    private int getRoutedPluToScroll() {
        int plu = -1;
        if (getActivity() == null || getActivity().getIntent() == null) {
            return plu;
        }
        Intent intent = getActivity().getIntent();
        if (intent.getStringExtra("delivery_category_plu") != null) {
            String[] texts = intent.getStringExtra("delivery_category_plu").split("_");
            if (texts.length == 2) {
                plu = parseInt(texts[1]);
            }
        } else if (intent.getStringExtra("pickup_category_plu") != null) {
            String[] texts = intent.getStringExtra("pickup_category_plu").split("_");
            if (texts.length == 2) {
                plu = parseInt(texts[1]);
            }
        } else if (intent.getStringExtra("delivery_open_product") != null) {
            String[] texts = intent.getStringExtra("delivery_open_product").split("_");
            if (texts.length == 2) {
                plu = parseInt(texts[1]);
            }
        } else if (intent.getStringExtra("pickup_open_product") != null) {
            String[] texts = intent.getStringExtra("pickup_open_product").split("_");
            if (texts.length == 2) {
                plu = parseInt(texts[1]);
            }
        }
        return plu;
    }

    /**
     * Scrolls the list to the first product row whose external id equals plu; the index counts
     * every row, including the header and personalized rows, so it matches positions in
     * mProductList.
     */
    private void scrollToPlu(int plu) {
        int scrollPos = -1;

        if (mProductList == null) {
            return;
        }
        int index = 0;
        for (Object object : mProductList) {
            if (object instanceof OrderProductAdapter.ProductWrapper) {
                Product item = ((OrderProductAdapter.ProductWrapper) object).getProduct();

                if (item != null && item.getExternalId() != null && (item.getExternalId()).intValue() == plu) {
                    scrollPos = index;
                    break;
                }
            }
            index++;
        }
        // No matching row leaves the list where it is.
        if (scrollPos != -1 && mRecyclerView != null) {
            mRecyclerView.scrollToPosition(scrollPos);
        }
    }

    /**
     * Only the open-product extras name a product page to open; "12_3456" gives 3456 and anything
     * else gives -1.
     */
    private int getRoutedPluToOpen() {
        int plu = -1;
        if (getActivity() == null || getActivity().getIntent() == null) {
            return plu;
        }
        Intent intent = getActivity().getIntent();
        if (intent.getStringExtra("delivery_open_product") != null) {
            String[] texts = intent.getStringExtra("delivery_open_product").split("_");
            if (texts.length == 2) {
                plu = parseInt(texts[1]);
            }
        } else if (intent.getStringExtra("pickup_open_product") != null) {
            String[] texts = intent.getStringExtra("pickup_open_product").split("_");
            if (texts.length == 2) {
                plu = parseInt(texts[1]);
            }
        }
        return plu;
    }

    /**
     * Opens the detail page for the first product row with this external id; nothing opens when no
     * row matches.
     */
    private void openPlu(int plu) {
        Product targetItem = null;
        if (mProductList == null) {
            return;
        }

        for (Object object : mProductList) {
            if (object instanceof OrderProductAdapter.ProductWrapper) {
                Product item = ((OrderProductAdapter.ProductWrapper) object).getProduct();

                if (item != null && item.getExternalId() != null && (item.getExternalId()).intValue() == plu) {
                    targetItem = item;
                    break;
                }
            }
        }
        if (targetItem != null) {
            mActivity.launchSimplePDPPage(targetItem);
        }
    }

    /**
     * Turns "HH:mm" into that time on the given day with seconds and milliseconds zeroed, so
     * "10:30" becomes 10:30:00.000; parts after the minutes are ignored, and a string without a
     * colon gives null.
     */
    private Date timeRestrictionStringToDate(String timeRestriction, int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        String[] timeRestrictionList = timeRestriction.split(":");
        Date date = null;

        if (timeRestrictionList.length > 1) {
            int hour = Integer.parseInt(timeRestrictionList[0]);
            int minute = Integer.parseInt(timeRestrictionList[1]);

            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.DAY_OF_MONTH, day);

            cal.set(Calendar.HOUR_OF_DAY, hour);
            cal.set(Calendar.MINUTE, minute);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);

            date = cal.getTime();
        }

        return date;
    }

    /**
     * Returns -1 for text that is not an int, so callers cannot tell a failed parse from a literal
     * "-1".
     */
    private int parseInt(String text) {
        int value = -1;
        try {
            value = Integer.parseInt(text);
        } catch (NumberFormatException e) {
        }
        return value;
    }

    /**
     * Filter dimension
     */

    private List<ProductDimension> filterPod(List<ProductDimension> dimensions) {

        // Keeps dimensions whose product lists the current POD, after loading store-specific data
        // onto each product.
        OrderingModule mOrderingModule = ((OrderingModule) ModuleManager.getModule("Ordering"));
        List<ProductDimension> mDimensions = new ArrayList<ProductDimension>();
        String pod = OrderingManager.getInstance().getCurrentOrder().isDelivery() ? "Delivery" : "Pickup";
        for (ProductDimension dimension : dimensions) {
            Product product = dimension.getProduct();
            mOrderingModule.populateProductWithStoreSpecificData(product);

            if (product.getPODs().contains(pod)) {
                mDimensions.add(dimension);
            }
        }
        return mDimensions;
    }

    /**
     * Keeps only the dimensions flagged to show their size to the customer.
     */
    private List<ProductDimension> filterSize(List<ProductDimension> dimensions) {
        List<ProductDimension> mDimensions = new ArrayList<ProductDimension>();
        for (ProductDimension dimension : dimensions) {
            if (dimension.getShowSizeToCustomer()) {
                mDimensions.add(dimension);
            }
        }
        return mDimensions;
    }

    /**
     * Drops dimensions whose product id is in the current store's outage list; with no store or
     * list every dimension is kept.
     */
    private List<ProductDimension> filterOutageProductsDimensions(List<ProductDimension> originalList) {
        List<String> outageIdStringList = new ArrayList<>();
        // This uses OrderHelper.getCurrentStore() for both PODs, unlike filterOutageProduct, which
        // uses mStore for delivery.
        Store store = OrderHelper.getCurrentStore();

        if (store != null && store.getOutageProducts() != null) {
            outageIdStringList = store.getOutageProducts();
        }
        List<Integer> outageIdList = new ArrayList<>();
        for (String outageId : outageIdStringList) {
            outageIdList.add(Integer.valueOf(Integer.parseInt(outageId)));
        }
        List<ProductDimension> mDimensions = new ArrayList<ProductDimension>();
        for (ProductDimension dimension : originalList) {
            // contains compares the Integer ids with equals, so values match, not references.
            if (!outageIdList.contains(dimension.getProduct().getExternalId()))
                mDimensions.add(dimension);
        }
        return mDimensions;
    }


    /**
     * Reports whether the current store shows size selection for this product in this category;
     * the first store category record with a matching category id decides, with any non-zero flag
     * meaning true, and no matching record means false.
     */
    private boolean checkDisplaySizeSelection(Product product, int categoryId) {
        int storeId = OrderManager.getInstance().getCurrentStore().getStoreId();

        StoreProduct storeProduct = new StoreProduct();
        storeProduct.setProductId(product.getExternalId());
        storeProduct.setStoreId(storeId);

        //store level,if true means the menu will display the size centext to the customer
        List<StoreProductCategory> categories = StoreProductCategoryRepository.getCategoryByStoreProduct(mActivity, storeProduct);

        for (StoreProductCategory category : categories) {
            if (category.getCategoryId() == categoryId) {
                return category.getDisplaySizeSelection() != 0;
            }
        }
        return false;
    }

    /**
     * the product in recently purchased ny go out of dayparts
     *
     * @return
     */
    private List<CustomerPersonalizedAndRecentItem> filterDaypartForRecentPurchase(List<CustomerPersonalizedAndRecentItem> recentPurchaseList, Store store, boolean isDelivery) {
        OrderingModule mOrderingModule = ((OrderingModule) ModuleManager.getModule("Ordering"));
        List<CustomerPersonalizedAndRecentItem> recentPurchaseDayPartList = new ArrayList<>();
        int currentMenuTypeID = store.getCurrentMenuTypeID(isDelivery);
        for (CustomerPersonalizedAndRecentItem item : recentPurchaseList) {
            Product product = new Product();
            if (item.getProduct() != null) {
                product.setExternalId(item.getProduct().getExternalId());
                mOrderingModule.populateProductWithStoreSpecificData(product);
                List<Integer> extendedMenuTypeIDs = product.getExtendedMenuTypeIDs();
                boolean flag = ListUtils.isEmpty(extendedMenuTypeIDs) || extendedMenuTypeIDs.contains(currentMenuTypeID);
                if (flag)
                    recentPurchaseDayPartList.add(item);
            }
        }
        return recentPurchaseDayPartList;
    }


    /**
     * Only sets mIsRefreshCatalog; the reload itself waits until onResume.
     */
    private class FavoriteRefreshListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            mIsRefreshCatalog = true;
        }
    }

    /**
     * Keeps the selected tab in step with scrolling, and when scrolling stops, aligns the row at
     * mIndex to the top of the list.
     */
    RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int currentCategoryPos = mLayoutManager.findFirstVisibleItemPosition();
            int lastPosition = mLayoutManager.findLastCompletelyVisibleItemPosition();

            // At the very end of the list the last tab is chosen directly, because its rows may be
            // too few to ever become the first visible row.
            if (lastPosition == mLayoutManager.getItemCount() - 1) {//is the last position
                if (searchRl.getVisibility() == View.GONE && mCategories != null && mCategories.size() > 0) {
                    // With favourites the last tab is the favourites tab; without them it is the
                    // last entry of mCategories.
                    if (AccountHelper.isUserLoggedIn() && mFavoriteProductsItems.size() > 0) {
                        setFavoriteCategorySelected();
                    } else {
                        setCategorySelected(mCategories.size() - 1);
                    }
                }
            } else {//otherwise
                // The first visible row decides the tab, which is reselected only when it changed
                // or its icon is not shown yet.
                int pos = getCategoryForPosition(currentCategoryPos);
                //judge if the product list position equals to category position
                if (pos >= 0 && searchRl.getVisibility() == View.GONE && (pos != mCurrSelectedCategoryPos || !isPosition))
                    setCategorySelected(pos);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // mIndex is converted to a child index relative to the first visible row; with
                // mIndex 0 the alignment only happens while row 0 is on screen.
                int index = mIndex - mLayoutManager.findFirstVisibleItemPosition();
                int betweenSpace = 0;
                if (index >= 0 && index < mRecyclerView.getChildCount()) {
                    betweenSpace = mRecyclerView.getChildAt(index).getTop();
                    // Scrolling by the child's top offset puts that row flush with the top of the
                    // list.
                    mRecyclerView.smoothScrollBy(0, betweenSpace);
                }
            }
        }
    };

}
