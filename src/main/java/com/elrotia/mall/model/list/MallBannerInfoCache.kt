/*
 * Holds a banner list that stays null until something assigns it.
 */
package com.elrotia.mall.model.list

class MallBannerInfoCache {
    var data: ArrayList<MallBannerInfo>? = null
}
