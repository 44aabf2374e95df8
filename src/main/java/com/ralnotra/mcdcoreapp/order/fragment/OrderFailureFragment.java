/*
 * Shows the reason a payment failed and lets the user pay again with the current method or choose
 * another one from a popup, then sends the order down either the delivery path or the pickup path.
 * Both paths share the same state: the current order held by the OrderingManager singleton (cached
 * in mOrder), the chosen mPaymentMethod and the last OrderResponse. Delivery runs prepare payment,
 * then Alipay, WeChat or cash, then checkout, and ends on the delivery confirmation screen. Pickup
 * runs price check, prepare payment and placeOrder, then third-party payment or check-in, and ends
 * on the post-checkout screen. Alipay results come back through mThirdPartyPaymentCallback, while
 * WeChat results are read from OrderHelper's static state in onResume. onViewCreated must run
 * before any click, because it reads the arguments and sets mOrder.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.bramelio.mcbalancecard.plugin.api.model.AccQueryResp;

import com.google.gson.reflect.TypeToken;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.DataPassUtils;
import com.ralnotra.mcdcoreapp.home.adapter.PaymentAdapter;
import com.ralnotra.mcdcoreapp.home.adapter.RecentOrderStatus;
import com.ralnotra.mcdcoreapp.order.activity.OrderDeliveryConfirmActivity;
import com.ralnotra.mcdcoreapp.order.activity.OrderFailureActivity;
import com.ralnotra.mcdcoreapp.order.activity.OrderPostCheckOutActivity;
import com.ralnotra.mcdcoreapp.order.presenter.OrderSummaryPresenter;
import com.ralnotra.mcdcoreapp.order.util.CheckInHelper;
import com.ralnotra.mcdcoreapp.order.util.DeliveryHelper;
import com.ralnotra.mcdcoreapp.order.util.FoundationalOrderManager;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.util.PriceUtil;
import com.ralnotra.mcdcoreapp.payment.alipay.PayResult;
import com.ralnotra.mcdcoreapp.payment.interfaces.PaymentOperationCallback;
import com.ralnotra.mcdcoreapp.payment.wallet.McWalletModule;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.connectors.middleware.model.MWLocation;
import com.ralnotra.sdk.connectors.middleware.model.MWOrderViewResult;
import com.ralnotra.sdk.connectors.middleware.response.MWCheckinResponse;
import com.ralnotra.sdk.connectors.middleware.response.MWDeliveryCheckOutResponse;
import com.ralnotra.sdk.modules.models.CustomerOrder;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderOffer;
import com.ralnotra.sdk.modules.models.OrderPayment;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.models.OrderView;
import com.ralnotra.sdk.modules.models.PaymentCard;
import com.ralnotra.sdk.modules.models.PaymentMethod;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.ralnotra.sdk.sso.model.Conditions;
import com.ralnotra.sdk.sso.model.SaleAmountConditions;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Can only be hosted by OrderFailureActivity: onAttach casts the context to it, so attaching to
 * any other activity throws ClassCastException.
 */
public class OrderFailureFragment extends McDBaseFragment implements View.OnClickListener {
    /**
     * Compared with MWLocation.getLocationID in getPaymentMethodIds; a delivery order uses this ID
     * and any other order uses LOBBY_LOCATION_ID.
     */
    private static final int DELIVERY_LOCATION_ID = 4 ;
    private static final int LOBBY_LOCATION_ID = 2 ;
    private McDTextView priceTv;
    private McDTextView reasonTv;
    private static final String TAG = "OrderFailureFragment";
    private McDTextView finishedTv;
    private McDTextView otherPayMethodTv;
    private OrderFailureActivity mActivity;
    private boolean mIsTotalZero;
    private int mCurrentPODFlow;
    /**
     * Rebuilt on every tap of the other-payment-methods button; the popup's inner click and touch
     * listeners all dismiss this field.
     */
    protected PopupWindow backPopWindow;
    /**
     * Store-filtered methods; positions in this list match the adapter rows, which onItemClick
     * relies on when it indexes it with pos.
     */
    private List<PaymentMethod> availablePaymentMethod;
    protected LinearLayoutManager layoutManager;
    protected PaymentAdapter paymentAdapter;
    /**
     * True while the adapter has a selected row; the payment callbacks and onResume read it to
     * restore the pay button's look after a failed or cancelled payment.
     */
    protected boolean isSelect = false;
    /**
     * Handed to the adapter in refreshPaymentMethodAndPayButton; fetchBalance replaces it only on
     * a successful wallet query.
     */
    private String mBalance = "";
    /**
     * Set once the user confirms another method in the popup; handleCheckInResponse then clears
     * the order's payment ID instead of copying the card's transaction ID.
     */
    private boolean changeOtherMethord = false;
    private String mErrorCode= "";
    private boolean mIsCashSelected;
    /**
     * Text from the CURRENT_PAYMENT_ERROR argument, shown as the failure reason.
     */
    private String exceptionStr;
    /**
     * When true, handleContinueButtonClick always takes handleDefaultFlow.
     */
    private boolean mIsFromError;

    /**
     * Only the first offer is used, both by totalValue and by checkOrderDiscount.
     */
    protected List<OrderOffer> mOffers;
    protected boolean isDelivery;
    /**
     * The OrderingManager's current order as captured in onViewCreated; later methods use both
     * this reference and fresh getCurrentOrder lookups.
     */
    private Order mOrder;
    /**
     * Starts as the ORDER_RESPONSE argument and is replaced by continueWithOrdering and
     * continueWithOrderingPickUp; the popup's confirm does nothing beyond dismissing when it is
     * null.
     */
    protected OrderResponse mOrderResponse;
    /**
     * Starts as the CURRENT_PAYMENT_TYPE argument and is overwritten each time the popup adapter's
     * selection is read.
     */
    protected PaymentMethod mPaymentMethod;
    private static final String MOBILE_NUMBER = "mobile_number";
    /**
     * Only filled when the user is logged in; otherwise it stays null and is still passed into
     * CheckinData.
     */
    protected PaymentCard mPreferredPaymentCard;
    protected McDTextView mPayButton;



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so later code can call activity-specific members such as finishWithoutAnimation and
        // getSupportFragmentManager.
        mActivity = (OrderFailureActivity) context;
    }




    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_order_failure, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getArguments() must be non-null. The three keys read here are the only inputs the
        // fragment takes from its caller.
        mOrderResponse = (OrderResponse) getArguments().getSerializable("ORDER_RESPONSE");
        mPaymentMethod = getArguments().getParcelable("CURRENT_PAYMENT_TYPE");
        exceptionStr = getArguments().getString("CURRENT_PAYMENT_ERROR");

        reasonTv = view.findViewById(R.id.tv_reason);
        priceTv = view.findViewById(R.id.tv_pay_price);
        finishedTv = view.findViewById(R.id.tv_finished);
        otherPayMethodTv  = view.findViewById(R.id.tv_other_pay_methords);

        otherPayMethodTv.setOnClickListener(this);
        finishedTv.setOnClickListener(this);

        // Requires OrderingManager to already hold a current order; the offers, the delivery flag
        // and mOrder are all read from it here.
        mOffers = OrderingManager.getInstance().getCurrentOrder().getOffers();
        isDelivery = OrderingManager.getInstance().getCurrentOrder().isDelivery();
        // Computed once here and computed again each time the popup opens, so a store change
        // between taps is picked up.
        availablePaymentMethod = getAllAvailablePaymentMethod();

        // Cash selection and the preferred card come from the host activity's state rather than
        // from the arguments.
        mIsCashSelected = ((McDBaseActivity) getActivity()).isCashPaymentSelected();
        if (AccountHelper.isUserLoggedIn()) {
            mPreferredPaymentCard = ((McDBaseActivity) getActivity()).getPreferredPaymentCard();
        }
        mOrder = (OrderingManager.getInstance().getCurrentOrder());

        // The reason label shows the passed error text as it is; if it is null, the label is set
        // to null.
        reasonTv.setText(exceptionStr);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Builds a full-screen popup listing the payment methods available for the order's store
        // and location.
        if (v.getId() ==  R.id.tv_other_pay_methords){
            View popView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_choose_other_payment, null);
            mActivity.getWindowManager().getDefaultDisplay();
            backPopWindow = new PopupWindow(mActivity);
            backPopWindow.setContentView(popView);
            backPopWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            // MATCH_PARENT in both directions, so the translucent background covers the whole
            // screen behind the dialog.
            backPopWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
            backPopWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            backPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            McDTextView tv = popView.findViewById(R.id.tv_confirm);
            ImageView imgBtnClose = (ImageView) popView.findViewById(R.id.close_btn);

            RecyclerView rvPayment = popView.findViewById(R.id.rv_payment_method);
            // A new adapter is made for each popup, so a selection from an earlier opening is not
            // kept in it.
            paymentAdapter = new PaymentAdapter(getActivity(), availablePaymentMethod);
            layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvPayment.setLayoutManager(layoutManager);
            rvPayment.setAdapter(paymentAdapter);
            // Replaces the adapter data with a fresh list and overwrites mPaymentMethod with
            // whatever the new adapter reports as selected.
            refreshPaymentAfterSelectStore();

            paymentAdapter.setOnParentMenuItemClickListener(new PaymentAdapter.OnMenuItemClickListener() {
                @Override
                public void onItemClick(View view, int pos) {
                    // pos indexes availablePaymentMethod, the same list the adapter was last
                    // given, so the chosen row and mPaymentMethod always refer to the same entry.
                    paymentAdapter.setSelectedIndex(pos);
                    paymentAdapter.notifyDataSetChanged();
                    mPaymentMethod = availablePaymentMethod.get(pos);
                    refreshPayButtonUI();
                }
            });

            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {

                    // The popup is dismissed before re-pricing starts, so any price-change or
                    // error dialog appears on the failure screen itself.
                    backPopWindow.dismiss();
                    if (mOrderResponse != null) {
                        // The new method is written to mOrder before re-pricing, so prepare
                        // payment and placeOrder both see it.
                        mOrder.setPaymentMethod(mPaymentMethod);
                        changeOtherMethord = true;
                        if (OrderingManager.getInstance().getCurrentOrder().isDelivery()) {
                            continueWithOrdering(mOrderResponse);
                        } else {
                            continueWithOrderingPickUp(mOrderResponse);
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            imgBtnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    backPopWindow.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // A focusable popup receives touch events; ACTION_OUTSIDE only reaches the interceptor
            // once outside touches are enabled, which happens after showAtLocation.
            backPopWindow.setFocusable(true);
            // Dismiss the popup when the user touches outside of it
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
            // The colour fills the window around the dialog content and dims the failure screen.
            ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.toumingblack));
            backPopWindow.setBackgroundDrawable(cd);
            backPopWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            backPopWindow.setTouchable(true);
            backPopWindow.setFocusable(true);
            backPopWindow.setOutsideTouchable(true);
        }else if (v.getId() == R.id.tv_finished){
            // Retry with the current method: delivery goes through handleDefaultFlow (prepare
            // payment, then pay); pickup goes straight to placeOrder.
            if (OrderingManager.getInstance().getCurrentOrder().isDelivery()) {
                handleDefaultFlow();
            } else {
                placeOrder();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Nothing happens when the order has no payment method, or when its mode is none of ThirdPart,
     * WeChat or Cash (and the order is not zero-priced).
     */
    private void placeOrder() {
        if (mOrder.getPaymentMethod() != null) {
            // Stores false under CURRENT_ORDER_PAYMENT_TYPE in LocalDataManager before any payment
            // is launched.
            LocalDataManager.getSharedInstance().set("CURRENT_ORDER_PAYMENT_TYPE", false);

            // The zero-price check comes first, so an order that qualifies goes to check-in
            // without any payment app, whatever its payment mode.
            if (OrderHelper.allowZeroPricedOrder(mOrder)) {
                initiateCheckIn();

            } else if (mOrder.getPaymentMethod().getPaymentMode() == PaymentMethod.PaymentMode.ThirdPart) {    // 3rd party - ali-pay
                // The Alipay outcome comes back through mThirdPartyPaymentCallback; for a pickup
                // order, onSuccess calls initiateCheckIn.
                OrderHelper.launchAlipay(mActivity, mThirdPartyPaymentCallback, mOrder);
            } else if (mOrder.getPaymentMethod().getPaymentMode() == PaymentMethod.PaymentMode.WeChat) { // wechat
                // The WeChat outcome is not delivered to a callback here; onResume reads it from
                // OrderHelper when the user returns to this screen.
                OrderHelper.launchWechatPayment(mActivity, mOrder);
            } else if (mOrder.getPaymentMethod().getPaymentMode() == PaymentMethod.PaymentMode.Cash) {
                // Cash needs no payment step, so check-in starts at once.
                initiateCheckIn();
            }
        }
    }

    // CN: init checkin
    private void initiateCheckIn() {
        // With no network nothing happens, and no indicator or message is shown.
        if (AppCoreUtils.isNetworkAvailable()) {
            AppDialogUtils.startActivityIndicator(mActivity, "");
            CheckInHelper.checkInForCMA(new AsyncListener<MWCheckinResponse>() {
                @Override
                public void onResponse(MWCheckinResponse data, AsyncToken token, AsyncException error) {
                    // The activity indicator is stopped whether or not the activity is still
                    // alive, but results are only handled while it is.
                    if (isActivityAlive()) {
                        MWCheckinResponse checkinResponse = data;
                        if (error == null) {
                            // A normal check-in is handled when data is present and the order is
                            // not a delayed order with an ID. Example: a delayed order with ID
                            // "A1" takes the else branch and is tracked by that ID instead.
                            if ((checkinResponse.getData() != null) && (mOrder == null || !mOrder.isDelayedOrder() || TextUtils.isEmpty(mOrder.getOrderId()))) {
                                handleCheckInResponse(checkinResponse);
                            } else {
                                // The order ID is passed as the tracking number; for a delayed
                                // order it was set by initiatePreparePayment from the
                                // prepare-payment response.
                                reservationTrackOrder(mOrder.getOrderId());
                            }
                        } else {
                            showErrorDialog(error);
                        }
                    }
                    AppDialogUtils.stopActivityIndicator();
                }
            }, McDonalds.getContext(), mOrder);
        }
    }

    private void handleCheckInResponse(MWCheckinResponse checkinResponse) {
        // The check-in data is converted twice, first into an OrderView and then into an
        // OrderResponse, and the pickup display number is taken from that response.
        OrderView orderView = MWOrderViewResult.toOrderView(checkinResponse.getData());
        OrderResponse orderResponse = OrderResponse.fromCheckin(orderView);
        mOrder.setSavedPickupOrderDisplayNumber(orderResponse.getDisplayOrderNumber());
        if (orderView.getPaymentCard() != null) {
            // A payment ID is set only when the check-in result carries a payment card; after a
            // method switch it is cleared, otherwise the card's external transaction ID is copied.
            if (changeOtherMethord) {
                mOrder.setOrderPaymentId(null);
            } else {
                mOrder.setOrderPaymentId(orderView.getPaymentCard().getTransactionExternalId());
            }
        }
        // The order keeps both the converted totalize result and the raw check-in response for the
        // screens launched next.
        mOrder.setTotalizeResult(orderResponse);
        mOrder.setMwCheckinResponse(checkinResponse);

        // The post-checkout screen is launched with request code 1010 through BaseActivity's
        // animated launcher.
        Intent intent = new Intent(getActivity().getApplicationContext(), OrderPostCheckOutActivity.class);
        ((BaseActivity) getActivity()).launchActivityWithTopBottomAnimation(intent, 1010);
    }

    private void reservationTrackOrder(String displayOrderNumber) {
        if (AppCoreUtils.isNetworkAvailable()) {
            AppDialogUtils.startActivityIndicator(mActivity, "");
            // On error the indicators are stopped and nothing is launched, so the user stays on
            // this screen without a message.
            CheckInHelper.pickupTrackOrder(displayOrderNumber, new AsyncListener<CustomerOrder>() {
                @Override
                public void onResponse(CustomerOrder customerOrder, AsyncToken token, AsyncException error) {
                    if (isActivityAlive()) {
                        AppDialogUtils.stopAllActivityIndicators();
                        if (error == null) {
                            //Send the data in lightweight model.
                            RecentOrderStatus recentOrderStatus=new RecentOrderStatus(customerOrder);
                            // DataPassUtils keeps the status object and returns an int key; only
                            // that key goes into the intent, and the next screen must use it to
                            // fetch the object.
                            int customerOrderId = DataPassUtils.getInstance().putData(recentOrderStatus);

                            Intent intent = new Intent(getActivity().getApplicationContext(), OrderPostCheckOutActivity.class);
                            intent.putExtra("CUSTOMER_ORDER", customerOrderId);
                            // Tells the post-checkout screen that this launch came from
                            // reservation tracking, not from a fresh check-in.
                            intent.putExtra("FROM_RESERVATION_PICKUP", true);
                            ((BaseActivity) getActivity()).launchActivityWithTopBottomAnimation(intent);
                        }
                    }
                }
            });
        }
    }

    /**
     * Delivery re-pricing: the server total is stored on the current order and compared with the
     * locally computed total before the user pays.
     */
    protected void continueWithOrdering(OrderResponse resultParam) {
        mOrderResponse = resultParam;
        Order order = OrderingManager.getInstance().getCurrentOrder();
        order.setTotalizeResult(mOrderResponse);
        // A null server total counts as 0.00. Example: server 0.00 against a local total of 12.5
        // differs, so the price-change dialog is shown.
        double orderReponsePrice = mOrderResponse.getTotalValue() != null ? mOrderResponse.getTotalValue() : 0.00;
        // An exact double comparison after PriceUtil.format on the local side only. Server 35.5
        // against local 35.5 proceeds; any difference asks the user to accept the new price.
        if (orderReponsePrice == PriceUtil.format(totalValue(order))) {

            // A delivery order with no payment method matches neither branch, so nothing further
            // happens.
            if (mPaymentMethod != null && OrderingManager.getInstance().getCurrentOrder().isDelivery()) {
                OrderingManager.getInstance().prepareCheckInWithPaymentMethod(mPaymentMethod);
                handleContinueButtonClick();

            } else if (!OrderingManager.getInstance().getCurrentOrder().isDelivery()) {
                handleDefaultFlowOnCheckInPrepare();
            }

        } else {
            // onPay repeats the same branching as the equal-price case; onBackMenu has no
            // statements, so backing out leaves the user on this screen.
            OrderHelper.showPriceChangeDialog(mActivity, new OrderHelper.PriceChangeCallback() {
                @Override
                public void onPay() {
                    if (mPaymentMethod != null && OrderingManager.getInstance().getCurrentOrder().isDelivery()) {
                        OrderingManager.getInstance().prepareCheckInWithPaymentMethod(mPaymentMethod);
                        handleContinueButtonClick();

                    } else if (!OrderingManager.getInstance().getCurrentOrder().isDelivery()) {
                        handleDefaultFlowOnCheckInPrepare();
                    }
                }

                @Override
                public void onBackMenu() {

                }
            });
        }
    }

    /**
     * Returns the expected payable amount; the local variable named discount holds the running
     * total. Example: no offers, product total 30 and delivery fee 6 gives 30 + 6 = 36.
     */
    protected double totalValue(Order order) {
        double discount = 0;
        if (!checkOrderDiscount()) {
            // With offers, whatever the first offer's totalDiscountForPriceTypeInBasket returns
            // for the current price type, delivery fee and product total is added to the product
            // total.
            discount = (ListUtils.isEmpty(mOffers) ? 0 : mOffers.get(0).totalDiscountForPriceTypeInBasket(OrderHelper.getOrderPriceType(), OrderingManager.getInstance().getCurrentOrder().getDeliveryFee(), OrderingManager.getInstance().getCurrentOrder().getProductTotalValue()));
            discount += order.getProductTotalValue();
        } else {
            // When checkOrderDiscount is true, the order's basket total is used as it is, with no
            // offer amount added.
            discount = order.getTotalValueInBasket();
        }
        // Reads the isDelivery field set in onViewCreated, not the current order's flag at call
        // time.
        if (isDelivery) {
            discount += order.getDeliveryFee();
        }
        return discount;
    }

    /**
     * Returns true only when the first offer's CRM conditions all have sale-amount conditions and
     * the sum of all their minimums is greater than the product total. Example: minimums 20 and 15
     * give 35; against a product total of 30 the result is true.
     */
    protected boolean checkOrderDiscount() {
        if (!ListUtils.isEmpty(mOffers)) {
            double saleAmount = 0.0;
            // Requires the first offer to have a CRM offer with a conditions list; any condition
            // whose sale-amount list is empty ends the check with false.
            for (Conditions conditions : mOffers.get(0).getCrmOffer().getConditions()) {
                List<SaleAmountConditions> saleAmountConditions = conditions.getSaleAmountConditions();
                if (ListUtils.isEmpty(saleAmountConditions)) {
                    return false;
                } else {
                    for (SaleAmountConditions samCondition : saleAmountConditions) {
                        saleAmount += samCondition.getMinimum();
                    }
                }
            }
            if (saleAmount > OrderingManager.getInstance().getCurrentOrder().getProductTotalValue()) {
                return true;
            }
        }
        return false;
    }


    /**
     * Called when the popup opens, after the adapter has been made, because
     * refreshPaymentMethodAndPayButton writes into paymentAdapter.
     */
    private void refreshPaymentAfterSelectStore() {
        //Update payment methods since they depend on the selected store
        availablePaymentMethod = getAllAvailablePaymentMethod();
        refreshPaymentMethodAndPayButton();
    }

    private void refreshPaymentMethodAndPayButton() {
        // The balance and error code go to the adapter along with the list, so each row can show
        // them.
        paymentAdapter.setData(availablePaymentMethod, mBalance,mErrorCode);
        // mPaymentMethod follows the adapter's selection; if the adapter has none, the previous
        // method is replaced by whatever it returns.
        mPaymentMethod = paymentAdapter.getSelectedPaymentMethod();
        refreshPayButtonUI();
    }

    private void refreshPayButtonUI() {
        // A selected position of -1 means no row is selected, and the pay button is then shown as
        // disabled.
        if (paymentAdapter.getSelectedPosition() != -1) {
            isSelect = true;
        } else {
            isSelect = false;
        }
        if (isSelect) {
            btnPaySelect(R.color.mcd_yellow, true);
        } else {
            btnPaySelect(R.color.text_pay_no_select, false);
        }
    }

    /**
     * Only acts while the activity is alive and the finished button exists; only the boolean
     * argument decides between the enabled and disabled look.
     */
    private void btnPaySelect(int bgId, boolean isSelect) {
        if (isActivityAlive()) {
            if (finishedTv != null) {
                if (isSelect) {
                    enablePayButton();
                } else {
                    disablePayButton();
                }
            }
        }
    }

    private void enablePayButton() {
        // Enabling only changes the text colour; click handling stays attached in both states.
        finishedTv.setTextColor(getResources().getColor(R.color.mcd_black));
    }

    private void disablePayButton() {
        finishedTv.setTextColor(getResources().getColor(R.color.text_color_button_grey));
        // mutate() gives this drawable its own state, so the alpha of 110 does not change other
        // users of the chevron resource.
        Drawable arrowDrawable = mActivity.getResources().getDrawable(R.drawable.chevron_grey).mutate();
        arrowDrawable.setAlpha(110);
    }

    // Queries the wallet balance and keeps it when the query succeeds
    private void fetchBalance() {
        // Posted to the main looper, so the wallet query starts on the UI thread; the balance
        // reaches the adapter only on the next refreshPaymentMethodAndPayButton.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                McWalletModule.getInstance().toAccQuery(mActivity, new AsyncListener<AccQueryResp>() {
                    @Override
                    public void onResponse(AccQueryResp response, AsyncToken token, AsyncException exception) {
                        if (response != null && !TextUtils.isEmpty(response.getRespCode()) && response.getRespCode().equals("00")) {
                            mBalance = response.getBalance();
                        }
                    }
                });
            }
        });
    }

    private List<PaymentMethod> getAllAvailablePaymentMethod() {
        // The anonymous TypeToken keeps the generic List<PaymentMethod> type so the cache can
        // deserialize the stored list.
        Type paymentMethodType = new TypeToken<List<PaymentMethod>>() {
        }.getType();
        // A cache miss leaves paymentMethods null, and the method then returns an empty list.
        List<PaymentMethod> paymentMethods = (List<PaymentMethod>) LocalDataManager.getSharedInstance().getObjectFromCache("PAYMENT_METHOD_LIST", paymentMethodType);
        List<Integer> availablePaymentMethodIds = getPaymentMethodIds();
        List<PaymentMethod> availablePaymentMethods = new ArrayList<>();

        if (paymentMethods != null) {
            for (PaymentMethod paymentMethod : paymentMethods) {
                // Keeps the cache order and drops methods whose ID is not offered by the store
                // location. Example: cached methods with IDs 1 and 3 and location IDs [3] give
                // only the method with ID 3.
                if (availablePaymentMethodIds.contains(paymentMethod.getID())) {
                    availablePaymentMethods.add(paymentMethod);
                }
            }
        }

        return availablePaymentMethods;
    }

    /**
     * This method returns the list of available payment types for given location either it is DELIVERY OR LOBBY
     *
     * @return List of payment id's
     */
    protected List<Integer> getPaymentMethodIds() {
        Order order = OrderingManager.getInstance().getCurrentOrder();
        List<MWLocation> locations;
        Store deliveryStore;
        List<Integer> paymentMethods = new ArrayList<>();

        // Delivery orders use the order's own delivery store; pickup uses OrderHelper's current
        // store. Either can be null, which gives an empty list.
        if (order.isDelivery()) {
            deliveryStore = order.getDeliveryStore();
        } else {
            deliveryStore = OrderHelper.getCurrentStore();
        }

        // Picks which store location supplies the payment IDs: 4 for delivery, 2 for lobby.
        int deliveryId = order.isDelivery() ? DELIVERY_LOCATION_ID : LOBBY_LOCATION_ID;

        if (deliveryStore != null) {
            locations = deliveryStore.getLocations();
            if (locations != null) {
                for (MWLocation location : locations) {
                    // Each matching location appends its IDs, so two locations with the same ID
                    // add both lists, repeats included.
                    if (deliveryId == location.getLocationID()) {
                        paymentMethods.addAll(location.getPaymentMethods());
                    }
                }
            }
        }

        return paymentMethods;
    }

    private void handleContinueButtonClick() {

        // The check-in preparation path runs only when this is not an error flow and the flow
        // value is 1 or 2; every other case uses handleDefaultFlow.
        if (mIsFromError || !(mCurrentPODFlow == 1 || mCurrentPODFlow == 2)) {
            handleDefaultFlow();
        } else {
            CheckinData checkinData = prepareCheckinData(mIsCashSelected, mPreferredPaymentCard, mPaymentMethod);
            try {
                prepareCheckIns(checkinData);
            } catch (OrderSummaryPresenter.InvalidDataException exception) {
                Log.e(TAG, exception.getMessage(), exception);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Both branches build the same base data; only when a method is given are the method and its
     * display name added, which sends prepareCheckIns to its payment-method branch.
     */
    private CheckinData prepareCheckinData(boolean isCashSelected, PaymentCard preferredPaymentCard, PaymentMethod paymentMethod) {
        CheckinData checkinData;
        if (paymentMethod == null)
            checkinData = prepareCheckinData(isCashSelected, preferredPaymentCard);
        else {
            checkinData = prepareCheckinData(isCashSelected, preferredPaymentCard);
            checkinData.setPaymentMethod(paymentMethod);
            checkinData.setPaymentMethodString(AccountHelper.getPaymentMethodDisplayName(getContext(), paymentMethod));
        }
        return checkinData;
    }

    /**
     * The manager singletons are stored in the data object, and prepareCheckIns reads them from
     * there rather than looking them up.
     */
    private CheckinData prepareCheckinData(boolean isCashSelected, PaymentCard preferredPaymentCard) {
        CheckinData checkinData = new CheckinData();
        checkinData.setPreferredPaymentCard(preferredPaymentCard);
        checkinData.setCardStringValue(getString(R.string.card));
        checkinData.setCashSelected(isCashSelected);
        checkinData.setCashStringValue(getString(R.string.cash));
        checkinData.setLocalDataManager(LocalDataManager.getSharedInstance());
        checkinData.setOrderingManager(OrderingManager.getInstance());
        return checkinData;
    }

    /**
     * Picks one check-in preparation in a fixed order: zero total, then cash, then the given
     * payment method, then the preferred card. Null data throws before anything is written.
     */
    public void prepareCheckIns(CheckinData checkinData) throws OrderSummaryPresenter.InvalidDataException {
        if (checkinData == null) {
            throw new OrderSummaryPresenter.InvalidDataException("Invalid data provided. CheckinData cannot be null");
        }
        LocalDataManager localDataManager = checkinData.getLocalDataManager();
        OrderingManager orderingManager = checkinData.getOrderingManager();
        // The cash flag is stored before any branch runs, so it is saved even when the zero-total
        // branch wins.
        localDataManager.set("CURRENT_PAYMENT_TYPE_CASH", checkinData.isCashSelected());
        if (mIsTotalZero) {
            orderingManager.prepareCheckInForZeroOrderTotal();
        } else if (checkinData.isCashSelected()) {
            checkinData.getCashStringValue();
            orderingManager.prepareCheckInWithCash();
        } else if (checkinData.getPaymentMethod() != null) {
            checkinData.getPaymentMethodString();
            orderingManager.prepareCheckInWithPaymentMethod(checkinData.getPaymentMethod());
        } else {
            checkinData.getCardStringValue();
            PaymentCard preferredPaymentCard = checkinData.getPreferredPaymentCard();
            // The card payment goes onto the bag's temporary order when one exists, otherwise onto
            // the current order, before the check-in is prepared with that card.
            getCurrentOrder(orderingManager).setPayment(OrderPayment.fromPaymentCard(preferredPaymentCard));
            orderingManager.prepareCheckInWithCreditCard(preferredPaymentCard);
            // Caches the card under ORDER_SUMMARY_PAYMENT_CARD with an expiry argument of -1L.
            localDataManager.addObjectToCache("ORDER_SUMMARY_PAYMENT_CARD", preferredPaymentCard, -1L);
        }
    }

    private Order getCurrentOrder(OrderingManager orderingManager) {
        // A temporary bag order takes priority; the ordering manager's current order is the
        // fallback.
        Order currentOrder = FoundationalOrderManager.getInstance().getTempOrderForBag();
        if (currentOrder == null) {
            currentOrder = orderingManager.getCurrentOrder();
        }
        return currentOrder;
    }

    protected void handleDefaultFlowOnCheckInPrepare() {
        // For a foundational check-in this method does nothing, and the post-checkout screen is
        // not launched from here.
        if (!OrderHelper.isFoundationalCheckIn()) {
            launchPostCheckOutActivity();
        }
    }

    private void handleDefaultFlow() {
        Order order = OrderingManager.getInstance().getCurrentOrder();
        // The chosen method is filtered against the store's allowed IDs before the payment is
        // prepared.
        OrderHelper.filterPaymentMethod(order, mPaymentMethod, getPaymentMethodIds());
        if (order.isDelivery()) {
            preparePaymentForDelivery();
        } else {
            // Pickup skips the network call and prepares check-in locally; any exception is only
            // logged.
            CheckinData checkinData = prepareCheckinData(mIsCashSelected, mPreferredPaymentCard, mPaymentMethod);
            try {
                prepareCheckIns(checkinData);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }

    private void preparePaymentForDelivery() {
        // With no network nothing happens and no message is shown.
        if (isNetworkAvailable()) {
            AppDialogUtils.startActivityIndicator(getActivity(), "");
            com.ralnotra.mcdcoreapp.order.util.DeliveryHelper.preparePayment((BaseActivity) getActivity(), new AsyncListener<OrderResponse>() {
                @Override
                public void onResponse(OrderResponse prepareOrderResult, AsyncToken token, AsyncException errorCover) {
                    // The indicator is stopped before the alive check, so it is cleared even when
                    // the activity has gone.
                    AppDialogUtils.stopActivityIndicator();
                    if (isActivityAlive()) {
                        if (errorCover == null) {
                            // A null result or no chosen method ends the flow silently; modes
                            // other than the three below do nothing either.
                            if (prepareOrderResult != null && mPaymentMethod != null) {
                                if (mPaymentMethod.getPaymentMode() == PaymentMethod.PaymentMode.ThirdPart) {    // alipay
                                    com.ralnotra.mcdcoreapp.order.util.DeliveryHelper.launchAlipay((BaseActivity) getActivity(), mThirdPartyPaymentCallback);
                                } else if (mPaymentMethod.getPaymentMode() == PaymentMethod.PaymentMode.WeChat) { // wechat
                                    com.ralnotra.mcdcoreapp.order.util.DeliveryHelper.launchWechatPayment((BaseActivity) getActivity());
                                } else if (mPaymentMethod.getPaymentMode() == PaymentMethod.PaymentMode.Cash) {
                                    // Cash needs no payment app, so checkout follows the
                                    // prepare-payment step at once.
                                    checkout();
                                }
                            }
                        } else {
                            showErrorDialog(errorCover);
                        }
                    }
                }
            });
        }
    }

    private void launchPostCheckOutActivity() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity().getApplicationContext(), OrderPostCheckOutActivity.class);
            if (mPaymentMethod != null) {
                // The method is sent as a Parcelable extra under CURRENT_PAYMENT_TYPE only when
                // one is chosen.
                intent.putExtra("CURRENT_PAYMENT_TYPE", (Parcelable) mPaymentMethod);
            }
            ((BaseActivity) getActivity()).launchActivityWithTopBottomAnimation(intent, 1010);
            // persistOrder runs after the launch call; with this class's empty body it does
            // nothing unless a subclass overrides it.
            persistOrder();
        }
    }

    protected void persistOrder() {
    }

    private void checkout() {
        AppDialogUtils.startActivityIndicator(getActivity(), "");
        DeliveryHelper.checkoutOfCma((BaseActivity) getActivity(), new AsyncListener<MWDeliveryCheckOutResponse>() {
            @Override
            public void onResponse(MWDeliveryCheckOutResponse data, AsyncToken token, AsyncException error) {
                MWDeliveryCheckOutResponse checkoutResponse = data;
                // The stored payment ID is cleared before the alive check, so it is reset even
                // when the screen has gone.
                OrderHelper.setPaymentId("");
                if (isActivityAlive()) {
                    // A missing response with no error shows nothing and launches nothing.
                    if (error == null && checkoutResponse != null) {
                        checkoutDone(checkoutResponse);
                    } else {
                        if (isActivityAlive()) {
                            if (error != null) {
                                showErrorDialog(error);
                            }
                        }
                    }
                }
            }
        });
    }

    private void checkoutDone(MWDeliveryCheckOutResponse checkoutResponse) {
        // The checkout response is kept both in raw form and converted to an OrderResponse on the
        // current order.
        OrderResponse orderResponse = OrderResponse.fromCheckout(MWOrderViewResult.toOrderView(checkoutResponse.getData()));
        OrderingManager.getInstance().getCurrentOrder().setMwDeliveryCheckOutResponse(checkoutResponse);
        OrderingManager.getInstance().getCurrentOrder().setCheckoutResult(orderResponse);
        // The delivery order caches are cleared before the confirmation screen opens.
        OrderSummaryFragment.removeDeliveryOrderCaches();
        launchDeliveryOrderConfirmationActivity();
    }

    private void launchDeliveryOrderConfirmationActivity() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), OrderDeliveryConfirmActivity.class);
            ((McDBaseActivity) getActivity()).launchActivityWithTopBottomAnimation(intent);
            // The host activity is finished after the launch, so going back does not return to
            // this failure screen.
            mActivity.finishWithoutAnimation();
        }
    }

    /**
     * Pickup re-pricing: matches the delivery version, but on accepting the price it marks the
     * saved pickup stage as 1 and moves on to prepare payment.
     */
    protected void continueWithOrderingPickUp(OrderResponse resultParam) {
        mOrderResponse = resultParam;
        final Order order = (OrderingManager.getInstance().getCurrentOrder());
        order.setTotalizeResult(mOrderResponse);
        double orderReponsePrice = mOrderResponse.getTotalValue() != null ? mOrderResponse.getTotalValue() : 0.00;

        if (orderReponsePrice == PriceUtil.format(totalValue(order))) {
            order.setSavedPickupOrderStage(1);
            handleDefaultFlowOnCheckInPrepare(2);
        } else {
            OrderHelper.showPriceChangeDialog(mActivity, new OrderHelper.PriceChangeCallback() {
                @Override
                public void onPay() {
                    order.setSavedPickupOrderStage(1);
                    handleDefaultFlowOnCheckInPrepare(2);
                }

                @Override
                public void onBackMenu() {
                    // Declining the new price pops the host activity's fragment back stack.
                    mActivity.getSupportFragmentManager().popBackStack();
                }
            });
        }
    }

    /**
     * This int overload ignores the no-arg variant's foundational check: it runs persistOrder,
     * then always starts prepare payment.
     */
    protected void handleDefaultFlowOnCheckInPrepare(int stage) {
        persistOrder();
        initiatePreparePayment();
    }

    private void initiatePreparePayment() {
        // Update data to Order
        OrderHelper.filterPaymentMethod(mOrder, mPaymentMethod, getPaymentMethodIds());

        // Check: zero order?
        if (OrderHelper.hasMatchedZeroPriceOrderConditions(mOrder)) {
            // Only ever sets the flag to true; an order that no longer meets the zero-price
            // conditions keeps any earlier true value.
            mOrder.setZeroPriced(true);
        }

        if (AppCoreUtils.isNetworkAvailable()) {
            AppDialogUtils.startActivityIndicator(mActivity, R.string.checking_in);

            OrderHelper.preparePayment(new AsyncListener<OrderResponse>() {
                @Override
                public void onResponse(final OrderResponse response, AsyncToken token, AsyncException error) {
                    AppDialogUtils.stopActivityIndicator();
                    // An error shows a one-button dialog with the error text; a null response with
                    // no error does nothing.
                    if (error != null) {
                        View loginSignUpView = mActivity.getLayoutInflater().inflate(R.layout.dialog_sign, null, false);
                        AppDialogUtils.showDialog(mActivity, loginSignUpView, R.drawable.popup1, error.getLocalizedMessage(),
                                null, mActivity.getString(R.string.location_iknow),
                                new View.OnClickListener() {
                                    @Override
                                    @SensorsDataInstrumented
                                    public void onClick(View v) {
                                        AppDialogUtils.hideAlertDialog();
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    }
                                });
                    } else if (response != null) {
                        // The new order ID must be stored before placeOrder, because
                        // initiateCheckIn and reservationTrackOrder read it from mOrder.
                        mOrder.setOrderId(response.getOrderView().getOrderId());
                        placeOrder();
                    }
                }
            }, mOrder);
        }
    }


    /**
     * Shared by the pickup Alipay launch in placeOrder and the delivery Alipay launch in
     * preparePaymentForDelivery.
     */
    private PaymentOperationCallback<PayResult> mThirdPartyPaymentCallback = new PaymentOperationCallback<PayResult>() {
        @Override
        public void onSuccess(PayResult result, AsyncToken token) {
            proceedAfterThirdPartyPayment(result, token);
        }

        // The route is chosen from the current order's delivery flag at callback time: delivery
        // goes to checkout, pickup to check-in.
        public void proceedAfterThirdPartyPayment(PayResult result, AsyncToken token) {
            if (OrderingManager.getInstance().getCurrentOrder().isDelivery()) {
                checkout();
            } else {
                initiateCheckIn();
            }
        }

        @Override
        public void onError(AsyncException ex) {
            // Before the error dialog, the pay button's look is restored to match whether a method
            // is still selected.
            if (isActivityAlive()) {
                if (!isSelect) {
                    btnPaySelect(R.color.text_pay_no_select, false);
                } else {
                    btnPaySelect(R.color.mcd_yellow, true);
                }
                showThirdPartyPaymentErrorDialog();
            }
        }

        @Override
        public void onCancelled() {
            // Unlike onError, this runs without the activity-alive check before touching the
            // button and showing the two-button dialog.
            if (!isSelect) {
                btnPaySelect(R.color.text_pay_no_select, false);

            } else {
                btnPaySelect(R.color.mcd_yellow, true);
            }
            LayoutInflater acInflater = mActivity.getLayoutInflater();
            final View loginSignUpView = acInflater.inflate(R.layout.dialog_standard_twobutton, null, false);
            AppDialogUtils.showStandardTwoBtnDialog(mActivity, loginSignUpView, true, "用户取消支付", mActivity.getString(R.string.location_allow_ok),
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
            // Records the payment-cancel analytics event after the dialog is shown.
            AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("tc_yhqxzf");
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The WeChat result is read from OrderHelper when this screen resumes. Each matched branch
        // marks the third-party handling done and resets the result, so a later resume does not
        // handle it again; any other value does nothing.
        if (OrderingManager.getInstance().getCurrentOrder().isDelivery()) {
            if (OrderHelper.getWechatPaymentResult() == 0) {
                OrderHelper.setThirdPartyHandlingDone(true);
                OrderHelper.resetWechatPaymentResult();
                // A WeChat result of 0 on a delivery order continues straight to checkout.
                checkout();
            } else if (OrderHelper.getWechatPaymentResult() == -2) {
                OrderHelper.setThirdPartyHandlingDone(true);
                OrderHelper.resetWechatPaymentResult();
                // Delivery branches restore the pay button's look before their dialogs.
                if (!isSelect) {
                    btnPaySelect(R.color.text_pay_no_select, false);
                } else {
                    btnPaySelect(R.color.mcd_yellow, true);
                }
                AppCoreUtils.hideKeyboard(getActivity());
                LayoutInflater acInflater = mActivity.getLayoutInflater();
                final View loginSignUpView = acInflater.inflate(R.layout.dialog_standard_twobutton, null, false);
                AppDialogUtils.showStandardTwoBtnDialog(mActivity, loginSignUpView, true, "用户取消支付", mActivity.getString(R.string.location_allow_ok),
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
                AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("tc_yhqxzf");
            } else if (OrderHelper.getWechatPaymentResult() == -1) {
                OrderHelper.setThirdPartyHandlingDone(true);
                OrderHelper.resetWechatPaymentResult();
                if (!isSelect) {
                    btnPaySelect(R.color.text_pay_no_select, false);

                } else {
                    btnPaySelect(R.color.mcd_yellow, true);
                }
                showThirdPartyPaymentErrorDialog();
            }
            String paymentId = OrderHelper.getPaymentId();
            if (paymentId != null && !paymentId.isEmpty()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!OrderHelper.getThirdPartyHandlingDone()) {
                        }
                    }
                }, 1000);
            }
        } else {  // pickup
            // A WeChat result of 0 on a pickup order continues with check-in.
            if (OrderHelper.getWechatPaymentResult() == 0) {
                OrderHelper.setThirdPartyHandlingDone(true);
                OrderHelper.resetWechatPaymentResult();
                initiateCheckIn();
            } else if (OrderHelper.getWechatPaymentResult() == -2) {
                OrderHelper.setThirdPartyHandlingDone(true);
                OrderHelper.resetWechatPaymentResult();
                // Pickup branches show their dialogs without touching the pay button's look.
                LayoutInflater acInflater = mActivity.getLayoutInflater();
                final View loginSignUpView = acInflater.inflate(R.layout.dialog_standard_twobutton, null, false);
                AppCoreUtils.hideKeyboard(getActivity());
                AppDialogUtils.showStandardTwoBtnDialog(mActivity, loginSignUpView, true, "用户取消支付", mActivity.getString(R.string.location_allow_ok),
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
                AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("tc_yhqxzf");
            } else if (OrderHelper.getWechatPaymentResult() == -1) {
                OrderHelper.setThirdPartyHandlingDone(true);
                OrderHelper.resetWechatPaymentResult();
                showThirdPartyPaymentErrorDialog();
            }
        }
    }

    private void showThirdPartyPaymentErrorDialog() {
        // Shows the fixed third-party error layout; both trailing arguments are passed as null.
        AppDialogUtils.showAlertDialogWithView(R.layout.dialog_third_party_payment_error, getActivity(), null, null);
    }

    private void showErrorDialog(AsyncException error) {
        View dialogView = mActivity.getLayoutInflater().inflate(R.layout.dialog_sign, null, false);
        // A one-button dialog showing the exception's localized message; the button only hides the
        // dialog.
        AppDialogUtils.showDialog(mActivity, dialogView, R.drawable.popup1, error.getLocalizedMessage(),
                null, mActivity.getString(R.string.location_iknow),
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
     * Carries the inputs prepareCheckIns needs: the cash flag, the preferred card, the optional
     * payment method, their display strings and the two manager instances. prepareCheckinData
     * fills it and prepareCheckIns reads it.
     */
    public static class CheckinData {
        private boolean mIsCashSelected;
        private String mCardStringValue;
        private String mCashStringValue;
        private LocalDataManager mLocalDataManager;
        private OrderingManager mOrderingManager;
        private PaymentCard mPreferredPaymentCard;
        /**
         * When non-null, prepareCheckIns prepares check-in with this method instead of the
         * preferred card, unless cash or a zero total comes first.
         */
        private PaymentMethod mPaymentMethod;
        private String mPaymentMethodString;

        public LocalDataManager getLocalDataManager() {
            return mLocalDataManager;
        }

        public void setLocalDataManager(LocalDataManager localDataManager) {
            mLocalDataManager = localDataManager;
        }

        public OrderingManager getOrderingManager() {
            return mOrderingManager;
        }

        public void setOrderingManager(OrderingManager orderingManager) {
            this.mOrderingManager = orderingManager;
        }

        public PaymentCard getPreferredPaymentCard() {
            return mPreferredPaymentCard;
        }

        public void setPreferredPaymentCard(PaymentCard preferredPaymentCard) {
            this.mPreferredPaymentCard = preferredPaymentCard;
        }

        public boolean isCashSelected() {
            return mIsCashSelected;
        }

        public void setCashSelected(boolean cashSelected) {
            mIsCashSelected = cashSelected;
        }

        public String getCashStringValue() {
            return mCashStringValue;
        }

        public void setCashStringValue(String cashStringValue) {
            this.mCashStringValue = cashStringValue;
        }

        public String getCardStringValue() {
            return mCardStringValue;
        }

        public void setCardStringValue(String cardStringValue) {
            this.mCardStringValue = cardStringValue;
        }

        public void setPaymentMethod(PaymentMethod paymentMethod) {
            this.mPaymentMethod = paymentMethod;
        }

        public PaymentMethod getPaymentMethod() {
            return mPaymentMethod;
        }

        public void setPaymentMethodString(String stringValue) {
            this.mPaymentMethodString = stringValue;
        }

        public String getPaymentMethodString() {
            return mPaymentMethodString;
        }

    }


}
