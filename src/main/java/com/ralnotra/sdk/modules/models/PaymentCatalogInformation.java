/*
 * Gson target whose single list holds the payment method types read from the
 * paymentCatalogInformation JSON key.
 */
package com.ralnotra.sdk.modules.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaymentCatalogInformation {

    @SerializedName("paymentCatalogInformation")
    public List<PaymentMethodType> paymentMethodTypes;

}
