/*
 * Gson model for a list of license plates, each with its number and last use time as strings.
 */
package com.elrotia.order.model.order

import com.google.gson.annotations.SerializedName

class MemberLicenseOutput {
    @SerializedName("licenses")
    var licenses : List<License>? = null

    class License {
        @SerializedName("lastUseTime")
        var lastUseTime: String? = null
        @SerializedName("licenseNumber")
        var licenseNumber: String? = null
    }

}
