/*
 * Handles card registration for a provider whose registration page is opened by a request that may
 * be a POST with a body. addCard fetches a MWPaymentURLPostInfo instead of a plain URL.
 * launchPaymentWebView turns it into web view request metadata with its method, URL and body, then
 * hands that to the base class's launchWebview.
 */
package com.ralnotra.app.payment;

import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.payment.interfaces.PaymentOperationCallback;
import com.ralnotra.payments.PaymentHelper;
import com.ralnotra.payments.WebviewRequestMetadata;
import com.ralnotra.payments.core.PaymentInputModel;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.connectors.middleware.model.MWPaymentURLPostInfo;

import java.net.URL;

public class CyberSourceServiceProvider extends WebViewPaymentProvider {

    /**
     * Follows the base addCard flow, but the listener accepts only a MWPaymentURLPostInfo. Any
     * other response without an error, including null, reports onError(null). The indicators are
     * stopped once each response has been handled.
     */
    @Override
    protected void addCard(PaymentInputModel model, boolean isForOneTimePayment, PaymentOperationCallback<URL> callback) {
        AppDialogUtils.startActivityIndicator(model.getActivityContext(), "");
        PaymentHelper.paymentTypePostRegistrationURLForCreditCard(isForOneTimePayment, new AsyncListener() {
            @Override
            public void onResponse(Object response, AsyncToken asyncToken, AsyncException error) {
                if (model.getActivityContext().isFinishing()) {
                    AppDialogUtils.stopAllActivityIndicators();
                }
                if (error != null) {
                    callback.onError(error);
                } else if (response instanceof MWPaymentURLPostInfo) {
                    launchPaymentWebView(model, response);
                } else {
                    callback.onError(null);
                }
                AppDialogUtils.stopAllActivityIndicators();
            }
        });
    }

    @Override
    protected void launchPaymentWebView(PaymentInputModel model, Object cardSectionViewTitleResId) {
        if (cardSectionViewTitleResId != null) {
            if (AppCoreUtils.showDialogIfNoNetwork((BaseActivity) model.getActivityContext())) {
                MWPaymentURLPostInfo urlPostInfo = (MWPaymentURLPostInfo) cardSectionViewTitleResId;
                // The request method comes from the response, which is then opened with its body
                // set as the post body.
                WebviewRequestMetadata webviewRequestMetadata = new WebviewRequestMetadata(getRequestMethodtype(urlPostInfo.getMethod()), urlPostInfo.getURL());
                webviewRequestMetadata.setPostBody(urlPostInfo.getBody());
                launchWebview(model, webviewRequestMetadata);
            }
        }
    }
}
