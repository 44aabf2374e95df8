/*
 * Holds one HomeCardBanner, a HomeCardItem list and two strings, all nullable.
 */
package com.ralnotra.gma.cn.model.home

import java.util.ArrayList

class HomeCardOutput {
    var banner: HomeCardBanner? = null
    var cards: ArrayList<HomeCardItem>? = null
    var mdsIcon: String? = null
    var jumpUrl: String? = null
}
