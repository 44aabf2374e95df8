package com.ralnotra.mcdcoreapp.order.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import com.google.gson.reflect.TypeToken;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivityExtended;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.order.activity.OrderDeliveryConfirmActivity;
import com.ralnotra.mcdcoreapp.order.activity.OrderPODSelectionActivity;
import com.ralnotra.mcdcoreapp.order.activity.OrderPostCheckOutActivity;
import com.ralnotra.mcdcoreapp.order.activity.OrderSentActivity;
import com.ralnotra.mcdcoreapp.order.services.McDAlarmCallbackService;
import com.ralnotra.mcdcoreapp.order.util.DeliveryHelper;
import com.ralnotra.mcdcoreapp.order.util.FoundationalOrderManager;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.view.DatePicker;
import com.ralnotra.mcdcoreapp.order.view.OrderDayPartSwithView;
import com.ralnotra.mcdcoreapp.order.view.OrderSummaryView;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.modules.models.CustomerAddress;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderOffer;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.PaymentMethod;
import com.ralnotra.sdk.modules.models.PointOfDistribution;
import com.ralnotra.sdk.modules.storelocator.MenuTypeCalendarItem;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.sso.CustomCenter;
import com.ralnotra.sdk.sso.model.EmployeeInfo;
import com.ralnotra.sdk.sso.model.MemberDetail;
import com.ralnotra.sdk.sso.model.MemberDetailResponse;
import com.ralnotra.sdk.sso.model.UserInfo;
import com.ralnotra.sdk.utils.DateUtils;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OrderSummaryFragment extends McDBaseFragment implements
        View.OnClickListener, McDBaseActivityExtended.OrderSummaryListener,
        DatePicker.DatePickerStatusListener, OrderSummaryView {

    protected List<OrderProduct> mProducts;

    protected List<OrderOffer> mOffers;

    protected PaymentMethod mPaymentMethod;

    protected boolean isDelivery;

    protected McDBaseActivity mActivity;

    private McDTextView requirementFl;

    private FrameLayout addressFl;

    private RelativeLayout mLoginContainer;

    private Date deliveryDate;

    private CustomerAddress mCustomerAddress;

    private int mCurrentPODFlow;

    /**
     * Marks a pending check-in order before opening the point-of-distribution picker, so the flag
     * is set even if the picker is left early.
     */
    private void launchPOD() {
        OrderHelper.setPendingOrderForCheckinAvailable(true);
        Intent orderIntent = new Intent(getActivity(), OrderPODSelectionActivity.class);
        // The stored nearest store id is parsed with Integer.valueOf; a missing key falls back to
        // "-1", but a non-numeric stored value would throw NumberFormatException here.
        orderIntent.putExtra("POD_STORE", Integer.valueOf(LocalDataManager.getSharedInstance().getString("LAST_NEAREST_STORE", "-1")));
        ((BaseActivity) getActivity()).launchActivityWithAnimation(orderIntent);
    }

    /**
     * The sent time is saved after the next screen is launched and before the monitor service
     * starts, so the service can read it.
     */
    private void launchOrderSentScreen() {
        OrderHelper.setPendingOrderForCheckinAvailable(true);
        Intent orderIntent = new Intent(getActivity(), OrderSentActivity.class);
        ((BaseActivity) getActivity()).launchActivityWithAnimation(orderIntent);
        // Stored as a decimal string of epoch milliseconds, e.g. "1700000000000".
        LocalDataManager.getSharedInstance().set("LAST_ORDER_PLACED_TIME", "" + Calendar.getInstance().getTimeInMillis());
        Intent serviceIntent = new Intent(getActivity().getApplicationContext(), McDAlarmCallbackService.class);
        serviceIntent.setAction("com.ralnotra.mcdcoreapp.action.MONITOR");
        getActivity().startService(serviceIntent);
    }

    /**
     * Builds the extras for the payment screen; the request code chosen below tells
     * onActivityResult which flow returned.
     */
    private void launchPaymentSelectionScreen() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("CHECKOUT_FLOW_FROM_PAYMENT_SUMMARY", true);
        FoundationalOrderManager.FoundationalOrderRequest order = FoundationalOrderManager.getInstance().getPendingOrderRequest();
        // Only when a foundational order is pending and the host intent asks to show a basket
        // error; getPOD must return a numeric string or parseInt throws.
        if (order != null && getActivity().getIntent().getBooleanExtra(
                "FOUNDATIONAL_SHOW_BASKET_ERROR", false)) {
            int pod = Integer.parseInt(FoundationalOrderManager.getInstance().getPOD(order.getCheckInData()));
            if (pod == PointOfDistribution.ColdKiosk.integerValue().intValue()) {
                bundle.putBoolean("FROM_POD_SCREEN_CASH_SELECTED", false);
            }
        }
        // Zero means no POD flow, so the key is left out rather than sent as 0.
        if (mCurrentPODFlow != 0) {
            bundle.putInt("from key", mCurrentPODFlow);
        }
        int requestCode = resolveRequestCode(mCurrentPODFlow);
        AppCoreUtils.navigateToPaymentScreen(getActivity(), requestCode, bundle);
    }

    private void launchSigninScreen() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_LOGIN_FROM_ORDER_REVIEW", true);
        AppCoreUtils.navigateToSignInPage(getActivity(), 101, bundle);
    }

    /**
     * Maps flow 0 to 1001 and any other flow to 1002; both are handled alike in onActivityResult.
     */
    private int resolveRequestCode(int requestCode) {
        return requestCode == 0 ? 1001 : 1002;
    }

    /**
     * Always consumes back presses, so the host activity never handles back while this fragment is
     * shown.
     */
    @Override
    public boolean onBackPressed() {
        return true;
    }

    /**
     * Error codes are split across three methods; each falls through to the next on its default
     * branch. A missing code reads as -1, which matches no case and is ignored.
     */
    @Override
    public void checkInFailed(Intent data) {
        int errorCode = data.getIntExtra("RESPONSE_ERROR_CODE", -1);
        // These four codes leave the summary by popping the back stack; the -6001..-6005 group
        // sends the user back to choose payment.
        switch (errorCode) {
            case -6027:
            case -1036:
            case -1035:
            case -1023:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case -6005:
            case -6004:
            case -6003:
            case -6002:
            case -6001:
                launchPaymentSelectionScreen();
                break;
            default:
                checkOthersErrorCode(data);
                break;
        }
    }

    /**
     * Second range of payment-related codes, all reopening payment selection.
     */
    private void checkOthersErrorCode(Intent data) {
        switch (data.getIntExtra("RESPONSE_ERROR_CODE", -1)) {
            case -6022:
            case -6021:
            case -6020:
            case -6019:
            case -6010:
            case -6009:
            case -6008:
            case -6007:
            case -6006:
                launchPaymentSelectionScreen();
                break;
            default:
                checkRestErrorCode(data);
                break;
        }
    }

    /**
     * Last range; any code not listed in the three methods leaves the screen unchanged.
     */
    private void checkRestErrorCode(Intent data) {
        switch (data.getIntExtra("RESPONSE_ERROR_CODE", -1)) {
            case -6029:
            case -6028:
            case -6026:
            case -6025:
            case -6024:
                launchPaymentSelectionScreen();
                break;
            default:
                break;
        }
    }

    /**
     * The confirm screen is launched before this activity finishes, so the transition has a target
     * screen to show.
     */
    private void launchDeliveryOrderConfirmationActivity() {
        if (getActivity() != null) {
            Intent deliveryIntent = new Intent(getActivity(), OrderDeliveryConfirmActivity.class);
            ((McDBaseActivity) getActivity()).launchActivityWithTopBottomAnimation(deliveryIntent);
            mActivity.finishWithoutAnimation();
        }
    }

    /**
     * The order is persisted after launching the post-checkout screen, which is started for result
     * 1010.
     */
    private void launchPostCheckOutActivity() {
        if (getActivity() != null) {
            Intent postCheckOutIntent = new Intent(getActivity().getApplicationContext(), OrderPostCheckOutActivity.class);
            if (mPaymentMethod != null) {
                postCheckOutIntent.putExtra("CURRENT_PAYMENT_TYPE", (Parcelable) mPaymentMethod);
            }
            ((BaseActivity) getActivity()).launchActivityWithTopBottomAnimation(postCheckOutIntent, 1010);
            persistOrder();
        }
    }

    /**
     * Only persists the order; the request argument is not read.
     */
    private void launchPostCheckOutActivity(int request) {
        if (getActivity() != null) {
            persistOrder();
        }
    }

    /**
     * Every result except RESULT_OK is dropped, including cancels from sign-in and payment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // 101 is the sign-in request from launchSigninScreen; data must carry USER_INFO extras
            // or this line throws.
            case 101:
                showGiftDialog((UserInfo) data.getExtras().get("USER_INFO"));
                if (AccountHelper.isUserLoggedIn()) {
                    mLoginContainer.setVisibility(View.GONE);
                    addressFl.setVisibility(View.VISIBLE);
                }
                // Member details, offers and balance are refreshed after login because they depend
                // on the new profile.
                getMemberDetail();
                getOffers();
                fetchBalance();
                break;
            // Order remark edited; the label is hidden when the remark is empty.
            case 520: {
                Order currentOrder = OrderingManager.getInstance().getCurrentOrder();
                if (!TextUtils.isEmpty(currentOrder.getOrderRemarkString())) {
                    requirementFl.setText(currentOrder.getOrderRemarkString());
                    requirementFl.setVisibility(View.VISIBLE);
                } else {
                    requirementFl.setVisibility(View.GONE);
                }
                break;
            }
            // Advance delivery time picked; data holds the chosen Date under
            // "order_advance_order_result".
            case 521:
                if (data != null) {
                    deliveryDate = (Date) data.getExtras().getSerializable("order_advance_order_result");
                    MenuTypeCalendarItem oldMenuTypeId = (MenuTypeCalendarItem) LocalDataManager.getSharedInstance().
                            getObjectFromCache("SELECTED_DELIVERY_DAY_PART",
                                    new TypeToken<MenuTypeCalendarItem>() { }.getType());
                    Store store = OrderHelper.getStoreInformation();
                    Calendar deliveryDateTime = Calendar.getInstance();
                    deliveryDateTime.setTime(deliveryDate);
                    // Resolves which menu type (day part) applies at the new delivery time; null
                    // leaves the order unchanged.
                    final MenuTypeCalendarItem newMenuTypeId = store.getCurrentMenuTypeCalendarItem(true, deliveryDateTime);

                    if (newMenuTypeId != null) {
                        // A change counts when there was no cached day part or the menu type id
                        // differs, e.g. 1 to 2.
                        boolean isMenuTypeChange = oldMenuTypeId == null || oldMenuTypeId.getMenuTypeId() != newMenuTypeId.getMenuTypeId();
                        final Store storeE = OrderingManager.getInstance().getCurrentOrder().getDeliveryStore();

                        final String date = DeliveryHelper.formatDeliveryTime(mActivity, storeE.getCurrentDate(), deliveryDate, true);
                        // Changing day part asks for confirmation first; the date is applied only
                        // if the user continues, and the summary is then popped.
                        if (isMenuTypeChange) {
                            View.OnClickListener switchListener = new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View v) {
                                    OrderingManager.getInstance().getCurrentOrder().setDeliveryDate(deliveryDate);
                                    OrderingManager.getInstance().getCurrentOrder().setDeliveryDateString(date);
                                    OrderingManager.getInstance().getCurrentOrder().setNormalOrder(false);
                                    getActivity().getSupportFragmentManager().popBackStack();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            };

                            Activity activity = getActivity();
                            View parent = activity.getWindow().getDecorView().getRootView();

                            // Menu type id 1 is shown as breakfast, any other id as a regular
                            // meal.
                            String selectedMeal = newMenuTypeId.getMenuTypeId() == 1
                                    ? getString(R.string.order_breakfast) : getString(R.string.order_meal);
                            OrderDayPartSwithView.Params params = new OrderDayPartSwithView.Params()
                                    .setActivity(activity).setContinueClickListener(switchListener)
                                    .setSelectedDayPart(selectedMeal);
                            OrderDayPartSwithView menuTypePopupWindow = new OrderDayPartSwithView(params);
                            menuTypePopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
                        } else {
                            OrderingManager.getInstance().getCurrentOrder().setDeliveryDate(deliveryDate);
                            OrderingManager.getInstance().getCurrentOrder().setDeliveryDateString(date);
                            OrderingManager.getInstance().getCurrentOrder().setNormalOrder(false);
                            setDeliverySelectedDate(deliveryDate);
                        }
                    }
                }
                break;
            // Delivery address changed. An empty basket closes the summary; otherwise the catalog
            // is reloaded for the new store. Payment is refreshed in both cases.
            case 524:
                mCustomerAddress = OrderHelper.getSelectedDeliveryAddress();
                setAddress();
                if (OrderingManager.getInstance().getCurrentOrder().isEmpty()) {
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    refreshCatalog(isDelivery);
                }
                refreshPaymentAfterSelectStore();
                break;
            // Both payment request codes from resolveRequestCode share one handler.
            case 1001:
            case 1002:
                if (data != null) {
                    handleResultForPaymentChange(data);
                }
                break;
            // Return from offer selection. Only the first temp offer is verified against the
            // delivery store.
            case 9125: {
                final List<OrderOffer> tempOffers = OrderingManager.getInstance().getCurrentOrder().getTempOffers();
                if (!ListUtils.isEmpty(tempOffers)) {
                    Store deliveryStore = OrderingManager.getInstance().getCurrentOrder().getDeliveryStore();
                    verifyOffer(tempOffers.get(0).getCrmOffer().getOfferId(),
                            String.valueOf(deliveryStore.getStoreId()),
                            tempOffers.get(0).getCrmOffer().getProvider(),
                            new AsyncListener<Boolean>() {
                        @Override
                        public void onResponse(Boolean response, AsyncToken token, AsyncException exception) {
                            handleOfferResponse(response, token, exception);
                        }

                        public void handleOfferResponse(final Boolean response,
                                                        AsyncToken token,
                                                        AsyncException exception) {
                            // The result is dropped if the activity is in the background;
                            // otherwise work is posted to the main thread because the listener may
                            // run on another thread.
                            if (mActivity.isActivityForeground()) {
                                final Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Date offerDate = null;
                                        // For delivery, the date is round-tripped through ISO
                                        // formatting to the form validateOfferToBasket expects; a
                                        // parse failure validates with a null date.
                                        if (isDelivery) {
                                            try {
                                                offerDate = DateUtils.parseFromISO8631(DateUtils
                                                        .formatToISO8631(OrderingManager.getInstance()
                                                                .getCurrentOrder().getDeliveryDate(), false), false);
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                                offerDate = null;
                                            }
                                        }
                                        // A zero basket counter clears stale product entries
                                        // before the offer is validated.
                                        if (OrderingManager.getInstance().getCurrentOrder().getBasketCounter() == 0) {
                                            OrderingManager.getInstance().getCurrentOrder().clearProducts();
                                        }

                                        //Repopulate enabled_menu_types if empty
                                        if (ListUtils.isEmpty(OrderingManager.getInstance().getCurrentOrder().getEnabledDayParts())) {
                                            MenuTypeCalendarItem defaultMenu = OrderHelper.getSelectedDayPart();
                                            if (defaultMenu != null) {
                                                OrderingManager.getInstance().getCurrentOrder().addEnabledMenuTypes(defaultMenu.getMenuTypeId());
                                            }
                                        }
                                        final String error = mActivity.validateOfferToBasket(tempOffers, offerDate);
                                        // The offer is added only when the server accepted it and
                                        // local validation gave no error; the basket then holds at
                                        // most this one offer.
                                        if (response && TextUtils.isEmpty(error)) {
                                            //Clear current offers from basket
                                            OrderingManager.getInstance().getCurrentOrder().clearOffers();
                                            if (!ListUtils.isEmpty(tempOffers)) {
                                                OrderingManager.getInstance().addOffer(tempOffers.get(0));
                                            }
                                            OrderingManager.getInstance().getCurrentOrder().clearTempOffers();
                                        } else {
                                            // With no local error message a generic "offer not
                                            // usable" text is shown; temp offers are cleared only
                                            // when the dialog is dismissed.
                                            String s = error;
                                            if (TextUtils.isEmpty(s)) {
                                                s = mActivity.getString(R.string.deals_offer_current_no_use);
                                            }
                                            View view = mActivity.getLayoutInflater().inflate(
                                                    R.layout.dialog_sign, null, false);
                                            AppDialogUtils.showDialog(mActivity, view,
                                                    R.drawable.popup1, s, null, mActivity
                                                    .getString(R.string.location_iknow),
                                                    new View.OnClickListener() {
                                                        @Override
                                                        @SensorsDataInstrumented
                                                        public void onClick(View v) {
                                                            AppDialogUtils.hideAlertDialog();
                                                            OrderingManager.getInstance()
                                                                    .getCurrentOrder().clearTempOffers();
                                                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                                        }
                                                    });
                                        }
                                        // The basket view is rebuilt on both branches so it
                                        // matches the current order.
                                        mOffers = OrderingManager.getInstance().getCurrentOrder().getOffers();
                                        mProducts = OrderingManager.getInstance().getCurrentOrder().getProducts();
                                        addProductAndOfferToBasket();
                                        setPrice();
                                    }
                                });
                            }
                        }
                    });
                } else {
                    mOffers = OrderingManager.getInstance().getCurrentOrder().getOffers();
                    mProducts = OrderingManager.getInstance().getCurrentOrder().getProducts();
                    addProductAndOfferToBasket();
                    setPrice();
                }
                break;
            }
            // Result from the inside-order flow; data is passed unchecked and may be null.
            case 60236:
                handleResultForInsideFlow(data);
                break;
            default:
                Log.d("OrderSummaryFragment", "Un-used default case for Switch");
                break;
        }
    }

    /**
     * Copies employee card details from the member-detail response into the current profile. Does
     * nothing when no profile is signed in.
     */
    protected void getMemberDetail() {
        final CustomerModule customerModule = (CustomerModule) ModuleManager
                .getModule("Customer");
        final CustomerProfile currentProfile = customerModule.getCurrentProfile();
        if (currentProfile != null) {
            CustomCenter.getInstance().getMemberDetail(currentProfile.getCToken(), currentProfile.getMobileNumber(), currentProfile.getSocialUserID(), new AsyncListener<MemberDetailResponse>() {
                @Override
                public void onResponse(MemberDetailResponse memberDetailResponse, AsyncToken asyncToken, AsyncException e) {
                    handleMemberDetailResponse(memberDetailResponse, asyncToken, e);
                }

                public void handleMemberDetailResponse(MemberDetailResponse responseData, AsyncToken token, AsyncException exception) {
                    if (responseData != null) {
                        // Status "0" marks success; any other status, or a null response, leaves
                        // the profile untouched.
                        if (!TextUtils.isEmpty(responseData.getStatus()) && responseData.getStatus().equals("0")) {
                            MemberDetail memberDetail = responseData.getData();
                            // getData is assumed non-null once status is "0"; a null here would
                            // throw.
                            EmployeeInfo employeeInfo = memberDetail.getEmployee_info();
                            if (employeeInfo != null) {
                                currentProfile.setEmployeeId(employeeInfo.getCode());
                                currentProfile.setEmployeeSource(employeeInfo.getSource());
                                currentProfile.setEmployeeName(employeeInfo.getName());
                                currentProfile.setEmployeeNickName(employeeInfo.getNick_name());
                                currentProfile.setEmployeeExpired(employeeInfo.getExpired());
                                currentProfile.setEnterpriseUnionId(employeeInfo.getEnterprise_unionid());
                                currentProfile.setCardIcon(employeeInfo.getCard_icon());
                                currentProfile.setCardImage(employeeInfo.getCard_bg_img());
                                currentProfile.setCardImage2(employeeInfo.getCard_bg_img2());
                                currentProfile.setCardDesc1(employeeInfo.getCard_desc1());
                                currentProfile.setCardDesc2(employeeInfo.getCard_desc2());
                                currentProfile.setCardDesc3(employeeInfo.getCard_desc3());
                                currentProfile.setCardDesc4(employeeInfo.getCard_desc4());
                                currentProfile.setCardDesc5(employeeInfo.getCard_desc5());
                                currentProfile.setCardRuleUrl(employeeInfo.getCard_rule_url());
                            }

                            // The member id and update are saved even when there is no employee
                            // info.
                            currentProfile.setMeedyId(memberDetail.getMeddyId());
                            customerModule.updateCurrentProfile(currentProfile);
                        }
                    }
                }
            });
        }
    }

}
