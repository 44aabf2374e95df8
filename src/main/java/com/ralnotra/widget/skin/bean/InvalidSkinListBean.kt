/*
 * Groups one widget's expired skins under that widget's id.
 */
package com.ralnotra.widget.skin.bean

class InvalidSkinListBean {
    var widgetId:String? = null
    var skinList :List<InvalidSkinBean>? = null
}
