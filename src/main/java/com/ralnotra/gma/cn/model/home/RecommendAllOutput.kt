/*
 * Pairs two RecommendOutput results, mds and pickup, either of which may be null.
 */
package com.ralnotra.gma.cn.model.home

class RecommendAllOutput {
    var mds: RecommendOutput? = null
    var pickup: RecommendOutput? = null
}
