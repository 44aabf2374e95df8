/*
 * Pairs one nullable HomeRightCard with a nullable list of AdItem top ads.
 */
package com.ralnotra.gma.cn.model.home

import androidx.annotation.Keep

@Keep
class HomeRightCardOutput {
    var right: HomeRightCard? = null
    var topAds: List<AdItem>? = null
}
