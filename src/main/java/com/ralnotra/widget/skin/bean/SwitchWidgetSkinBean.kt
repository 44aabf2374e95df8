/*
 * Holds the result of a skin switch: whether it switched and a tip message.
 */
package com.ralnotra.widget.skin.bean

class SwitchWidgetSkinBean {
    var isSwitched: Boolean? = null
    var tips: String? = null
}
