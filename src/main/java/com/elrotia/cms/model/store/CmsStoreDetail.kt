package com.elrotia.cms.model.store

/**
 * Display helpers below return an empty string rather than null, so text views can bind them
 * directly.
 */
data class CmsStoreDetail(
    val address: String?,
    val businessTimeText: String?,
    val code: String?,
    val distance: Int?,
    val distanceText: String?,
    val endTime: String?,
    val image: String?,
    val name: String?,
    val cityName: String?,
    val shortName: String?,
    val startTime: String?,
    val storeDetailUrl: String?,
) {
    // BusinessTime //营业时间
    fun getBusinessTime(): String = if (!startTime.isNullOrEmpty() && !endTime.isNullOrEmpty()) "$startTime - $endTime" else ""
    // City and store name, falls back to the short name
    fun getCityStoreAddr(): String = if (cityName.isNullOrEmpty()) (shortName ?: "") else "${cityName} | ${shortName}"
    // Distance and address, falls back to the address
    fun getDistStoreAddr(): String = if (distanceText.isNullOrEmpty()) (address ?: "") else "${distanceText} | ${address}"
}
