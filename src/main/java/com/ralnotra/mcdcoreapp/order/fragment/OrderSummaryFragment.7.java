package com.ralnotra.mcdcoreapp.order.fragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import com.google.gson.reflect.TypeToken;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivityExtended;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AnalyticsUtil;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.order.presenter.OrderSummaryPresenter;
import com.ralnotra.mcdcoreapp.order.util.CheckInFlowHelper;
import com.ralnotra.mcdcoreapp.order.util.DeliveryHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.view.DatePicker;
import com.ralnotra.mcdcoreapp.order.view.OrderSummaryView;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.connectors.middleware.model.MWLocation;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.models.LocalPromotion;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderOffer;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.models.PaymentCard;
import com.ralnotra.sdk.modules.models.PaymentMethod;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.modules.promotion.PromoModule;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.sso.model.GiftInfo;
import com.ralnotra.sdk.sso.model.OfferInfo;
import com.ralnotra.sdk.sso.model.UserInfo;
import com.ralnotra.sdk.utils.DateUtils;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OrderSummaryFragment extends McDBaseFragment implements View.OnClickListener, McDBaseActivityExtended.OrderSummaryListener, DatePicker.DatePickerStatusListener, OrderSummaryView {

    protected List<OrderProduct> mProducts;

    protected List<OrderOffer> mOffers;

    protected LocalPromotion activePromo;

    protected PopupWindow backPopWindow;

    protected boolean isDelivery;

    private ImageView mDeliverySelectedCheck;

    private ImageView mDeliveryAsapCheck;

    private RelativeLayout deliverySelectedLayout;

    private RelativeLayout deliveryAsapLayout;

    private McDTextView mDeliveryAsapContent;

    private McDTextView mDeliverySelectedContent;

    protected McDBaseActivity mActivity;

    private Date deliveryDate;

    private Store mPODStore;

    private int mCurrentPODFlow;

    private Order.QRCodeSaleType mQRCodeSaleType;

    private boolean mIsFromError;

    public void loadingCatalog() {
        Store pickupStore = OrderingManager.getInstance().getCurrentOrder().getDeliveryStore();
        // Outage products come from the delivery store; with no store an empty list is passed, so
        // revalidation sees no outages.
        List products = null != pickupStore ? pickupStore.getOutageProducts() : new ArrayList<>();
        OrderHelper.revalidateProducts(products);
        mOffers = OrderingManager.getInstance().getCurrentOrder().getOffers();
        mProducts = OrderingManager.getInstance().getCurrentOrder().getProducts();
        final PromoModule promoModule = (PromoModule) ModuleManager.getModule("Promo");
        // The basket is rebuilt only at the end of this chain. For a non-delivery order, or when
        // the delivery fee lookup fails or returns nothing, this method leaves the basket and
        // price as they were.
        promoModule.processActivePromo(OrderingManager.getInstance().getCurrentOrder(), pickupStore, new AsyncListener() {
            @Override
            public void onResponse(Object responce, AsyncToken token, AsyncException exception) {
                onPromoProcessed((LocalPromotion) responce, token, exception);
            }

            public void onPromoProcessed(LocalPromotion localPromotion, AsyncToken token, AsyncException exception) {
                activePromo = localPromotion;
                final Order currentOrder = OrderingManager.getInstance().getCurrentOrder();
                // An order emptied by revalidation leaves the summary by popping the back stack.
                // The activity and its fragment manager are checked first because this callback
                // can arrive after the fragment has detached.
                if (currentOrder.isEmpty()) {
                    if (null != getActivity() && null != getActivity().getSupportFragmentManager()) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                } else {
                    if (currentOrder.isDelivery()) {
                        DeliveryHelper.lookupDeliveryCharge(mActivity, new AsyncListener() {
                            @Override
                            public void onResponse(Object response, AsyncToken token, AsyncException exception) {
                                onDeliveryChargeLookedUp((OrderResponse) response, token, exception);
                            }

                            public void onDeliveryChargeLookedUp(OrderResponse response, AsyncToken token, AsyncException exception) {
                                if (exception == null && response != null) {
                                    double amount = response.getDeliveryFee();
                                    final Order currentOrder = OrderingManager.getInstance().getCurrentOrder();
                                    // The fee is written to the current order before product
                                    // details are refreshed, so the later promo check sees an
                                    // order that already includes it.
                                    currentOrder.setDeliveryFee(amount);
                                    // The stored fee PLU is replaced only by a non-empty value
                                    // from the response. Otherwise the order keeps whatever PLU it
                                    // already had.
                                    if (!response.getDeliveryFeePLU().isEmpty()) {
                                        currentOrder.setDeliveryFeePLU(response.getDeliveryFeePLU());
                                    }

                                    OrderHelper.refreshProductDetails(new AsyncListener<Void>() {
                                        @Override
                                        public void onResponse(Void response, AsyncToken token, AsyncException exception) {
                                            onProductDetailsRefreshed(response, token, exception);
                                        }

                                        public void onProductDetailsRefreshed(Void response, AsyncToken token, AsyncException exception) {
                                            // The promo is checked against the order as it stands
                                            // after the fee and details are refreshed, with the
                                            // active promo set by the first callback.
                                            promoModule.checkPromoOnCartChange(currentOrder, pickupStore, activePromo, new AsyncListener() {
                                                @Override
                                                public void onResponse(Object s, AsyncToken token, AsyncException exception) {
                                                    onPromoCartChecked((String) s, token, exception);
                                                }

                                                // The basket, price and offer price are redrawn
                                                // whatever status string or exception the promo
                                                // check returns.
                                                public void onPromoCartChecked(String Status, AsyncToken token, AsyncException exception) {
                                                    addProductAndOfferToBasket();
                                                    setPrice();
                                                    isDisplayOfferPrice();
                                                }
                                            });
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * The gift dialog appears only for a new user. When the user has gifts, only the first gift's
     * description is shown; with none, the dialog is shown without a gift and with an empty
     * description.
     */
    protected void showGiftDialog(final UserInfo accountInfo) {
        if (null != accountInfo) {
            final List<GiftInfo> giftInfos = accountInfo.getGiftInfos();
            if (accountInfo.is_new_user()) {
                boolean hasGift = false;
                String giftDesc = "";
                if (!ListUtils.isEmpty(giftInfos)) {
                    hasGift = true;
                    giftDesc = giftInfos.get(0).getDesc();
                }
                View dialogView = mActivity.getLayoutInflater().inflate(R.layout.pop_gift_info, null, false);
                AppDialogUtils.showGiftDialog(mActivity, dialogView, hasGift, giftDesc, new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        AppDialogUtils.hideAlertDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }, new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        AppDialogUtils.hideAlertDialog();
                        RulesNaviFragment ruleNaviFragment = new RulesNaviFragment();
                        // The rules screen replaces the current fragment under the
                        // "ORDER_WALL_FRAGMENT" tag, with zero animation resources.
                        mActivity.replaceFragment(ruleNaviFragment, "ORDER_WALL_FRAGMENT", 0, 0, 0, 0);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }

    private void handleResultForPaymentChange(Intent data) {
        getChoosePaymentMethodFullDisplayName();
    }

    private void handleResultForInsideFlow(Intent intent) {

        AppCoreUtils.hideKeyboard(getActivity());
        // The phone number is read from the "phone" extra of the returned intent and passed on
        // unchanged. It is null when the extra is absent.
        final String phoneNumber = intent.getStringExtra("phone");

        CheckInFlowHelper.cashLessCheckInLobby(mPODStore, phoneNumber, mQRCodeSaleType, new CheckInFlowResponseListener());
    }

    private OrderSummaryPresenter.CheckinData prepareCheckinData(boolean isCash, PaymentCard defaultCard) {
        OrderSummaryPresenter.CheckinData checkinData = new OrderSummaryPresenter.CheckinData();
        checkinData.setCardStringValue(getString(R.string.card));
        checkinData.setCashSelected(isCash);

        checkinData.setCashStringValue(getString(R.string.cash));
        checkinData.setLocalDataManager(LocalDataManager.getSharedInstance());
        checkinData.setOrderingManager(OrderingManager.getInstance());

        return checkinData;
    }

    /**
     * With a payment method, the check-in data also carries that method and its display name.
     * Without one, it holds only the card and cash labels, the cash flag and the shared managers.
     */
    private OrderSummaryPresenter.CheckinData prepareCheckinData(boolean isCash, PaymentCard defaultCard, PaymentMethod mPaymentMethod) {
        OrderSummaryPresenter.CheckinData checkinData;
        if (mPaymentMethod == null) {
            checkinData = prepareCheckinData(isCash, defaultCard);
        } else {
            checkinData = prepareCheckinData(isCash, defaultCard);
            checkinData.setPaymentMethod(mPaymentMethod);
            String displayName = AccountHelper.getPaymentMethodDisplayName(getContext(), mPaymentMethod);
            checkinData.setPaymentMethodString(displayName);
        }

        return checkinData;
    }

    @Override
    public void onCheckInPrepared(String data) {
        // POD flows 1 and 2 go straight to the pickup API. Any other flow, or any call made after
        // an error, takes the default check-in path with the transaction id.
        if (mIsFromError || (mCurrentPODFlow != 1 && mCurrentPODFlow != 2)) {
            handleDefaultFlowOnCheckInPrepare(data);
        } else {
            invokePickupAPI();
        }
    }

    protected void handleDefaultFlowOnCheckInPrepare(String transactionID) {
        if (transactionID.length() != 0) {
            AnalyticsUtil.trackCheckoutEvent("1",
                    transactionID);
        }
        AnalyticsUtil.trackCheckoutEvent("1",
                transactionID);
        // Foundational check-in must verify location before leaving. Otherwise the post-checkout
        // screen opens directly.
        if (OrderHelper.isFoundationalCheckIn()) {
            checkLocation();
        } else {
            launchPostCheckOutActivity();
        }
    }

    protected void handleDefaultFlowOnCheckInPrepare() {
        if (OrderHelper.isFoundationalCheckIn()) {
            checkLocation();
        } else {
            launchPostCheckOutActivity();
        }
    }

    protected void handleDefaultFlowOnCheckInPrepare(int mCurrentPODFlow) {
        if (OrderHelper.isFoundationalCheckIn()) {
            checkLocation();
        } else {
            launchPostCheckOutActivity(mCurrentPODFlow);
        }
    }

    protected void persistOrder() {
    }


    /**
     * True when the cart holds at least one item. Products count one each, and offers count unless
     * they are reward-by-location. For example, zero products and one reward-by-location offer
     * gives false.
     */
    protected boolean hasMinItemsInCart() {
        int offer = 0;
        final Order currentOrder = OrderingManager.getInstance().getCurrentOrder();
        for (OrderOffer off : currentOrder.getOffers()) {
            // reward-by-location offers are not counted as cart items
            if (off.getCrmOffer().getOfferType() != OfferInfo.OfferType.OFFER_TYPE_REWARD_BY_LOCATION)
                offer++;
        }
        return (currentOrder.getProducts().size() + offer) > 0;
    }

    private void showThirdPartyPaymentErrorDialog() {
        AppDialogUtils.showAlertDialogWithView(R.layout.dialog_third_party_payment_error, getActivity(), null, null);
    }

    /**
     * Returns only cached payment methods whose ID is allowed at the current store for this order
     * type. The result is empty when the cache holds no list.
     */
    private List<PaymentMethod> getAllAvailablePaymentMethod(){
        List<PaymentMethod> allPaymentMethods = (List<PaymentMethod>) LocalDataManager.getSharedInstance().getObjectFromCache("PAYMENT_METHOD_LIST", new TypeToken<List<PaymentMethod>>(){}.getType());
        List<Integer> paymentIds = getPaymentMethodIds();
        List<PaymentMethod> filteredPaymentMethodList = new ArrayList<>();

        if (allPaymentMethods != null) {
            for (PaymentMethod paymentMethod : allPaymentMethods) {
                Integer paymentMethodId = paymentMethod.getID();
                if (paymentIds.contains(paymentMethodId)) {
                    filteredPaymentMethodList.add(paymentMethod);
                }
            }
        }
        return filteredPaymentMethodList;
    }

    /**
     * Collects the payment method IDs of every store location whose ID matches the order type.
     * Delivery uses the delivery store, and other orders use the current store.
     */
    protected List<Integer> getPaymentMethodIds() {
        final Order currentOrder = OrderingManager.getInstance().getCurrentOrder();
        ArrayList<Integer> locationIds = new ArrayList<>();
        final Store currentStore;
        if (currentOrder.isDelivery()) {
            currentStore = currentOrder.getDeliveryStore();
        }
        else {
            currentStore = OrderHelper.getCurrentStore();
        }
        // location id of the store's delivery or in-store business state
        int orderType;
        if(currentOrder.isDelivery()){
            orderType = 4;
        }
        else
        {
            orderType = 2;
        }
        // With no store or no locations, the list stays empty, so no payment method passes the
        // filter above. IDs from several matching locations are appended, so duplicates can
        // appear.
        if (currentStore != null) {
            List<MWLocation> businessStates = currentStore.getLocations();
            if (businessStates != null) {
                for (MWLocation businessState : businessStates) {
                    if (orderType == businessState.getLocationID()) {
                        locationIds.addAll(businessState.getPaymentMethods());
                    }
                }
            }
        }

        return locationIds;
    }


    /**
     * Full-screen popup that asks whether to leave the summary. Continue removes the given product
     * and then clears the basket menu, while cancel and close only dismiss it.
     */
    private void showBackDialog(final OrderProduct orderProduct) {
        LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
        View backDialog = layoutInflater.inflate(R.layout.dialog_back_menu, null);
        mActivity.getWindowManager().getDefaultDisplay();

        backPopWindow = new PopupWindow(mActivity);
        backPopWindow.setContentView(backDialog);
        backPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        backPopWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        backPopWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        backPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        McDTextView back_order = (McDTextView) backDialog.findViewById(R.id.mcd_continue);
        back_order.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                OrderingManager.getInstance().removeOrderProduct(orderProduct);
                backPopWindow.dismiss();
                clearBasketBackMenu();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        McDTextView backPage = (McDTextView) backDialog.findViewById(R.id.mcd_cancle);
        backPage.setOnClickListener(new View.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (backPopWindow != null) {
                    backPopWindow.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ImageView close_btn = (ImageView) backDialog.findViewById(R.id.close_btn);
        close_btn.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (backPopWindow != null) {
                    backPopWindow.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Focus is set before the popup is shown so it takes focus as it appears. The touch
        // interceptor dismisses it on a touch outside its window.
        backPopWindow.setFocusable(true);
        backPopWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    backPopWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        // A coloured background drawable is set because PopupWindow needs a background for outside
        // touches to reach it and dismiss it.
        backPopWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.toumingblack)));
        backPopWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        backPopWindow.setTouchable(true);
        backPopWindow.setFocusable(true);
        backPopWindow.setOutsideTouchable(true);
    }

    private void checkToysDialog() {
        boolean isToys = false;
        List<OrderProduct> list = OrderingManager.getInstance().getCurrentOrder().getProducts();
        for (int i = 0; i < list.size(); i++) {
            // Any single non-food product is enough to show the toy hint, and the loop stops at
            // the first one found.
            if (list.get(i).getProduct().getProductType() == Product.ProductType.NonFood) {
                isToys = true;
                break;
            }
        }
        // Order data is fetched only when there are no non-food products. When the hint is shown,
        // closing it only hides the dialog.
        if (isToys) {
            View dialogView = mActivity.getLayoutInflater().inflate(R.layout.dialog_sign, null, false);
            AppDialogUtils.showDialog(mActivity, dialogView, R.drawable.popup1, getString(R.string.choose_toys_hint) + "\n" + getString(R.string.choose_toys_hint_second),
                    null, mActivity.getString(R.string.location_iknow),
                    new View.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View v) {
                            AppDialogUtils.hideAlertDialog();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
        } else {
            fetchOrderData();
        }
    }

    @Override
    public void onDateSelected(Date date) {
        // The date is stored before branching. Logged-in users go through switchToAdv, and others
        // complete the switch directly.
        deliveryDate = date;
        if (AccountHelper.isUserLoggedIn()) {
            switchToAdv(deliveryDate);
        } else {
            completeSwitchToAdv(deliveryDate);
        }
    }

    @Override
    public void onDismissed() {

    }

    /**
     * Shows the ASAP option as selected and returns its time. A null input uses now plus 30
     * minutes, so at 12:10 the label shows 12:40.
     */
    private Date setDeliveryAsapDate(String deliveryAsapTime) {
        try {
            Date d;
            if (deliveryAsapTime != null) {
                // When parsing fails, null is returned before any view changes, so the previous
                // selection stays on screen.
                d =  DateUtils.parseFromISO8631(deliveryAsapTime, true);
            } else {
                Calendar c = Calendar.getInstance();
                c.add(Calendar.MINUTE, 30);
                d = c.getTime();
            }
            String time = DateUtils.formatDate(d, "HH:mm");
            mDeliveryAsapContent.setText(String.format(mActivity.getString(R.string.delivery_asap_time), time));
            mDeliveryAsapContent.setVisibility(View.VISIBLE);
            mDeliveryAsapCheck.setImageResource(R.drawable.small_tick_yellow); // set checked
            deliveryAsapLayout.setBackgroundResource(R.drawable.btn_customization_selected_new);
            mDeliverySelectedContent.setVisibility(View.GONE);
            mDeliverySelectedCheck.setImageResource(R.drawable.small_tick_holo);
            deliverySelectedLayout.setBackgroundResource(R.drawable.btn_customization);
            return d;
        } catch (ParseException pe) {
            return null;
        }
    }
    private void setDeliverySelectedDate(Date date) {
        deliveryDate = date;
        // Formatted with the Chinese locale as "yyyy-MM-dd HH:mm". The text is updated and shown
        // only when formatting gives a non-empty string, yet the selected state below is always
        // applied.
        String datetimeString =  DateUtils.formatDate(date, "yyyy-MM-dd HH:mm", Locale.CHINESE);
        if (!TextUtils.isEmpty(datetimeString)) {
            mDeliverySelectedContent.setText(datetimeString);
            mDeliverySelectedContent.setVisibility(View.VISIBLE);
        }
        mDeliverySelectedCheck.setImageResource(R.drawable.small_tick_yellow); // set checked
        deliverySelectedLayout.setBackgroundResource(R.drawable.btn_customization_selected_new);
        mDeliveryAsapContent.setVisibility(View.GONE);
        mDeliveryAsapCheck.setImageResource(R.drawable.small_tick_holo);
        deliveryAsapLayout.setBackgroundResource(R.drawable.btn_customization);
    }

    /**
     * Handles the cashless lobby check-in result. The response is ignored once the activity is no
     * longer alive.
     */
    private class CheckInFlowResponseListener implements CheckInFlowHelper.ResponseListener {

        @Override
        public void onResponse(final OrderResponse response, AsyncToken token, AsyncException exception) {
            if (isActivityAlive()) {
                AppDialogUtils.stopAllActivityIndicators();
                CheckInFlowHelper.ExtraData extraData = new CheckInFlowHelper.ExtraData();
                // This is a fresh check-in rather than an update. Price changes are considered,
                // and the sale type from the QR code is passed along.
                extraData.setCheckInUpdate(false);
                extraData.setCheckInLocationNumber(null);
                extraData.setShouldConsiderPriceChange(true);
                extraData.setSaleType(mQRCodeSaleType);
                CheckInFlowHelper.handleCheckedOutOrderResponse(mActivity, response, exception,
                        extraData, 60236, mCurrentPODFlow);
            }
        }
    }

}
