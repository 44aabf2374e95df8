/*
 * ORDER_FRAGMENT is a plain val, so Java code reads it through the Companion getter, not as a
 * static field.
 */
package com.elrotia.library.event

/**
 * The bottom bar switched to (or re-selected) the tab at tabId.
 */
class BottomBarRefreshEvent(val tabId: Int) : BaseEvent {
    companion object {
        /** The order tab's index in the bottom bar. */
        val ORDER_FRAGMENT = 2
    }
}
