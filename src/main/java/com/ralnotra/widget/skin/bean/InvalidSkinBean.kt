/*
 * Holds one expired skin's fields as nullable strings, including the image URL and tooltip that
 * the adapter shows.
 */
package com.ralnotra.widget.skin.bean

class InvalidSkinBean {
    var addTime: String? = null
    var endTime: String? = null
    var index: String? = null
    var showName: String? = null
    var skinGiftImg: String? = null
    var skinId: String? = null
    var skinName: String? = null
    var startTime: String? = null
    var toolTips: String? = null
}
