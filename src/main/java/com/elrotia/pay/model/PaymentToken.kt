/*
 * Carries the access token parsed from the accessToken JSON key.
 */
package com.elrotia.pay.model

import com.google.gson.annotations.SerializedName

class PaymentToken(
    @SerializedName("accessToken")
    var token: String
)
