/*
 * Describes one settings row: a title resource, optional content, an action label, a colour, an
 * image, an animation flag and a callback, plus switch fields. It extends MutableLiveData of its
 * own type, so a row can be posted as its own value.
 */
package com.elrotia.user.model

import androidx.lifecycle.MutableLiveData
import com.elrotia.user.R

class SettingItemData(var title: Int, var content: String?, var actionName: Int? = null, var actionColor: Int? = null, var actionImg: Int? = R.drawable.user_btn_right_arrow, var needAnimation: Boolean = false, var callback: ActionCallback? = null):MutableLiveData<SettingItemData>() {

    var switchMessage: String? = null
    var switchType: Int? = null
    var isSwitch: Boolean = false
    var switchValue: String? = null

    interface ActionCallback {
        fun callback(settingItemData: SettingItemData)
    }

    /**
     * Builds a plain row that keeps the arrow image, with no action colour and no animation.
     */
    constructor(title: Int, content: String?, actionName: Int? = null,callback: ActionCallback? = null) : this(title, content, actionName, null, R.drawable.user_btn_right_arrow, false, callback)

    /**
     * Builds a switch row. It passes null for the image, so no arrow is set, then stores the
     * switch fields after delegating.
     */
    constructor(title: Int, content: String?, isSwitch: Boolean, switchType: Int, switchValue: String, callback: ActionCallback? = null) : this(title, content, null, null, null, false, callback) {
        this.isSwitch = isSwitch
        this.switchValue = switchValue
        this.switchType = switchType
    }

}
