package com.elrotia.product.model

/**
 * Holds one nullable show flag, fixed when the object is constructed.
 */
class ShowExclusiveSettingEvent constructor(val show: Boolean?) {
}
