/*
 * Lets the user choose an address for the current order. A keyword field searches places within a
 * selected city. A toggle switches to an alphabetised list of open cities with a letter side bar.
 * An AMap view marks the located position. On creation it reads the stored default city, builds
 * both lists and the map, then asks the location fetcher for a fix: a fix inside the default city
 * loads nearby places around it, anything else searches the city by name. Place results go into
 * the shared mPoiItems list, isSwitchView decides whether typed text searches places or filters
 * cities, and the map stays hidden until a location callback has run.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.raldavel.mcdonalds_library.Bean.OpenCityInfoBean;
import com.raldavel.mcdonalds_library.Bean.SearchPlaceInfoBean;
import com.raldavel.mcdonalds_library.Util.CitySearchUtil;
import com.raldavel.mcdonalds_library.Util.POISearchUtil;
import com.raldavel.mcdonalds_library.Util.PlaceSearchUtil;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.LocationUtil;
import com.ralnotra.mcdcoreapp.common.util.PermissionUtil;
import com.ralnotra.mcdcoreapp.config.BuildAppConfig;
import com.ralnotra.mcdcoreapp.order.activity.OrderDeliveryAddressActivity;
import com.ralnotra.mcdcoreapp.order.adapter.AddressListAdapter;
import com.ralnotra.mcdcoreapp.order.adapter.OrderDeliveryPatternCityAdapter;
import com.ralnotra.mcdcoreapp.order.adapter.OrderDeliveryWhiteListAdapter;
import com.ralnotra.mcdcoreapp.order.model.SortModel;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.util.PinyinComparator;
import com.ralnotra.mcdcoreapp.order.view.SideBar;
import com.ralnotra.mcdcoreapp.restaurant.listener.LocationFetcher;
import com.ralnotra.mcdcoreapp.restaurant.listener.McDLocationListener;
import com.ralnotra.mcdcoreapp.restaurant.util.MLocation;
import com.ralnotra.mcduikit.widget.McDEditText;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.mcduikit.widget.decorators.DividerItemDecoration;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Host activity supplies the toolbar and activity helpers; the adapters call back into this
 * fragment, for example through onCityItemClick.
 */
public class OrderDeliveryAddressFragment extends McDBaseFragment implements View.OnClickListener {

    /**
     * Set in onAttach; the cast means this fragment can only be attached to an
     * OrderDeliveryAddressActivity.
     */
    private OrderDeliveryAddressActivity mActivity;
    private RelativeLayout mCityLayout;
    private RecyclerView mCitiesRecyclerView;
    private SideBar mSideBar;
    /**
     * True while the place-search list is showing and typed text searches places; false while the
     * city picker is showing and typed text filters cities.
     */
    private boolean isSwitchView = true;
    /**
     * List the city adapter holds by reference, so initCity fills it in place and then notifies;
     * hot cities come first, then the pinyin-sorted cities.
     */
    private List<SortModel> mPodCities = new ArrayList<>();
    /**
     * Unfiltered copy of mPodCities, handed back to the city adapter whenever the keyword is
     * cleared or the picker is reopened.
     */
    private List<SortModel> mTempPodCities = new ArrayList<>();
    private PinyinComparator pinyinComparator;
    private McDEditText mSearchKeyWord;
    private RecyclerView mSearchRecyclerView;
    /**
     * Shared by the place-search adapter and every search callback, which clear and refill it
     * before notifying.
     */
    private List<SearchPlaceInfoBean> mPoiItems = new ArrayList<>();
    /**
     * 自定义一个定位点的Marker
     */
    private Marker mAutoNaviCurrentLocationMarker;
    /**
     * Code sent with the open-city query: 1 when the current order is a delivery, otherwise 2.
     */
    private int mPod;
    private String defaultName;
    /**
     * 地图当前位置支持类
     */
    private LocationFetcher mLocationFetcher;
    /**
     * Both coordinates stay 0.0 until a location fix inside the default city stores them.
     */
    private double latitude;
    private double longitude;
    private McDTextView mDeliveryCity;
    /**
     * Names of cities flagged as hot, collected by the open-city callback and turned into the
     * first section of the city list.
     */
    private List<String> hotCity = new ArrayList<>();
    private RecyclerView mAddrList;
    private View mMapGroup;
    private LatLng mAutoNaviCurrentLatLon;
    private AMap mAMap;
    private TextureMapView mMapView;
    private OrderDeliveryWhiteListAdapter orderDeliveryWhiteListAdapter;
    private OrderDeliveryPatternCityAdapter orderDeliveryPatternCityAdapter;
    private McDTextView mCancel;
    private boolean isDelivery;
    /**
     * Set on the first location callback; until then showMap does nothing, so the map and list
     * visibilities set by the layout stay as they are.
     */
    private boolean mHasGPS;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so that later callbacks can use the activity's typed methods without casting again.
        mActivity = (OrderDeliveryAddressActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.delivery_address_details, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity.showToolBarTitle(mActivity.getResources().getString(R.string.delivery_input_address));
        mActivity.hideToolbarManage();
        // Must run before initView, which shows defaultName in the city label, and before
        // initSearchLocation, which searches that city.
        initBaseInfo();
        initView(view);
        initCityView(view);
        mMapGroup = view.findViewById(R.id.delivery_map);
        mMapView = mMapGroup.findViewById(R.id.map);
        mMapView.onCreate(savedInstanceState);
        // Besides configuring the map, setupMap creates mLocationFetcher, which initSearchLocation
        // needs, so it has to run first.
        setupMap();
        // 定位按钮事件
        mMapGroup.findViewById(R.id.current_location).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Re-runs the same locate-then-search flow as the initial load, always for the
                // stored default city.
                initSearchLocation(defaultName);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Assigned before the first search starts, because a successful nearby search installs a
        // new adapter on this list.
        mAddrList = (RecyclerView) view.findViewById(R.id.addr_list);
        mAddrList.setLayoutManager(new LinearLayoutManager(getActivity()));
        pinyinComparator = new PinyinComparator();
        initSearchLocation(defaultName);
    }

    private void initBaseInfo() {
        // Default city name saved under DEFAULT_LOCATION, falling back to the Shanghai string
        // resource when nothing has been saved.
        defaultName = LocalDataManager.getSharedInstance().getString("DEFAULT_LOCATION", mActivity.getString(R.string.city_shanghai));
        isDelivery = OrderingManager.getInstance().getCurrentOrder().isDelivery();
        mPod = isDelivery ? 1 : 2;
    }

    private void initView(View view) {
        mSearchRecyclerView = view.findViewById(R.id.delivery_search_address);
        mSearchRecyclerView.setHasFixedSize(true);
        LinearLayoutManager searchLayoutManager = new LinearLayoutManager(McDonalds.getContext());
        mSearchRecyclerView.setLayoutManager(searchLayoutManager);
        mSearchRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 0));
        orderDeliveryWhiteListAdapter = new OrderDeliveryWhiteListAdapter(mActivity, this, mPoiItems);
        mSearchRecyclerView.setAdapter(orderDeliveryWhiteListAdapter);

        mDeliveryCity = view.findViewById(R.id.delivery_address_city);
        mSearchKeyWord = view.findViewById(R.id.delivery_address_keyword);
        mCancel = view.findViewById(R.id.cancel);
        mCancel.setOnClickListener(this);
        mDeliveryCity.setOnClickListener(this);
        mDeliveryCity.setText(defaultName);

        // Runs on every edit, including the programmatic clears in onClick, onCityItemClick and
        // reset, so those clears also trigger a filter or a search.
        mSearchKeyWord.addTextChangedListener(new TextWatcher() {
                                                  @Override
                                                  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                  }

                                                  @Override
                                                  public void onTextChanged(CharSequence s, int start, int before, int count) {

                                                  }

                                                  @Override
                                                  public void afterTextChanged(Editable s) {
                                                      String keyword = s.toString();
                                                      // City-picker mode: a substring filter on city
                                                      // names, for example keyword "海" keeps every name
                                                      // containing that character; an empty keyword or a
                                                      // list not yet loaded restores the full copy.
                                                      if (!isSwitchView) {
                                                          if (!TextUtils.isEmpty(keyword) && !ListUtils.isEmpty(mPodCities)) {
                                                              List<SortModel> sortModels = new ArrayList<>();
                                                              for (SortModel addressModel : mPodCities) {
                                                                  if (addressModel.getName().contains(keyword))
                                                                      sortModels.add(addressModel);
                                                              }
                                                              orderDeliveryPatternCityAdapter.searchResult(sortModels);
                                                          } else
                                                              orderDeliveryPatternCityAdapter.searchResult(mTempPodCities);
                                                      } else {
                                                          // Place mode: searches the typed keyword inside
                                                          // whichever city the label shows now.
                                                          String city = mDeliveryCity.getText().toString();
                                                          searchPlace(city, keyword);
                                                      }
                                                  }
                                              }
        );

        mSearchKeyWord.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus hides the map, shows the result list and empties it so stale
                // results do not show while the user types; losing focus changes nothing.
                if (hasFocus) {
                    showMap(!hasFocus, hasFocus);
                    mPoiItems.clear();
                    orderDeliveryWhiteListAdapter.notifyDataSetChanged();
                }
            }
        });

        mSearchKeyWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only hides the keyboard; returning false lets the default handling of the action
                // continue.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppCoreUtils.hideKeyboard(mActivity);
                }
                return false;
            }
        });
    }

    /**
     * 获取配送，自取的开放城市
     */
    private void getPodCities() {
        // The open-city list is downloaded once; when it is already loaded, reopening the picker
        // just restores the unfiltered copy.
        if (ListUtils.isEmpty(mPodCities))
            if (AppCoreUtils.isNetworkAvailable()) {
                // The loading indicator is stopped in both the success and the failure callback.
                AppDialogUtils.startActivityIndicator(getActivity(), R.string.loading);
                CitySearchUtil.searchOpenCity(mActivity, new int[]{mPod}, null, new CitySearchUtil.OnOpenCitySearchListener() {
                    @Override
                    public void onCitySearchSuccess(List<OpenCityInfoBean> openCityInfos) {
                        AppDialogUtils.stopActivityIndicator();
                        // Returns early if the host is gone or no cities came back; in that case
                        // mPodCities stays empty, so the next open of the picker queries again.
                        if (!isActivityAlive() || ListUtils.isEmpty(openCityInfos)) {
                            return;
                        }
                        List<String> cityStrings = new ArrayList<>(openCityInfos.size());
                        for (OpenCityInfoBean openCityInfo : openCityInfos) {
                            cityStrings.add(openCityInfo.getCityName());
                            if (openCityInfo.isHotCity())
                                hotCity.add(openCityInfo.getCityName());
                        }

                        // Hot cities must be collected into hotCity before initCity runs, since
                        // initCity builds the first section from that list.
                        initCity(openCityInfos);
                    }

                    @Override
                    public void onCitySearchFailure(int errorCode, String message) {
                        AppDialogUtils.stopActivityIndicator();
                        if (isActivityAlive() && !TextUtils.isEmpty(message)) {
                            Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else
                AppDialogUtils.showStardardNetWorkDialog(mActivity);
        else
            orderDeliveryPatternCityAdapter.searchResult(mTempPodCities);
    }

    /**
     * Builds the picker list in order: hot cities under the hot-city header first, then every open
     * city sorted by pinyinComparator; the same entries are copied into mTempPodCities.
     */
    private void initCity(List<OpenCityInfoBean> openCityInfoBeen) {
        List<SortModel> mSourceDateList = filledData(openCityInfoBeen);
        Collections.sort(mSourceDateList, pinyinComparator);
        mPodCities.addAll(filledHotCity(hotCity));
        mPodCities.addAll(mSourceDateList);
        mTempPodCities.addAll(mPodCities);
        orderDeliveryPatternCityAdapter.notifyDataSetChanged();
    }

    /**
     * Each hot city gets the localized hot-city label as its letter, so the side bar and the
     * adapter treat them as one section ahead of A to Z.
     */
    private List<SortModel> filledHotCity(List<String> hotCitys) {
        List<SortModel> mSourceDateList = new ArrayList<>();
        for (String hotCity : hotCitys) {
            SortModel sortModel = new SortModel();
            sortModel.setName(hotCity);
            sortModel.setLetters(getString(R.string.hot_city));
            mSourceDateList.add(sortModel);
        }
        return mSourceDateList;
    }

    private void initCityView(View view) {
        mCityLayout = view.findViewById(R.id.delivery_city_layout);
        mSideBar = view.findViewById(R.id.delivery_cities_sidebar);
        mCitiesRecyclerView = view.findViewById(R.id.delivery_cities);
        mCitiesRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(McDonalds.getContext());
        mCitiesRecyclerView.setLayoutManager(layoutManager);
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String character) {

                // Jumps to the first row of the touched letter's section; -1 means no city starts
                // with that letter, and the list stays where it is.
                int position = orderDeliveryPatternCityAdapter.getPositionForSection(character.charAt(0));
                if (position != -1) {
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
        // Created with mPodCities itself, so later additions to that list show after
        // notifyDataSetChanged.
        orderDeliveryPatternCityAdapter = new OrderDeliveryPatternCityAdapter(mActivity, this, mPodCities);
        mCitiesRecyclerView.setAdapter(orderDeliveryPatternCityAdapter);
    }

    /**
     * 初始化地址
     */
    private void initSearchLocation(String defaultName) {
        // Without location permission there is no fix, mHasGPS stays false, and only a name search
        // for the default city runs.
        if (PermissionUtil.hasSelfPermissions(mActivity)) {
            mLocationFetcher.getCurrentLocation(mActivity, new McDLocationListener() {
                @Override
                public void currentLocation(MLocation location, AsyncException exception) {
                    if (!isActivityAlive()) {
                        return;
                    }
                    mHasGPS = true;
                    // A missing fix, a fix without a city, or a fix in a city other than the
                    // default one all fall back to a name search of the default city; only a
                    // matching city stores the coordinates and searches nearby.
                    if (location == null || TextUtils.isEmpty(location.getCity()) || !location.getCity().equals(OrderDeliveryAddressFragment.this.defaultName)) {
                        searchPlace(OrderDeliveryAddressFragment.this.defaultName, null);
                    } else {
                        longitude = location.getLongitude();
                        latitude = location.getLatitude();
                        searchPOI(longitude, latitude, location.getCity(), location.getAddress());
                    }
                }
            });
        } else {
            searchPlace(defaultName, null);
        }
    }

    /**
     * 推荐收货地址
     */
    private void searchPOI(double longitude, double latitude, String city) {
        searchPOI(longitude, latitude, city, "");
    }

    /**
     * Looks up places around the given point in the given city; title becomes the map marker's
     * title.
     */
    private void searchPOI(double longitude, double latitude, String city, final String title) {
        POISearchUtil.POISearch(mActivity, longitude, latitude, city, new POISearchUtil.OnPOISearchFinish() {
            @Override
            public void onSearchSuccess(List<SearchPlaceInfoBean> searchPOIResults) {
                if (!ListUtils.isEmpty(searchPOIResults)) {
                    mPoiItems.clear();
                    mPoiItems.addAll(searchPOIResults);
                    orderDeliveryWhiteListAdapter.notifyDataSetChanged();
                } else {
                    mPoiItems.clear();
                    orderDeliveryWhiteListAdapter.notifyDataSetChanged();
                }

                // Shows the map and hides the place list, then moves the marker; note updateMap
                // takes latitude before longitude, the reverse of this method.
                showMap(true, false);
                updateMap(latitude, longitude, title);
                // The address list under the map gets a new adapter over the raw result list, not
                // over mPoiItems.
                mAddrList.setAdapter(new AddressListAdapter(mActivity, OrderDeliveryAddressFragment.this, searchPOIResults, getActivity().getLayoutInflater()));
            }

            @Override
            public void onSearchFailure(int errorCode) {
                // A failed lookup only empties the place list; the map, its marker and the address
                // list keep their previous state.
                mPoiItems.clear();
                orderDeliveryWhiteListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 根据关键字搜索附近地址
     */
    private void searchPlace(String city, String keywords) {
        // A null keyword searches by city alone; any result, empty or failed, replaces what
        // mPoiItems held.
        PlaceSearchUtil.searchPlace(mActivity, keywords, city, 1, 1, new PlaceSearchUtil.OnPlaceSearchListener() {
            @Override
            public void onPlaceSearchSuccess(List<SearchPlaceInfoBean> searchPlaceInfo) {
                if (!ListUtils.isEmpty(searchPlaceInfo)) {
                    mPoiItems.clear();
                    mPoiItems.addAll(searchPlaceInfo);
                    orderDeliveryWhiteListAdapter.notifyDataSetChanged();
                } else {
                    mPoiItems.clear();
                    orderDeliveryWhiteListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPlaceSearchFailure(int errorCode, String status) {
                mPoiItems.clear();
                orderDeliveryWhiteListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 将开放城市转换为带首字母的排序数据
     */
    private List<SortModel> filledData(List<OpenCityInfoBean> data) {
        List<SortModel> mSortList = new ArrayList<>();

        // Each city's letter is the upper-cased first character of its pinyin name, for example
        // "shanghai" gives "S".
        for (int i = 0; i < data.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(data.get(i).getCityName());
            //取城市拼音的首字母
            String pinyin = data.get(i).getCityNamePinyin();
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setLetters(sortString.toUpperCase());
            } else {
                sortModel.setLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The city label toggles between the two modes and clears the keyword each time; in the
        // first branch the clear runs while isSwitchView is still true, so the watcher handles it
        // as a place search.
        if (view.getId() == R.id.delivery_address_city) {
            AppCoreUtils.hideKeyboard(mActivity);
            if (isSwitchView) {
                // Opening the picker hides the place list and the map and loads or restores the
                // city list.
                mSearchKeyWord.getText().clear();
                mSearchRecyclerView.setVisibility(View.GONE);
                mCityLayout.setVisibility(View.VISIBLE);
                getPodCities();
                isSwitchView = !isSwitchView;
                showMap(false, false);
            } else {
                // Closing the picker without choosing shows the place list and the map again and
                // keeps the previous city.
                mSearchKeyWord.getText().clear();
                mSearchRecyclerView.setVisibility(View.VISIBLE);
                mCityLayout.setVisibility(View.GONE);
                isSwitchView = !isSwitchView;
                showMap(true, false);
            }
        } else if (view.getId() == R.id.cancel)
            mSearchKeyWord.getText().clear();
        // Records the click for the analytics SDK on every path, including ids this method does
        // not handle.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);

    }

    /**
     * Called by the city adapter when a city row is chosen; an empty name is ignored and the
     * picker stays open.
     */
    public void onCityItemClick(String city) {
        if (!TextUtils.isEmpty(city)) {
            // Cleared while isSwitchView is still false, so the watcher resets the city filter
            // rather than searching places.
            mSearchKeyWord.getText().clear();
            mDeliveryCity.setText(city);
            mCityLayout.setVisibility(View.GONE);
            mSearchRecyclerView.setVisibility(View.VISIBLE);
            // Shows the result list and hides the map; a later nearby-search success shows the map
            // again.
            showMap(false, true);
            // The stored coordinates belong to defaultName only if a location callback has filled
            // them in; until then they are 0.0 and the city is searched by name.
            if (city.equals(defaultName) && (latitude != 0 || longitude != 0))
                searchPOI(longitude, latitude, city);
            else
                searchPlace(city, null);
            // Flips back to place mode; clearing focus afterwards stops the focus listener's
            // list-emptying logic from running again until the user taps the field.
            isSwitchView = !isSwitchView;

            mSearchKeyWord.clearFocus();
        }
    }

    /**
     * Sets the map and the result list separately, so callers can show one, both or neither; a
     * no-op before any location callback and before the views exist.
     */
    private void showMap(boolean showMap, boolean showList) {
        if (!mHasGPS)
            return;
        if (mMapGroup != null && mSearchRecyclerView != null) {
            mMapGroup.setVisibility(showMap ? View.VISIBLE : View.GONE);
            mSearchRecyclerView.setVisibility(showList ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setupMap() {
        // Without a map view this also leaves mLocationFetcher unset.
        if (mMapView == null)
            return;
        // Location fetcher instance comes from AppCoreUtils, using the name stored under the
        // location.location_fetcher config key.
        mLocationFetcher = (LocationFetcher) AppCoreUtils.getClassInstance(BuildAppConfig.getSharedInstance().getLocalizedStringForKey("location.location_fetcher"));
        mAMap = mMapView.getMap();
        if (mAMap != null) {
            // Until a fix arrives the marker and camera sit on LocationUtil's default map
            // position.
            LatLng currentLatLng = new LatLng(LocationUtil.getMapDefLatLng().latitude, LocationUtil.getMapDefLatLng().longitude);
            mAMap.getUiSettings().setMyLocationButtonEnabled(false);
            //去掉缩放控件
            mAMap.getUiSettings().setZoomControlsEnabled(false);
            mAMap.setMyLocationEnabled(false);
            MarkerOptions markerOption = new MarkerOptions();
            // Anchor 0.5, 0.2 puts the icon's horizontal centre and a point near its top on the
            // coordinate.
            markerOption.anchor(0.5f, 0.2f);
            markerOption.position(currentLatLng);
            markerOption.snippet("");
            markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_user));
            mAutoNaviCurrentLocationMarker = mAMap.addMarker(markerOption);
            // Zoom level 17 is used here and in updateMap, so the view scale stays the same after
            // a fix.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(currentLatLng, 17.0f);
            mAMap.animateCamera(cameraUpdate);
        }
    }

    /**
     * Replaces the single location marker with one at the new point and animates the camera there.
     */
    private void updateMap(double latitude, double longitude, String title) {
        if (mMapView == null)
            return;
        //先移除自身位置的marker
        if (mAutoNaviCurrentLocationMarker != null)
            mAutoNaviCurrentLocationMarker.remove();

        if (mAMap != null) {
            LatLng currentLatLng = new LatLng(latitude, longitude);
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.anchor(0.5f, 0.2f);
            markerOption.position(currentLatLng);
            markerOption.title(title);
            markerOption.snippet("");
            markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_user));
            mAutoNaviCurrentLocationMarker = mAMap.addMarker(markerOption);
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(currentLatLng, 17.0f);
            mAMap.animateCamera(cameraUpdate);
        }
    }

    /**
     * Emptying the field runs the text watcher in whichever mode is active.
     */
    public void reset() {
        mSearchKeyWord.setText("");

    }

    @Override
    public void onResume() {
        super.onResume();
        // TextureMapView needs each lifecycle event forwarded to it so that map rendering starts
        // and stops with the fragment.
        if (mMapView != null)
            mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMapView != null)
            mMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view save its own state into the same bundle passed to onCreate in
        // onViewCreated.
        if (mMapView != null)
            mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMapView != null)
            mMapView.onDestroy();
        // Unregisters the fetcher's listener so no location callback reaches a destroyed fragment.
        if (mLocationFetcher != null)
            mLocationFetcher.unRegisterListener();
    }

    @Override
    public void onDestroyView() {
        if (mMapView != null)
            mMapView.onDestroy();
        super.onDestroyView();
        // The map's parent is emptied only while the host activity is still in the foreground and
        // not finishing.
        if (mActivity != null && !mActivity.isFinishing() && mActivity.isActivityForeground()) {
            if (mMapView != null)
                ((ViewGroup) mMapView.getParent()).removeAllViews();
        }
    }
}
