/*
 * Describes one widget: its permission flag, current skin id, skins and jump URL.
 */
package com.ralnotra.widget.skin.bean

class WidgetBean {
    var hasPermission: Boolean? = null
    var widgetId: String? = null
    var currSkinId: String? = null
    var skinList: List<SkinBean>? = null
    var jumpURL: String? = null
}
