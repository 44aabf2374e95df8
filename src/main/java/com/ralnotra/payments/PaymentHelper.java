/*
 * Gets credit-card registration data and cached payment methods through the SDK's "Customer"
 * module, the shared Configuration and the local data cache. The two registration methods pick a
 * payment-type id, request either a URL or a post-info object from the Customer module, and pass
 * the result to the caller's listener. getPaymentMethod reads the cached payment-method list.
 * updatePaymentCard forwards edited cards and returns the refreshed profile.
 */
package com.ralnotra.payments;

import com.google.gson.reflect.TypeToken;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.connectors.middleware.model.MWPaymentURLPostInfo;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.modules.models.PaymentCard;
import com.ralnotra.sdk.modules.models.PaymentMethod;
import com.ralnotra.sdk.services.configuration.Configuration;
import com.ralnotra.sdk.services.data.LocalDataManager;

import java.lang.reflect.Type;
import java.net.URL;
import java.util.List;

public class PaymentHelper {

    /**
     * Picks the payment-type id in one of three ways. With no cached credit method and no saved
     * cards, it uses the configured credit-card id. With a cached credit method, it uses that
     * method's id, whether or not cards exist. With no cached method but at least one saved card,
     * it reports a payment_failure exception and makes no request.
     */
    public static void getPaymentTypeRegistrationURLForCreditCard(final boolean isUserLoggedIn, final AsyncListener listener) {
        int paymentTypeId;
        PaymentMethod paymentMethod = getPaymentMethod(PaymentMethod.PaymentMode.Credit);
        CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
        if (paymentMethod == null && customerModule.getCurrentProfile().getCardItems().size() == 0) {
            paymentTypeId = Configuration.getSharedInstance().getIntForKey("supportedPaymentMethods.creditCard.expectedPaymentMethodID");
        }
        else if (paymentMethod != null) {
            paymentTypeId = paymentMethod.getID();
        }
        else {
            listener.onResponse(null, null, new AsyncException(McDonalds.getContext().getString(R.string.payment_failure)));
            return;
        }

        // The module's result is cast to URL before it is passed on, so it must deliver a URL or
        // null.
        customerModule.getPaymentTypeRegistrationURL(paymentTypeId, isUserLoggedIn, new AsyncListener() {
            public void onResponse(final Object o, AsyncToken token, AsyncException exception) {
                this.handleResponse((URL)o, token, exception);
            }

            public void handleResponse(URL postParams, AsyncToken token, AsyncException exception) {
                if(listener != null) listener.onResponse(postParams, token, exception);
            }
        });
    }

    /**
     * Unlike the URL variant, this always uses the configured id and ignores the cached payment
     * methods.
     */
    public static void paymentTypePostRegistrationURLForCreditCard(final boolean isUserLoggedIn, final AsyncListener listener) {
        int paymentTypeId;

        paymentTypeId = getCardPaymentId();
        // An id of 0 is treated as "not configured" and fails at once, without calling the
        // Customer module.
        if(paymentTypeId == 0) {
            listener.onResponse(null, null, new AsyncException(McDonalds.getContext().getString(R.string.payment_failure)));
            return;
        }

        CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
        customerModule.paymentTypePostRegistrationURL(paymentTypeId, isUserLoggedIn, new AsyncListener() {
            public void onResponse(final Object paymentURLPostInfo, AsyncToken token, AsyncException exception) {
                // The cast expects the module to deliver an MWPaymentURLPostInfo or null.
                this.handleResponse((MWPaymentURLPostInfo)paymentURLPostInfo, token, exception);
            }

            public void handleResponse(MWPaymentURLPostInfo postParams, AsyncToken token, AsyncException exception) {
                if(listener != null) listener.onResponse(postParams, token, exception);
            }
        });
    }

    public static int getCardPaymentId() {
        return Configuration.getSharedInstance().getIntForKey("supportedPaymentMethods.creditCard.expectedPaymentMethodID");
    }

    /**
     * Returns the first cached method whose mode equals paymentMode. It returns null when the
     * cache entry is missing, when the list is empty or when nothing matches.
     */
    public static PaymentMethod getPaymentMethod(PaymentMethod.PaymentMode paymentMode) {
        // The anonymous TypeToken subclass keeps the generic List<PaymentMethod> type so the cache
        // can deserialize the elements as PaymentMethod.
        Type type = new TypeToken<List<PaymentMethod>>() {}.getType();
        List<PaymentMethod> paymentMethodList = (List<PaymentMethod>)LocalDataManager.getSharedInstance().getObjectFromCache("PAYMENT_METHOD_LIST", type);
        PaymentMethod method = null;
        if (paymentMethodList != null && !paymentMethodList.isEmpty()) {
            for (PaymentMethod paymentMethod : paymentMethodList) {
                if (paymentMethod.getPaymentMode().equals(paymentMode)) {
                    method = paymentMethod;
                    break;
                }
            }
        }

        return method;
    }

    public static void updatePaymentCard(List<PaymentCard> updatedPayments, final AsyncListener listener) {
        CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
        customerModule.updatePayments(updatedPayments, new AsyncListener<CustomerProfile>() {
            @Override
            public void onResponse(CustomerProfile o, AsyncToken token, AsyncException exception) {
                this.handleResponse(o, token, exception);
            }

            public void handleResponse(CustomerProfile profile, AsyncToken token, AsyncException exception) {
                listener.onResponse(profile, token, exception);
            }
        });
    }

    /**
     * Tells WebviewRequestMetadata whether its URL is loaded with GET or POST.
     */
    public enum PaymentMethodType {
        GET,
        POST;
    }
}
