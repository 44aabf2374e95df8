/*
 * Shows the check-in code of the pending foundational order and lets the user pick where to
 * collect it: inside the restaurant or at the curb. On view creation it loads the cached pending
 * order, shows it, and refreshes it in the background. It then resolves the pickup store, either
 * from OrderHelper's current store or by fetching dayparts for the intent's "POD_STORE" id. It
 * enables each pickup option by matching the store's POD items against its POD locations. While
 * started, it polls the attended-order status and jumps to the home screen when the poll reports
 * back. On resume it applies OrderHelper's POD error list, and a click sends the user to the
 * inside, bag-it-up or curbside flow.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AccessibilityUtil;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.core.StoreCatalogObserver;
import com.ralnotra.mcdcoreapp.home.activity.HomeActivity;
import com.ralnotra.mcdcoreapp.order.activity.OrderCurbsideConfirmActivity;
import com.ralnotra.mcdcoreapp.order.activity.OrderPODSelectionActivity;
import com.ralnotra.mcdcoreapp.order.util.FoundationalOrderManager;
import com.ralnotra.mcdcoreapp.order.util.GeofenceManager;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.connectors.middleware.model.MWPointOfDistributionItem;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.models.PointOfDistribution;
import com.ralnotra.sdk.modules.storelocator.PODLocation;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.data.CatalogManager;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class OrderPODSelectionFragment extends McDBaseFragment implements View.OnClickListener {
    /**
     * End index for the short code: characters 0 to 3 of the check-in code, so "AB12CD" shows as
     * "AB12". The same range is the black span in the long code.
     */
    private static final int MAX_DIGIT_DEFAULT_CODE = 4;
    private static final int MIN_DIGIT_DEFAULT_CODE = 0;
    private McDTextView mOrderCode;
    private McDTextView mSubHeader;
    private FrameLayout mInsideRestaurant;
    private FrameLayout mCurbside;
    private LinearLayout mUnavailableLayout;
    private McDTextView mUnavailableText;
    private McDTextView mLongOrderCode;
    private String mCheckInCode;
    private McDTextView mSelectOtherMsg;
    private ImageView mDriveThru;
    private ImageView mCurbsideCar;
    private LinearLayout mCurbsideUnavailable;
    private McDTextView mCurbsideUnvavailableMsg;
    /**
     * POD error labels from OrderHelper, reloaded on resume and on back; while non-empty, the
     * curbside "not available" message is not shown.
     */
    private ArrayList<String> mPODErrorList;
    /**
     * Latest order response; the background refresh compares against it by reference, and the cash
     * path reads its raw check-in code.
     */
    private OrderResponse mCachedOrderResponse;
    private ImageView mInsideCrew;

    /**
     * Pickup store, null until setPODTypes resolves it; while null, onStart attaches no click
     * listener.
     */
    private Store mPodStore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_pod_selection, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Must run before setData so mCheckInCode is filled when the drive-thru layout shows the
        // code.
        getCachedResponse();
        setData();

        AnalyticsHelper.getAnalyticsHelper().trackView("openScreen", getString(R.string.any_pod_selection));
    }

    private void initViews(View view) {
        mOrderCode = (McDTextView) view.findViewById(R.id.order_code_value);
        mLongOrderCode = (McDTextView) view.findViewById(R.id.order_pod_long_code_value);
        mDriveThru = (ImageView) view.findViewById(R.id.drive_thru);
        mSubHeader = (McDTextView) view.findViewById(R.id.order_pod_sub_header);

        mUnavailableLayout = (LinearLayout) view.findViewById(R.id.unavailable_msg);
        // Hidden with GONE so it takes no space until drive-thru turns out to be unavailable.
        mUnavailableLayout.setVisibility(View.GONE);
        // Looked up inside its own layout because both unavailable layouts use the same
        // mcd_error_text id.
        mUnavailableText = (McDTextView) mUnavailableLayout.findViewById(R.id.mcd_error_text);

        mInsideRestaurant = (FrameLayout) view.findViewById(R.id.inside_layout);
        mCurbside = (FrameLayout) view.findViewById(R.id.curbside_layout);
        mSelectOtherMsg = (McDTextView) view.findViewById(R.id.order_pod_select_other_msg);
        mCurbsideCar = (ImageView) view.findViewById(R.id.curbside_car);

        mCurbsideUnavailable = (LinearLayout) view.findViewById(R.id.unavailable_msg_curbside);
        // INVISIBLE rather than GONE, so the curbside block keeps its size whether or not the
        // message shows.
        mCurbsideUnavailable.setVisibility(View.INVISIBLE);
        mCurbsideUnvavailableMsg = (McDTextView) mCurbsideUnavailable.findViewById(R.id.mcd_error_text);
        mInsideCrew = (ImageView) view.findViewById(R.id.inside_crew);

    }

    /**
     * Attaches only the inside option; the curbside listener is set by
     * populateCurbsideAvailableLayout.
     */
    private void initListeners() {
        mInsideRestaurant.setOnClickListener(this);
    }

    /**
     * Shows the pending order at once, then refreshes it; a different response object sets result
     * FOUNDATIONAL_CHECK_IN_CODE_CHANGED for the caller, while the same or a null response with a
     * cached order sets RESULT_OK.
     */
    private void getCachedResponse() {
        OrderResponse cachedResponse = FoundationalOrderManager.getPendingFoundationalOrderResponse();
        if (cachedResponse != null) {
            setOrderResponse(cachedResponse);
            AppDialogUtils.startActivityIndicator(getActivity(), "");
            FoundationalOrderManager.getFoundationalCheckedOutOrder(new AsyncListener<OrderResponse>() {
                @Override
                public void onResponse(OrderResponse orderResponse, AsyncToken asyncToken, AsyncException e) {
                    handleCheckedOutOrder(orderResponse, asyncToken, e);
                }

                public void handleCheckedOutOrder(OrderResponse orderResponse, AsyncToken asyncToken, AsyncException e) {
                    // The refresh can finish after the screen is gone, so every use of getActivity
                    // is guarded here.
                    if (isActivityAlive()) {
                        AppDialogUtils.stopAllActivityIndicators();
                        // The check is reference identity, not equals, so any new response object
                        // counts as a changed check-in code.
                        if (orderResponse != null && mCachedOrderResponse != orderResponse) {
                            setOrderResponse(orderResponse);
                            setData();
                            getActivity().setResult(HomeActivity.FOUNDATIONAL_CHECK_IN_CODE_CHANGED);
                        } else if (mCachedOrderResponse != null) {
                            setData();
                            getActivity().setResult(Activity.RESULT_OK);
                        }
                    }
                }
            });
        }
    }

    private void setOrderResponse(OrderResponse orderResponse) {
        if (orderResponse != null) {
            mCachedOrderResponse = orderResponse;
            // Upper-cased once here; a null code becomes "" so later isEmpty checks skip the
            // substring calls.
            mCheckInCode = mCachedOrderResponse.getCheckInCode() != null ? mCachedOrderResponse.getCheckInCode().toUpperCase() : "";
        }
    }

    private void setData() {
        // Resets the title to the generic check-in text; setPODTypes switches it to the code title
        // only when drive-thru is enabled.
        changeToolBarTitle(false);
        setPODTypes();
        startBoundaryListening();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Any callback while the activity is alive leads to the home screen; polling is stopped
        // again in onStop, on curbside or cash clicks, and on geofence exit.
        OrderHelper.pollForAttendedOrderStatus(new AsyncListener<Void>() {
            @Override
            public void onResponse(Void aVoid, AsyncToken token, AsyncException e) {
                handleAttendedOrderComplete(aVoid, token, e);
            }

            public void handleAttendedOrderComplete(Void aVoid, AsyncToken token, AsyncException e) {
                if (isActivityAlive()) {
                    ((BaseActivity) getActivity()).launchHomeScreenActivity();
                }
            }
        });

        startBoundaryListening();
        // Re-attaches the inside listener when returning to a screen whose store is already known.
        if (mPodStore != null) {
            initListeners();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mInsideRestaurant.setOnClickListener(null);
        mCurbside.setOnClickListener(null);
    }

    @Override
    public void onStop() {
        OrderHelper.stopPollingForAttendedOrderStatus();
        super.onStop();
    }

    private void startBoundaryListening() {
        // The exit listener is registered only when the user is already inside the geofence;
        // leaving it stops status polling.
        if (GeofenceManager.getSharedInstance().isInBoundary()) {
            GeofenceManager.getSharedInstance().setBoundaryExitListener(new GeofenceManager.BoundaryExitListener() {
                @Override
                public void onBoundaryExited() {
                    OrderHelper.stopPollingForAttendedOrderStatus();
                }
            });
        }
    }

    private void changeToolBarTitle(boolean isActive) {
        if (isActivityAlive()) {
            String title;
            // With isActive and a code such as "AB12CD", the title uses "AB12" and its spoken form
            // is spaced out by splitOrderCodeWithSpaces; otherwise it is the plain check-in title.
            if (isActive && !AppCoreUtils.isEmpty(mCheckInCode)) {
                final String code = mCheckInCode.substring(MIN_DIGIT_DEFAULT_CODE, MAX_DIGIT_DEFAULT_CODE);
                title = getString(R.string.order_pod_title, code);
                ((McDBaseActivity) getActivity()).setToolBarTitleContentDescription(getString((R.string.order_pod_title),
                        AccessibilityUtil.splitOrderCodeWithSpaces(code)));
            } else {
                title = getString(R.string.order_checkin);
            }
            ((McDBaseActivity) getActivity()).showToolBarTitle(title);
        }
    }

    private void setDefaultOrderCode() {
        mOrderCode.setVisibility(View.VISIBLE);
        // Shows the first four characters of the code, or blank text when there is no code.
        if (!AppCoreUtils.isEmpty(mCheckInCode)) {
            final String code = mCheckInCode.substring(MIN_DIGIT_DEFAULT_CODE, MAX_DIGIT_DEFAULT_CODE);
            mOrderCode.setText(code);
            mOrderCode.setContentDescription(AccessibilityUtil.splitOrderCodeWithSpaces(code));
        } else {
            mOrderCode.setText("");
        }


    }

    private void setFullOrderCode() {
        mLongOrderCode.setVisibility(View.VISIBLE);
        // SPANNABLE is needed so that getText can be cast to Spannable two lines below.
        mLongOrderCode.setText(mCheckInCode, TextView.BufferType.SPANNABLE);
        mLongOrderCode.setContentDescription(AccessibilityUtil.splitOrderCodeWithSpaces(mCheckInCode));
        Spannable spanRange = (Spannable) mLongOrderCode.getText();
        // Colours the short-code part black inside the full code, e.g. "AB12" in "AB12CD" while
        // "CD" keeps its default colour.
        spanRange.setSpan(new ForegroundColorSpan(ContextCompat.getColor(McDonalds.getContext(), R
                .color.mcd_black_text_color)), MIN_DIGIT_DEFAULT_CODE, MAX_DIGIT_DEFAULT_CODE, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void setPODTypes() {
        // On first resolution, OrderHelper's current store is reused when its id equals the
        // intent's "POD_STORE" extra (-1 if absent); otherwise the store is fetched.
        if (mPodStore == null) {
            final int podStoreId = getActivity().getIntent().getIntExtra("POD_STORE", -1);
            if (OrderHelper.getStoreInformation() != null && podStoreId == OrderHelper.getStoreInformation().getStoreId()) {
                mPodStore = OrderHelper.getStoreInformation();
                handleStoreInfoResponse();
            } else {
                fetchStoreDaypart(podStoreId);
            }
        } else {
            // Store already known: it is cached and the layouts are rebuilt without any network
            // call.
            LocalDataManager.getSharedInstance().addObjectToCache("POD_PICKUP_STORE", mPodStore, -1L);
            setUpPODsFromStore(mPodStore);
            ((OrderPODSelectionActivity) getActivity()).setStoreID(String.valueOf(mPodStore.getStoreId()));
        }
    }

    private void fetchStoreDaypart(int podStoreId) {
        // With no network, the code is still shown, both options stay unclickable and an error
        // notification appears.
        if (AppCoreUtils.isNetworkAvailable(McDonalds.getContext())) {
            AppDialogUtils.startActivityIndicator(getActivity(), "");
            OrderHelper.fetchDayPartForStore(podStoreId, new AsyncListener<Store>() {
                @Override
                public void onResponse(Store store, AsyncToken asyncToken, AsyncException e) {
                    handleDaypartStoreResponse(store, asyncToken, e);
                }

                public void handleDaypartStoreResponse(Store store, AsyncToken asyncToken, AsyncException e) {
                    // A null store or a dead activity disables the click targets and stops the
                    // progress indicator.
                    if (OrderPODSelectionFragment.this.isActivityAlive() && null != store) {
                        mPodStore = store;
                        handleStoreInfoResponse();
                    } else {
                        AppDialogUtils.stopAllActivityIndicators();
                        mInsideRestaurant.setOnClickListener(null);
                        mCurbside.setOnClickListener(null);
                    }
                }
            });
        } else {
            setDefaultData();
            ((BaseActivity) getActivity()).showErrorNotification(R.string.error_no_network_connectivity, false, true);
        }
    }

    /**
     * Offline fallback: code title and both code views, with both options left unclickable.
     */
    private void setDefaultData() {
        changeToolBarTitle(true);
        setDefaultOrderCode();
        if (!AppCoreUtils.isEmpty(mCheckInCode)) {
            setFullOrderCode();
        }
        mInsideRestaurant.setOnClickListener(null);
        mCurbside.setOnClickListener(null);
    }

    private void handleStoreInfoResponse() {
        final int currentStoreId = getActivity().getIntent().getIntExtra("POD_STORE", -1);
        final String storeName = getActivity().getIntent().getStringExtra("POD_STORE_NAME");
        // When the store matches the intent id and a "POD_STORE_NAME" extra is present, that name
        // replaces the store's first address line before it is cached.
        if (mPodStore.getStoreId() == currentStoreId && !AppCoreUtils.isEmpty(storeName)) {
            mPodStore.setAddress1(storeName);
        }
        // The store is cached under "POD_PICKUP_STORE", recorded as the frequently visited store
        // and set as the current order before the catalog check.
        LocalDataManager.getSharedInstance().addObjectToCache("POD_PICKUP_STORE", mPodStore, -1L);
        ((OrderPODSelectionActivity) getActivity()).setStoreID(String.valueOf(mPodStore.getStoreId()));
        setUpPODsFromStore(mPodStore);
        AccountHelper.setFrequentlyVisitStore(mPodStore);
        OrderHelper.setCurrentOrder(mPodStore);
        AppDialogUtils.stopAllActivityIndicators();
        fetchCatalogForPODStore();
    }

    private void fetchCatalogForPODStore() {
        // Checks the catalog only if this screen is not already monitoring it and the store's
        // catalog is not downloaded; once the catalog is present, the current order is set again
        // and the inside option is re-enabled.
        if (!StoreCatalogObserver.isMonitoring(OrderPODSelectionFragment.class)
                && !CatalogManager.hasCatalogDownloaded(McDonalds.getContext(), mPodStore.getStoreId())) {
            StoreCatalogObserver.checkCatalogDownloadStatus(McDonalds.getContext(), getClass(), new AsyncListener<Boolean>() {
                @Override
                public void onResponse(Boolean isCatalogPresent, AsyncToken asyncToken, AsyncException ex) {
                    handleCatalogStatus(isCatalogPresent, asyncToken, ex);
                }

                public void handleCatalogStatus(Boolean isCatalogPresent, AsyncToken asyncToken, AsyncException ex) {
                    if (isActivityAlive() && isCatalogPresent) {
                        OrderHelper.setCurrentOrder(mPodStore);
                        initListeners();
                    }
                }
            });
        }
    }

    private void setUpPODsFromStore(Store store) {
        // Both options start as unavailable, and only the PODs matched below turn them on; a store
        // with no PODs leaves both off.
        enableDriveThruPOD(false);
        enableCurbside(false);
        if (store != null) {
            if (store.getPODs() != null && !store.getPODs().isEmpty()) {
                initListeners();
                iteratePODS(store.getPODs(), store.getPodLocations());
            }
        }

    }

    private void iteratePODS(List<MWPointOfDistributionItem> podItemList, List<PODLocation> podLocationList) {
        for (MWPointOfDistributionItem pod : podItemList) {
            isPODEnable(podLocationList, pod);
        }
    }

    /**
     * Walks the locations until one has the POD's locationId, then enables drive-thru for a
     * DriveThru POD or curbside for a ColdKiosk POD. For example, a DriveThru POD with locationId
     * 3 and locations [1, 3] is enabled at the second entry. Other POD types match nothing.
     */
    private void isPODEnable(List<PODLocation> podLocations, final MWPointOfDistributionItem pod) {
        for (PODLocation podLocation : podLocations) {
            if (pod.pod == PointOfDistribution.DriveThru.integerValue()) {
                if (pod.locationId == podLocation.getLocationID()) {
                    enableDriveThruPOD(true);
                    return;
                }
            } else if (pod.pod == PointOfDistribution.ColdKiosk.integerValue()) {
                if (pod.locationId == podLocation.getLocationID()) {
                    enableCurbside(true);
                    return;
                }
            }
        }
    }

    private void enableDriveThruPOD(boolean enable) {
        if (enable) {
            populateDriveThruAvailableLayout();
        } else {
            populateDriveThruUnavailableLayout();
        }
    }

    private void enableCurbside(boolean enable) {
        if (enable) {
            populateCurbsideAvailableLayout();
        } else {
            populateCurbsideUnavailableLayout();
        }
    }

    private void enableInside(boolean enable) {
        if (enable) {
            populateInsideAvailableLayout();
        } else {
            populateInsideUnavailableLayout();
        }
    }

    private void populateCurbsideUnavailableLayout() {
        // With a non-empty error list, the message stays as it is, but the option is still
        // disabled.
        if (ListUtils.isEmpty(mPODErrorList)) {
            mCurbsideUnavailable.setVisibility(View.VISIBLE);
            mCurbsideUnvavailableMsg.setText(R.string.curbside_not_available);
        }
        mCurbside.setOnClickListener(null);
        // Clearing the listener does not make the view unclickable, so clickable is turned off
        // explicitly.
        mCurbside.setClickable(false);
    }

    private void populateCurbsideAvailableLayout() {
        mCurbsideUnavailable.setVisibility(View.INVISIBLE);
        // Setting a listener also makes the frame clickable again after an earlier
        // setClickable(false).
        mCurbside.setOnClickListener(this);
    }

    private void populateInsideUnavailableLayout() {
        mInsideRestaurant.setOnClickListener(null);
        mInsideRestaurant.setClickable(false);
    }

    private void populateInsideAvailableLayout() {
        mInsideRestaurant.setOnClickListener(this);
    }

    private void populateDriveThruUnavailableLayout() {
        mSubHeader.setVisibility(View.INVISIBLE);
        mUnavailableLayout.setVisibility(View.VISIBLE);
        mUnavailableText.setText(R.string.order_pod_subtitle_unavailable);
        mSelectOtherMsg.setText(R.string.order_pod_other_choices_default_unavailable);

        // Drive-thru unavailable: both code views and the code title are hidden, and the
        // unavailable message is shown in their place.
        mOrderCode.setVisibility(View.INVISIBLE);
        mLongOrderCode.setVisibility(View.GONE);
        changeToolBarTitle(false);
    }

    private void populateDriveThruAvailableLayout() {
        mSubHeader.setVisibility(View.VISIBLE);
        mUnavailableLayout.setVisibility(View.GONE);
        mSubHeader.setText(R.string.order_pod_subtitle);
        mSelectOtherMsg.setText(R.string.order_pod_other_choices);
        mSelectOtherMsg.setTextColor(ContextCompat.getColor(McDonalds.getContext(), R.color.mcd_black));

        // Drive-thru available: shows the code title, the short code and, when a code exists, the
        // highlighted full code.
        changeToolBarTitle(true);
        setDefaultOrderCode();

        if (!AppCoreUtils.isEmpty(mCheckInCode)) {
            setFullOrderCode();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {

        final int viewID = view.getId();
        if(viewID == R.id.inside_layout){

            trackAnalyticsEvent("cta-pod-selection-inside-check-in");
            // Inside: a zero-price order goes straight to the inside screen. Otherwise, with cash
            // selected, the bag-it-up screen gets the raw, non-upper-cased check-in code and
            // status polling stops. Any other payment also goes to the inside screen.
            if(OrderingManager.getInstance().isOrderPriceZero(
                    OrderHelper.getFoundationalCustomerOrder())){
                launchPODSelected();
            }else {
                if(isCashSelected()){
                    OrderBagItUpFragment orderBagItUpFragment = new OrderBagItUpFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("orderNumber",mCachedOrderResponse.getCheckInCode());
                    orderBagItUpFragment.setArguments(bundle);
                    OrderHelper.stopPollingForAttendedOrderStatus();
                    AppCoreUtils.navigateToFragmentWithAnimation(getActivity(),
                            orderBagItUpFragment,"FRAGMENT_BAG_IT_UP");

                }else{
                    launchPODSelected();
                }
            }
        }else if(viewID == R.id.curbside_layout){
            // Curbside stops polling before leaving, so the home-screen jump cannot fire during
            // curbside confirmation.
            OrderHelper.stopPollingForAttendedOrderStatus();
            trackAnalyticsEvent("cta-pod-selection-curb-check-in");
            launchCurbsideConfirmActivity();
        }

         // Reported to Sensors auto-tracking for every click, handled or not.
         SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void trackAnalyticsEvent(String event){
        AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction),
                getString(R.string.any_pod_selection),
                getString(R.string.tap),
                event);
    }

    private boolean isCashSelected(){
        // Reads the stored cash flag, which is false when it has never been saved.
        return LocalDataManager.getSharedInstance().getBoolean("CURRENT_PAYMENT_TYPE_CASH", false);
    }

    private void launchCurbsideConfirmActivity() {
        Intent curbsideIntent = new Intent(McDonalds.getContext(), OrderCurbsideConfirmActivity.class);
        // The store id is sent as a String, and the store itself as a Parcelable.
        curbsideIntent.putExtra("POD_STORE", String.valueOf(mPodStore.getStoreId()));
        curbsideIntent.putExtra("SAVED_PICKUP_STORE", (Parcelable) mPodStore);
        curbsideIntent.putExtra("from key", 2);
        ((BaseActivity) getActivity()).launchActivityWithAnimation(curbsideIntent);
    }

    private void launchPODSelected() {
        OrderPODInsideFragment fragment = new OrderPODInsideFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("SAVED_PICKUP_STORE", mPodStore);
        if (!AppCoreUtils.isEmpty(mCheckInCode)) {
            // Passes only the first four characters of the upper-cased code, the same short code
            // shown on screen.
            bundle.putString("ORDER_NUMBER_PASS", mCheckInCode.substring(0, 4));
        }
        fragment.setArguments(bundle);
        ((BaseActivity) getActivity()).replaceFragment(fragment, (OrderPODSelectionFragment.class.getSimpleName()), R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onResume() {
        super.onResume();
        setPODEnablingStatus();
    }

    private void setPODEnablingStatus(){
        mPODErrorList = OrderHelper.getPodErrorList();
        // Error labels are compared with the localized curbside and lobby strings; after they are
        // applied, OrderHelper's error flag is cleared.
        if(!ListUtils.isEmpty(mPODErrorList)){
            if(mPODErrorList.contains(getString(R.string.label_curbside))){
                enableCurbside(false);
            }
            if(mPODErrorList.contains(getString(R.string.label_lobby))){
                enableInside(false);
            }
            OrderHelper.setPODErrorExists(false);
        }
    }

    @Override
    public boolean onBackPressed(){
        setPODErrorStatusOnBackPressed();
        return super.onBackPressed();
    }

    private void setPODErrorStatusOnBackPressed(){
        mPODErrorList = OrderHelper.getPodErrorList();
        // The list is dropped on back unless OrderHelper's error flag has been set since the last
        // resume cleared it.
        if(!ListUtils.isEmpty(mPODErrorList) && !OrderHelper.isPODErrorExists()){
            OrderHelper.setPodErrorList(null);
        }
    }


}
