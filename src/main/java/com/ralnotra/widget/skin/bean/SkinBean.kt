/*
 * Holds one skin's fields as nullable values; the top-card flag defaults to false and the position
 * to zero.
 */
package com.ralnotra.widget.skin.bean

class SkinBean {
    var addTime: String? = null
    var endTime: String? = null
    var index: Int? = null
    var showName: String? = null
    var skinGiftImg: String? = null
    var skinId: String? = null
    var skinName: String? = null
    var startTime: String? = null
    var isOnTopCard: Boolean? = false
    var skinPosition: Int? = 0
}
