/*
 * Provides a shared card-management flow in which cards are added through a payment web page. Both
 * add methods call the three-argument addCard, which shows a progress indicator, asks
 * PaymentHelper for a registration URL and passes it to launchPaymentWebView. That method checks
 * the network and calls launchWebview to start the web view activity. Subclasses change the
 * fetched response or the request built from it by overriding these steps.
 */
package com.ralnotra.app.payment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.payment.interfaces.PaymentOperationCallback;
import com.ralnotra.mcdcoreapp.payment.interfaces.PaymentServiceProviderInterface;
import com.ralnotra.mcdcoreapp.payment.model.PaymentCardDetails;
import com.ralnotra.payments.PaymentHelper;
import com.ralnotra.payments.WebviewRequestMetadata;
import com.ralnotra.payments.core.PaymentInputModel;
import com.ralnotra.payments.ui.activity.PaymentsWebviewActivity;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.modules.models.PaymentCard;

import java.net.URL;

public abstract class WebViewPaymentProvider implements PaymentServiceProviderInterface<PaymentInputModel, URL, CustomerProfile> {

    private final static String TAG = WebViewPaymentProvider.class.getSimpleName();
    private static final String METHOD_NOT_USED = "Un-used Method";
    /**
     * Number of trailing alias characters shown after the name in getCardDetails.
     */
    protected static final int PAYMENT_CARD_DIGIT = 4;

    @Override
    public void addCard(final PaymentInputModel model, PaymentOperationCallback<URL> callback) {
        addCard(model, false, callback);
    }

    @Override
    public void addCardForOneTimePayment(final PaymentInputModel model, PaymentOperationCallback<URL> callback) {
        addCard(model, true, callback);
    }

    /**
     * Sends the model's card list to PaymentHelper.updatePaymentCard. A non-null response is
     * passed on as a CustomerProfile; otherwise a non-null error goes to onError. If both are
     * null, or the callback is null, nothing is reported.
     */
    @Override
    public void removeCard(final PaymentInputModel model, PaymentOperationCallback<CustomerProfile>
            callback) {
        PaymentHelper.updatePaymentCard(model.getCardsList(), new AsyncListener() {
            @Override
            public void onResponse(Object o, AsyncToken asyncToken, AsyncException e) {
                if (null != callback) {
                    if (null != o) {
                        callback.onSuccess((CustomerProfile) o, asyncToken);
                    } else if (null != e) {
                        callback.onError(e);
                    }
                }
            }
        });
    }

    /**
     * The callback is not called on success, because the flow continues in the web view activity.
     * An error goes to onError(error), and a response that is not a URL, including null, goes to
     * onError(null).
     */
    protected void addCard(PaymentInputModel model, boolean isForOneTimePayment, PaymentOperationCallback<URL> callback) {
        AppDialogUtils.startActivityIndicator(model.getActivityContext(), "");
        PaymentHelper.getPaymentTypeRegistrationURLForCreditCard(isForOneTimePayment, new AsyncListener() {
            @Override
            public void onResponse(Object response, AsyncToken asyncToken, AsyncException error) {
                if (model.getActivityContext().isFinishing()) {
                    AppDialogUtils.stopAllActivityIndicators();
                }
                if (error != null) {
                    callback.onError(error);
                } else if (response instanceof URL) {
                    launchPaymentWebView(model, response);
                } else {
                    callback.onError(null);
                }
                AppDialogUtils.stopAllActivityIndicators();
            }
        });
    }

    /**
     * Does nothing for a null argument or when showDialogIfNoNetwork returns false. The argument
     * must be a URL, and the activity context must be a BaseActivity.
     */
    protected void launchPaymentWebView(PaymentInputModel model, Object cardSectionViewTitleResId) {
        if (cardSectionViewTitleResId != null) {
            if (AppCoreUtils.showDialogIfNoNetwork((BaseActivity) model.getActivityContext())) {
                URL url = (URL) cardSectionViewTitleResId;
                WebviewRequestMetadata webviewRequestMetadata = new WebviewRequestMetadata(PaymentHelper.PaymentMethodType.GET, url.toString());
                launchWebview(model, webviewRequestMetadata);
            }
        }
    }

    /**
     * Packs the request metadata and the checkout and POD flow flags into one bundle under
     * EXTRAS_WEB_PAYMENT_BUNDLE, then starts PaymentsWebviewActivity with request code 1001.
     */
    protected void launchWebview(final PaymentInputModel model, WebviewRequestMetadata webviewRequestMetadata) {
        Intent intent = new Intent(McDonalds.getContext(), PaymentsWebviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRAS_PAYMENT_WEB_METADATA", webviewRequestMetadata);
        bundle.putBoolean("CHECKOUT_FLOW_FROM_PAYMENT_SUMMARY", model.isFromCheckoutFlow());
        bundle.putBoolean("FROM_POD_SCREEN_CASH_SELECTED", model.isFromPODFlow());
        intent.putExtra("EXTRAS_WEB_PAYMENT_BUNDLE", bundle);
        ((BaseActivity) model.getActivityContext()).launchActivityWithAnimation(intent, 1001);
    }

    @Override
    public void makePayment(final PaymentInputModel model, PaymentOperationCallback<CustomerProfile> callback) {
        Log.d(TAG, METHOD_NOT_USED);
    }

    /**
     * The display name is the nickname, or the holder name when the nickname is empty, followed by
     * a dash and the last four alias characters. For example, nickname "Home" and alias "ABCD5678"
     * give "Home-5678". A null card or a null name gives an empty string, and an empty alias
     * leaves nothing after the dash.
     */
    @Override
    public PaymentCardDetails getCardDetails(final PaymentCard card) {
        String nickName = "";
        final PaymentCardDetails paymentCardDetails = new PaymentCardDetails();
        if (card != null) {
            String nickNameDigit = AppCoreUtils.isEmpty(card.getAlias()) ? "" : card.getAlias().substring(card.getAlias().length() - PAYMENT_CARD_DIGIT);
            if (AppCoreUtils.isEmpty(card.getNickName())) {
                nickName = card.getHolderName();
            }else {
                nickName = card.getNickName();
            }
            paymentCardDetails.setNickName(nickName != null ? nickName.concat("-").concat(nickNameDigit) : "");
        } else {
            paymentCardDetails.setNickName("");
        }
        return paymentCardDetails;
    }

    /**
     * "GET" in any letter case gives GET, while null or any other string gives POST.
     */
    protected PaymentHelper.PaymentMethodType getRequestMethodtype(String httpMethod) {
        return httpMethod !=null && httpMethod.equalsIgnoreCase("GET") ? PaymentHelper.PaymentMethodType.GET : PaymentHelper.PaymentMethodType.POST;
    }

}
