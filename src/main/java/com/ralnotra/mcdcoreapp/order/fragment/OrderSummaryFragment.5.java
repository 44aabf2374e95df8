package com.ralnotra.mcdcoreapp.order.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import cn.bramelio.mcbalancecard.plugin.api.model.OnlinePayResp;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivityExtended;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.LocationUtil;
import com.ralnotra.mcdcoreapp.order.activity.OrderActivity;
import com.ralnotra.mcdcoreapp.order.activity.OrderRequirementActivity;
import com.ralnotra.mcdcoreapp.order.presenter.OrderSummaryPresenter;
import com.ralnotra.mcdcoreapp.order.util.CheckInFlowHelper;
import com.ralnotra.mcdcoreapp.order.util.DeliveryHelper;
import com.ralnotra.mcdcoreapp.order.util.FoundationalOrderManager;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.view.DatePicker;
import com.ralnotra.mcdcoreapp.order.view.OrderSummaryView;
import com.ralnotra.mcdcoreapp.payment.wallet.McWalletModule;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.connectors.middleware.model.MWOrderViewResult;
import com.ralnotra.sdk.connectors.middleware.response.MWDeliveryCheckOutResponse;
import com.ralnotra.sdk.connectors.middleware.response.MWLookupOrderResponse;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.models.PaymentCard;
import com.ralnotra.sdk.modules.models.PaymentMethod;
import com.ralnotra.sdk.modules.models.PointOfDistribution;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class OrderSummaryFragment extends McDBaseFragment implements View.OnClickListener,
        McDBaseActivityExtended.OrderSummaryListener,
        DatePicker.DatePickerStatusListener,
        OrderSummaryView {

    protected boolean isDelivery;
    protected McDBaseActivity mActivity;
    protected OrderSummaryPresenter mOrderSummaryPresenter;
    private boolean mIsFromError;

    protected PaymentMethod mPaymentMethod;
    protected PaymentCard mPreferredPaymentCard;

    protected int mRetryCount;
    protected int mRetryMax;
    protected String amountWeBank = "0";

    protected boolean mPayBlock = false;
    private Order.QRCodeSaleType mQRCodeSaleType;

    private boolean mIsPopUpTriggered;

    private boolean mIsCashSelected;
    private int mCurrentPODFlow;
    private Store mPODStore;

    public void goToOrderRequirement() {
        Intent intent = new Intent(getActivity(), OrderRequirementActivity.class);
        ((BaseActivity) getActivity())
                .launchActivityWithAnimation(intent, 520);
    }

    private void handleContinueButtonClick() {
        // Flows 1 and 2 check in directly unless the screen was opened after an error; all other
        // cases use the default flow, which first filters the payment method.
        if (!mIsFromError && (mCurrentPODFlow == 1
                || mCurrentPODFlow == 2)) {
            OrderSummaryPresenter.CheckinData data = prepareCheckinData(mIsCashSelected,
                    mPreferredPaymentCard, mPaymentMethod);
            try {
                mOrderSummaryPresenter.prepareCheckIns(data);
            } catch (OrderSummaryPresenter.InvalidDataException e) {
                Log.e("OrderSummaryFragment", e.getMessage(), e);
            } catch (Exception e) {
                Log.e("OrderSummaryFragment", e.getMessage(), e);
            }
        } else {
            handleDefaultFlow();
        }
    }

    private void handleDefaultFlow() {
        Order currentOrder = OrderingManager.getInstance().getCurrentOrder();
        // The payment method is filtered before the order type decides between delivery payment
        // and check-in.
        OrderHelper.filterPaymentMethod(currentOrder, mPaymentMethod, getPaymentMethodIds());
        if (currentOrder.isDelivery()) {
            preparePaymentForDelivery();
        } else {
            OrderSummaryPresenter.CheckinData data = prepareCheckinData(mIsCashSelected,
                    mPreferredPaymentCard, mPaymentMethod);
            try {
                mOrderSummaryPresenter.prepareCheckIns(data);
            } catch (Exception e) {
                Log.e("OrderSummaryFragment", e.getMessage(), e);
            }
        }
    }

    private void invokePickupAPI() {
        Order order = FoundationalOrderManager.getInstance().getTempOrderForBag();
        AppDialogUtils.startActivityIndicator(mActivity, "invokePickupAPI");
        OrderHelper.foundationalCheckIn(order, new AsyncListener<OrderResponse>() {
            @Override
            public void onResponse(OrderResponse checkinOrder, AsyncToken token,
                                   AsyncException exception) {
                AppDialogUtils.stopActivityIndicator();
                saveResponse(checkinOrder);
                // Flow 1 checks in at the lobby; flow 2 opens the curbside number screen; other
                // flows only save the response.
                if (mCurrentPODFlow == 1) {
                    handleInsideFlow();
                } else if (mCurrentPODFlow == 2) {
                    CheckInFlowHelper.launchCurbsideNumberScreen(mActivity, null,
                            mPODStore, mCurrentPODFlow);
                }
            }
        });
    }

    private void handleInsideFlow() {
        mQRCodeSaleType = Order.QRCodeSaleType.TakeOut;
        initiateLobbyCheckIn(mQRCodeSaleType);
    }

    private void initiateLobbyCheckIn(Order.QRCodeSaleType qrCodeSaleType) {
        // When a CVV is needed, the check-in waits for the CVV screen, which uses request code
        // 60236, the same code the check-in response handler uses.
        if (OrderHelper.checkIfCvvNeeded()) {
            mActivity.proceedToCvv(null,
                    60236, null);
        } else {
            CheckInFlowHelper
                    .cashLessCheckInLobby(mPODStore, null, qrCodeSaleType
                            , new CheckInFlowResponseListener());
        }
    }

    /**
     * Prepares payment for a delivery order and then starts the selected payment mode.
     */
    private void preparePaymentForDelivery() {
        if (isNetworkAvailable()) {
            AppDialogUtils.startActivityIndicator(getActivity(), "");
            DeliveryHelper.preparePayment(
                    ((BaseActivity) getActivity()), new AsyncListener<OrderResponse>() {
                        @Override
                        public void onResponse(OrderResponse response, AsyncToken token,
                                               AsyncException exception) {
                            handleDeliveryPayment(response, token, exception);
                        }

                        public void handleDeliveryPayment(OrderResponse response, AsyncToken token,
                                                          AsyncException exception) {
                            // Nothing happens if the activity is gone, the call failed, or no
                            // payment method is selected; the indicator started before the call is
                            // not stopped here.
                            if (isActivityAlive() && exception == null && response != null) {

                                if (mPaymentMethod == null) {
                                    return;
                                }

                                if (mPaymentMethod.getPaymentMode() == PaymentMethod.PaymentMode.ThirdPart) {
                                    DeliveryHelper.launchAlipay((BaseActivity) getActivity(),
                                            mThirdPartyPaymentCallback);
                                } else if (mPaymentMethod.getPaymentMode() == PaymentMethod.PaymentMode.WeChat) {
                                    DeliveryHelper.launchWechatPayment((BaseActivity) getActivity());
                                } else if (mPaymentMethod.getPaymentMode() == PaymentMethod.PaymentMode.Cash) {
                                    checkout();
                                } else if (mPaymentMethod.getPaymentMode() == PaymentMethod.PaymentMode.WeBank) {
                                    // mPayBlock prevents opening a second WeBank payment while one
                                    // is still open.
                                    if (!mPayBlock && isActivityAlive()) {
                                        // Posted to the main looper because the pay screen is
                                        // opened from a network callback.
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The flag is set before opening the pay screen so a
                                                // second delivery payment response cannot open it
                                                // again until the callback clears it.
                                                mPayBlock = true;
                                                McWalletModule.getInstance().openOnLinePay(mActivity, response.getTn(), response.getTransId(), amountWeBank, new AsyncListener<OnlinePayResp>() {
                                                    @Override
                                                    public void onResponse(OnlinePayResp onlinePayResp, AsyncToken asyncToken, AsyncException e) {
                                                        handleOnlinePayResponse(onlinePayResp, asyncToken, e);
                                                    }

                                                    public void handleOnlinePayResponse(OnlinePayResp onlinePayResp, AsyncToken asyncToken, AsyncException e) {
                                                        // Cleared first so any outcome below allows another
                                                        // WeBank payment attempt.
                                                        mPayBlock = false;
                                                        // Error codes AE3000 and EA004 end the payment without further action
                                                        if (onlinePayResp != null && (TextUtils.isEmpty(onlinePayResp.getErrorCode()) || !onlinePayResp.getErrorCode().equals("AE3000")) && (TextUtils.isEmpty(onlinePayResp.getErrorCode()) || !onlinePayResp.getErrorCode().equals("EA004"))) {
                                                            if (!TextUtils.isEmpty(onlinePayResp.getRespCode())) {
                                                                // Response codes 00 and -1628 both lead to checkout,
                                                                // and checkout only runs if the current order is
                                                                // still a delivery order.
                                                                if (onlinePayResp.getRespCode().equals("00") || onlinePayResp.getRespCode().equals("-1628")) {
                                                                    if (OrderingManager.getInstance().getCurrentOrder().isDelivery()) {
                                                                        checkout();
                                                                    }
                                                                } else if (onlinePayResp.getRespCode().equals("02")) {
                                                                    cancelOrder();
                                                                } else {
                                                                    // The dialog shows the error code when one is
                                                                    // present and falls back to the response code
                                                                    // otherwise.
                                                                    String errorCode = !TextUtils.isEmpty(onlinePayResp.getErrorCode()) ? onlinePayResp.getErrorCode() : onlinePayResp.getRespCode();
                                                                    showWebankErrDialog(errorCode);
                                                                }
                                                            } else {
                                                                // With no response code, -1628 in the error code
                                                                // also leads to checkout; an empty error code does
                                                                // nothing.
                                                                if (!TextUtils.isEmpty(onlinePayResp.getErrorCode())) {
                                                                    if (onlinePayResp.getErrorCode().equals("-1628")) {
                                                                        checkout();
                                                                    } else {
                                                                        showWebankErrDialog(onlinePayResp.getErrorCode());
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    });
        }
    }

    protected void showWebankErrDialog(String code) {
        if (isActivityAlive()) {
            String errMsg = String.format(mActivity.getString(R.string.ecp_generic_error_with_code), code);
            View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_sign, null, false);
            AppDialogUtils.showDialog(mActivity, view, R.drawable.popup1, errMsg, null,
                    getString(R.string.location_iknow), new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            AppDialogUtils.hideAlertDialog();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
        }
    }

    /**
     * Method to perform CMA Checkout, retrying while the result code reports a timeout
     */
    private void checkout() {
        AppDialogUtils.startActivityIndicator(getActivity(), "");
        DeliveryHelper.checkoutOfCma((BaseActivity) getActivity(),
                new AsyncListener<MWDeliveryCheckOutResponse>() {
                    @Override
                    public void onResponse(MWDeliveryCheckOutResponse response,
                                           AsyncToken asyncToken, AsyncException e) {
                        handleCheckoutResponse(response, asyncToken, e);
                    }

                    public void handleCheckoutResponse(MWDeliveryCheckOutResponse response,
                                                       AsyncToken token, AsyncException e) {
                        // The stored payment id is cleared on every checkout response, before the
                        // activity check, so it is reset even when the screen is gone.
                        OrderHelper.setPaymentId("");
                        if (isActivityAlive()) {
                            if (e == null && response != null) {
                                String errorCode = String.valueOf(response.getResultCode());
                                // A -1628 result starts another checkout while mRetryCount is
                                // below mRetryMax; with mRetryMax at 0 no retry happens. The count
                                // is raised after the call, which is fine because the new request
                                // answers asynchronously.
                                if (!TextUtils.isEmpty(errorCode) && errorCode.equals("-1628") && mRetryCount < mRetryMax) {
                                    checkout();
                                    mRetryCount++;
                                } else if (response.getResultCode() != 1) {
                                    mRetryCount = 0;
                                    showWebankErrDialog(errorCode);
                                } else {
                                    mRetryCount = 0;
                                    checkoutDone(response);
                                }
                            } else {
                                // This branch is also reached when e is null but the response is
                                // null, in which case e.getErrorCode() throws.
                                String errorCode = String.valueOf(e.getErrorCode());
                                if (!TextUtils.isEmpty(errorCode) && errorCode.equals("-1628") && mRetryCount < mRetryMax) {
                                    checkout();
                                    mRetryCount++;
                                } else {
                                    mRetryCount = 0;
                                    showFinalizationError(e);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Converts a lookup response into a checkout response and finishes the checkout
     *
     * @param response: Response to be passed
     */
    private void checkoutDone(MWLookupOrderResponse response) {
        // Copies only the data and result code; other fields of the lookup response are not
        // carried over.
        MWDeliveryCheckOutResponse finalResponse = new MWDeliveryCheckOutResponse();
        finalResponse.setData(response.getData());
        finalResponse.setResultCode(response.getResultCode());
        checkoutDone(finalResponse);
    }

    /**
     * Stores the checkout result on the current order and opens the delivery confirmation
     *
     * @param response: Response to be passed
     */
    private void checkoutDone(MWDeliveryCheckOutResponse response) {
        // Tracking runs before the order is updated and the caches are removed.
        trackCheckoutDone(response);
        OrderResponse orderResponse = OrderResponse.fromCheckout(MWOrderViewResult
                .toOrderView(response.getData()));
        // Both the raw checkout response and the converted result are stored on the current order
        // before the confirmation screen reads them.
        OrderingManager.getInstance().getCurrentOrder().setMwDeliveryCheckOutResponse(response);
        OrderingManager.getInstance().getCurrentOrder().setCheckoutResult(orderResponse);
        removeDeliveryOrderCaches();
        launchDeliveryOrderConfirmationActivity();
    }

    private void checkLocation() {
        if (!LocationUtil.isLocationEnabled()) {
            // The location dialog is shown only once; on the next call payment goes ahead even if
            // location is still off.
            if (!mIsPopUpTriggered) {
                LocationUtil.showLocationDialog(this, R.string.location_alert_message_ordering);
                mIsPopUpTriggered = true;
            } else {
                preparePaymentForFoundationalCheckIn();
            }
        } else {
            preparePaymentForFoundationalCheckIn();
        }
    }

    /**
     * Method to prepare payment for foundational checkin
     */
    private void preparePaymentForFoundationalCheckIn() {
        AppDialogUtils.startActivityIndicator(getActivity(), "");
        // Checks in again only when a pending request exists and the activity was opened with the
        // basket error extra; otherwise a new order is created and monitored.
        if (FoundationalOrderManager.getInstance().getPendingOrderRequest() != null &&
                getActivity().getIntent().getBooleanExtra("FOUNDATIONAL_SHOW_BASKET_ERROR", false)) {
            makeOrderAndCheckIn();
        } else {
            makeOrderAndMonitor();
        }
    }

    /**
     * Checks in the pending order again after a basket error.
     */
    private void makeOrderAndCheckIn() {
        // Marked in progress before the call; nothing here clears the flag.
        FoundationalOrderManager.getInstance().setIsCheckinInProgress(true);
        OrderHelper.foundationalCheckIn(new AsyncListener<OrderResponse>() {
            @Override
            public void onResponse(OrderResponse response, AsyncToken token, AsyncException exception) {
                handleCheckInResponse(response, token, exception);
            }

            public void handleCheckInResponse(OrderResponse orderResponse,
                                              AsyncToken token, AsyncException exception) {
                if (isActivityAlive()) {
                    AppDialogUtils.stopActivityIndicator();
                    if (exception == null) {
                        saveResponse(orderResponse);
                        // Handle flow for Cash Selected from Payment Screen
                        if (mIsCashSelected) {
                            launchPaymentFailureCashSelectedFlow(orderResponse);
                        }
                    } else {
                        ((BaseActivity) getActivity()).showErrorNotification(
                                exception.getLocalizedMessage(), false, true);
                    }
                }
            }
        });
    }

    /**
     * Method to handle Bag Fee Flow
     *
     * @param orderResponse Order Response
     */
    private boolean checkNSetDataForBagFeeFlow(OrderResponse orderResponse) {
        boolean isBagFlowEnabled = false;
        // Flows 1 and 2 keep the response as temporary bag fee data instead of saving it as a
        // finished order.
        if (mCurrentPODFlow == 1 || mCurrentPODFlow == 2) {
            FoundationalOrderManager.setTempDataForBagFee(orderResponse);
            isBagFlowEnabled = true;
        }
        return isBagFlowEnabled;
    }

    /**
     * Method to handle Payment Failure from Payment Screen's Cash Option
     *
     * @param response Order Response
     */
    private void launchPaymentFailureCashSelectedFlow(OrderResponse response) {
        String checkInData = FoundationalOrderManager.getInstance()
                .getPendingOrderRequest().getCheckInData();

        // getPOD and getPODLocationType must return numeric strings, or parseInt throws
        // NumberFormatException. This also fails if there is no pending order request.
        if (Integer.parseInt(FoundationalOrderManager.getInstance()
                .getPOD(checkInData)) == PointOfDistribution.FrontCounter.integerValue().intValue() &&
                Integer.parseInt(FoundationalOrderManager.getInstance().getPODLocationType(checkInData)) == 1) {
            // Counter
            launchRestartCheckInAlert(R.string.order_alert_cash_error_msg_table);
        } else if (Integer.parseInt(FoundationalOrderManager
                .getInstance().getPODLocationType(checkInData)) == 4) {
            // Curbside
            launchRestartCheckInAlert(R.string.order_alert_cash_error_msg_curbside);
        } else {
            // Every other POD and location type goes straight to the bag-it-up screen with the
            // check-in code.
            cashForCounterFlow(response);
        }
    }

    /**
     * Method to launch Cash For Counter Screen
     *
     * @param response order response from the checkin
     */
    private void cashForCounterFlow(OrderResponse response) {
        OrderBagItUpFragment fragment = new OrderBagItUpFragment();
        Bundle bundle = new Bundle();
        // The fragment reads the check-in code under the key "orderNumber".
        bundle.putString("orderNumber", response.getCheckInCode());
        fragment.setArguments(bundle);
        replaceBasketFragment(fragment, "FRAGMENT_BAG_IT_UP");
    }

    /**
     * Method to launch an alert notifying the user of checkin failure for Cash selection.
     *
     * @param msgId Message to be displayed
     */
    private void launchRestartCheckInAlert(int msgId) {
        AppDialogUtils.showDialog(getActivity(), R.string.cvv_auth_failure_title, msgId,
                R.string.continue_button, new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        launchPOD();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                }, R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
    }

    public void handleCheckedOutOrderResponse(OrderResponse response, AsyncException error,
                                              boolean isDelivery, String cardId, boolean checkPriceChange) {
        // A response takes priority over an error; when both are null, a missing network
        // connection is assumed.
        if (response != null) {
            handleResponseOnResponse(response, isDelivery, cardId, checkPriceChange);
        } else if (error != null) {
            handleExceptionOnResponse(error, isDelivery, cardId, mActivity);
        } else {
            mActivity.showErrorNotification(R.string.error_no_network_connectivity, false, true);
        }
    }

    private void handleResponseOnResponse(OrderResponse response, boolean isDelivery, String cardId, boolean checkPriceChange) {
        int code = response.getErrorCode();
        // A non-zero error code in an otherwise successful response goes to the shared error
        // handler.
        if (code != 0) {
            OrderHelper.handleErrorCodeOnResponse(response, isDelivery, code, mActivity);
        } else {
            // checkPriceChange is passed as false on the retry after a price change, so the
            // price-changed dialog can appear at most once per checkout.
            if (checkPriceChange && FoundationalOrderManager.getInstance().isProductPriceChanged(response)) {
                mActivity.handlePriceChanged(mActivity, response, isDelivery, new AsyncListener<OrderResponse>() {
                    @Override
                    public void onResponse(OrderResponse response, AsyncToken token, AsyncException exception) {
                        handlePriceChangedResponse(response, token, exception);
                    }

                    public void handlePriceChangedResponse(OrderResponse response, AsyncToken token, AsyncException error) {
                        if (isActivityAlive()) {
                            AppDialogUtils.stopActivityIndicator();
                            // The retry passes the location number derived from cardId as the new
                            // cardId.
                            handleCheckedOutOrderResponse(response, error, isDelivery,
                                    FoundationalOrderManager.getInstance().getOrderLocationNumber(cardId),
                                    false);
                        }
                    }
                });
            } else {
                ((OrderActivity) getActivity()).launchFoundationalConfirmScreen(response, cardId);
            }
        }
    }

    private void handleExceptionOnResponse(AsyncException error, boolean isDelivery, String cardId, McDBaseActivity mActivity) {
        // Product-unavailable codes are checked before payment error codes, so a code in both
        // lists is handled as unavailability.
        if (FoundationalOrderManager.getInstance().getProductUnavailableCodes().contains(error.getEcpResultCode())) {
            mActivity.handleProductUnavailability(null, isDelivery);

        } else if (FoundationalOrderManager.getInstance().getPaymentErrorCodes().contains(error.getEcpResultCode())
                && -6023 != (error.getEcpResultCode())) {
            mActivity.launchCheckOutForPaymentError(mCurrentPODFlow);
        } else {
            mActivity.handleECPException(error, mActivity,
                    60235,
                    FoundationalOrderManager.getInstance().getOrderLocationNumber(cardId));
        }
    }

    /**
     * Used to create an order and then subscribe for status
     */
    private void makeOrderAndMonitor() {
        if (AppCoreUtils.isNetworkAvailable()) {
            OrderHelper.foundationalCheckIn(new AsyncListener<OrderResponse>() {
                @Override
                public void onResponse(OrderResponse response, AsyncToken token, AsyncException exception) {
                    handleMonitorResponse(response, token, exception);
                }

                public void handleMonitorResponse(final OrderResponse orderResponse,
                                                  final AsyncToken token,
                                                  final AsyncException exception) {
                    if (isActivityAlive()) {
                        AppDialogUtils.stopActivityIndicator();
                        if (exception == null) {
                            saveResponse(orderResponse);
                            // The cached nearest store is cleared only after a successful
                            // check-in.
                            LocalDataManager.getSharedInstance().remove("LAST_NEAREST_STORE");
                            LocalDataManager.getSharedInstance().remove("LAST_NEAREST_STORE_ID");
                            launchOrderSentScreen();
                        } else {
                            ((BaseActivity) getActivity()).showErrorNotification(
                                    exception.getLocalizedMessage(), false, true);
                        }
                    }
                }
            });
        } else {
            // The indicator was started by the caller, so it is stopped here when there is no
            // network.
            AppDialogUtils.stopActivityIndicator();
            ((BaseActivity) getActivity()).showErrorNotification(getString(
                    R.string.error_no_network_connectivity), false, true);
        }
    }

    private void saveResponse(OrderResponse orderResponse) {
        // Bag-fee flows keep the response as temporary data, so it is saved as a finished order
        // only outside flows 1 and 2.
        if (!checkNSetDataForBagFeeFlow(orderResponse)) {
            FoundationalOrderManager.saveSuccessFoundationalOrderData(orderResponse);
        }
    }

    private class CheckInFlowResponseListener implements CheckInFlowHelper.ResponseListener {

        @Override
        public void onResponse(OrderResponse response, AsyncToken token,
                               AsyncException exception) {
            if (isActivityAlive()) {
                AppDialogUtils.stopAllActivityIndicators();
                CheckInFlowHelper.ExtraData data = new CheckInFlowHelper.ExtraData();
                // Marks the response as a first check-in with price-change checks on, using the
                // sale type set before the lobby check-in.
                data.setCheckInUpdate(false);
                data.setCheckInLocationNumber(null);
                data.setShouldConsiderPriceChange(true);
                data.setSaleType(mQRCodeSaleType);
                CheckInFlowHelper.handleCheckedOutOrderResponse(
                        mActivity, response, exception, data,
                        60236, mCurrentPODFlow);
            }
        }
    }

}
