/*
 * Holds the tip texts that explain why the current store cannot group-buy.
 */
package com.elrotia.product.model

import java.util.ArrayList

class MenuGroupBuyingInfo {
    //当前的拼团门店无法拼团时描述
    var selectTips: ArrayList<TipInfo>? = null

    class TipInfo {
        var text: String? = ""
    }

}
