/*
 * Holds one banner's nullable fields; rightCardType defaults to -1, not null.
 */
package com.ralnotra.gma.cn.model.home

class HomeCardBanner {
    var title: String? = null
    var image: String? = null
    var remainDay: Int? = null
    var url: String? = null
    var homeClickTrack: String? = null  //  首页点击接口
    var rightCardType: Int? = -1
}
