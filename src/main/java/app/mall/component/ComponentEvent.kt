/*
 * Hands every component call to EventUtils.handleAction and answers with success at once, whatever
 * the action does.
 */
package app.mall.component

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent
import com.elrotia.library.utils.EventUtils

/**
 * Event component: the calls made to "ComponentEvent" (the name EventUtils gives) are handed to
 * EventUtils.handleAction with their action name and parameters, as UrlRouter does for event links.
 */
class ComponentEvent : IComponent {

    override fun getName(): String = EventUtils.COMPONENT_NAME

    override fun onCall(cc: CC): Boolean {
        // A missing action becomes an empty name, and missing params become an empty map.
        EventUtils.handleAction(cc.actionName ?: "", cc.params ?: HashMap(), cc.context)
        CC.sendCCResult(cc.callId, CCResult.success())
        // False means the result was already sent inside this call.
        return false
    }
}
