/*
 * Pairs a banner image address with its jump address; both can be null.
 */
package com.elrotia.mall.model.list

class MallBannerInfo {
    var androidIosJumpUrl: String? = null
    var imgUrl: String? = null

    constructor(androidIosJumpUrl: String?, imgUrl: String?) {
        this.androidIosJumpUrl = androidIosJumpUrl
        this.imgUrl = imgUrl
    }
}
