/*
 * Opens the card registration page with the user's current language added. The base addCard passes
 * the fetched URL here, and it is launched as a GET with "&language=" and the language code
 * appended.
 */
package com.ralnotra.app.payment;

import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.payments.PaymentHelper;
import com.ralnotra.payments.WebviewRequestMetadata;
import com.ralnotra.payments.core.PaymentInputModel;
import com.ralnotra.sdk.services.configuration.Configuration;

import java.net.URL;

public class MonerisServiceProvider extends WebViewPaymentProvider {

    private static final String LANGUAGE_PARAM = "&language=";

    @Override
    protected void launchPaymentWebView(PaymentInputModel model, Object cardSectionViewTitleResId) {
        if (cardSectionViewTitleResId != null) {
            if (AppCoreUtils.showDialogIfNoNetwork((BaseActivity) model.getActivityContext())) {
                Configuration sharedInstance = Configuration.getSharedInstance();
                String currentLanguage = sharedInstance.getCurrentLanguage();
                URL url = (URL) cardSectionViewTitleResId;
                // The parameter is joined with '&', so it follows whatever query the URL already
                // holds. For example, a URL ending in "?id=7" with language "fr" becomes
                // "?id=7&language=fr".
                String updateURL = url.toString()+LANGUAGE_PARAM+currentLanguage;
                WebviewRequestMetadata webviewRequestMetadata = new WebviewRequestMetadata(PaymentHelper.PaymentMethodType.GET, updateURL);
                launchWebview(model, webviewRequestMetadata);
            }
        }
    }
}
