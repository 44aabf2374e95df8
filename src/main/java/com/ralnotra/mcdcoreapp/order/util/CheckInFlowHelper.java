/*
 * Drives the screens and server results of the check-in flow. Each launch method packs the store,
 * order type or response and a "from key" into a Bundle, attaches it to a new fragment and swaps
 * it in with replaceFragment using the same four slide animations. Cashless lobby check-in goes to
 * FoundationalOrderManager and is relayed to a ResponseListener. handleCheckedOutOrderResponse
 * routes a checkout result to a payment-error, success, exception or no-network branch. The
 * price-change branch feeds its new result back into that same method, so routing repeats until
 * the order is saved or fails.
 */
package com.ralnotra.mcdcoreapp.order.util;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.order.fragment.BagFeeSelectionFragment;
import com.ralnotra.mcdcoreapp.order.fragment.OrderCurbsideNumberFragment;
import com.ralnotra.mcdcoreapp.order.fragment.OrderPODInsideFragment;
import com.ralnotra.mcdcoreapp.order.fragment.OrderPODInsideOptionFragment;
import com.ralnotra.mcdcoreapp.order.fragment.OrderPODLobbyFragment;
import com.ralnotra.mcdcoreapp.order.fragment.OrderSummaryFragment;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.models.PaymentCard;
import com.ralnotra.sdk.modules.storelocator.Store;

public class CheckInFlowHelper {

    private static final String TAG = "CheckInFlowHelper";

    /**
     * Result code that may sit among the payment error codes but is kept out of the payment-error
     * redirect in handleExceptionOnResponse, so it reaches the generic ECP handler instead.
     */
    private static final int CVV_ERROR_CODE = -6023;

    /**
     * Private so the helper is used only through its static methods.
     */
    private CheckInFlowHelper() {
        Log.d(TAG, "Un-used Method");
    }

    public static void launchInsideOptionsScreen(BaseActivity baseActivity, Store store, String orderType, int fromKey) {
        // The fragment's simple class name is the transaction tag, and the animation resources are
        // the same set every launcher here passes.
        baseActivity.replaceFragment(getOrderPODInsideOptionFragment(orderType, store, fromKey),
                OrderPODInsideOptionFragment.class.getSimpleName(), R.anim.slide_in_right,
                R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * "TOTALIZE_ORDER_RESPONSE", "from key" (with its space) and "SAVED_PICKUP_STORE" are the
     * argument names the fragment has to read back. The store goes in as Serializable here, as it
     * does for the inside-options screen.
     */
    public static void launchOrderSummaryScreen(BaseActivity baseActivity, Store store, OrderResponse orderResponse, int fromKey) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("TOTALIZE_ORDER_RESPONSE", orderResponse);
        bundle.putInt("from key", fromKey);
        bundle.putSerializable("SAVED_PICKUP_STORE", store);
        OrderSummaryFragment orderSummaryFragment = new OrderSummaryFragment();
        orderSummaryFragment.setArguments(bundle);
        baseActivity.replaceFragment(orderSummaryFragment, OrderSummaryFragment.class.getSimpleName(),
                R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Builds the inside-options fragment with its order type, from key and store arguments,
     * leaving the transaction to launchInsideOptionsScreen.
     */
    @NonNull
    private static OrderPODInsideOptionFragment getOrderPODInsideOptionFragment(String orderType, Store store, int fromKey) {
        final OrderPODInsideOptionFragment orderPODInsideOptionFragment = new OrderPODInsideOptionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ORDER_TYPE", orderType);
        bundle.putInt("from key", fromKey);
        bundle.putSerializable("SAVED_PICKUP_STORE", store);
        orderPODInsideOptionFragment.setArguments(bundle);
        return orderPODInsideOptionFragment;
    }

    /**
     * With a null store nothing is sent and the listener is never called, so a caller waiting on
     * it gets no reply. Otherwise the store id and QR string go to FoundationalOrderManager, and
     * the response, token and exception are passed on unchanged.
     */
    public static void cashLessCheckInLobby(final Store store, String checkInQRCode, Order.QRCodeSaleType saleType, final ResponseListener listener) {
        if (store != null) {
            FoundationalOrderManager.getInstance().cashlessCheckInLobby(store.getStoreId(), checkInQRCode, 0, saleType, new AsyncListener<OrderResponse>() {
                @Override
                public void onResponse(OrderResponse response, AsyncToken token, AsyncException exception) {
                    relayCashlessCheckInResponse(response, token, exception);
                }

                public void relayCashlessCheckInResponse(OrderResponse response, AsyncToken token, AsyncException exception) {
                    // The listener is optional; a null one drops the result.
                    if (listener != null) {
                        listener.onResponse(response, token, exception);
                    }
                }
            });
        }
    }

    private static void handleExceptionOnResponse(McDBaseActivity baseActivity, AsyncException exception, boolean isCheckInUpdate,
                                                  String checkInLocationNumber, int fromKey, int sourceOfAction) {
        // Order of checks matters: a product-unavailable code wins over a payment code, and the
        // CVV code is excluded from the payment redirect. Example: a result code of -6023 listed
        // among the payment codes still ends in handleECPException. exception must be non-null,
        // which the caller checks first.
        if (FoundationalOrderManager.getInstance().getProductUnavailableCodes().contains(exception.getEcpResultCode())) {
            baseActivity.handleProductUnavailability(null, isCheckInUpdate, sourceOfAction);
        } else if (FoundationalOrderManager.getInstance().getPaymentErrorCodes().contains(exception.getEcpResultCode()) && CVV_ERROR_CODE != exception.getEcpResultCode()) {
            baseActivity.launchCheckOutForPaymentError(sourceOfAction);
        } else {
            baseActivity.handleECPException(exception, baseActivity, fromKey, checkInLocationNumber);
        }
    }

    public static void handleCheckedOutOrderResponse(McDBaseActivity baseActivity, OrderResponse orderResponse,
                                                     AsyncException exception, ExtraData extraData, int fromKey, int sourceOfAction) {
        // The -6020 code is tested before the null checks, so when it matches, the checkout branch
        // wins over the success branch even if a response object is present.
        if (PODUtil.isSameEcpCode(orderResponse, exception, -6020)) {
            baseActivity.launchCheckOutForPaymentError(orderResponse, true,sourceOfAction);
        } else if (orderResponse != null) {
            handleSuccessResponse(orderResponse, fromKey, baseActivity, extraData,sourceOfAction);
        } else if (exception != null) {
            // Reached only when there is no response; extraData must be non-null here and in the
            // success branch.
            handleExceptionOnResponse(baseActivity, exception, extraData.isCheckInUpdate(), extraData.getCheckInLocationNumber(), fromKey,sourceOfAction);
        } else {
            // No response and no exception is treated as a connectivity failure.
            baseActivity.showErrorNotification(R.string.error_no_network_connectivity, false, true);
        }
    }

    private static void handleSuccessResponse(OrderResponse orderResponse, int fromKey, McDBaseActivity baseActivity, ExtraData extraData, int sourceOfAction) {
        // Three outcomes in order. A non-zero server error code goes to OrderHelper. A price
        // change, checked only when extraData asks for it, goes to the activity's price-change
        // handling. Otherwise the order is saved, the basket is cleared and the lobby screen is
        // shown.
        int errorCode = orderResponse.getErrorCode();
        if (errorCode != 0) {
            OrderHelper.handleErrorCodeOnResponse(orderResponse, extraData.isCheckInUpdate(), errorCode, baseActivity,sourceOfAction);
        } else if (extraData.isShouldConsiderPriceChange() && FoundationalOrderManager.getInstance().isProductPriceChanged(orderResponse)) {
            baseActivity.handlePriceChanged(baseActivity, orderResponse, extraData.isCheckInUpdate(), new AsyncListener<OrderResponse>() {
                @Override
                public void onResponse(OrderResponse response, AsyncToken token, AsyncException exception) {
                    relayPriceChangeResponse(response, token, exception);
                }

                public void relayPriceChangeResponse(OrderResponse responseOrder, AsyncToken token, AsyncException exception) {
                    // The reply may arrive after the screen has closed, so it is dropped for a
                    // finishing activity. Otherwise the spinner stops and the new result re-enters
                    // handleCheckedOutOrderResponse with the same extraData, which can run another
                    // price check.
                    if (baseActivity != null && !baseActivity.isFinishing()) {
                        AppDialogUtils.stopActivityIndicator();
                        handleCheckedOutOrderResponse(baseActivity, responseOrder, exception, extraData, fromKey,sourceOfAction);
                    }
                }
            },sourceOfAction);
        } else {
            FoundationalOrderManager.getInstance().saveSuccessOrderAndClearBasket(orderResponse, false);
            // The transaction tag is OrderPODInsideFragment's name rather than the lobby
            // fragment's own. The sale type comes from extraData, so it must be set before this
            // path runs.
            launchLobbyCompleted(baseActivity,extraData.getSaleType(), orderResponse.getDisplayOrderNumber(), OrderPODInsideFragment.class.getSimpleName());
        }
    }

    /**
     * saleType must be non-null, because its enum name, for example "EatIn", becomes the
     * ORDER_TYPE argument; the caller chooses the transaction tag.
     */
    public static void launchLobbyCompleted(McDBaseActivity baseActivity, Order.QRCodeSaleType saleType, String displayOrderNumber, String tag) {
        final OrderPODLobbyFragment orderPODLobbyFragment = new OrderPODLobbyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ORDER_TYPE", saleType.name());
        bundle.putString("ORDER_NUMBER_PASS", displayOrderNumber);
        orderPODLobbyFragment.setArguments(bundle);
        baseActivity.replaceFragment(orderPODLobbyFragment, tag, R.anim.slide_in_right,
                R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public static void launchBagFeeScreen(McDBaseActivity baseActivity, Store store, int fromKey) {
        BagFeeSelectionFragment bagFeeSelectionFragment = new BagFeeSelectionFragment();
        Bundle bundle = new Bundle();
        // Here the store is put as a Parcelable, while the summary and inside-options screens use
        // Serializable, so Store has to support both forms.
        bundle.putParcelable("SAVED_PICKUP_STORE", store);
        bundle.putInt("from key", fromKey);
        bagFeeSelectionFragment.setArguments(bundle);
        baseActivity.replaceFragment(bagFeeSelectionFragment, BagFeeSelectionFragment.class.getSimpleName(), R.anim.slide_in_right,
                R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public static void launchCurbsideNumberScreen(McDBaseActivity baseActivity, PaymentCard card, Store store, int fromKey) {
        OrderCurbsideNumberFragment orderCurbsideNumberFragment = new OrderCurbsideNumberFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("CURBSIDE_PAYMENT_CARD", card);
        bundle.putParcelable("SAVED_PICKUP_STORE", store);
        bundle.putInt("from key", fromKey);
        orderCurbsideNumberFragment.setArguments(bundle);
        baseActivity.replaceFragment(orderCurbsideNumberFragment, OrderCurbsideNumberFragment.class.getSimpleName(), R.anim.slide_in_right,
                R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Sets FROM_POD_SCREEN_CASH_SELECTED to true and hands the bundle with request code 1001 to
     * AppCoreUtils.navigateToPaymentScreen.
     */
    public static void launchPaymentScreen(Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("FROM_POD_SCREEN_CASH_SELECTED", true);
        AppCoreUtils.navigateToPaymentScreen(activity, 1001, bundle);
    }

    /**
     * Mutable holder for the flags the checkout routing needs across the price-change round trip.
     * The booleans start false, and the location number and sale type start null until set.
     */
    public static class ExtraData {
        private boolean isCheckInUpdate;

        private boolean shouldConsiderPriceChange;
        private String checkInLocationNumber;
        private Order.QRCodeSaleType saleType;

        public boolean isCheckInUpdate() {
            return isCheckInUpdate;
        }

        public void setCheckInUpdate(boolean checkInUpdate) {
            isCheckInUpdate = checkInUpdate;
        }



        public String getCheckInLocationNumber() {
            return checkInLocationNumber;
        }

        public void setCheckInLocationNumber(String checkInLocationNumber) {
            this.checkInLocationNumber = checkInLocationNumber;
        }

        public boolean isShouldConsiderPriceChange() {
            return shouldConsiderPriceChange;
        }

        public void setShouldConsiderPriceChange(boolean shouldConsiderPriceChange) {
            this.shouldConsiderPriceChange = shouldConsiderPriceChange;
        }

        public Order.QRCodeSaleType getSaleType() {
            return saleType;
        }

        public void setSaleType(Order.QRCodeSaleType saleType) {
            this.saleType = saleType;
        }
    }

    /**
     * Same shape as AsyncListener<OrderResponse>, so callers receive a cashless lobby check-in
     * result through this type instead.
     */
    public interface ResponseListener {
        void onResponse(OrderResponse response, AsyncToken token, AsyncException exception);
    }
}
