/*
 * Holds nullable city, store and beCode strings used as home promotion input.
 */
package com.ralnotra.gma.cn.model.home

import androidx.annotation.Keep

@Keep
class HomePromotionInput {
    var cityCode: String? = null
    var storeCode: String? = null
    var beCode: String? = null
}
