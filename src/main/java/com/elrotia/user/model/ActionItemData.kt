/*
 * Holds one action entry labeled either by an Int or by a String, with an optional hint and
 * callback.
 */
package com.elrotia.user.model

class ActionItemData {

    /**
     * Stays -1 when the String constructor is used.
     */
    var name: Int = -1
    var hint: Int? = null
    var callback: ActionCallback? = null
    var actionName: String? = null

    constructor(name: Int, hint: Int?, callback: ActionCallback?){
        this.name = name
        this.hint = hint
        this.callback = callback
    }

    constructor(actionName: String?, hint: Int?, callback: ActionCallback?){
        this.actionName = actionName
        this.hint = hint
        this.callback = callback
    }

    interface ActionCallback {

        fun callback()
    }
}
