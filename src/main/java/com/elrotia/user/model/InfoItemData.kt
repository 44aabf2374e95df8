/*
 * One titled row with optional integer action name and color, plus a callback that receives the
 * row itself.
 */
package com.elrotia.user.model

class InfoItemData (var title: String, var content: String, // 标题 内容
                    var actionName: Int?, var actionColor: Int? = null, // 提示文本 及 颜色
                    var callback: ActionCallback?) {

    /**
     * Lets positional callers omit actionColor, which comes before the required callback; it is
     * set to null.
     */
    constructor(title: String, content: String, actionName: Int?, callback: ActionCallback?) :
            this(title, content, actionName, null, callback)

    interface ActionCallback {
        fun callback(itemData: InfoItemData) // 按钮 回调
    }
}
