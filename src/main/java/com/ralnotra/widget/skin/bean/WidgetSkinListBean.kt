/*
 * Wraps a list of widgets with a top tip text and a guide URL.
 */
package com.ralnotra.widget.skin.bean

class WidgetSkinListBean {
    var topTips: String? = null
    var guideUrl: String? = null
    var widgetList: List<WidgetBean>? = null
}
