/*
 * Mutable holder for a banner's jump link, title and button text.
 */
package com.elrotia.mall.model

class ParadiseBannerInfo {
    var mJumpUrl : String? = null
    var mTitle : String? = null
    var mBtnText : String? = null
}
