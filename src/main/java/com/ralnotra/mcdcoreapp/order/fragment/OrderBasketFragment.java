/*
 * Shows the current order's basket in a recycler list and takes it from review to checkout. Items,
 * pickup or delivery details and store-hours messages are read from the shared ordering singletons
 * and pushed into the adapter. Taps open product, deal or donation screens, a long press offers
 * removal through a context menu, and the proceed button totalizes the order for pickup or
 * delivery. Each totalize response is unpacked into per-product and per-deal error lists for the
 * adapter, and on the proceed path only an error-free basket moves on to the summary screen or the
 * large-order check. An order-changed observer, registered when the basket loads and removed in
 * onDestroyView, refreshes the list, or sets a flag so onStart refreshes it when the activity was
 * not in the foreground.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.util.AccessibilityUtil;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.DateUtil;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.home.util.HomeHelper;
import com.ralnotra.mcdcoreapp.offer.activity.DealsActivity;
import com.ralnotra.mcdcoreapp.offer.model.PromotionBasketInfo;
import com.ralnotra.mcdcoreapp.offer.util.DealHelper;
import com.ralnotra.mcdcoreapp.offer.util.PromotionHelper;
import com.ralnotra.mcdcoreapp.order.activity.OrderActivity;
import com.ralnotra.mcdcoreapp.order.activity.OrderProductDetailsActivity;
import com.ralnotra.mcdcoreapp.order.adapter.OrderBasketItemsAdapter;
import com.ralnotra.mcdcoreapp.order.util.DeliveryHelper;
import com.ralnotra.mcdcoreapp.order.util.FoundationalOrderManager;
import com.ralnotra.mcdcoreapp.order.util.OrderDonationHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager.BasketErrorType;
import com.ralnotra.mcdcoreapp.order.util.ProductHelper;
import com.ralnotra.mcdcoreapp.order.util.StoreHelper;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncCounter;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.connectors.middleware.MWException;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.models.AddressElementType;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderOffer;
import com.ralnotra.sdk.modules.models.OrderOfferProduct;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.models.ProductView;
import com.ralnotra.sdk.modules.models.PromotionView;
import com.ralnotra.sdk.modules.ordering.OrderManager;
import com.ralnotra.sdk.modules.ordering.OrderingModule;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.services.notifications.NotificationCenter;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Handles clicks on the proceed button and the adapter's item, store, add-more and clear-all
 * callbacks. The m-prefixed state used here is declared in the superclass, so other code there can
 * read or change it too.
 */
public class OrderBasketFragment extends OrderBasketFragmentExtended implements View.OnClickListener, OrderBasketItemsAdapter.ProductItemListener {

    private static final String TAG = "OrderBasketFragment";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fulfillment_order_basket, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When the host is the product details activity, clicks on its slide_back view go to that
        // activity's own click handler.
        if (getActivity() instanceof OrderProductDetailsActivity) {
            getActivity().findViewById(R.id.slide_back).setOnClickListener((OrderProductDetailsActivity) getActivity());
        }

        fetchArguments();

        // mBasketError is read whatever the host is. The other three error flags can only be true
        // when the host is OrderActivity, so in any other host they stay false whatever the intent
        // carries.
        mBasketError = getActivity().getIntent().getBooleanExtra("FOUNDATIONAL_SHOW_BASKET_ERROR", false);
        mFoundationalCheckInError = getActivity() instanceof OrderActivity && getActivity().getIntent().getBooleanExtra("FOUNDATIONAL_CHECK_IN_ERROR", false);
        mFoundationalPaymentError = getActivity() instanceof OrderActivity && getActivity().getIntent().getBooleanExtra("FOUNDATIONAL_CHECK_IN_PAYMENT_ERROR", false);
        mSplitPaymentError = getActivity() instanceof OrderActivity && getActivity().getIntent().getBooleanExtra("FOUNDATIONAL_CHECK_IN_SPLIT_PAYMENT_ERROR", false);

        // A basket error together with a payment error skips list setup entirely. The check-in
        // error flag is forced on and the summary opens, so loadBasket, the adapter and the
        // order-changed observer are never created on this path.
        if (mBasketError && mFoundationalPaymentError) {
            mFoundationalCheckInError = true;
            navigateToOrderSummaryFragment(true);
        } else {
            loadBasket(view);
        }
        mItemsRemovedFromBasket = false;
    }

    private void loadBasket(View view) {
        // The bundle can be absent, and then mAddress keeps its earlier value. For delivery orders
        // checkDeliveryOrPickup later overwrites it with the building element of the delivery
        // address.
        if (getArguments() != null) {
            mAddress = getArguments().getString("STORE_ADDRESS");
        }

        // Must run first, because initListeners and the setAdapter call below use the views found
        // here.
        initViews(view);

        Order order = OrderingManager.getInstance().getCurrentOrder();
        RelativeLayout rootView = (RelativeLayout) view.findViewById(R.id.fullfillment_order_basket_layout);

        // The adapter is built from the current order, the shared product error map and the
        // restriction lists gathered so far. handleOrderedDealAndProductErrors later refreshes all
        // of these.
        mOrderListAdapter = new OrderBasketItemsAdapter(order, mProductErrorsArray, rootView);
        mOrderListAdapter.setOtherRestrictedProduct(mOtherRestrictedProducts);
        mOrderListAdapter.setOtherRestrictedDeal(mOtherRestrictedDeals);
        mOrderListAdapter.setFoundationalError(mFoundationalCheckInError);

        // Runs after the adapter exists, because it writes pickup or delivery text, warnings and
        // errors into it.
        checkDeliveryOrPickup();

        // When the order holds a donation product, the donation helper rearranges the order and
        // the list is refreshed, so the adapter does not show the old arrangement.
        if (OrderDonationHelper.getInstance().checkForDonationProduct(OrderManager.getInstance().getCurrentOrder().getProducts())) {
            OrderDonationHelper.getInstance().reorderIfDonationExists();
            refreshCurrentOrder();
        }

        initListeners();

        // Fixed size tells the RecyclerView that adapter changes never resize the list view
        // itself, which saves a layout pass on each update.
        mProductList.setLayoutManager(new LinearLayoutManager(McDonalds.getContext()));
        mProductList.setHasFixedSize(true);

        mProductList.setAdapter(mOrderListAdapter);
        // Registered only after the adapter is attached, because the receiver refreshes the list
        // through it.
        initializeReceiver();

        // Must come last: it can replay a stored totalize response, which writes error data into
        // the adapter and the views set up above.
        preHandleResponse();
    }

    /**
     * Picks between replaying the last totalize result as basket errors and a plain first render
     * of the list.
     */
    private void preHandleResponse() {
        // Kept in a field because the order-changed observer replays this same response later
        // while an error mode is still unhandled.
        currentOrderResponse = OrderingManager.getInstance().getCurrentOrder().getMostRecentOrderResponse();
        // Basket flow needs the basket-error launch flag, a stored response with a nonzero error
        // code, and no earlier replay. Check-in flow needs a stored response, a pending check-in
        // error and an unchanged store. For example, mBasketError true, error code nonzero and the
        // handled flag false gives isBasketFlow true.
        boolean isBasketFlow = mBasketError && currentOrderResponse != null && currentOrderResponse.getErrorCode() != 0 && !isFoundationalCheckInErrorHandled;
        boolean isCheckInFlow = currentOrderResponse != null && OrderingManager.getInstance().hasCheckInError() && !OrderHelper.isStoreChanged();
        // Replays only while the basket panel is open. The handled flag set afterwards stops the
        // basket-flow branch from running a second time. The check-in branch does not read that
        // flag.
        if (((McDBaseActivity) getActivity()).isBasketOpen() && (isBasketFlow || isCheckInFlow)) {
            // During a replay the add-more row is hidden, so the user deals with the flagged items
            // before adding new ones.
            mOrderListAdapter.hideAddMoreNeeded(true);
            handleTotalizeCallResponseListener(currentOrderResponse);
            isFoundationalCheckInErrorHandled = true;
        } else {
            mOrderListAdapter.hideAddMoreNeeded(false);
            mOrderListAdapter.notifyDataSetChanged();
        }
    }

    private void initViews(View view) {
        mProceedToPay = (McDTextView) view.findViewById(R.id.proceed_to_pay);
        mProductList = (RecyclerView) view.findViewById(R.id.selected_items_view);
    }

    private void initListeners() {
        mProceedToPay.setOnClickListener(this);
        mOrderListAdapter.setProductItemListener(this);
    }

    private void checkDeliveryOrPickup() {
        // Cached here, and later read by the proceed button to choose between delivery and pickup
        // totalize.
        mIsDelivery = OrderingManager.getInstance().getCurrentOrder().isDelivery();
        if (mIsDelivery) {
            mOrderListAdapter.setDeliveryText(getString(R.string.deliver_to));
            mAddress = OrderingManager.getInstance().getCurrentOrder().getDeliveryAddress().getAddressElementValue(AddressElementType.Building);
            mOrderListAdapter.setDeliveryAddress(mAddress);
            // checkForDeliveryDate also sets mDeliveryStore as a side effect. getAddressInfo
            // therefore has to run after it, or it would see a stale or null store.
            boolean isDeliveryDatePassed = checkForDeliveryDate();
            getAddressInfo();
            // A true result from the date check, or no stored error type, resets the type to NONE.
            // Otherwise only LOCATION_NOT_AVAILABLE is kept, which shows the unavailable-address
            // UI and blocks item taps and long presses. Any other stored type is downgraded to
            // NONE and the basket error is cleared.
            if (isDeliveryDatePassed || OrderingManager.getInstance().getBasketErrorType() == null) {
                mBasketErrorType = BasketErrorType.NONE;
            } else {
                mBasketErrorType = OrderingManager.getInstance().getBasketErrorType();
                if (mBasketErrorType == BasketErrorType.LOCATION_NOT_AVAILABLE) {
                    updateAddressUnavailableUI();
                } else {
                    mBasketErrorType = BasketErrorType.NONE;
                    setBasketError(false);
                }
            }
        } else {
            // Pickup starts with the "pick up later" text. updateClosingTime replaces it with
            // "pick up now" only when the store's current menu type matches the one selected.
            mOrderListAdapter.setStoreAddress(mAddress);
            mOrderListAdapter.setPickUpText(getString(R.string.pick_up_later));
            getStoreInfo();
        }
    }

    private void getStoreInfo() {
        // Either fetches the store's day part asynchronously or reuses the store information
        // already held by OrderHelper. Both paths end in updateClosingTime.
        if(OrderHelper.shouldCallInfoApi()) {
            OrderHelper.fetchDayPartForStore(OrderHelper.getStoreId(), new AsyncListener<Store>() {
                @Override
                public void onResponse(Store store, AsyncToken token, AsyncException exception) {
                    // The result is dropped if the activity has gone or the fetch failed, so no
                    // message is written into a dead adapter.
                    if (isActivityAlive() && exception == null) {
                        updateClosingTime(store);
                    }
                }
            });
        }
        else {
            updateClosingTime(OrderHelper.getStoreInformation());
        }
    }

    /**
     * Does nothing at all unless the store's current menu type equals the selected one, so a
     * mismatched menu keeps the "later" text and shows no warning or error.
     */
    private void updateClosingTime(Store store) {
        int selectedMenuType = OrderHelper.getSelectedMenuTypeID();
        int currentMenuType = OrderHelper.getCurrentMenuTypeID(store);
        if (currentMenuType == selectedMenuType) {
            mOrderListAdapter.setPickUpText(getString(R.string.pick_up_now));
            long menuEndingTime = OrderHelper.getMenuEndingTime(store, OrderHelper.getMenuType(selectedMenuType));
            // Warns only when the menu ending time is positive and at most the configured limit,
            // compared directly with no unit conversion. For example, with a limit of 30, a value
            // of 20 warns, while 0 or 45 does not.
            int closingTimeInLimit = ServerConfig.getSharedInstance().getIntForKey("user_interface.order.closing_time_limit_in_minute");
            if (menuEndingTime > 0 && menuEndingTime<=closingTimeInLimit) {
                mOrderListAdapter.showWarning(getString(R.string.daypart_ending_msg, OrderHelper.getMenuName(selectedMenuType)));
            }
            // A closed store shows the closed error. An open store goes on to the opening-hours
            // check in getStoreInfoExtended.
            if (!store.isStoreOpen()) {
                mOrderListAdapter.showError(getString(R.string.error_order_basket_store_closed));
            } else {
                getStoreInfoExtended(store);
            }
            // Rebinds row 0, which is the row these pickup texts and messages are drawn in. The
            // rest of the list is not rebound.
            mOrderListAdapter.notifyItemChanged(0);
        }
    }

    /**
     * Compares the current store-local time against the store's parsed closing and opening times.
     */
    private void getStoreInfoExtended(Store store) {
        // Both dates stay null when parsing fails. The parse and index errors are only logged, and
        // then no message is shown.
        Date closingTimeDate = null;
        Date openingTimeDate = null;
        try {
            closingTimeDate = OrderHelper.getStoreClosingTime(store);
            openingTimeDate = OrderHelper.getStoreOpeningTime(store);
        } catch (ParseException exception) {
            Log.e(TAG, exception.getLocalizedMessage(), exception);
        } catch (IndexOutOfBoundsException exception) {
            Log.e(TAG, exception.getLocalizedMessage(), exception);
        }

        // Both times are needed: one to test for the closing time, the other to rule out a 24-hour
        // store before showing the closing-soon warning.
        if (closingTimeDate != null && openingTimeDate != null) {
            Calendar calendar = DateUtil.getCurrentStoreTime(store);
            Date currentTime = calendar.getTime();
            // Past closing time shows the closed error. Otherwise a store close to closing that is
            // not open 24 hours gets a warning, and no message is shown in any other case.
            if (StoreHelper.hasPastClosingTime(currentTime, closingTimeDate)) {
                mOrderListAdapter.showError(getString(R.string.error_order_basket_store_closed));
            } else if (StoreHelper.isStoreAboutToClose(currentTime, closingTimeDate) && !StoreHelper.isStoreOpen24Hours(closingTimeDate, openingTimeDate)) {
                mOrderListAdapter.showWarning(getString(R.string.basket_store_closing));
            }
        }
    }

    /**
     * Only shows the delivery header text once checkForDeliveryDate has found a delivery store and
     * the activity is still alive.
     */
    private void getAddressInfo() {
         if (isActivityAlive() && mDeliveryStore != null) {
            mOrderListAdapter.setDeliveryText(getString(R.string.deliver_to));
            mOrderListAdapter.notifyItemChanged(0);
        }
    }

    @Override
    public void onClick(View view, Object item) {
        // Item taps are ignored while the delivery location is unavailable. Any item that is not
        // an OrderProduct is cast to OrderOffer, so the adapter is expected to pass only these two
        // types.
        if (mBasketErrorType != BasketErrorType.LOCATION_NOT_AVAILABLE) {
            // A donation product opens the donation selection. Any other product opens the product
            // page and is told whether the basket is in error mode.
            if (item instanceof OrderProduct) {
                if (OrderDonationHelper.getInstance().isDonationProduct((OrderProduct) item)) {
                    navigateToDonationSelectionFragment();
                } else {
                    launchSimplePDPPage((OrderProduct) item, mBasketError);
                }

                AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getString(R.string.basket_screen), getString(R.string.tap),
                        "cta-order-bag-screen-non-deal-product-items");

            } else {
                AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getString(R.string.basket_screen), getString(R.string.tap),
                        "cta-order-bag-screen-deal-container");
                launchOfferSummaryPage((OrderOffer) item);
            }
        }
    }

    /**
     * The cast requires every OrderOffer passed in to be Parcelable. The deals screen is started
     * through the base activity's animated launch helper.
     */
    public void launchOfferSummaryPage(OrderOffer item) {
        Intent intent = new Intent(getActivity().getApplicationContext(), DealsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("DEAL_ORDER_OFFER_OBJECT", (Parcelable) item);
        ((McDBaseActivity) getActivity()).launchActivityWithAnimation(intent, 5);
    }

    @Override
    public void onLongClick(View view, Object item) {
        // Kept even when the menu is blocked. onCreateContextMenu and onItemSelected act on this
        // field, and onItemSelected clears it after a removal.
        mSelectedItem = item;
        if (mBasketErrorType != BasketErrorType.LOCATION_NOT_AVAILABLE) {
            // Registering, showing and unregistering in one step limits the menu to this single
            // long press, so later plain long presses on the view do not reopen it.
            registerForContextMenu(view);
            view.showContextMenu();
            unregisterForContextMenu(view);
        }
    }

    @Override
    public void onStoreClick() {
        // Fulfilment settings cannot be opened while a check-in error is in force.
        if (!mFoundationalCheckInError) {
            AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getString(R.string.basket_screen), getString(R.string.tap),
                    "cta-order-bag-screen-fulfillment-section");
            navigateToOrderSettings();
        }
    }

    @Override
    public void onAddMoreItemClick() {
        AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getString(R.string.basket_screen), getString(R.string.tap),
                "cta-order-bag-screen-add-more-items");

        // Outside OrderActivity, the host is finished with a slide-up exit and the menu is started
        // with CLEAR_TOP plus an add-more extra. Inside OrderActivity the basket panel is only
        // hidden.
        if (!(getActivity() instanceof OrderActivity)) {
            getActivity().finish();
            getActivity().overridePendingTransition(0, R.anim.category_list_slide_up);
            launchMenuWall();
        } else {
            ((McDBaseActivity)getActivity()).hideBasket();
        }
    }

    private void launchMenuWall() {
        Intent intent = new Intent(getActivity(), OrderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("ORDER_FLOW_FROM_ADD_MORE_ITEMS_BASKET", true);
        getActivity().startActivityForResult(intent, -1);
    }

    /**
     * Opens the fulfilment settings screen in place of the basket, after making the saved delivery
     * address the selected one.
     */
    private void navigateToOrderSettings() {
        Bundle bundle = new Bundle();
        OrderHelper.setSelectedDeliveryAddress(OrderHelper.getSavedDeliveryAddress().getCustomerAddress());
        Order order = OrderingManager.getInstance().getCurrentOrder();
        Fragment fragment;
        // With both order types enabled, the summary fragment is built with 1 for delivery and 0
        // for pickup. Otherwise the setting fragment matching the order's delivery flag is used.
        if (HomeHelper.getOrderType() == AppCoreConstants.OrderType.BOTH) {
            fragment = OrderHelper.getSummaryFragment(order.isDelivery() ? 1 : 0, null, null, AppCoreConstants.OrderType.DELIVERY, true, false);
        }
        else {
            fragment = getOrderSettingFragment(order.isDelivery());
        }

        // Extends any arguments the factory already set, rather than replacing them, so its own
        // extras survive.
        Bundle fragmentArguments = fragment.getArguments();
        if (fragmentArguments == null) {
            fragmentArguments = bundle;
        }
        // The pickup setting fragment gets the pickup bundle built from the store address and
        // store id, and is registered under the store id. Any other fragment is marked as coming
        // from the basket and registered under its class name.
        if (fragment instanceof OrderFulfillmentPickUpSettingFragment) {
            fragmentArguments.putAll(getBundleForPickUpSetting(mAddress, OrderHelper.getStoreId(), false, false, true));
            fragment.setArguments(fragmentArguments);
            replaceBasketFragment(fragment, OrderingManager.getInstance().getCurrentOrder().getStoreId());
        } else {
            fragmentArguments.putBoolean("IS_FROM_ORDER_BASKET", true);
            fragment.setArguments(fragmentArguments);
            replaceBasketFragment(fragment, fragment.getClass().getName());
        }
    }

    @Override
    public void onClearAllClick() {
        // Asks for confirmation first. The "no" button has no listener, so declining only closes
        // the dialog.
        AppDialogUtils.showDialog(getActivity(), R.string.common_empty_text, R.string.basket_cancel_order, R.string.common_yes, new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // After clearing, a host other than OrderActivity closes the basket and relaunches
                // ordering. Inside OrderActivity the now-empty list is refreshed in place.
                OrderingManager.getInstance().clearBasket();

                if (!(getActivity() instanceof OrderActivity)) {
                    ((McDBaseActivity)getActivity()).closeBasketIfOpened();
                    ((McDBaseActivity)getActivity()).launchOrderActivity(false);
                } else {
                    refreshCurrentOrder();
                }
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
            }
        }, R.string.common_no, null);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Adds one "remove" entry, with group 0 and id 1, only when a long press has set
        // mSelectedItem.
        if (mSelectedItem != null) {
            menu.add(0, 1, 0, getString(R.string.pdp_remove));
        }
    }

    @Override
    @SensorsDataInstrumented
    public boolean onContextItemSelected(MenuItem item) {
        // Any group 0 entry is treated as the remove action. The tracking call runs on both paths
        // before the method returns.
        if (item.getGroupId() == 0) {
            onItemSelected();
            boolean handled = super.onContextItemSelected(item);
            SensorsDataAutoTrackHelper.trackMenuItem(this, item);
            return handled;
        }
        SensorsDataAutoTrackHelper.trackMenuItem(this, item);
        return false;
    }

    /**
     * Removes the selected product option of each deal product from the order. A null or empty
     * list and null entries are skipped.
     */
    private void removeOrderProduct(List<OrderOfferProduct> orderOfferProducts) {
        if (!ListUtils.isEmpty(orderOfferProducts)) {
            for (OrderOfferProduct orderOfferProduct : orderOfferProducts) {
                if (orderOfferProduct != null) {
                    OrderingManager.getInstance().removeOrderProduct(orderOfferProduct.getSelectedProductOption());
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver is null when onViewCreated skipped loadBasket, so it is removed only when
        // it was registered.
        if (mBasketListFragmentBroadcastReceiver != null) {
            NotificationCenter.getSharedInstance().removeObserver(mBasketListFragmentBroadcastReceiver);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view.getId() == R.id.proceed_to_pay) {
            AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getString(R.string.basket_screen), getString(R.string.tap),
                    "cta-order-bag-screen-proceed-to-pay");

            // Without cached promotion basket info, the order is totalized by fulfilment type.
            // With it, the pickup totalize runs only when checkIfNeedToCallTotalize says so.
            // Otherwise the cached response goes straight through the error checks with no network
            // call.
            PromotionBasketInfo basketInfo = OrderHelper.getPromotionBasketInfo();
            if (null == basketInfo) {
                if (!mIsDelivery) {
                    totalizePickup(proceedToPayListener);
                } else {
                    totalizeDelivery();
                }
            } else {
                try {
                    if (checkIfNeedToCallTotalize()) {
                        totalizePickup(proceedToPayListener);
                    } else {
                        // Stored in mOrderResponse, because checkForLargeOrder reads that field on
                        // the delivery path.
                        mOrderResponse = basketInfo.getOrderResponse();
                        if (null != mOrderResponse) {
                            handleOrderedDealAndProductErrors(mOrderResponse);
                            checkErrorForTotalizeResponse();
                        }
                    }
                } catch (CloneNotSupportedException exception) {
                    Log.e(TAG, exception.getMessage(), exception);
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Shared by the proceed and refresh paths: stores the response, caches it as promotion basket
     * info, recalculates the round-up donation from the total tax, and then rebuilds the error
     * lists.
     */
    private void processTotalizeResponse(OrderResponse orderResponse) {
        mOrderResponse = orderResponse;
        OrderHelper.addPromotionBasketInfo(orderResponse, true);
        OrderDonationHelper.getInstance().reCalcRoundUpOrder(orderResponse.getTotalTax());
        handleOrderedDealAndProductErrors(orderResponse);
    }

    private void handleTotalizeCallResponseListener(OrderResponse orderResponse) {
        processTotalizeResponse(orderResponse);
        // The day-part warning is shown only outside the basket and check-in error modes. Error
        // setters always run afterwards.
        if (!mBasketError && !mFoundationalCheckInError)
            showDayPartWarningIfApplicable();
        callErrorSetters();
    }

    /**
     * Sends the proceed-to-pay totalize result on to handleProceedToPayResponse. The token is not
     * used.
     */
    AsyncListener<OrderResponse> proceedToPayListener = new AsyncListener<OrderResponse>() {
        @Override
        public void onResponse(OrderResponse orderResponse, AsyncToken asyncToken, AsyncException exception) {
            handleProceedResponse(orderResponse, asyncToken, exception);
        }

        public void handleProceedResponse(OrderResponse orderResponse, AsyncToken asyncToken, AsyncException exception) {
            handleProceedToPayResponse(orderResponse, exception);
        }
    };

    /**
     * Used after removals. On success the errors are applied and the order manager is told the
     * order changed. On failure any exception is shown, a non-null response is still applied
     * (otherwise the order is just refreshed), and the cached promotion info is cleared.
     */
    AsyncListener<OrderResponse> refreshListener = new AsyncListener<OrderResponse>() {
        @Override
        public void onResponse(OrderResponse orderResponse, AsyncToken asyncToken, AsyncException exception) {
            handleRefreshResponse(orderResponse, asyncToken, exception);
        }

        public void handleRefreshResponse(OrderResponse orderResponse, AsyncToken asyncToken, AsyncException exception) {
            if (orderResponse != null && exception == null) {
                handleTotalizeCallResponseListener(orderResponse);
                OrderingManager.getInstance().onOrderChange();
            } else {
                if (exception != null &&   isActivityAlive()) {
                    ((McDBaseActivity) getActivity()).showErrorNotification(exception.getLocalizedMessage(), false, true);
                }

                if (null != orderResponse) {
                    handleTotalizeCallResponseListener(orderResponse);
                } else {
                    refreshCurrentOrder();
                }
                OrderHelper.clearPromotionBasketInfo();
            }
        }
    };

    private void totalizePickup(final AsyncListener<OrderResponse> listener) {
        // Without a network connection nothing happens: no indicator is shown and the listener is
        // never called.
        if (isNetworkAvailable()) {
            AppDialogUtils.startActivityIndicator(getActivity(), "Initializing totalize api call...");
            OrderHelper.totalizePickUp(new AsyncListener<OrderResponse>() {
                @Override
                public void onResponse(OrderResponse orderResponse, AsyncToken token, AsyncException exception) {
                    handleTotalizeResponse(orderResponse, token, exception);
                }

                public void handleTotalizeResponse(final OrderResponse orderResponse, final AsyncToken token, final AsyncException exception) {
                    // When the store changed and the activity is in the foreground, the deal
                    // products are rebuilt for the new store first. The listener then runs, and
                    // the indicator is stopped afterwards.
                    if (OrderHelper.isStoreChanged() && (null != getActivity() &&
                            ((McDBaseActivity)getActivity()).isActivityForeground())) {
                        updateDealProducts(new AsyncListener<Boolean>() {
                            @Override
                            public void onResponse(Boolean aBoolean, AsyncToken asyncToken, AsyncException exception) {
                                handleDealsUpdated(aBoolean, asyncToken, exception);
                            }

                            public void handleDealsUpdated(Boolean aBoolean, AsyncToken asyncToken, AsyncException exception) {
                                // The listener gets the totalize response together with the token
                                // and exception of the deal update, not those of the totalize
                                // call.
                                listener.onResponse(orderResponse, asyncToken, exception);
                                AppDialogUtils.stopAllActivityIndicators();
                            }
                        });
                    } else {
                        listener.onResponse(orderResponse, token, exception);
                        AppDialogUtils.stopAllActivityIndicators();
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the first deal's products only. No deals, or a deal that discounts the whole order,
     * reports false at once with a null token and exception.
     */
    private void updateDealProducts(final AsyncListener<Boolean> callback) {
        OrderOffer orderOffer = null;
        if (!ListUtils.isEmpty(OrderingManager.getInstance().getCurrentOrder().getOffers())) {
            orderOffer = (OrderOffer) ((List) OrderingManager.getInstance().getCurrentOrder().getOffers()).get(0);
        }

        if ((orderOffer != null) &&
                !DealHelper.isTotalOrderDiscount(orderOffer.getOffer())) {
            // The counter is sized to the deal's product count. Its listener turns a null
            // exception into true and any exception into false.
            final AsyncCounter<OrderOfferProduct> counter = new AsyncCounter<>(orderOffer.getOrderOfferProducts().size(),
                    new AsyncListener<List<OrderOfferProduct>>() {
                @Override
                public void onResponse(final List<OrderOfferProduct> dealProducts, final AsyncToken token, final AsyncException exception) {
                    handleProductsResult(dealProducts, token, exception);
                }

                public void handleProductsResult(final List<OrderOfferProduct> dealProducts, final AsyncToken token, final AsyncException exception) {
                    if (null == exception) {
                        callback.onResponse(true, token, exception);
                    } else {
                        callback.onResponse(false, token, exception);
                    }
                }
            });
            // Starts one product-creation call per deal product. Each call reports to the counter.
            setSelectedProductOptions(orderOffer,
                    (OrderingModule) ModuleManager.getModule("Ordering"), counter);
        } else {
            callback.onResponse(false, null, null);
        }
    }

    private void totalizeDelivery() {
        // Both checks must pass. A failed date check has already shown the date error UI, so
        // nothing more is done here.
        if (isNetworkAvailable() && checkForDeliveryDate()) {
            DeliveryHelper.totalizeDelivery((McDBaseActivity) getActivity(), new AsyncListener<OrderResponse>() {
                @Override
                public void onResponse(OrderResponse orderResponse, AsyncToken token, AsyncException exception) {
                    handleDeliveryResponse(orderResponse, token, exception);
                }

                public void handleDeliveryResponse(final OrderResponse orderResponse, final AsyncToken token, final AsyncException exception) {
                    // Results that arrive after the activity has gone or left the foreground are
                    // dropped.
                    if (null != getActivity() && ((McDBaseActivity)getActivity()).isActivityForeground()) {
                        handleException(orderResponse, exception);
                    }
                }
            });
        }
    }

    private void handleException(OrderResponse orderResponse, AsyncException exception) {
        if (exception != null) {
            // Two middleware error codes get their own handling: the first shows the
            // unavailable-address UI, the second the large-order dialog. Any other exception is
            // shown as a notification. With no exception, the response goes down the normal
            // proceed path.
            if (exception instanceof MWException && exception.getErrorCode() == -1121) {
                updateAddressUnavailableUI();
            } else if (exception instanceof MWException && exception.getErrorCode() == -1614) {
                showLargeOrderRejectedDialog();
            } else {
                ((McDBaseActivity) getActivity()).showErrorNotification(exception.getLocalizedMessage(), false, true);
            }
        } else {
            handleProceedToPayResponse(orderResponse, null);
        }
    }

    private void showLargeOrderRejectedDialog() {
        AppDialogUtils.showDialog(getActivity(), "", getString(R.string.order_large_rejected_alert_msg), getString(R.string.review_str), new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Review puts the basket into error mode and refreshes it. The dialog has no
                // second button.
                setBasketError(true);
                refreshCurrentOrder();
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
            }
        }, null, null);
    }

    /**
     * Returns false only when a saved delivery date is earlier than the store's earliest allowed
     * time. Also sets mDeliveryStore, which getAddressInfo reads.
     */
    private boolean checkForDeliveryDate() {
        mDeliveryStore = OrderingManager.getInstance().getCurrentOrder().getDeliveryStore();
        Date savedDate = (Date) LocalDataManager.getSharedInstance().
                getObjectFromCache("SAVED_DELIVERY_DATE", new TypeToken<Date>() {}.getType());

        // Without a saved date, the store's expected delivery time is used when present. The date
        // and its formatted text are written to the order, and the method returns true.
        if (null == savedDate && null != mDeliveryStore && null != mDeliveryStore.getExpectedDeliveryTime()) {
            Date date = DeliveryHelper.getDateFromISO8601(mDeliveryStore.getExpectedDeliveryTime());
            String fmtDate = DeliveryHelper.formatDeliveryTime(getActivity(), mDeliveryStore.getCurrentDate(), date, true);
            OrderingManager.getInstance().getCurrentOrder().setDeliveryDate(date);
            OrderingManager.getInstance().getCurrentOrder().setDeliveryDateString(fmtDate);
        } else if (null == savedDate && null != mDeliveryStore) {
            Date date = DeliveryHelper.getAdvancedOrderMinimumTimeLimit(mDeliveryStore);
            String fmtDate = DeliveryHelper.formatDeliveryTime(getActivity(), mDeliveryStore.getCurrentDate(), date, true);
            OrderingManager.getInstance().getCurrentOrder().setDeliveryDate(date);
            OrderingManager.getInstance().getCurrentOrder().setDeliveryDateString(fmtDate);
        } else if (null != mDeliveryStore) {
            Date closestDate = DeliveryHelper.getAdvancedOrderMinimumTimeLimit(mDeliveryStore);
            if (closestDate.after(savedDate)) {
                updateDeliveryDateErrorUI();
                return false;
            }
        }
        // Also reached when there is no delivery store, in which case nothing is set on the order.
        return true;
    }

    private void handleProceedToPayResponse(OrderResponse orderResponse, AsyncException exception) {
        if (exception != null && isActivityAlive()) {
            ((McDBaseActivity) getActivity()).showErrorNotification(exception.getLocalizedMessage(), false, true);
        }
        // A non-null response is still processed when an exception was reported alongside it.
        if (null != orderResponse) {
            processTotalizeResponse(orderResponse);
            checkErrorForTotalizeResponse();
        }
    }

    private void checkErrorForTotalizeResponse() {
        // When every check passes, the error state is cleared and the basket is refreshed.
        // Delivery then goes to the large-order check with mOrderResponse, and pickup to the
        // summary.
        if (areOrderItemsAvailable() && isDayPartErrorNotExist() && isOtherRestrictionsNotExist()) {
            setBasketError(false);
            reviewOrderAndRefreshBasket();
            OrderingManager.getInstance().setBasketErrorType(BasketErrorType.NONE);
            if (mIsDelivery) {
                checkForLargeOrder(mOrderResponse);
            } else {
                navigateToOrderSummaryFragment();
            }
        } else if ((mBasketError || mFoundationalCheckInError) && !isFoundationalCheckInErrorHandled) {
            reviewOrderAndRefreshBasket();
        } else {
            manageErrors();
        }
    }

    /**
     * Copies every promotion and product restriction list from the response into fields, then
     * rebuilds the product error map and hands all of it to the adapter.
     */
    private void handleOrderedDealAndProductErrors(OrderResponse orderResponse) {
        mPromotionsNotAvailable = orderResponse.getPromotionsNotAvailable();
        mPromotionsExpired = orderResponse.getPromotionsExpired();
        mPromotionsNotEffective = orderResponse.getPromotionsNotEffective();
        mPromotionsInvalidDateTime = orderResponse.getPromotionsInvalidDateTime();
        mPromotionsRedeemed = orderResponse.getPromotionsRedeemed();
        mPromotionsServerError = orderResponse.getPromotionsError();
        mPromotionsTimeRestriction = orderResponse.getPromotionsTimeRestriction();
        mPromotionsProductOutOfStock = orderResponse.getPromotionsProductOutOfStock();
        mPromotionsProductItemTimeRestriction = orderResponse.getPromotionsProductItemTimeRestriction();
        mPromotionsProductUnavailableForDayPart = orderResponse.getPromotionsProductItemDayPartRestriction();
        mPromotionsProductItemNotCoincideRestriction = orderResponse.getPromotionsProductItemNotCoincideRestriction();
        mPromotionsProductUnavailable = orderResponse.getPromotionsProductUnavailable();
        mOtherRestrictedDeals = orderResponse.getOtherRestrictedDeals();

        mProductsUnavailable = orderResponse.getProductsUnavailable();
        mProductsOutOfStock = orderResponse.getProductsOutOfStock();
        mProductsTimeRestriction = orderResponse.getProductsTimeRestriction();
        mProductItemTimeRestricted = orderResponse.getProductItemTimeRestriction();
        mProductTimeRestrictionNotCoincide = orderResponse.getProductItemNotCoincideRestriction();
        mProductUnavailableForDayPart = orderResponse.getProductItemDayPartRestriction();

        mOtherRestrictedProducts = orderResponse.getOtherRestrictedProducts();
        // Cleared first so errors from an earlier response do not linger. Deal products are
        // written before plain products, so a code that appears in both keeps the plain product's
        // error.
        mProductErrorsArray.clear();
        List<PromotionView> promotionalItems = orderResponse.getOrderView().getPromotionalItems();
        if (!ListUtils.isEmpty(promotionalItems)) {
            setPromotionalErrors(promotionalItems);
        }

        List<ProductView> productViews = orderResponse.getOrderView().getProducts();
        if (!ListUtils.isEmpty(productViews)) {
            for (ProductView productView : productViews) {
                mProductErrorsArray.put(productView.getProductCode(), productView.getValidationErrorCode());
            }
        }

        mOrderListAdapter.setOtherRestrictedProduct(mOtherRestrictedProducts);
        mOrderListAdapter.setOtherRestrictedDeal(mOtherRestrictedDeals);
        mOrderListAdapter.setProductErrorsArray(mProductErrorsArray);
        mOrderListAdapter.notifyDataSetChanged();
    }

    private void setPromotionalErrors(List<PromotionView> promotionalItems) {
        for (PromotionView promotion : promotionalItems) {
            // This specific error code turns on the adapter's deal server error flag. This loop
            // only ever turns it on, never off.
            if (promotion.getValidationErrorCode().intValue() == -8001) {
                mOrderListAdapter.setDealServerError(true);
            }

            List<ProductView> dealProducts = promotion.getProductSet();
            if (!ListUtils.isEmpty(dealProducts)) {
                for (ProductView productView : dealProducts) {
                    mProductErrorsArray.put(productView.getProductCode(), productView.getValidationErrorCode());
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set by the order-changed observer when a change arrived while the activity was in the
        // background. It is cleared before refreshing, so the refresh runs once per pending
        // change.
        if (mNeedPageRefresh) {
            mNeedPageRefresh = false;
            if (OrderDonationHelper.getInstance().checkForDonationProduct(OrderManager.getInstance().getCurrentOrder().getProducts())) {
                reCalcRoundUp();
            } else {
                refreshCurrentOrder();
            }
        }
        trackAnalyticsBasket();
    }

    private void callTotalize() {
        try {
            if (checkIfNeedToCallTotalize()) {
                mNeedPageRefresh = false;
                if (mIsDelivery) {
                    totalizeDelivery();
                } else {
                    totalizePickup(refreshListener);
                }
            }
        } catch (CloneNotSupportedException exception) {
            Log.e(TAG, exception.getLocalizedMessage(), exception);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so bag-fee temporary data never outlives a pause.
        FoundationalOrderManager.invalidateTempDataForBagFee();
        if (mFoundationalCheckInError) {
            restrictUIIfRequired();
        }
        updateStoreInfo();
        initAccessibilityTraversalOrder();
        // Announces the pending-order change through accessibility. The text joins the error
        // label, the updated message and the checkout hint.
        if (OrderHelper.isPendingOrderModified()) {
            AccessibilityUtil.announceErrorAccessibility(getString(R.string.error) + " "
                            + getString(R.string.basket_pending_order_updated_text) + "\n"
                            + getString(R.string.basket_pending_order_checkout_text),
                    3000, 50);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK results are handled.
            if (requestCode == ADD_ADDRESS_REQ_CODE) {
                ((McDBaseActivity) getActivity()).showErrorNotification(R.string.address_added_success, false, false);
                // A newly added address reopens the fulfilment settings so it can be chosen.
                navigateToOrderSettings();
            } else if (requestCode == DEALS_UPDATE_REQUEST_CODE) {
                refreshCurrentOrder();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Subscribes to the order-changed notification. The returned receiver is kept so onDestroyView
     * can remove it.
     */
    private void initializeReceiver() {
        mBasketListFragmentBroadcastReceiver = NotificationCenter.getSharedInstance().addObserver("com.ralnotra.apps.notification.ORDER_CHANGED_NOTIFICATION", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (getActivity() != null &&
                        ((McDBaseActivity) getActivity()).isActivityForeground() &&
                        mBasketListFragmentBroadcastReceiver != null) {
                    if (isProductContainError()) {
                        reviewOrderAndRefreshBasket();
                    } else {
                        refreshCurrentOrder();
                    }
                    // In an unhandled error mode, the stored response is replayed as errors after
                    // the refresh above, so the refresh does not wipe the flagged items.
                    if ((mBasketError || mFoundationalCheckInError) && !isFoundationalCheckInErrorHandled && currentOrderResponse != null) {
                        handleOrderedDealAndProductErrors(currentOrderResponse);
                        reviewOrderAndRefreshBasket();
                    }
                } else {
                    // In the background the change is only recorded, and onStart performs the
                    // refresh.
                    mNeedPageRefresh = true;
                }
            }
        });
    }

    private void onItemSelected() {
        if (mSelectedItem != null) {
            // Removing an item from an order waiting for check-in marks that pending order as
            // modified, which onResume announces.
            if (OrderHelper.isOrderPendingForCheckinAvailable()) {
                OrderHelper.setIsPendingOrderModified(true);
            }
            if (mSelectedItem instanceof OrderProduct) {
                OrderProduct orderProduct = OrderDonationHelper.getInstance().getDonationOrderFromBasket();
                // When the basket counter is 2 or less and a donation is present, the donation is
                // removed together with the chosen product. For example, one product plus a
                // donation gives 2, so removing the product empties the basket.
                if (OrderManager.getInstance().getCurrentOrder().getBasketCounter() <= 2 && orderProduct != null) {
                    OrderingManager.getInstance().removeOrderProduct(orderProduct);
                }
                OrderingManager.getInstance().removeOrderProduct((OrderProduct) mSelectedItem);
            } else {
                OrderingManager.getInstance().removeOrderOffer((OrderOffer) mSelectedItem);
                removeOrderProduct(((OrderOffer) mSelectedItem).getOrderOfferProducts());
                // The cache entry keyed by the deal's offer id is deleted as well, after the deal
                // and its products are removed from the order.
                LocalDataManager.getSharedInstance()
                        .deleteObjectFromCache((((OrderOffer) mSelectedItem).
                                getOffer()).getOfferId().toString());
                AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction), getString(R.string.basket_screen), getString(R.string.tap),
                        "cta-order-bag-screen-deal-container-delete");
            }

            // An empty bag clears the promotion info and relaunches ordering, and also clears the
            // foundational caches when in basket-error mode. Otherwise the order is totalized
            // again only when promotions are enabled.
            if (OrderHelper.getTotalBagCount() <= 0) {
                if (mBasketError) {
                    // Clear foundational caches
                    FoundationalOrderManager.getInstance().clearFoundationalCachesAndClearBasket();
                }
                OrderHelper.clearPromotionBasketInfo();
                ((McDBaseActivity) getActivity()).launchOrderActivity(false);
            } else {
                if (PromotionHelper.isPromotionEnabled()) {
                    totalizePickup(refreshListener);
                }
            }
            // Cleared so a second menu selection without a new long press removes nothing.
            mSelectedItem = null;
        }
    }

    /**
     * For each deal product, creates a fresh order product from its customer form of the selected
     * option. Each success replaces the option and counts toward the counter.
     */
    private void setSelectedProductOptions(final OrderOffer orderOffer,
                                           final OrderingModule orderingModule,
                                           final AsyncCounter<OrderOfferProduct> counter) {

        for (final OrderOfferProduct orderOfferProduct : orderOffer.getOrderOfferProducts()) {
            final OrderProduct selectedProductOption = orderOfferProduct.getSelectedProductOption();
            ProductHelper.createOrderProduct(
                    OrderingManager.getInstance()
                            .fromOrderProductToCustomerOrderProduct(selectedProductOption),
                    orderingModule, new AsyncListener<OrderProduct>() {
                        @Override
                        public void onResponse(OrderProduct selectedProductOption,
                                               AsyncToken asyncToken, AsyncException e) {
                            handleProductCreated(selectedProductOption, asyncToken, e);
                        }

                        public void handleProductCreated(
                                OrderProduct selectedProductOption, AsyncToken asyncToken, AsyncException e) {
                            // A null product is counted as an error even when no exception came
                            // with it, in which case the counter receives a null exception.
                            if (null == e && selectedProductOption != null) {
                                orderOfferProduct.setSelectedProductOption(selectedProductOption);
                                counter.success(orderOfferProduct);
                            } else {
                                counter.error(e);
                            }
                        }
                    });
        }
    }
}
