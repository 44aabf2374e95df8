/*
 * Wraps the per-widget lists of expired skins with a bottom tip text.
 */
package com.ralnotra.widget.skin.bean

class InvalidWidgetListBean {
    var bottomTips:String? = null
    var invalidWidgetList :List<InvalidSkinListBean>? = null
}
