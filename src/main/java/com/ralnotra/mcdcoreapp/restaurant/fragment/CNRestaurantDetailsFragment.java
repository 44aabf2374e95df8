/*
 * Shows one restaurant's details inside RestaurantDetailsActivity and lets the user phone it,
 * navigate to it, or start a pickup order there. The Store and three flags come from the arguments
 * on first creation and from saved state after recreation, and onSaveInstanceState writes them
 * back under the same keys. onViewCreated then finds the views, attaches the click listeners and
 * fills in the data, in that order, because both later steps use the views found first. The order
 * button fetches the store's day-part calendar, decides whether the store is open, and hands the
 * store to an out-of-stock check that either closes this screen or opens OrderActivity.
 */
package com.ralnotra.mcdcoreapp.restaurant.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.internal.LinkedTreeMap;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.PermissionUtil;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.order.activity.OrderActivity;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.restaurant.activity.RestaurantDetailsActivity;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.modules.storelocator.MenuTypeCalendarItem;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.modules.storelocator.StoreDayPartRange;
import com.ralnotra.sdk.services.analytics.AnalyticType;
import com.ralnotra.sdk.services.analytics.Analytics;
import com.ralnotra.sdk.services.analytics.AnalyticsArgs;

import java.io.Serializable;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CNRestaurantDetailsFragment extends McDBaseFragment {
    /**
     * Host activity saved in onAttach; the out-of-stock callbacks use it to finish the screen or
     * to launch OrderActivity with animation.
     */
    private RestaurantDetailsActivity mActivity;
    private ImageView mStoreImage;
    private McDTextView mDistance;
    private McDTextView mStoreName;
    private McDTextView mStoreAddress;
    private McDTextView mPhoneNumber;
    private McDTextView mPhoneCall;
    private McDTextView mNavigation;
    private McDTextView mBottomTxt;
    private RelativeLayout mBottomLayout;
    private Store mStore;
    /**
     * Fixed list of ten facility slots in layout order; setData fills them from the front and
     * hides whatever is left.
     */
    private List<RelativeLayout> storeAbilities;
    /**
     * Restored from arguments or saved state and written back in onSaveInstanceState, so it
     * survives recreation together with the Store.
     */
    private boolean isParticipatingRestaurant;
    private boolean isNavigationFromOrder;
    private boolean mFromDealFlow;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a RestaurantDetailsActivity; any other host throws
        // ClassCastException here.
        mActivity = (RestaurantDetailsActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null bundle means first creation, so values come from the fragment arguments; missing
        // boolean keys default to false in both branches.
        if (savedInstanceState == null) {
            mStore = (Store) getArguments().getSerializable("STORE");
            isNavigationFromOrder = getArguments().getBoolean("ORDER_GATE_PICKUP_FRAGMENT",false);
            mFromDealFlow = getArguments().getBoolean("ORDER_FLOW_FROM_DEAL",false);
            isParticipatingRestaurant = getArguments().getBoolean("IS_PARTICIPATING_RESTAURANT",false);
        } else {
            // Recreation path: reads the same keys that onSaveInstanceState writes, so the shown
            // store and flags match the pre-recreation state.
            mStore = (Store) savedInstanceState.getSerializable("STORE");
            isNavigationFromOrder = savedInstanceState.getBoolean("ORDER_GATE_PICKUP_FRAGMENT",false);
            mFromDealFlow = savedInstanceState.getBoolean("ORDER_FLOW_FROM_DEAL",false);
            isParticipatingRestaurant = savedInstanceState.getBoolean("IS_PARTICIPATING_RESTAURANT",false);
        }
        return inflater.inflate(R.layout.fragment_cn_restaurant_details, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The Store is put in as Serializable here and read back with getSerializable in
        // onCreateView.
        outState.putSerializable("STORE", (Serializable) mStore);
        outState.putBoolean("ORDER_GATE_PICKUP_FRAGMENT", isNavigationFromOrder);
        outState.putBoolean("ORDER_FLOW_FROM_DEAL", mFromDealFlow);
        outState.putBoolean("IS_PARTICIPATING_RESTAURANT", isParticipatingRestaurant);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initListeners and setData both dereference the views assigned in
        // initView.
        initView(view);
        initListeners();
        setData();
    }

    /**
     * 初始化布局
     */
    private void initView(View view) {
        // 第一行 图片 店名 地址
        mStoreImage = view.findViewById(R.id.store_image);
        mStoreName = view.findViewById(R.id.store_name);
        mStoreAddress = view.findViewById(R.id.store_address);
        // 距离
        mDistance = view.findViewById(R.id.distance);
        // 电话 拨打电话 导航
        mPhoneNumber = view.findViewById(R.id.phone_number);
        mPhoneCall = view.findViewById(R.id.phone_call);
        mNavigation = view.findViewById(R.id.navigation);
        // 门店设施
        storeAbilities = Arrays.asList((RelativeLayout) view.findViewById(R.id.ability_1),
                (RelativeLayout) view.findViewById(R.id.ability_2),
                (RelativeLayout) view.findViewById(R.id.ability_3),
                (RelativeLayout) view.findViewById(R.id.ability_4),
                (RelativeLayout) view.findViewById(R.id.ability_5),
                (RelativeLayout) view.findViewById(R.id.ability_6),
                (RelativeLayout) view.findViewById(R.id.ability_7),
                (RelativeLayout) view.findViewById(R.id.ability_8),
                (RelativeLayout) view.findViewById(R.id.ability_9),
                (RelativeLayout) view.findViewById(R.id.ability_10));
        // 下层部分
        mBottomLayout = view.findViewById(R.id.bottom_layout);
        mBottomTxt = view.findViewById(R.id.bottom_middle_text);
    }

    private void initListeners() {
        // Every button handler first logs an analytics event carrying the store's first address
        // line, skipped when there is no store, and only then acts.
        mPhoneCall.setOnClickListener(v -> {
            if (mStore != null) {
                HashMap analyticsParam = new HashMap();
                analyticsParam.put("EVENT_NAME","mdxq_phone");
                analyticsParam.put("mdmc",mStore.getAddress1());
                AnalyticsArgs analyticsArgs = new AnalyticsArgs.ArgBuilder().setJice(analyticsParam).build();
                Analytics.track(AnalyticType.Event,analyticsArgs);
            }
            // Without CALL_PHONE the user gets a toast plus a two-button dialog instead of the
            // call flow; with it, callStore shows the number for confirmation.
            if (!PermissionUtil.hasSelfPermissions(getActivity(), Manifest.permission.CALL_PHONE)) {
                Toast.makeText(getActivity(), getString(R.string.no_phone_call_permission), Toast.LENGTH_SHORT).show();
                View standardTwoButtonDialog = getActivity().getLayoutInflater().inflate(R.layout.dialog_standard_twobutton, null, false);
                AppDialogUtils.showStandardNoGpsDialog(getActivity(), standardTwoButtonDialog, R.drawable.popup1, false,
                        getString(R.string.enable_phone_call_label),
                        getString(R.string.enable_phone_call_to_call_label),
                        getString(R.string.cancel),
                        getString(R.string.dial_number), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppDialogUtils.hideAlertDialog();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The confirming button closes the dialog and opens the general
                                // system settings screen, where the user can grant the permission
                                // manually.
                                AppDialogUtils.hideAlertDialog();
                                startActivity(new Intent(Settings.ACTION_SETTINGS));
                            }
                        });
            } else {
                callStore();
            }
        });
        mNavigation.setOnClickListener(v -> {
            if (mStore != null) {
                HashMap analyticsParam = new HashMap();
                analyticsParam.put("EVENT_NAME","mdxq_dh");
                analyticsParam.put("mdmc",mStore.getAddress1());
                AnalyticsArgs analyticsArgs = new AnalyticsArgs.ArgBuilder().setJice(analyticsParam).build();
                Analytics.track(AnalyticType.Event,analyticsArgs);
            }
            // Skips navigation entirely when the host activity is no longer alive, so no intent is
            // fired from a dead activity.
            if(isActivityAlive()){
                // Navigation needs an installed map app with this package name; otherwise the user
                // is told so and sent to the store listing for that package.
                if (isNaviMapAvaible(getActivity(), "com.autonavi.minimap")) {
                    Intent intent = null;
                    try {
                        // Builds a navigation URI holding the store's latitude and longitude as
                        // the destination.
                        String url = "androidamap://navi?sourceApplication=" + "慧医" +
                                "&poiname=我的目的地" +
                                "&lat=" + mStore.getLatitude() +
                                "&lon=" + mStore.getLongitude() +
                                "&dev=0";
                        // Intent.getIntent parses the URI string into an intent; a
                        // URISyntaxException is only printed, so nothing is launched in that case.
                        intent = Intent.getIntent(url);

                        getActivity().startActivity(intent);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getActivity(),
                            "您尚未安装高德地图", Toast.LENGTH_LONG)
                            .show();
                    // The market: scheme opens the app store details page for the package that was
                    // not found.
                    Uri uri = Uri
                            .parse("market://details?id=com.autonavi.minimap");
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    getActivity().startActivity(it);
                }
            }
        });
        mBottomLayout.setOnClickListener(v->{
            if (mStore != null) {
                HashMap analyticsParam = new HashMap();
                analyticsParam.put("EVENT_NAME","mdxq_jrcddc");
                analyticsParam.put("mdmc",mStore.getAddress1());
                AnalyticsArgs analyticsArgs = new AnalyticsArgs.ArgBuilder().setJice(analyticsParam).build();
                Analytics.track(AnalyticType.Event,analyticsArgs);
            }
            if (mStore != null) {
                // The spinner started here is stopped as the first step of the listener, whatever
                // the result or exception.
                AppDialogUtils.startActivityIndicator(getActivity(), "");
                AsyncListener listener = (asyncReturnObj, asyncToken, ex) -> {
                    AppDialogUtils.stopActivityIndicator();
                    if (isActivityAlive()) {
                        // The async result is cast to Store; the exception argument is not
                        // examined, so a failed fetch arrives as a null store.
                        Store store = (Store) asyncReturnObj;
                        MenuTypeCalendarItem item = null;
                        if (store != null) {
                            // A null store leaves item null, which keeps isStoreOpen false and
                            // leads to the closed dialog.
                            item = store.getCurrentMenuTypeCalendarItem(false);
                        }
                        Calendar currentTime = Calendar.getInstance();
                        boolean isStoreOpen = false;
                        Date startTime;
                        if (item != null) {
                            // Set to true before parsing, so if the start time fails to parse the
                            // store still counts as open.
                            isStoreOpen = true;
                            try {
                                startTime = StoreDayPartRange.parseFromTimeString(item.getFromTime());
                                // Open only when the current time is after the parsed start time
                                // of the current menu calendar item.
                                isStoreOpen = currentTime.getTime().after(startTime);
                            } catch (ParseException e) {

                            }
                        }
                        // The && short-circuits, so store is only dereferenced when isStoreOpen is
                        // true, which requires a non-null store.
                        if (isStoreOpen && !store.isStoreClosed()) {
                            // Passes the fragment's own mStore onward, not the store just fetched;
                            // the fetched one only decides open or closed.
                            handleStoreSelected(mStore);
                        } else {
                            showErrorDialog(getString(R.string.pickup_store_closed_label));
                        }
                    }
                };
                // Fetches day parts by store id; the listener above receives the resulting Store.
                OrderHelper.fetchDayPartForStore(mStore.getStoreId(), listener);
            }
        });
    }

    /**
     * Shows the phone number in a confirmation dialog; only the second button places the call.
     */
    private void callStore() {
        View standardTwoButtonDialog = getActivity().getLayoutInflater().inflate(R.layout.dialog_standard_twobutton, null, false);
        AppDialogUtils.showStandardTwoBtnDialog(getActivity(),
                standardTwoButtonDialog, false, mStore.getPhoneNumber(), getActivity().getString(R.string.cancel), "拨号",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppDialogUtils.hideAlertDialog();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_CALL dials straight away, which is why the handler above checks
                        // CALL_PHONE before reaching this method.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", mStore.getPhoneNumber(), null));
                        startActivity(intent);
                        AppDialogUtils.hideAlertDialog();
                    }
                });
    }
    /**
     * 填充数据
     */
    private void setData() {
        // Returns without touching any view when the host activity is gone.
        if (!isActivityAlive()) {
            return;
        }
        if (mStore != null) {
            // 店名
            mStoreName.setText(mStore.getStoreName());
            // 地址
            mStoreAddress.setText(mStore.getAddress1());
            // 距离
            double distance = mStore.getDistance();
            // Zero or negative distance hides the label with INVISIBLE, so the row keeps its space
            // in the layout.
            if (distance <= 0) {
                mDistance.setVisibility(View.INVISIBLE);
            } else {
                mDistance.setVisibility(View.VISIBLE);
                String distanceWithUnit;
                // Strictly above 1000 metres uses the kilometre format, so 1500 goes through
                // metersToKilometers, while exactly 1000.0 is shown as "1000" in metres.
                if (distance > 1000.0) {
                    //Show kilometers distance
                    distanceWithUnit = String.format(getActivity().getString(R.string.distance_in_km), AppCoreUtils.metersToKilometers(distance));

                } else {
                    //Show meters distance
                    distanceWithUnit = String.format(getActivity().getString(R.string.distance_in_meter), String.valueOf((int) distance));
                }
                mDistance.setText(distanceWithUnit);
            }
            mPhoneNumber.setText(mStore.getPhoneNumber());
            // Facility icons follow the order of the server-config filters, not the store's own
            // facility order.
            List<String> facilityNames = mStore.getFacilityNames();
            // the configured facility filters
            List<LinkedTreeMap> configFilters = (List<LinkedTreeMap>) ServerConfig.getSharedInstance().getValueForKey("user_interface.restaurant_finder.filters");
            int index = 0;
            // Each config filter is a map with "key", "value" and "small_icon"; the key is matched
            // against the store's facility names, and value and small_icon are resource names
            // turned into a string and a drawable.
            for (LinkedTreeMap<Object, Object> configFilter : configFilters) {
                if (facilityNames.contains(configFilter.get("key"))) {
                    String value = AppCoreUtils.getResourcesString(getActivity(), (String) configFilter.get("value"));
                    int  drawable = AppCoreUtils.getResourcesDrawableId(getActivity(), (String) configFilter.get("small_icon"));
                    // index counts matches so far, so matching filters fill slots 0, 1, 2 and so
                    // on with no gaps.
                    RelativeLayout abilityLayout = storeAbilities.get(index);
                    ImageView img = (ImageView) abilityLayout.findViewById(R.id.store_ability_img);
                    McDTextView text = (McDTextView) abilityLayout.findViewById(R.id.store_ability_text);
                    img.setImageResource(drawable);
                    text.setText(value);
                    index++;
                }
            }
            // Hides every slot past the last match; with 3 matches, slots 3 to 9 become INVISIBLE.
            for (int i = index; i < storeAbilities.size(); i++) {
                storeAbilities.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }
    @Override
    public void onStart() {
        // Runs on every start so the toolbar back button reappears when the fragment returns to
        // the foreground; requires the host to be a BaseActivity.
        super.onStart();
        ((BaseActivity)getActivity()).showToolBarBackBtn();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Checks the given store for out-of-stock items, then launches OrderActivity if the store changed
     */
    private void handleStoreSelected(Store store) {
        AppDialogUtils.startActivityIndicator(getActivity(), "");
        // The callback decides the outcome; each of its three paths stops every activity
        // indicator, including the one started just above.
        OrderHelper.checkOutOfStockPickup(store, (BaseActivity) getActivity(), new OrderHelper.OutOfStockCallback() {
            @Override
            public void onNoStoreChange() {
                // No store change means nothing new to order from here, so the details screen is
                // simply closed.
                AppDialogUtils.stopAllActivityIndicators();
                mActivity.finish();
            }

            @Override
            public void onStoreChange(Store store) {
                AppDialogUtils.stopAllActivityIndicators();
                // Stores mStore as the order's store and current order before OrderActivity
                // starts, so the new activity finds them already set.
                OrderHelper.setStoreInformation(mStore);
                OrderHelper.setCurrentOrder(mStore, false);
                if (getActivity() != null && getActivity().getApplicationContext() != null) {
                    Intent intent = new Intent(getActivity().getApplicationContext(), OrderActivity.class);
                    // CLEAR_TOP reuses an existing OrderActivity in the back stack and removes the
                    // activities above it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("STORE", (Parcelable) mStore);
                    intent.putExtra("ORDER_FLOW_FROM_RESTAURANT", true);

                    if (getActivity() != null && getActivity().getIntent() != null) {
                        // Copies all of the host intent's extras after the two set above, so a
                        // host extra with the same key replaces them.
                        intent.putExtras(getActivity().getIntent());
                    }

                    mActivity.launchActivityWithAnimation(intent);
                }
            }

            @Override
            public void onError(int errorCode) {
                // Errors only dismiss the spinner; no message is shown to the user.
                AppDialogUtils.stopAllActivityIndicators();
            }
        });
    }
    /**
     * Collects the names of all installed packages and checks whether the given package is among
     * them; a null package list gives false.
     */
    private static boolean isNaviMapAvaible(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> pInfos = pm.getInstalledPackages(0);
        List<String> packageNames = new ArrayList<String>();
        if (pInfos != null) {
            for (int i = 0; i < pInfos.size(); i++) {
                String packName = pInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        return packageNames.contains(packageName);
    }
    /**
     * Single-button dialog showing the message; its button only closes the dialog.
     */
    private void showErrorDialog(String errorMessage) {
        View singleButtonRoundDialog = getActivity().getLayoutInflater().inflate(R.layout.dialog_sign, null, false);
        AppDialogUtils.showDialog(getActivity(), singleButtonRoundDialog, R.drawable.popup1, errorMessage, null, getActivity().getString(R.string.location_iknow), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppDialogUtils.hideAlertDialog();
            }
        });
    }
}
