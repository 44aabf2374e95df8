/*
 * Drives order check-in after a payment method or a sale type is chosen. A click picks eat-in or
 * take-out, updates the QR code, and calls placeOrder. placeOrder routes to Alipay, WeChat, a CVV
 * prompt or a direct check-in. The Alipay and WeChat paths re-enter through the payment callback
 * and onResume. Every route ends in initiateCheckIn. On success it deletes the order and navigates
 * onward. On failure it either re-prompts for the CVV (with a prepare-payment retry), forwards a
 * listed payment error to the host activity, or offers retry/cancel. The routes share
 * mPaymentMethod, mPostQRScan, the QR reset listener and the "CURRENT_ORDER_PAYMENT_TYPE" flag in
 * LocalDataManager.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AnalyticsUtil;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.order.util.CheckInHelper;
import com.ralnotra.mcdcoreapp.order.util.FoundationalOrderManager;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.payment.alipay.PayResult;
import com.ralnotra.mcdcoreapp.payment.interfaces.PaymentOperationCallback;
import com.ralnotra.mcduikit.widget.McDEditText;
import com.ralnotra.mcduikit.widget.McDSurfaceView;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.connectors.middleware.MWException;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.models.PaymentCard;
import com.ralnotra.sdk.modules.models.PaymentMethod;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Arrays;

public abstract class OrderBaseCheckInFragment extends McDBaseFragment implements View.OnClickListener {

    /**
     * Argument key under which handleCheckInResponse passes the display order number to
     * OrderBagItUpFragment.
     */
    public static final String ORDER_NUMBER = "orderNumber";
    protected static final String QRCODE = "qrCode";
    private static final String TAG = OrderBaseCheckInFragment.class.getName();
    private static final int MIN_CVV_LENGTH = 3;
    /**
     * Middleware error code that makes handleCheckInException ask for the CVV again and retry
     * prepare payment before checking in.
     */
    private static final int CVV_ERROR_CODE_6023 = -6023;
    /**
     * Set through setQRCodeResetListener and may stay null. It is reset when the CVV dialog or the
     * check-in retry dialog is cancelled.
     */
    private McDSurfaceView.QRCodeResetListener mQRCodeResetListener;

    /**
     * Assigned in onAttach only when the host activity implements the interface, and cleared in
     * onDetach. While it is null, the payment error popup only dismisses itself.
     */
    protected CheckInErrorListener mErrorListener = null;
    /**
     * Codes that checkOtherPaymentErrors turns into the payment error popup. -6023 is not listed
     * because handleCheckInException handles it first.
     */
    protected int[] mCheckInErrorCode = {-6001, -6002, -6003, -6004, -6005, -6006, -6007, -6008, -6009,
            -6010, -6019, -6020, -6021, -6022, -6024, -6025, -6026, -6028, -6029};

    /***
     * Payment method chosen for the current order
     */
    protected PaymentMethod mPaymentMethod;

    /***
     * Flag to know if the user came from QR Scan Screen
     */
    protected boolean mPostQRScan;

    /**
     * Kept in a field so the OK and Cancel listeners created in promptCVVDialog can dismiss it.
     * Each prompt replaces it.
     */
    private AlertDialog mCvvDialog;


    /**
     * Callback given to OrderHelper.launchAlipay. A successful payment continues straight into
     * check-in.
     */
    private PaymentOperationCallback<PayResult> mThirdPartyPaymentCallback = new PaymentOperationCallback<PayResult>() {
        @Override
        public void onSuccess(PayResult result, AsyncToken token) {

            handleThirdPartyPayment(result, token);
        }

        @Override
        public void onError(AsyncException exception) {

            // The fragment may already be detached when the result arrives, so the error is shown
            // only while the activity is alive. A null exception falls back to the generic error
            // string.
            if (isActivityAlive()) {
                ((BaseActivity) getActivity()).showErrorNotification(exception != null ? exception.getLocalizedMessage() : getString(R.string.error_generic), false, true);
            }
        }

        @Override
        public void onCancelled() {
            //Do nothing
        }

        public void handleThirdPartyPayment(PayResult result, AsyncToken token) {

            // Delivery orders stop here. Pickup orders check in with id 0, which
            // handleCheckInResponse maps to the drive-through screen.
            if (isActivityAlive() && !OrderingManager.getInstance().getCurrentOrder().isDelivery()) {
                initiateCheckIn(0);
            }
        }
    };

    @Override
    public void onResume() {

        super.onResume();

        // The WeChat result is stored by OrderHelper and read each time the fragment resumes. 0
        // continues to check-in, -2 shows the cancelled message, and -1 shows the generic WeChat
        // error. Each handled branch resets the stored result so a later resume does not act on it
        // twice. Any other value is left as it is.
        if (OrderHelper.getWechatPaymentResult() == 0) {
            OrderHelper.resetWechatPaymentResult();
            if (!OrderingManager.getInstance().getCurrentOrder().isDelivery()) {
                initiateCheckIn(0);
            }
        } else if (OrderHelper.getWechatPaymentResult() == -2) {
            OrderHelper.resetWechatPaymentResult();
            ((BaseActivity) getActivity()).showErrorNotification(getString(R.string.wechat_payment_cancelled), false, true);
        } else if (OrderHelper.getWechatPaymentResult() == -1) {
            OrderHelper.resetWechatPaymentResult();
            ((BaseActivity) getActivity()).showErrorNotification(getString(R.string.wechat_payment_generic_error), false, true);
        }
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        if (activity instanceof CheckInErrorListener) {
            mErrorListener = (CheckInErrorListener) activity;
        }
    }

    @Override
    public void onDetach() {

        super.onDetach();
        if (mErrorListener != null) {
            mErrorListener = null;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {

        int id = view.getId();
        // The two holder views choose the sale type. The QR code is updated to EatIn or TakeOut
        // before placeOrder, so the later check-in carries that type.
        if (id == R.id.bag_it_up_holder || id == R.id.eat_in_holder) {
            AnalyticsHelper.getAnalyticsHelper()
                    .trackEvent(getString(R.string.user_interaction),
                            getString(R.string.checkin_qrscan_inside),
                            getString(R.string.tap), getResources().getResourceEntryName(
                                    id == R.id.eat_in_holder ? R.drawable.order_eat_in_tray : R.drawable.order_bag_it_up));

            // The step values "4" and "5" are passed as they stand to the checkout tracker.
            AnalyticsUtil.trackCheckoutEvent("4", id == R.id.eat_in_holder ? getString(R.string.description_order_gate_eat_in) : getString(R.string.description_order_gate_bag_it_up));
            CheckInHelper.updatedQRCode(id == R.id.eat_in_holder ? Order.QRCodeSaleType.EatIn : Order.QRCodeSaleType.TakeOut);
            placeOrder(id);
        } else if (id == R.id.bag_it_up || id == R.id.btn_drive_thru) {
            AnalyticsUtil.trackCheckoutEvent("5", AppCoreUtils.getStringFromSharedPreference("dispalyOrderNumber"));
            AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction),
                    getString(R.string.checkin_scan_complete_order_screen),
                    getString(R.string.tap),
                    getResources().getString(R.string.done));
            if (OrderHelper.isFoundationalCheckIn() && FoundationalOrderManager.getPendingFoundationalOrderResponse() != null) {
                OrderHelper.stopPollingForAttendedOrderStatus();
            }
            ((BaseActivity) getActivity()).launchHomeScreenActivity();
        } else {
            // Any other view goes straight to placeOrder. Its id travels on to
            // handleCheckInResponse, which uses it to pick the next screen.
            placeOrder(id);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Routing example: when no payment method is chosen and isCVVRequired is true, the flag
     * becomes true and the CVV dialog opens. When the method is WeChat, the flag becomes false and
     * the WeChat app flow starts, with the result read later in onResume. A chosen method whose
     * mode is not ThirdPart, WeChat or Cash starts nothing. With no method and no CVV needed,
     * check-in starts at once.
     */
    protected void placeOrder(int id) {

        if (mPaymentMethod == null && isCVVRequired()) {
            LocalDataManager.getSharedInstance().set("CURRENT_ORDER_PAYMENT_TYPE", true);
            promptCVVDialog(id);
        } else if (mPaymentMethod != null) {
            LocalDataManager.getSharedInstance().set("CURRENT_ORDER_PAYMENT_TYPE", false);
            if (mPaymentMethod.getPaymentMode() == PaymentMethod.PaymentMode.ThirdPart) {
                OrderHelper.launchAlipay((BaseActivity) getActivity(), mThirdPartyPaymentCallback);
            } else if (mPaymentMethod.getPaymentMode() == PaymentMethod.PaymentMode.WeChat) {
                OrderHelper.launchWechatPayment((BaseActivity) getActivity());
            } else if (mPaymentMethod.getPaymentMode() == PaymentMethod.PaymentMode.Cash) {
                initiateCheckIn(id);
            }
        } else {
            LocalDataManager.getSharedInstance().set("CURRENT_ORDER_PAYMENT_TYPE", false);
            initiateCheckIn(id);
        }
    }

    /**
     * A CVV is needed only when a prepared payment result exists and the cash flag is stored as
     * false. A missing flag defaults to true, so then no CVV is asked.
     */
    protected boolean isCVVRequired() {
        return OrderingManager.getInstance().getCurrentOrder().getPreparePaymentResult() != null
                && !LocalDataManager.getSharedInstance().getBoolean("CURRENT_PAYMENT_TYPE_CASH", true);
    }

    protected void promptCVVDialog(final int id) {

        promptCVVDialog(id, false);
    }

    /**
     * With isprepare true, OK first reruns prepare payment through retryPreparePayment. This is
     * the path after a -6023 check-in error. With false, OK goes straight to initiateCheckIn.
     */
    protected void promptCVVDialog(final int id, final boolean isprepare) {

        // The cached card is removed right after it is read, so its display name reflects the card
        // chosen on the order summary at the time of this prompt.
        PaymentCard currentPaymentCard = (PaymentCard) LocalDataManager.getSharedInstance().getObjectFromCache("ORDER_SUMMARY_PAYMENT_CARD", new TypeToken<PaymentCard>() {
        }.getType());
        String cardDisplayName = AccountHelper.getCardDisplayName(currentPaymentCard);

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        dialogBuilder.setCancelable(false);
        dialogBuilder.setTitle(getString(R.string.order_cvv_popup_title_ios));
        dialogBuilder.setMessage(getString(R.string.order_cvv_popup_message,cardDisplayName));
        View dialogView = inflater.inflate(R.layout.dialog_cvv, null);
        final McDEditText cvvText = (McDEditText) dialogView.findViewById(R.id.cvv_input);
        final McDTextView okButton = (McDTextView) dialogView.findViewById(R.id.cvv_ok);
        final McDTextView cancelButton = (McDTextView) dialogView.findViewById(R.id.cvv_cancel);
        // OK starts disabled and greyed out. The text watcher enables it once enough CVV digits
        // are typed.
        okButton.setClickable(false);
        okButton.setEnabled(false);
        okButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.mcd_grey_dark_bg));
        LocalDataManager.getSharedInstance().remove("ORDER_SUMMARY_PAYMENT_CARD");

        cvvText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                Log.d(TAG, "Un-used Method");
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (!AppCoreUtils.isEmpty(charSequence)) {
                    // The length is counted after trimming. For example, " 12 " trims to "12" of
                    // length 2, which is below MIN_CVV_LENGTH of 3, so OK stays disabled. "123"
                    // enables it and turns the text black.
                    if (MIN_CVV_LENGTH <= AppCoreUtils.getTrimmedText(charSequence.toString()).length()) {
                        okButton.setClickable(true);
                        okButton.setEnabled(true);
                        okButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.mcd_black));
                    } else {
                        okButton.setClickable(false);
                        okButton.setEnabled(false);
                        okButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.mcd_grey_dark_bg));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

                Log.d(TAG, "Un-used Method");
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {

                hideKeyboard(cvvText);
                // The CVV is written onto the current order's payment before either path runs, so
                // check-in or prepare payment sends it.
                OrderingManager.getInstance().getCurrentOrder().getPayment().setCVV(AppCoreUtils.getTrimmedText(cvvText));
                if (isprepare) {
                    retryPreparePayment(id, AppCoreUtils.getTrimmedText(cvvText));
                } else {
                    initiateCheckIn(id);
                }
                // The dialog is dismissed after the asynchronous call has started. Results then
                // arrive through the listeners and dialogs of the called method.
                mCvvDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {

                hideKeyboard(cvvText);
                // Cancelling clears the post-scan flag and resets the QR view through the listener
                // when one is set. No check-in is started.
                mPostQRScan = false;
                if (null != mQRCodeResetListener) {
                    mQRCodeResetListener.reset();
                }
                mCvvDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        dialogBuilder.setView(dialogView);
        mCvvDialog = dialogBuilder.create();
        mCvvDialog.show();
    }

    /**
     * Reruns prepare payment with the entered CVV. On success it stores the CVV again and
     * continues to check-in with the same id. On failure, or with no network, showRetryCancel
     * offers to call this method again with the same id and CVV.
     */
    private void retryPreparePayment(final int id, final String cvv) {

        if (AppCoreUtils.isNetworkAvailable()) {
            AppDialogUtils.startActivityIndicator(getActivity(), "");
            OrderHelper.preparePayment(new AsyncListener<OrderResponse>() {
                @Override
                public void onResponse(OrderResponse response, AsyncToken token, AsyncException exception) {

                    handlePreparePaymentResult(response, token, exception);
                }

                public void handlePreparePaymentResult(OrderResponse response, AsyncToken token, AsyncException exception) {

                    if (isActivityAlive()) {
                        if (null == exception) {
                            OrderingManager.getInstance().getCurrentOrder().getPayment().setCVV(cvv);
                            initiateCheckIn(id);
                        } else {
                            showRetryCancel(exception.getLocalizedMessage(), id, cvv);
                        }
                        // Here the activity indicator is stopped only while the activity is alive.
                        // initiateCheckIn stops it regardless.
                        AppDialogUtils.stopActivityIndicator();
                    }
                }
            });
        } else {
            showRetryCancel(getString(R.string.error_no_network_connectivity), id, cvv);
        }
    }

    protected void hideKeyboard(EditText editText) {

        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Starts check-in under an activity indicator. The id passed in decides both the navigation
     * after success and what a retry reuses. With no network, the retry/cancel dialog appears
     * without any call being made.
     */
    protected void initiateCheckIn(final int id) {

        if (AppCoreUtils.isNetworkAvailable()) {

            AppDialogUtils.startActivityIndicator(getActivity(), "");
            CheckInHelper.checkIn(new AsyncListener<OrderResponse>() {
                @Override
                public void onResponse(OrderResponse response, AsyncToken token, AsyncException exception) {

                    handleCheckInResult(response, token, exception);
                }

                public void handleCheckInResult(OrderResponse response, AsyncToken token, AsyncException exception) {

                    if (isActivityAlive()) {
                        if (null == exception) {
                            handleCheckInResponse(response, id);
                        } else {
                            handleCheckInException(exception, id);
                        }
                    }
                    // Stopped outside the liveness check, so the indicator is cleared even when
                    // the result arrives after the fragment has gone.
                    AppDialogUtils.stopActivityIndicator();
                }
            }, McDonalds.getContext());
        } else {
            showCheckInRetryCancel(getString(R.string.error_no_network_connectivity), id);
        }
    }

    private void handleCheckInException(AsyncException exception, final int id) {

        // Only a middleware exception with code -6023 leads to this OK dialog. Its button reopens
        // the CVV prompt in prepare mode with the same id.
        if (exception instanceof MWException && CVV_ERROR_CODE_6023 == exception.getErrorCode()) {
            AppDialogUtils.showDialog(getActivity(), null, exception.getLocalizedMessage(),
                    getString(R.string.common_ok), new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                            promptCVVDialog(id, true);
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    }, null, null);
        } else {
            checkOtherPaymentErrors(exception, id);
        }
    }

    private void checkOtherPaymentErrors(AsyncException exception, int id) {

        // Membership is tested on the text form "[-6001, -6002, ..., -6029]". The code must be
        // preceded by '[' or a space and followed by ']' or a comma. For example, -6002 matches
        // through " -6002,". -600 does not match, because inside "-6001" it is followed by "1".
        if (exception instanceof MWException && Arrays.toString(mCheckInErrorCode).
                matches(".*[\\[ ]" + exception.getErrorCode() + "[\\],].*")) {
            final Intent intent = new Intent();
            // The failing code is put in the intent so the host activity can read it in
            // checkInFailed.
            intent.putExtra("RESPONSE_ERROR_CODE", exception.getErrorCode());
            showCheckInErrorPopUp(getActivity().getString(R.string.check_in_payment_error_title),
                    getActivity().getString(R.string.check_in_payment_error_msg),
                    getActivity().getString(R.string.ok), intent);
        } else {
            showCheckInRetryCancel(exception.getLocalizedMessage(), id);
        }
    }

    /**
     * Single-button popup. Its button dismisses the popup and then hands the intent to the host's
     * CheckInErrorListener, if one is attached.
     */
    private void showCheckInErrorPopUp(final String title, final String errMsg, final String buttonText, final Intent intent) {

        AppDialogUtils.showDialog(getActivity(), title, errMsg,
                buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        if (null != mErrorListener) {
                            mErrorListener.checkInFailed(intent);
                        }
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                }, null, null);
    }

    private void handleCheckInResponse(OrderResponse response, int id) {

        // Delete the order since checked in
        OrderingManager.getInstance().deleteCurrentOrder();
        OrderingManager.getInstance().clearBasket();
        // Both holder ids show OrderBagItUpFragment with the display order number. Id 0, used
        // after Alipay or WeChat payment, shows OrderDriveThroughFragment. Both screens use the
        // same fragment tag. Any other id clears the order but navigates nowhere.
        if (id == R.id.eat_in_holder || id == R.id.bag_it_up_holder) {

            final OrderBagItUpFragment orderBagItUpFragment = new OrderBagItUpFragment();
            Bundle args = new Bundle();
            args.putString(ORDER_NUMBER, response.getDisplayOrderNumber());
            orderBagItUpFragment.setArguments(args);
            AppCoreUtils.navigateToFragmentWithAnimation(getActivity(), orderBagItUpFragment, "FRAGMENT_BAG_IT_UP");

        } else if (id == 0) {
            AppCoreUtils.navigateToFragmentWithAnimation(getActivity(), new OrderDriveThroughFragment(), "FRAGMENT_BAG_IT_UP");
        }
    }

    /**
     * Retry calls initiateCheckIn again with the same id. Cancel clears the post-scan flag and
     * resets the QR view, like cancelling the CVV dialog.
     */
    private void showCheckInRetryCancel(String error, int id) {

        AppDialogUtils.showDialog(getActivity(), getString(R.string.error_title), error,
                getString(R.string.order_popup_positive_button), new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        initiateCheckIn(id);
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                }, getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int which) {

                        mPostQRScan = false;
                        if (null != mQRCodeResetListener) {
                            mQRCodeResetListener.reset();
                        }
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
    }

    /**
     * Lets the hosting screen supply the QR view reset used by the cancel paths. Passing null
     * turns those resets off.
     */
    public void setQRCodeResetListener(McDSurfaceView.QRCodeResetListener listener) {
        this.mQRCodeResetListener = listener;
    }

    /**
     * Retry/cancel dialog for prepare payment failures. Cancel only dismisses it and leaves the
     * post-scan flag and QR view as they are.
     */
    private void showRetryCancel(String error, final int id, final String cvv) {

        AppDialogUtils.showDialog(getActivity(), getString(R.string.error_title), error,
                getString(R.string.order_positive_button), new DialogInterface.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        retryPreparePayment(id, cvv);
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                }, getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
    }

    /**
     * Implemented by the host activity to receive a listed payment error. The intent carries the
     * code under "RESPONSE_ERROR_CODE".
     */
    public interface CheckInErrorListener {
        void checkInFailed(Intent intent);
    }
}
