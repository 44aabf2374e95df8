/*
 * Product card data whose label styling depends on labelType. Only the string "2" selects the mds
 * background with color "#DB0007". Any other value, null included, selects the shop background
 * with "#FFBC0D".
 */
package com.elrotia.reward.model

import com.elrotia.reward.R

data class ECSProductInfo(
    var bgUrl: String?,
    var productUrl: String?,
    var label: String?,
    var name: String?,
    val labelType: String?
) {
    private fun isMDS(): Boolean {
        return "2" == labelType
    }

    val labelBackground: Int
        get() = if (isMDS())
            R.drawable.reward_detail_label_mds
        else
            R.drawable.reward_detail_label_shop


    val labelColor: String
        get() = if (isMDS()) "#DB0007" else "#FFBC0D"
}
