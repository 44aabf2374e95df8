/*
 * Reads the payment providers configured for the build and turns them into views and provider
 * objects. getPaymentProviders parses the configured JSON into PaymentProviderConfig entries.
 * getDefaultPaymentProvider builds a provider from the first entry, and getAddCardView renders one
 * entry's logo.
 */
package com.ralnotra.payments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.config.BuildAppConfig;
import com.ralnotra.mcdcoreapp.payment.interfaces.PaymentServiceProviderInterface;
import com.ralnotra.payments.provider.PaymentProviderConfig;

import java.util.List;

public class PaymentUtils {

    public static PaymentProviderConfig[] getPaymentProviders() {
        Object paymentProvidersObject = BuildAppConfig.getSharedInstance().getValueForKey("user_interface_build.payment.providers");
        // toString is called on the config value before any check, so the key must be present.
        String paymentProviders = paymentProvidersObject.toString();
        PaymentProviderConfig paymentConfig[];
        if(paymentProviders != null) {
            Gson gson = new Gson();
            // The configured text must be a JSON array, because Gson parses it straight into
            // PaymentProviderConfig[].
            paymentConfig = gson.fromJson(paymentProviders, PaymentProviderConfig[].class);
        } else {
            paymentConfig = new PaymentProviderConfig[]{};
        }

        return paymentConfig;
    }

    public static View getAddCardView(Context context, ViewGroup parent, PaymentProviderConfig paymentProviderConfig) {
        // Inflating with attachToRoot false returns the inflated layout itself, so the image view
        // can be found in it before addView attaches it below.
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_payments_web_add_card, parent, false);
        ImageView imgDrawable = (ImageView) view.findViewById(R.id.add_card_image);
        // The logo is looked up by drawable name in the app's own package. A name with no match
        // gives id 0.
        int resourceID = context.getResources().getIdentifier(paymentProviderConfig.getProviderLogo(), "drawable", context.getApplicationContext().getPackageName());
        imgDrawable.setImageDrawable(context.getResources().getDrawable(resourceID));
        // The tag lets click handlers recover which provider this add-card view belongs to.
        view.setTag(paymentProviderConfig);
        parent.addView(view);
        return view;
    }

    public static PaymentServiceProviderInterface getDefaultPaymentProvider() {
        PaymentProviderConfig[] providers = getPaymentProviders();
        if (providers != null && providers.length != 0) {
            // Only the first configured provider is used. Its wrapper value goes to
            // AppCoreUtils.getClassInstance, and the result is cast to the provider interface.
            return (PaymentServiceProviderInterface) AppCoreUtils.getClassInstance((providers[0]).getWrapper());
        }
        return null;
    }

    /**
     * A card counts as paid only in the checkout flow and only when its id is in the list. For
     * example, id 5 with list [5, 9] is true in checkout and false outside it.
     */
    public static boolean checkCardIfPaid(int paymentMethodId, boolean isFromCheckoutFlow, List<Integer> paymentMethodIdList) {
        return (isFromCheckoutFlow && paymentMethodIdList.contains(paymentMethodId));
    }
}
