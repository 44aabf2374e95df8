package com.elrotia.order.model.order

/**
 * Marker type with no members.
 */
interface BasePayload
