package com.elrotia.library.event

/**
 * The upgrade prompt changed: dismissed, or a new download address.
 */
class UpgradeEvent : BaseEvent {
    var dismiss: Boolean = false
    var url: String? = null
}
