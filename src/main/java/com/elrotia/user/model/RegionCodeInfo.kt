/*
 * Holds one region's phone-code entry as nullable strings and formats a code for display with a
 * leading plus sign.
 */
package com.elrotia.user.model

import com.elrotia.library.utils.NumberUtil

/**
 * 固话国际电话区号 Info
 */
data class RegionCodeInfo(
    val regionId: String? = null,
    val regionNameCn: String? = null,
    val regionNameEn: String? = null,
    val regionCode: String? = null,
    val regionDomain: String? = null,
    val acronym: String? = null,
    val status: String? = null,
    val hot: String? = null,
    val title:String? = null,
) {
    companion object {
        const val CN_COUNTRY_NUM = "86"
        const val CN_COUNTRY_NUM_VALUE = 86

        /**
         * A null code gives "+86". Otherwise the code and 86 go to NumberUtil.getInteger, and its
         * result gets a "+" prefix.
         */
        fun getDisplayCode(regionCode: String?): String {
            return if (regionCode == null) "+${CN_COUNTRY_NUM}" else "+${NumberUtil.getInteger(regionCode, CN_COUNTRY_NUM_VALUE)}"
        }
    }
}
