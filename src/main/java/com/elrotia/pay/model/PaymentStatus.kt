/*
 * Wraps the payment status read from the payStatus JSON key.
 */
package com.elrotia.pay.model

import com.google.gson.annotations.SerializedName

class PaymentStatus(
    @SerializedName("payStatus")
    var status: String? = ""
)
