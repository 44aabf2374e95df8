/*
 * Carries the widget id and skin id for a skin switch request.
 */
package com.ralnotra.widget.skin.bean

class RequestSwitchWidgetSkinBean {
    var widgetId: String? = null
    var skinId: String? = null
}
