/*
 * Shows nearby restaurants on an AMap map with a draggable list panel underneath, and turns the
 * user's choice of store into the current pickup store before leaving the screen. The hosting
 * activity supplies filtered results through showDataInMapFragment or invalidateViews.
 * checkAndAddMarkers then clears the map, draws one marker per store (tracked in
 * mAutoNaviStoresMap), selects the first store and fits the camera around the leading stores.
 * Choosing a store from the bottom bar, a list row or a marker fetches the store's day-part data
 * and rejects closed stores. When the store changes with a non-empty cart, it runs an out-of-stock
 * check or an order totalization, then sets the order's store and either finishes with a result or
 * opens the order activity. The list panel's height is animated by a ScrollAnimThread that posts
 * layout changes to the main thread.
 */
package com.ralnotra.app.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.VisibleRegion;
import com.google.gson.internal.LinkedTreeMap;
import com.ralnotra.app.R;
import com.ralnotra.app.util.OnSwipeTouchListener;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.interfaces.INotificationClickListener;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.LocationUtil;
import com.ralnotra.mcdcoreapp.common.util.SphericalUtil;
import com.ralnotra.mcdcoreapp.config.BuildAppConfig;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.order.activity.OrderActivity;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.restaurant.adapter.RestaurantAdapter;
import com.ralnotra.mcdcoreapp.restaurant.listener.LocationFetcher;
import com.ralnotra.mcdcoreapp.restaurant.listener.McDLocationListener;
import com.ralnotra.mcdcoreapp.restaurant.model.RestaurantFilterModel;
import com.ralnotra.mcdcoreapp.restaurant.util.MLocation;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.storelocator.MenuTypeCalendarItem;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.modules.storelocator.StoreDayPartRange;
import com.ralnotra.sdk.services.analytics.AnalyticType;
import com.ralnotra.sdk.services.analytics.Analytics;
import com.ralnotra.sdk.services.analytics.AnalyticsArgs;
import com.ralnotra.sdk.services.data.CatalogManager;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself with the map in setListeners as the info window adapter and as the handler for
 * marker, map and info-window clicks, so every map interaction in this screen ends up in the
 * callbacks below.
 */
public class RestaurantAutoNaviMapFragment extends RestaurantHelperMapFragment implements AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, AMap.OnMapClickListener, AMap.OnMarkerClickListener {

    private static final String TAG = RestaurantAutoNaviMapFragment.class.getSimpleName();
    ImageView mSelector;
    McDTextView mStoreName;
    McDTextView mVisitedBefore;
    LinearLayout mStoreDetails;
    McDTextView mStoreAddress;
    McDTextView mDistance;
    LinearLayout mStoreAbilityContainer;
    RelativeLayout mBottomBar;
    McDTextView mBottomBarMiddleText;
    RelativeLayout mCheckAllStores;
    /**
     * Store whose marker uses the focused icon and whose details fill the card. checkAndAddMarkers
     * resets it to null, then addAMapOtherMarkers sets it to the first list entry; marker taps,
     * onResume and updateSelectedStore replace it. The bottom bar and the order-totalization path
     * act on this store.
     */
    private Store mSelectedStore;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private RestaurantAdapter mAdapter;
    /**
     * Rows shown by mAdapter. Each refreshRestaurantList call reloads it from the activity's
     * filtered results and reorders it in place; click positions from the adapter index into this
     * list.
     */
    private List<RestaurantFilterModel> mData;
    private int DEFAULT_PAGE = 1;
    private View restaurantContainer;
    private View fullRestaurantContainer;
    private LinearLayout swipeArea;
    private ImageView showMapArrow;
    private McDTextView showMapText;
    private LinearLayout fullRestaurantLayout;
    private RelativeLayout showMapContainer;
    private RelativeLayout checkAllStoresRl;
    private FrameLayout bottomLayout;
    /**
     * True while the panel is expanded or expanding. It is set before the animation starts, and it
     * decides which strip of the panel may start a drag and what a tap on the arrow container
     * does.
     */
    private boolean showFullList = false;
    private MapView mapView;
    /**
     * User position in map coordinates. It is set from the location object the activity passes in,
     * or from a fresh fix in locationTapped; null or zero coordinates suppress the user marker.
     */
    private LatLng mAutoNaviCurrentLatLon;
    private Marker mAutoNaviCurrentLocationMarker;
    private AMap mAMap;
    /**
     * Lookup from each drawn marker to its store. It is created or emptied in resetStoreMap and
     * must be cleared whenever mAMap.clear() removes the markers, otherwise stale markers would
     * remain keys and containsValue checks would see stores that are no longer drawn.
     */
    private Map<Marker, Store> mAutoNaviStoresMap;
    /**
     * Non-null while a height animation runs. scrollUp and scrollDown do nothing while it is set,
     * and the thread clears it at the end of run(), so only one animation runs at a time.
     */
    private ScrollAnimThread scrollAnimThread;
    /**
     * Cart products read just before choosing whether a store change needs an order totalization.
     */
    private List<OrderProduct> mProducts;
    /**
     * Built by reflection in initClazz from a configured class name, used by locationTapped, and
     * unregistered in onDestroy.
     */
    private LocationFetcher mLocationFetcher;
    private AlertDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The fragment manager attaches the returned view, so it is inflated without attaching to
        // the container.
        return inflater.inflate(R.layout.fragment_card_auto_navi_back, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // showDataInMapFragment draws markers only when this inherited flag is true and otherwise
        // shows a services notification; this map view does not rely on that service, so the flag
        // is set up front.
        mIsPlayServicesAvail = true;
        mapView = (MapView) view.findViewById(R.id.map);
        // The MapView must receive onCreate with the saved state before the map object is read in
        // setUpMapIfNeeded; the other lifecycle callbacks below forward to it in the same way.
        mapView.onCreate(savedInstanceState);
        mSelector = (ImageView) view.findViewById(R.id.selector);
        mStoreName = (McDTextView) view.findViewById(R.id.store_name);
        mVisitedBefore = (McDTextView) view.findViewById(R.id.visit_before);
        mStoreDetails = (LinearLayout) view.findViewById(R.id.store_details);
        mStoreAddress = (McDTextView) view.findViewById(R.id.store_address);
        mDistance = (McDTextView) view.findViewById(R.id.distance);
        mStoreAbilityContainer = (LinearLayout) view.findViewById(R.id.store_ability_container);
        mBottomBar = (RelativeLayout) view.findViewById(R.id.bottom_layout);
        mBottomBarMiddleText = (McDTextView) view.findViewById(R.id.bottom_middle_text);
        mCheckAllStores = (RelativeLayout) view.findViewById(R.id.check_all_stores);
        restaurantContainer = view.findViewById(R.id.restaurant_item);
        // Binds the same view id as mCheckAllStores; in this file mCheckAllStores is used for
        // height measurements and checkAllStoresRl for visibility changes.
        checkAllStoresRl = (RelativeLayout) view.findViewById(R.id.check_all_stores);
        bottomLayout = (FrameLayout) view.findViewById(R.id.shopping_cart_bottom_layout);
        // Must run after the lookups above, because its touch handlers measure restaurantContainer
        // and mCheckAllStores.
        initRestaurantList(view);
        // The bottom bar commits mSelectedStore. The click is tracked even when offline, but the
        // day-part fetch in handleStoreSelected only starts when a network is available; otherwise
        // the standard network dialog is shown.
        mBottomBar.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mSelectedStore != null) {
                    trackClickOnStore(mSelectedStore);
                }
                if (AppCoreUtils.isNetworkAvailable()) {
                    handleStoreSelected();
                } else {
                    AppDialogUtils.showStardardNetWorkDialog(mActivity);
                }
                // Reports the click to the auto-tracking analytics library; it sits last so it
                // runs after the handler's own work in every branch.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The label depends on how the activity was entered: the choose-current-store string when
        // it came from neither home nor menu, the go-to-menu string otherwise.
        mBottomBarMiddleText.setText((!mActivity.isFromHome()) && (!mActivity.isFromMenu()) ? R.string.choose_current_store : R.string.go_the_menu);
        // In the deal flow, the store's hasMobileOffers value is passed as the matched flag for
        // the details screen; outside it, the plain store details screen opens. Nothing opens
        // while no store is selected.
        mStoreDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("ddxzmd_mdxq");
                if (mSelectedStore != null) {
                    if (mActivity.isFromDealFlow()) {
                        mActivity.launchRestaurantDetailsForDealFlow(mSelectedStore, mSelectedStore.hasMobileOffers());
                    } else {
                        mActivity.launchStoreDetailsActivity(mSelectedStore);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // initClazz prepares the location fetcher. setUpMapIfNeeded then configures the map and
        // asks the activity for the first store list.
        initClazz();
        setUpMapIfNeeded();
    }

    /**
     * Wires the expandable list panel: the adapter and its row callbacks, a drag handler on the
     * panel, a swipe-up area, and the arrow container that toggles between expanded and collapsed.
     */
    private void initRestaurantList(View view) {
        fullRestaurantLayout = (LinearLayout) view.findViewById(R.id.full_restaurant);
        fullRestaurantContainer = view.findViewById(R.id.full_restaurant_item);
        showMapContainer = (RelativeLayout) view.findViewById(R.id.arrow_container);
        showMapArrow = (ImageView) view.findViewById(R.id.mcd_check_map_hint_arrow);
        showMapText = (McDTextView) view.findViewById(R.id.mcd_check_map_hint);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.restaurant_list);
        swipeArea = (LinearLayout) view.findViewById(R.id.swipe_area);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // mAdapter is still null on this first call, so refreshRestaurantList only loads and
        // reorders mData; the adapter is then built on that list.
        refreshRestaurantList();
        mAdapter = new RestaurantAdapter(mActivity, mData);
        mAdapter.setOnItemClickListener(new RestaurantAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (AppCoreUtils.isNetworkAvailable()) {
                    Store store = mData.get(position).getStore();
                    Store currentPickUpStore = OrderHelper.getCurrentPickUpStore();
                    // A store other than the current pickup store, or a null store on either side,
                    // goes through the day-part and out-of-stock checks in
                    // getStoreAndCheckOutOfStock. When both ids match, the cart already belongs to
                    // this store, so the row is marked and the store is committed at once.
                    if (currentPickUpStore == null || store == null || store.getStoreId() != currentPickUpStore.getStoreId()) {
                        getStoreAndCheckOutOfStock(store, position);
                    } else {
                        mAdapter.setSelectedItem(position);
                        mAdapter.notifyDataSetChanged();
                        mActivity.setSelectedStore(mData.get(position).getStore());
                        handleStoreSelected(mData.get(position).getStore());
                    }
                    // trackClickOnStore ignores a null store, so tracking after the dispatch is
                    // harmless on either path.
                    trackClickOnStore(store);
                } else {
                    AppDialogUtils.showStardardNetWorkDialog(mActivity);
                }
            }

            @Override
            public void onStoreDetailsClick(View view, int position) {
                RestaurantFilterModel clickedModel = mData.get(position);
                // Builds an analytics event whose map carries the event name and the store's first
                // address line.
                HashMap<String, String> jiceDataMap = new HashMap<>();
                jiceDataMap.put("EVENT_NAME", "cksymd_mdxq");
                jiceDataMap.put("mdmc", clickedModel.getStore().getAddress1());
                AnalyticsArgs analyticsArgs = new AnalyticsArgs.ArgBuilder().setJice(jiceDataMap).build();
                Analytics.track(AnalyticType.Event, analyticsArgs);
                // In a participating-restaurant search outside the deal flow, tapping details ends
                // the search by going back instead of opening a details screen.
                if (mActivity.isParticipatingRestaurantSearch()) {
                    //If we are in the Deal Flow - restaurant details will be launched so we need to call launchrestaurantDetailsForDealFlow
                    //If not we finish the flow
                    if (mActivity.isFromDealFlow()) {
                        mActivity.launchRestaurantDetailsForDealFlow(clickedModel.getStore(), clickedModel.isMatched());
                    } else {
                        mActivity.onBackPressed();
                    }
                } else {
                    AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getString(R.string.restaurant_locator_list_screen), getString(R.string.tap), clickedModel.getStore().getAddress1());
                    mActivity.launchStoreDetailsActivity(clickedModel.getStore());
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        // 上划列表展开餐厅列表
        fullRestaurantLayout.setOnTouchListener(new View.OnTouchListener() {
            // Decided on ACTION_DOWN and kept for the whole gesture. When it is false, the handler
            // returns false so the panel's children, such as list rows, receive the touch instead.
            boolean canMove = false;
            //最小滑动距离
            private int SWIPE_GAP = 100;
            private int startTouchY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startTouchY = (int) event.getY();
                    // A drag may start in only one strip. When collapsed, the touch must land
                    // within the bottom min-height band: with a 1200 px panel and a 300 px min
                    // height, y = 950 leaves 250 < 300, so dragging is allowed. When expanded, the
                    // touch must land within the header's height at the top.
                    if (!showFullList && fullRestaurantLayout.getHeight() - startTouchY < getRestaurantListMinHeight()) {
                        canMove = true;
                    } else if (showFullList && startTouchY < mCheckAllStores.getHeight()) {
                        canMove = true;
                    } else {
                        canMove = false;
                    }
                }
                if (canMove) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        //简单处理，不断定滑动速度
                        //只判断切换展开收起状态
                        int endY = (int) event.getY();
                        // A vertical travel of more than SWIPE_GAP (100 px) counts as a swipe:
                        // downward collapses, upward expands.
                        if (endY - startTouchY > SWIPE_GAP) {
                            scrollDown();
                        } else if (startTouchY - endY > SWIPE_GAP) {
                            scrollUp();
                        }
                        //按松手位置恢复展开或收起（动画进行中时不生效）
                        if (endY > (fullRestaurantLayout.getHeight() - getRestaurantListMinHeight()) / 2) {
                            scrollDown();
                        } else {
                            scrollUp();
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        int endY = (int) event.getY();
                        // While dragging, the container height follows the finger as panel height
                        // minus y. A y past the panel's bottom is capped to it, and a y inside the
                        // bottom min-height band is pulled up: panel 1200, min 300, y = 1000
                        // becomes 900, so the height is 300.
                        if (endY > fullRestaurantLayout.getHeight()) {
                            endY = fullRestaurantLayout.getHeight();
                        } else if (fullRestaurantLayout.getHeight() - endY < getRestaurantListMinHeight()) {
                            endY = fullRestaurantLayout.getHeight() - getRestaurantListMinHeight();
                        }
                        fullRestaurantContainer.setLayoutParams(new LinearLayout.LayoutParams(fullRestaurantContainer.getLayoutParams().width,
                                fullRestaurantLayout.getHeight() - endY));
                    }
                    // Consuming the gesture keeps the later MOVE and UP events coming to this
                    // handler.
                    return true;
                } else {
                    return false;
                }


            }
        });

        // The strip above the collapsed list expands it on a swipe up. A tap is forwarded as a
        // click on the first attached row, so it behaves like tapping the visible restaurant.
        swipeArea.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
            @Override
            public void onSwipeUp() {
                super.onSwipeUp();
                scrollUp();
            }

            @Override
            public void onClick() {
                super.onClick();
                if (mRecyclerView != null && mRecyclerView.getChildCount() > 0) {
                    //平时的点击方式
                    mRecyclerView.getChildAt(0).performClick();
                }
            }
        });

        //点击查看全部门店
        showMapContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Toggles the panel; showFullList has already been flipped if an animation is
                // running, and the call is then ignored.
                if (!showFullList) {
                    scrollUp();
                } else {
                    scrollDown();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    private Rect getRestaurantContainerBounds() {
        return new Rect((int) restaurantContainer.getX(), (int) restaurantContainer.getY(),
                restaurantContainer.getWidth(), (int) restaurantContainer.getY() + restaurantContainer.getHeight());
    }

    /**
     * Collapsed panel height: the check-all header plus one restaurant card.
     */
    private int getRestaurantListMinHeight() {
        return mCheckAllStores.getHeight() + restaurantContainer.getHeight();
    }

    /**
     * Collapses the panel to the min height and scrolls the list back to the first row, which is
     * the one the collapsed panel shows. The installed touch listener blocks list scrolling while
     * collapsed, but plain taps still reach the rows.
     */
    private void scrollDown() {
        if (scrollAnimThread == null) {
            showFullList = false;
            scrollAnimThread = new ScrollAnimThread(fullRestaurantContainer.getHeight(), getRestaurantListMinHeight());
            scrollAnimThread.start();
            showMapArrow.setImageResource(R.drawable.pointup);
            showMapText.setText(R.string.check_all_stores);
            mRecyclerView.scrollToPosition(0);
            // A tap (down then up with no move) passes through unchanged. Any move is rewritten to
            // ACTION_CANCEL, and so is the up after a move, so a drag neither scrolls the list nor
            // clicks a row. Returning false lets the RecyclerView process the possibly rewritten
            // event.
            mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
                private boolean onScroll = false;

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        //初始化
                        onScroll = false;
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        onScroll = true;
                        //取消
                        event.setAction(MotionEvent.ACTION_CANCEL);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (onScroll) {
                            //取消
                            event.setAction(MotionEvent.ACTION_CANCEL);
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Expands the panel to the full layout height. It hides the swipe strip at once (the animation
     * thread shows it again only after a collapse finishes) and removes the blocking touch
     * listener so the expanded list scrolls.
     */
    private void scrollUp() {
        if (scrollAnimThread == null) {
            swipeArea.setVisibility(View.GONE);
            showFullList = true;
            scrollAnimThread = new ScrollAnimThread(fullRestaurantContainer.getHeight(), fullRestaurantLayout.getHeight());
            scrollAnimThread.start();
            showMapArrow.setImageResource(R.drawable.pointdown);
            showMapText.setText(R.string.check_map_hint);
            mRecyclerView.setNestedScrollingEnabled(true);
            mRecyclerView.setOnTouchListener(null);
        }
    }

    private void refreshRestaurantList() {
        // Reloads the rows from the activity and, when a store is selected, reorders them with a
        // bubble sort.
        mData = mActivity.getFilteredResults();
        if (mData != null && mData.size() != 0) {
            //特殊处理  当前选中餐厅时 离选中餐厅最近
            for (int i = mData.size() - 1; i > 0; i--) {
                for (int j = 1; j <= i; j++) {
                    Store store1 = mData.get(j - 1).getStore();
                    Store store2 = mData.get(j).getStore();
                    if ((store1.getDistance() > store2.getDistance() && mSelectedStore != null && !store1.equals(mSelectedStore)) || (mSelectedStore != null && store2.equals(mSelectedStore))) {
                        RestaurantFilterModel clickedModel = mData.get(j - 1);
                        mData.set(j - 1, mData.get(j));
                        mData.set(j, clickedModel);
                    }
                }
            }
        }

        // The adapter does not exist yet during the first call from initRestaurantList.
        if (mAdapter != null) {
            mAdapter.setData(mData);

            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles a list tap on a store other than the current pickup store. It shows a spinner and
     * fetches day-part data; a fetch error or a closed store shows the closed dialog. An open
     * store goes to the pickup out-of-stock check: onNoStoreChange finishes the activity, and
     * onStoreChange marks the tapped row and commits the store through toUpdateCatalog.
     */
    private void getStoreAndCheckOutOfStock(final Store store, final int position) {
        AppDialogUtils.startActivityIndicator(getActivity(), "");
        OrderHelper.fetchDayPartForStore(store.getStoreId(), new AsyncListener<Store>() {
            @Override
            public void onResponse(Store fetchedStore, AsyncToken token, AsyncException error) {
                // The spinner is stopped before the liveness check so it never stays up after the
                // screen has gone.
                AppDialogUtils.stopAllActivityIndicators();
                if (isActivityAlive()) {
                    if (error != null) {
                        showErrorDialog(getString(R.string.pickup_store_closed_label));
                        AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("tc_xxzbjd");
                    } else {
                        // A store counts as open only if it has a current menu-type calendar item
                        // and the current time is strictly after that item's parsed from-time. No
                        // item means closed, a from-time that fails to parse leaves it open, and
                        // isStoreClosed can still reject it. The same rule appears in
                        // handleStoreSelected.
                        MenuTypeCalendarItem menuTypeCalItem = fetchedStore.getCurrentMenuTypeCalendarItem(false);
                        boolean inTime = false;
                        Calendar calendar = Calendar.getInstance();
                        if (null != menuTypeCalItem) {
                            inTime = true;
                            try {
                                Date fromDate = StoreDayPartRange.parseFromTimeString(menuTypeCalItem.getFromTime());
                                if (!calendar.getTime().after(fromDate)) {
                                    inTime = false;
                                }
                            } catch (ParseException e) {
                                // 解析失败时按营业中处理
                            }
                        }
                        if (!inTime || fetchedStore.isStoreClosed()) {
                            showErrorDialog(getString(R.string.pickup_store_closed_label));
                            AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("tc_xxzbjd");
                        } else {
                            AppDialogUtils.startActivityIndicator(getActivity(), "");
                            OrderHelper.checkOutOfStockPickup(fetchedStore, (BaseActivity) getActivity(), new OrderHelper.OutOfStockCallback() {
                                @Override
                                public void onNoStoreChange() {
                                    AppDialogUtils.stopAllActivityIndicators();
                                    mActivity.finish();
                                }

                                @Override
                                public void onStoreChange(Store oosStore) {
                                    AppDialogUtils.stopAllActivityIndicators();
                                    mAdapter.setSelectedItem(position);
                                    mAdapter.notifyDataSetChanged();
                                    if (mActivity != null) {
                                        // position is the index captured at tap time and is used
                                        // again to read the committed row from mData.
                                        mActivity.setSelectedStore(mData.get(position).getStore());
                                    }
                                    // Commits the store returned by the check, but with the
                                    // favourite name and address copied from the tapped list
                                    // store.
                                    toUpdateCatalog(oosStore, store);
                                }

                                @Override
                                public void onError(int errorCode) {
                                    AppDialogUtils.stopAllActivityIndicators();
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Copies the favourite name and first address line from the tapped store onto the store to
     * commit, then saves it as store information and as the current order's store. From pickup the
     * activity only sets result 523. Otherwise it opens OrderActivity with the tapped store and
     * the restaurant-flow flag. The activity finishes in both cases.
     */
    private void toUpdateCatalog(Store store, Store selectedStore) {
        store.setStoreFavoriteName(selectedStore.getStoreFavoriteName());
        store.setAddress1(selectedStore.getAddress1());

        OrderHelper.setStoreInformation(store);
        OrderHelper.setCurrentOrder(store, false);
        if (mActivity.isFromPickup()) {
            mActivity.setResult(523);
        } else {
            Intent intent = new Intent(mActivity, OrderActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The cast requires Store to be Parcelable; otherwise it throws ClassCastException
            // here.
            intent.putExtra("STORE", (Parcelable) selectedStore);
            intent.putExtra("ORDER_FLOW_FROM_RESTAURANT", true);

            if (getActivity() != null && getActivity().getIntent() != null) {
                // The incoming intent's extras are merged in last, so a same-named extra there
                // replaces the values set above.
                intent.putExtras(getActivity().getIntent());
            }

            mActivity.launchActivityWithAnimation(intent);
        }
        mActivity.finish();
    }

    /**
     * Commits a fetched, open store. If the cart is empty, or the selected store's id matches the
     * current pickup store's id, the store gets mSelectedStore's name and address, is saved, and
     * is routed by toUpdateCatalog(). Otherwise the current order is retargeted to the selected
     * store, totalized, and processOrderResponse decides the outcome.
     */
    private void onSelectStore(Store store) {
        mProducts = OrderingManager.getInstance().getCurrentOrder().getProducts();
        Store currentPickUpStore = OrderHelper.getCurrentPickUpStore();
        boolean isPickUpFlow = false;
        if (currentPickUpStore != null && mSelectedStore != null) {
            // False when either store is unknown, so an unknown pickup store with a non-empty cart
            // takes the totalization path.
            isPickUpFlow = currentPickUpStore.getStoreId() == mSelectedStore.getStoreId() ? true : false;
        }
        if (mProducts == null || mProducts.size() == 0 || isPickUpFlow) {
            /* 购物车为空或门店未改变时
             * 直接保存门店信息
             * 然后跳转到订单页面
             * */
            store.setStoreFavoriteName(mSelectedStore.getStoreFavoriteName());
            store.setAddress1(mSelectedStore.getAddress1());

            OrderHelper.setStoreInformation(store);
            OrderHelper.setCurrentOrder(store, false);
            toUpdateCatalog();
        } else {
            /* 购物车里有菜品且门店改变时，
             * 用新门店总计订单后处理结果
             * */
            Order currentOrder = Order.cloneOrderForEditing(OrderingManager.getInstance().getCurrentOrder());
            if (mSelectedStore != null) {
                // The order sent for totalization carries the selected store's id, so the server
                // validates the cart against the new store.
                currentOrder.setStoreId(mSelectedStore.getStoreId());
            }
            OrderHelper.totalizePickUp(currentOrder,
                    new AsyncListener<OrderResponse>() {
                        @Override
                        public void onResponse(OrderResponse orderResponse, AsyncToken asyncToken, AsyncException e) {
                            // The response can arrive after the screen is gone, so nothing runs
                            // unless the activity is still alive.
                            if (isActivityAlive()) {
                                AppDialogUtils.stopActivityIndicator();
                                processOrderResponse(orderResponse, e);
                            }

                        }
                    });

        }
    }

    /**
     * Bottom-bar path for mSelectedStore. It fetches day-part data and, with no error, applies the
     * same open-store rule as the list path before handing the fetched store to onSelectStore. A
     * null selection does nothing.
     */
    private void handleStoreSelected() {
        if (mSelectedStore != null) {
            AppDialogUtils.startActivityIndicator(getActivity(), "");
            OrderHelper.fetchDayPartForStore(mSelectedStore.getStoreId(), new AsyncListener<Store>() {
                @Override
                public void onResponse(Store fetchedStore, AsyncToken token, AsyncException error) {
                    AppDialogUtils.stopActivityIndicator();
                    if (!isActivityAlive()) {
                        return;
                    }
                    if (error != null) {
                        // Only error code -1300 shows a dialog (the store-not-used message, both
                        // buttons just dismiss); other fetch errors end silently.
                        if (error.getErrorCode() == -1300) {
                            View dialogContent = mActivity.getLayoutInflater().inflate(R.layout.dialog_standard_twobutton, null, false);
                            AppDialogUtils.showStandardTwoBtnDialog(mActivity, dialogContent, true, mActivity.getString(R.string.resturant_not_used), mActivity.getString(R.string.location_iknow), mActivity.getString(R.string.cancel), new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    AppDialogUtils.hideAlertDialog();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            }, new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    AppDialogUtils.hideAlertDialog();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                        }
                    } else {
                        MenuTypeCalendarItem menuTypeCalItem = fetchedStore.getCurrentMenuTypeCalendarItem(false);
                        boolean inTime = false;
                        Calendar calendar = Calendar.getInstance();
                        if (null != menuTypeCalItem) {
                            inTime = true;
                            try {
                                Date fromDate = StoreDayPartRange.parseFromTimeString(menuTypeCalItem.getFromTime());
                                if (!calendar.getTime().after(fromDate)) {
                                    inTime = false;
                                }
                            } catch (ParseException e) {
                                // 解析失败时按营业中处理
                            }
                        }
                        if (!inTime || fetchedStore.isStoreClosed()) {
                            showErrorDialog(getString(R.string.pickup_store_closed_label));
                            AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("tc_xxzbjd");
                        } else {
                            onSelectStore(fetchedStore);
                        }
                    }
                }
            });
        }
    }

    private void updateCatalog(Store pickupStore) {
        AppDialogUtils.startActivityIndicator(getActivity(), "");
        mActivity.updateStoreCatalog(pickupStore, mActivity,
                new AsyncListener() {
                    @Override
                    public void onResponse(Object o, AsyncToken asyncToken, AsyncException e) {
                        if (CatalogManager.hasCatalogDownloaded(McDonalds.getContext())) {
                            AppDialogUtils.stopAllActivityIndicators();
                            if (mActivity != null && mActivity.isFromPickup()) {
                                mActivity.setResult(523);
                                mActivity.finish();
                            } else if (mActivity.isFromMenu()) {
                                mActivity.setResult(Activity.RESULT_OK);
                                mActivity.finish();
                            } else {
                                launchOrderActivity(false);
                            }
                        }
                    }
                });

    }

    /**
     * Routes after a store commit from onSelectStore. A pickup entry sets result 523 and finishes,
     * a menu entry sets RESULT_OK and finishes, and any other entry opens the order screen without
     * finishing here.
     */
    private void toUpdateCatalog() {
        if (mActivity != null && mActivity.isFromPickup()) {
            mActivity.setResult(523);
            mActivity.finish();
        } else if (mActivity != null && mActivity.isFromMenu()) {
            mActivity.setResult(Activity.RESULT_OK);
            mActivity.finish();
        } else {
            launchOrderActivity(false);
        }
    }

    private void initClazz() {
        // The fetcher class name comes from the localized-string configuration under the
        // location-fetcher key and is instantiated by reflection, so the concrete type is set by
        // configuration.
        mLocationFetcher = (LocationFetcher) AppCoreUtils.getClassInstance(BuildAppConfig.getSharedInstance().getLocalizedStringForKey("location.location_fetcher"));
    }

    /**
     * Opens OrderActivity for mSelectedStore with CLEAR_TOP. isFromDeal chooses which flow flag is
     * added, and the incoming intent's extras are merged last. Nothing happens once the activity
     * is gone.
     */
    private void launchOrderActivity(boolean isFromDeal) {
        if (mActivity != null && isActivityAlive()) {
            final Intent orderMainIntent = new Intent(mActivity, OrderActivity.class);
            orderMainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            orderMainIntent.putExtra("STORE", (Parcelable) mSelectedStore);
            if (isFromDeal) {
                orderMainIntent.putExtra("ORDER_FLOW_FROM_DEAL_RESTAURANT", true);
            } else {
                orderMainIntent.putExtra("ORDER_FLOW_FROM_RESTAURANT", true);
            }

            if (getActivity() != null && getActivity().getIntent() != null) {
                orderMainIntent.putExtras(getActivity().getIntent());
            }

            BaseActivity baseActivity = (BaseActivity) getActivity();
            baseActivity.launchActivityWithAnimation(orderMainIntent);
        }

    }

    /**
     * Reads the map object once and then configures it; onMapReady2 runs on every call, not only
     * the first.
     */
    private void setUpMapIfNeeded() {
        if (mAMap == null) {
            mAMap = mapView.getMap();
        }

        onMapReady2(mAMap);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView needs onResume forwarded. If the activity already holds a selected store,
        // the markers are redrawn from mStoreList so that store is highlighted again.
        mapView.onResume();
        if (mActivity.getSelectedStore() != null)
            updateSelectedStore(mActivity.getSelectedStore());
    }


    @Override
    public void onPause() {
        // The map is paused before the fragment's own pause, the reverse of the resume order.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != mapView) {
            // Lets the MapView save its own camera and state into the same bundle it reads in
            // onCreate.
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (null != mLocationFetcher) {
            // Stops location updates so the fetcher no longer calls back into a destroyed
            // fragment.
            mLocationFetcher.unRegisterListener();
        }
        super.onDestroy();
    }


    /**
     * Configures the map and starts the first store lookup; it returns early if the activity is
     * gone. It turns off the built-in location button, zoom controls and location layer, moves the
     * camera to the default point at mZoomDefault, and asks the activity for stores around the
     * saved default location text, falling back to the city string resource.
     */
    public void onMapReady2(AMap amap) {

        if (!isActivityAlive()) {
            return;
        }

        ((BaseActivity) getActivity()).hideNotification();
        this.mAMap = amap;
        setListeners();
        mAMap.getUiSettings().setMyLocationButtonEnabled(false);
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        mAMap.setMyLocationEnabled(false);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(convertToAutoNaviLatLng(LocationUtil.getMapDefLatLng()), (float) mZoomDefault);
        mAMap.animateCamera(cameraUpdate);

        String addressText = LocalDataManager.getSharedInstance().getString("DEFAULT_LOCATION", mActivity.getString(R.string.city_shanghai));

        mActivity.getAroundApiStoreList(addressText);
    }

    /**
     * The info window adapter, marker clicks, map clicks and info-window clicks are all handled by
     * this fragment.
     */
    private void setListeners() {
        mAMap.setInfoWindowAdapter(this); // 设置自定义InfoWindow样式
        mAMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
        mAMap.setOnMapClickListener(this);
        mAMap.setOnInfoWindowClickListener(this);
    }

    @Override
    public void showDataInMapFragment(List<RestaurantFilterModel> storeList, Object objLatLng) {
        if (!isActivityAlive()) {
            return;
        }

        if (mIsPlayServicesAvail) {
            mAutoNaviCurrentLatLon = getLatLng(objLatLng);
            if (null != storeList) {
                for (RestaurantFilterModel storeEntity : storeList) {
                    if (null == storeEntity.getStore().getStoreFavoriteName()) {
                        storeEntity.getStore().setStoreFavoriteName(storeEntity.getStore().getAddress2());
                    }
                }
            }
            mStoreList = storeList;
            checkAndAddMarkers();
        } else {
            mActivity.showErrorNotification(R.string.common_google_play_services_notification_ticker, false, true);
        }
    }


    /**
     * An AMap LatLng is returned as is and a Google Maps LatLng is converted; null gives null, and
     * any other type fails the cast.
     */
    private LatLng getLatLng(Object objLatLng) {
        LatLng latLng = null;
        if (null != objLatLng) {
            if (objLatLng instanceof LatLng) {
                latLng = (LatLng) objLatLng;
            } else {
                latLng = convertToAutoNaviLatLng((com.google.android.gms.maps.model.LatLng) objLatLng);
            }
        }
        return latLng;
    }


    /**
     * Draws one marker per store. With no selection, the first store gets the focused icon,
     * becomes mSelectedStore and fills the card; otherwise the store equal to the selection is
     * focused. Each updateStoreInfo call also refreshes the list.
     */
    private void addAMapOtherMarkers(List<RestaurantFilterModel> storeList) {
        int size = storeList.size();
        for (int i = 0; i < size; i++) {
            RestaurantFilterModel model = storeList.get(i);
            boolean isMatchedStore = model.isMatched();
            Store store = model.getStore();

            if (mSelectedStore == null) {
                if (i == 0) {
                    addMarkerToMap(store, true);
                    mSelectedStore = store;
                    updateStoreInfo();
                } else {
                    addMarkerToMap(store, false);
                }
            } else {
                if (store.equals(mSelectedStore)) {
                    addMarkerToMap(store, true);
                    updateStoreInfo();
                } else {
                    addMarkerToMap(store, false);
                }
            }
        }

        // The camera fit is skipped once when both flags are set, and both are then cleared.
        // Example: the first load fits and sets mIconsLoaded; invalidateViews then sets
        // mDoNotResize, so the next redraw keeps the user's camera; the redraw after that fits
        // again. The non-short-circuit & gives the same result as && here.
        if (mDoNotResize & mIconsLoaded) {
            mDoNotResize = false;
            mIconsLoaded = false;

            return;
        }

        addAMapOtherMarkersAndAnimate(storeList, size);
    }

    /**
     * Builds the bounds for the camera fit from the front of the list. It takes matched stores
     * while fewer than min(size, mMinStores) are counted, plus one more store once that count is
     * reached, and stops at the first unmatched store before then. With mMinStores = 3 and matched
     * flags [T, T, T, F], stores 0 to 3 are included.
     */
    private void addAMapOtherMarkersAndAnimate(List<RestaurantFilterModel> storeList, int size) {
        int minStoresCount = size <= mMinStores ? size : (int) mMinStores;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        int count = 0;
        for (int i = 0; i < size; i++) {
            RestaurantFilterModel model = storeList.get(i);
            boolean isMatchedStore = model.isMatched();
            Store store = model.getStore();
            if (count < minStoresCount && isMatchedStore) {
                builder.include(new LatLng(store.getLatitude(), store.getLongitude()));
                count++;
            } else if (minStoresCount == count) {
                builder.include(new LatLng(store.getLatitude(), store.getLongitude()));
                count++;
            } else {
                break;
            }
        }

        // Marks that a fit has happened, which the skip check in addAMapOtherMarkers reads.
        mIconsLoaded = true;

        // The first entry serves as the fallback point when no store was counted and as the anchor
        // for the radius check after the animation.
        RestaurantFilterModel lastModel = storeList.get(0);
        if (count == 0) {
            builder.include(new LatLng(lastModel.getStore().getLatitude(), lastModel.getStore().getLongitude()));
        }

        reSizeBounds(lastModel, builder.build());
    }

    /**
     * Fits the bounds into the MapView's current size with 100 px padding over a 50 ms animation,
     * then checks the resulting zoom once the animation finishes.
     */
    private void reSizeBounds(final RestaurantFilterModel lastModel, final LatLngBounds bounds) {
        int height = mapView.getHeight();

        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, mapView.getWidth(), height, 100);
        mAMap.animateCamera(cu, 50, new AMap.CancelableCallback() {
            @Override
            public void onFinish() {
                checkEdgeDistance(lastModel);
            }

            @Override
            public void onCancel() {
                Log.i(TAG, "Un-used Method");
            }
        });
    }

    /**
     * Measures the distance between the far-left and far-right corners of the visible region,
     * which is the top-edge width of the view. A width under twice mMinRadius (miles converted to
     * meters) re-zooms around the anchor store with mMinRadius, and one over twice mMaxRadius uses
     * mMaxRadius. Otherwise it only makes sure the anchor store has a marker.
     */
    private void checkEdgeDistance(final RestaurantFilterModel lastModel) {
        VisibleRegion visibleRegion = mAMap.getProjection().getVisibleRegion();
        // SphericalUtil works on Google Maps coordinates, so the corners are converted first.
        double visibleRegionRadius = SphericalUtil.computeDistanceBetween(convertToGoogleLatLng(visibleRegion.farLeft),
                convertToGoogleLatLng(visibleRegion.farRight));

        if (visibleRegionRadius < AppCoreUtils.milesToMeters(mMinRadius * 2)) {
            updateCamera(lastModel, mMinRadius);
        } else if (visibleRegionRadius > AppCoreUtils.milesToMeters(mMaxRadius * 2)) {
            updateCamera(lastModel, mMaxRadius);
        } else {
            if (!mAutoNaviStoresMap.containsValue(lastModel.getStore())) {
                addMarkerToMap(lastModel.getStore(), true);
            }
        }
    }

    /**
     * Adds a new marker every call, so callers clear the map and mAutoNaviStoresMap first to avoid
     * duplicates. The anchor (0.5, 0.2) puts the point 20% down from the icon's top, centred. A
     * highlighted store gets the focused icon and opens its info window.
     */
    private void addMarkerToMap(Store store, boolean isFirstStore) {
        Marker storeMarker = mAMap.addMarker(new MarkerOptions().anchor(.5f, .2f)
                .position(new LatLng(store.getLatitude(), store.getLongitude()))
                .title(store.getStoreFavoriteName())
                .snippet("")
                .icon(BitmapDescriptorFactory.fromResource(isFirstStore ? R.drawable.shop_focused : R.drawable.shop)));
        mAutoNaviStoresMap.put(storeMarker, store);

        if (isFirstStore) {
            storeMarker.showInfoWindow();
        }
    }

    private void addStoreAbility(Store store) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        List<String> facilityNames = store.getFacilityNames();
        List<LinkedTreeMap<String, String>> filterList = (List<LinkedTreeMap<String, String>>) ServerConfig.getSharedInstance()
                .getValueForKey("user_interface.restaurant_finder.filters");
        mStoreAbilityContainer.removeAllViews();
        for (LinkedTreeMap<String, String> item : filterList) {
            if (facilityNames.contains(item.get("key"))) {
                String name = AppCoreUtils.getResourcesString(getActivity(), item.get("value"));
                int resId = AppCoreUtils.getResourcesDrawableId(getActivity(), item.get("small_icon"));

                RelativeLayout storeAbilityLayout = (RelativeLayout) inflater.inflate(R.layout.store_ability_item, null);

                ImageView img = ((ImageView) storeAbilityLayout.findViewById(R.id.store_ability_img));
                McDTextView text = ((McDTextView) storeAbilityLayout.findViewById(R.id.store_ability_text));
                img.setImageResource(resId);
                text.setText(name);

                mStoreAbilityContainer.addView(storeAbilityLayout);
            }
        }
    }

    @Override
    public void updateSelectedStore() {
        if (mActivity.getSelectedStore() != null)
            updateSelectedStore(mActivity.getSelectedStore());
    }

    /**
     * Fills the card from mSelectedStore and then refreshes the list so the selected store moves
     * to the top.
     */
    private void updateStoreInfo() {
        mStoreName.setText(mSelectedStore.getStoreName());
        mVisitedBefore.setVisibility(View.INVISIBLE);
        mSelector.setVisibility(View.VISIBLE);

        mStoreAddress.setText(mSelectedStore.getAddress1());
        double distanceInMeters = mSelectedStore.getDistance();
        String latString = LocalDataManager.getSharedInstance().getString("DEFAULT_LAT_LOCATION", "");
        String lonString = LocalDataManager.getSharedInstance().getString("DEFAULT_LON_LOCATION", "");
        // The distance is hidden when both saved default coordinates are missing (read back as the
        // empty default) or the distance is zero or negative. Above 1000 m it is shown in
        // kilometres through the helper; otherwise whole meters are shown, truncated, so 999.9
        // displays as 999.
        if (("".equals(latString) && "".equals(lonString)) || distanceInMeters <= 0d) {
            mDistance.setVisibility(View.GONE);
        } else {
            String localizedString;
            if (distanceInMeters > 1000d) {
                String distanceInKMs = AppCoreUtils.metersToKilometers(distanceInMeters);
                localizedString = String.format(getActivity().getString(R.string.distance_in_km), distanceInKMs);
            } else {
                int distanceInMetersInt = (int) distanceInMeters;
                localizedString = String.format(getActivity().getString(R.string.distance_in_meter), String.valueOf(distanceInMetersInt));
            }
            mDistance.setText(localizedString);
            mDistance.setVisibility(View.VISIBLE);
        }
        // 刷新列表
        refreshRestaurantList();

    }

    /**
     * Empty-result state: it shows the no-store dialog, hides the card, list panel and bottom bar,
     * and blanks the card's texts so no old store remains visible.
     */
    private void defalutNoStoreInfo() {
        showDefaultNoStoreDialog();
        restaurantContainer.setVisibility(View.GONE);
        swipeArea.setVisibility(View.GONE);
        checkAllStoresRl.setVisibility(View.GONE);
        fullRestaurantLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        mStoreName.setText("");
        mVisitedBefore.setVisibility(View.INVISIBLE);
        mSelector.setVisibility(View.VISIBLE);

        mStoreAddress.setText("");
        mDistance.setText("");
        mStoreAbilityContainer.removeAllViews();
    }

    /**
     * Two-button dialog with a fixed title string; both buttons only dismiss it.
     */
    private void showDefaultNoStoreDialog() {
        View dialogContent = mActivity.getLayoutInflater().inflate(R.layout.dialog_standard_twobutton, null, false);
        AppDialogUtils.showStandardTwoBtnDialog(mActivity,
                dialogContent,
                true,
                "搜索不到门店",
                mActivity.getString(R.string.location_iknow),
                mActivity.getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        AppDialogUtils.hideAlertDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        AppDialogUtils.hideAlertDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
    }

    private void updateSelectedStore(Marker marker) {
        // Markers missing from the lookup, such as the user-location marker, leave the selection
        // unchanged.
        if (mAutoNaviStoresMap.get(marker) == null) {
            return;
        }
        mSelectedStore = mAutoNaviStoresMap.get(marker);
        mProducts = OrderingManager.getInstance().getCurrentOrder().getProducts();
        Store currentPickUpStore = OrderHelper.getCurrentPickUpStore();
        boolean isPickUpFlow = false;
        if (currentPickUpStore != null && mSelectedStore != null) {
            isPickUpFlow = currentPickUpStore.getStoreId() == mSelectedStore.getStoreId() ? true : false;
        }
        //按选中的门店重新绘制marker并更新UI
        mAMap.clear();
        mAutoNaviStoresMap.clear();

        for (int i = 0; i < mStoreList.size(); i++) {
            if (mStoreList.get(i).getStore().equals(mSelectedStore)) {
                addMarkerToMap(mSelectedStore, true);
            } else {
                addMarkerToMap(mStoreList.get(i).getStore(), false);
            }
        }

        marker.showInfoWindow();
        updateStoreInfo();

    }

    /**
     * Same redraw as the marker version but keyed by a store, used when the activity reports a
     * selection; null does nothing.
     */
    private void updateSelectedStore(Store store) {
        if (store != null) {
            mSelectedStore = store;
            mAMap.clear();
            mAutoNaviStoresMap.clear();

            for (int i = 0; i < mStoreList.size(); i++) {
                if (mStoreList.get(i).getStore().equals(mSelectedStore)) {
                    addMarkerToMap(mSelectedStore, true);
                } else {
                    addMarkerToMap(mStoreList.get(i).getStore(), false);
                }
            }
            updateStoreInfo();
        }
    }

    /**
     * Adds a focused marker for the store if it is not drawn yet, then frames a square of the
     * given radius in miles around it.
     */
    private void updateCamera(final RestaurantFilterModel model, double mile) {
        Store store = model.getStore();
        boolean isMatched = model.isMatched();

        LatLng latLng = new LatLng(store.getLatitude(), store.getLongitude());
        if (!mAutoNaviStoresMap.containsValue(store)) {
            addMarkerToMap(store, true);
        }

        resetZoomLevel(mile, latLng);
    }

    private void resetZoomLevel(double miles, LatLng latLng) {
        // Frames a box around the point with no padding; an IllegalStateException from the
        // animation is logged instead of propagating.
        CameraUpdate cameraUpdates = CameraUpdateFactory.newLatLngBounds(calculateBounds(convertToGoogleLatLng(latLng),
                AppCoreUtils.milesToMeters(miles)), 0);

        try {
            mAMap.animateCamera(cameraUpdates);
        } catch (IllegalStateException exception) {
            Log.d(TAG, exception.getLocalizedMessage(), exception);
        }
    }

    /**
     * Replaces the previous user-location marker so at most one is tracked in the field; the
     * marker is centred on the position.
     */
    private void addAutoNaviCurrentLocationMarker() {
        if (!isActivityAlive()) {
            return;
        }

        if (mAutoNaviCurrentLocationMarker != null) {
            mAutoNaviCurrentLocationMarker.remove();
        }

        if (mAMap != null) {
            mAutoNaviCurrentLocationMarker = mAMap.addMarker(new MarkerOptions().position(mAutoNaviCurrentLatLon)
                    .title(getString(R.string.current_location))
                    .anchor(.5f, .5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_user)));
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // In a participating-restaurant search outside the deal flow, the info window closes the
        // search by going back. Otherwise a store marker opens details, and in the deal flow the
        // matched flag is looked up for that store. Taps on the user-location marker do nothing
        // there.
        if (mActivity.isParticipatingRestaurantSearch() && !mActivity.isFromDealFlow()) {
            mActivity.onBackPressed();
        } else {
            if (mAutoNaviStoresMap.get(marker) != null) {
                if (mActivity.isFromDealFlow()) {
                    // The matched flag comes from the store list entry for this marker's store.
                    mActivity.launchRestaurantDetailsForDealFlow(mAutoNaviStoresMap.get(marker), isMatchedStore(mAutoNaviStoresMap.get(marker)));
                } else {
                    mActivity.launchStoreDetailsActivity(mAutoNaviStoresMap.get(marker));
                }
            }
        }
    }

    /**
     * Returns the matched flag of the first list entry equal to the store, or false when the list
     * is null or has no such entry.
     */
    private boolean isMatchedStore(Store store) {
        if (mStoreList != null) {
            for (RestaurantFilterModel model : mStoreList) {
                if (model.getStore().equals(store)) {
                    return model.isMatched();
                }
            }
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        // Removes the map view's siblings from its parent only while the activity is in the
        // foreground and not finishing, before destroying the map.
        if (mActivity != null && !mActivity.isFinishing() && mActivity.isActivityForeground()) {
            if (mapView != null) {
                ((ViewGroup) mapView.getParent()).removeAllViews();
            }
        }

        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroyView();
    }

    /**
     * Asks the configured fetcher for a fix. On success it centres on the user; on error it shows
     * the error's message as a notification. Results after the activity is gone are dropped.
     */
    private void locationTapped() {
        mLocationFetcher.getCurrentLocation(mActivity,
                new McDLocationListener() {
                    @Override
                    public void currentLocation(MLocation currentLocation, AsyncException error) {
                        if (isActivityAlive()) {
                            if (error == null) {
                                mAutoNaviCurrentLatLon = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                                showCurrentAutoNaviLocation();
                            } else {
                                mActivity.showErrorNotification(error.getLocalizedMessage(), false, true);
                            }
                        }

                    }
                });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        // Only the current-location view triggers a lookup here.
        if (v.getId() == R.id.current_location) {
            locationTapped();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void showCurrentAutoNaviLocation() {
        // With a known position, the user marker is drawn and the camera moves there at zoom 14.
        // Without one, a notification appears whose tap opens the system location settings.
        if (mAutoNaviCurrentLatLon != null) {
            addAutoNaviCurrentLocationMarker();

            CameraPosition.Builder cameraPosition = new CameraPosition.Builder();
            cameraPosition.zoom(14);
            cameraPosition.target(mAutoNaviCurrentLatLon);
            mAMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition.build()));
        } else {
            mActivity.showErrorNotification(R.string.error_no_location_try_address, true, true);
            mActivity.setNotificationClickListener(new INotificationClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(@NonNull View view) {
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    private LatLngBounds calculateBounds(com.google.android.gms.maps.model.LatLng center, double radius) {
        // Points at distance radius from the centre at headings 0, 90, 180 and 270 degrees
        // clockwise from north give a box 2 × radius across in both directions; a 1000 m radius
        // frames about 2 km.
        com.google.android.gms.maps.model.LatLng southWest = SphericalUtil.computeOffset(center, radius, 0);
        com.google.android.gms.maps.model.LatLng northEast = SphericalUtil.computeOffset(center, radius, 90);
        com.google.android.gms.maps.model.LatLng southEast = SphericalUtil.computeOffset(center, radius, 180);
        com.google.android.gms.maps.model.LatLng northWest = SphericalUtil.computeOffset(center, radius, 270);
        return new LatLngBounds.Builder().include(convertToAutoNaviLatLng(southWest))
                .include(convertToAutoNaviLatLng(northEast))
                .include(convertToAutoNaviLatLng(southEast))
                .include(convertToAutoNaviLatLng(northWest))
                .build();
    }

    @Override
    public void invalidateViews(List<RestaurantFilterModel> storeList) {
        // Redraws with the last known position while asking addAMapOtherMarkers not to move the
        // camera.
        mDoNotResize = true;
        showDataInMapFragment(storeList, mAutoNaviCurrentLatLon);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Toggles the marker's info window, moves the camera to the marker at the current zoom and
        // makes its store the selection. Returning false leaves the map's own marker handling in
        // place.
        if (marker.isInfoWindowShown()) {
            // Close the info window
            marker.hideInfoWindow();
        } else {
            // Open the info window for the marker
            marker.showInfoWindow();
            mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), mAMap.getCameraPosition().zoom), 50, null);
        }

        updateSelectedStore(marker);
        mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), mAMap.getCameraPosition().zoom), 50, null);
        return false;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getInfoWindow(Marker marker) {
        // A new custom view is inflated for each marker shown, with the marker's title as its
        // text.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.custom_info_window, null);
        String title = marker.getTitle();
        String snippet = marker.getSnippet();
        if (!AppCoreUtils.isEmpty(snippet)) {
        }

        TextView titleUi = ((TextView) view.findViewById(R.id.title));
        TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
        TextView textNoMatched = ((TextView) view.findViewById(R.id.filter_no_match));
        ImageView pointerView = ((ImageView) view.findViewById(R.id.info_window_arrow));

        titleUi.setText(title);

        // The pointer arrow is hidden for a marker titled like mCurrentLocationString (compared
        // ignoring case), and in a participating-restaurant search outside the deal flow, where
        // tapping the window goes back instead of opening details.
        if (title.equalsIgnoreCase(mCurrentLocationString)) {
            pointerView.setVisibility(View.GONE);
        } else {
            pointerView.setVisibility(View.VISIBLE);
        }

        if (mActivity.isParticipatingRestaurantSearch() && !mActivity.isFromDealFlow()) {
            pointerView.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // The whole window is provided by getInfoWindow
        return null;
    }

    @Override
    public void onMapClick(final LatLng point) {

        // Check if there is an open info window
        for (Marker marker1 : mAMap.getMapScreenMarkers()) {
            if (marker1.isInfoWindowShown()) {
                // Close the info window
                marker1.hideInfoWindow();
                break;
            }
        }
    }

    @Override
    public void launchStoreForAccessibility() {
        // Required by the interface; it only logs.
        Log.i(TAG, "Un-used Method");
    }


    /**
     * Central redraw. If the map is missing, a loading notification is shown instead. Otherwise it
     * empties the lookup and the map, drops the selection so the first store is picked again, and
     * adds the user marker when the position is valid. Non-empty results show the panels and
     * markers, while an empty list shows the no-store state at the default camera.
     */
    private void checkAndAddMarkers() {
        if (mAMap == null) {
            mActivity.showErrorNotification(R.string.map_loading, false, true);
        } else {
            resetStoreMap();
            mAMap.clear();
            mSelectedStore = null;//每次从新计算要把选中的门店清空
            if (isValidLocation()) {
                addAutoNaviCurrentLocationMarker();
            }
            if (null != mStoreList && !mStoreList.isEmpty()) {
                restaurantContainer.setVisibility(View.VISIBLE);
                swipeArea.setVisibility(View.VISIBLE);
                checkAllStoresRl.setVisibility(View.VISIBLE);
                fullRestaurantLayout.setVisibility(View.VISIBLE);
                refreshRestaurantList();
                // Collapsing needs measured heights for getRestaurantListMinHeight, so scrollDown
                // waits for the next layout pass; the listener removes itself on its first call,
                // using the older removal method below Jelly Bean.
                restaurantContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            restaurantContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            restaurantContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        scrollDown();
                    }
                });

                bottomLayout.setVisibility(View.VISIBLE);
                // Markers come after refreshRestaurantList, and selecting the first store inside
                // addAMapOtherMarkers refreshes the list again.
                addAMapOtherMarkers(mStoreList);
            } else {
                defalutNoStoreInfo();
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(convertToAutoNaviLatLng(LocationUtil.getMapDefLatLng()), (float) mZoomDefault);
                mAMap.animateCamera(cameraUpdate);
            }
        }
    }

    private void resetStoreMap() {
        if (null == mAutoNaviStoresMap) {
            mAutoNaviStoresMap = new HashMap<>();
        } else {
            mAutoNaviStoresMap.clear();
        }
    }

    private boolean isValidLocation() {
        // A zero latitude or longitude counts as no fix, so a position such as (0, 121.5) draws no
        // marker.
        return mAutoNaviCurrentLatLon != null && mAutoNaviCurrentLatLon.latitude != 0 && mAutoNaviCurrentLatLon.longitude != 0;
    }


    /**
     * Commits a store directly. It caches the store under the saved-pickup-store key (passing -1L
     * as the last argument), saves it as store information and as the current order's store, then
     * sets result 523 for pickup entries or opens OrderActivity otherwise. The activity finishes
     * in both cases; a null store does nothing.
     */
    private void handleStoreSelected(Store store) {
        if (store != null) {
            LocalDataManager.getSharedInstance().addObjectToCache("SAVED_PICKUP_STORE", store, -1L);
            store.setStoreFavoriteName(store.getStoreFavoriteName());
            store.setAddress1(store.getAddress1());

            OrderHelper.setStoreInformation(store);
            OrderHelper.setCurrentOrder(store, false);
            if (mActivity != null && mActivity.isFromPickup()) {
                mActivity.setResult(523);
            } else {
                Intent intent = new Intent(mActivity, OrderActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("STORE", (Parcelable) store);
                intent.putExtra("ORDER_FLOW_FROM_RESTAURANT", true);

                if (getActivity() != null && getActivity().getIntent() != null) {
                    intent.putExtras(getActivity().getIntent());
                }

                mActivity.launchActivityWithAnimation(intent);
            }
            mActivity.finish();
        }
    }


    private void processOrderResponse(final OrderResponse orderResponse, AsyncException e) {
        if (isActivityAlive()) {
            // No error, error codes -1023 or -1035, or a null response go to the out-of-stock
            // validation. Any other error shows a fixed unavailable-store dialog with one labelled
            // button.
            if ((e == null || e.getErrorCode() == -1023 || e.getErrorCode() == -1035) || orderResponse == null) {

                OrderHelper.handleOOSValidationResponse(orderResponse, e, mSelectedStore, new OrderHelper.OutOfStockCallback() {
                    @Override
                    public void onNoStoreChange() {
                        mActivity.finish();
                    }

                    @Override
                    public void onStoreChange(Store oosStore) {
                        // When validation switches stores, the markers and card are redrawn for
                        // mSelectedStore and the store is committed through handleStoreSelected,
                        // but only while the activity is in the foreground.
                        if (mActivity.isActivityForeground()) {
                            mAMap.clear();
                            mAutoNaviStoresMap.clear();

                            //选中的marker
                            for (int i = 0; i < mStoreList.size(); i++) {
                                if (mStoreList.get(i).getStore().equals(mSelectedStore)) {
                                    addMarkerToMap(mSelectedStore, true);
                                } else {
                                    addMarkerToMap(mStoreList.get(i).getStore(), false);
                                }
                            }
                            updateStoreInfo();
                            handleStoreSelected(mSelectedStore);
                        }
                    }

                    @Override
                    public void onError(int errorCode) {

                    }
                }, (McDBaseActivity) getActivity(), false);
            } else {
                View dialogContent = getActivity().getLayoutInflater().inflate(R.layout.dialog_standard_twobutton, null, false);
                AppDialogUtils.showStandardTwoBtnDialog(getActivity(),
                        dialogContent,
                        true,
                        "该餐厅暂时不可用，请稍后再试",
                        "好的", "",
                        new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                AppDialogUtils.hideAlertDialog();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                AppDialogUtils.hideAlertDialog();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
            }
        }
    }

    private void showErrorDialog(String message) {
        // Single-button dialog with the popup image and the given message; the button only
        // dismisses it.
        View dialogContent = mActivity.getLayoutInflater().inflate(R.layout.dialog_sign, null, false);
        AppDialogUtils.showDialog(mActivity,
                dialogContent,
                R.drawable.popup1,
                message,
                null,
                mActivity.getString(R.string.location_iknow),
                new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        AppDialogUtils.hideAlertDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
    }

    /**
     * 餐厅点击埋点
     *
     * @param store
     */
    private void trackClickOnStore(Store store) {
        // Sends the store's first address line in the event map; a null store sends nothing.
        if (store != null) {
            HashMap<String, String> jiceDataMap = new HashMap<>();
            jiceDataMap.put("EVENT_NAME", "ddxzmd_jrcddc");
            jiceDataMap.put("mdmc", store.getAddress1());
            AnalyticsArgs analyticsArgs = new AnalyticsArgs.ArgBuilder().setJice(jiceDataMap).build();
            Analytics.track(AnalyticType.Event, analyticsArgs);
        }
    }

    /**
     * Runs a panel-height animation off the main thread. Each 40 ms it moves currentHeight one
     * step toward endHeight and posts a layout change through a Handler. The step is one tenth of
     * the full panel height, so an animation takes at most about ten steps: panel 1000 px going
     * from 300 to 1000 moves 100 px per step and takes 7 steps, about 280 ms.
     */
    class ScrollAnimThread extends Thread {

        private final int SLEEP_TIME = 40;// 刷新间隔
        /**
         * Set by run() when the end height is reached; the posted runnables read it to tell the
         * last step.
         */
        private boolean stop = false;
        private int speedY;//移动速度
        /**
         * Read by the posted runnables when they run, so a runnable may apply a later step's
         * height; the last one applies endHeight.
         */
        private int currentHeight;
        private int endHeight;
        private Handler handler;

        public ScrollAnimThread(int startHeight, int endHeight) {
            currentHeight = startHeight;
            this.endHeight = endHeight;
            speedY = fullRestaurantLayout.getHeight() / 10;
            if (endHeight < startHeight) {
                // The step is negative when shrinking, which the end checks in run() and the
                // swipe-area restore rely on.
                speedY = -speedY;
            }

            // Handler() binds to the constructing thread's looper; construction happens in
            // scrollUp or scrollDown on the main thread, so the layout updates run there.
            handler = new Handler();
        }

        public void stopThread() {
            stop = true;
        }

        @Override
        public void run() {
            // Sleeps, then steps, clamping to endHeight and stopping once the step reaches or
            // passes it in its direction.
            while (!stop) {
                try {
                    sleep(SLEEP_TIME);
                } catch (Exception e) {
                }
                currentHeight += speedY;
                if (speedY >= 0 && currentHeight >= endHeight) {
                    currentHeight = endHeight;
                    stop = true;
                } else if (speedY < 0 && currentHeight <= endHeight) {
                    currentHeight = endHeight;
                    stop = true;
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (fullRestaurantContainer != null) {
                            fullRestaurantContainer.setLayoutParams(new LinearLayout.LayoutParams(fullRestaurantContainer.getLayoutParams().width, currentHeight));
                        }
                        if (stop && speedY < 0 && swipeArea != null) {//收起结束后需要显示滑动区域
                            swipeArea.setVisibility(View.VISIBLE);
                        }
                    }
                });

            }

            // Clearing the shared field re-enables scrollUp and scrollDown, which ignore calls
            // until this point.
            scrollAnimThread.interrupt();
            scrollAnimThread = null;
        }
    }
}
