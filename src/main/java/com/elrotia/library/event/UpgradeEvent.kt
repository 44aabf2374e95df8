/*
 * Mutable: senders set the fields after construction; both flags start false and url starts null.
 */
package com.elrotia.library.event

/**
 * The upgrade prompt changed: dismissed, or an upgrade to show (upgradeState) with its address.
 */
class UpgradeEvent : BaseEvent {
    var dismiss: Boolean = false
    var upgradeState: Boolean = false
    var url: String? = null
}
