package com.elrotia.user.event

/**
 * Posted when the user's gift cards change (bound, unbound, transferred); mFromClass names the
 * screen that changed them, null when it does not matter.
 */
class GiftCardEvent(val mFromClass: String? = null)
