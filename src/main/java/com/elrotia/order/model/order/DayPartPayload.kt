/*
 * Payload type implementing BasePayload that carries a single integer, changeText.
 */
package com.elrotia.order.model.order

class DayPartPayload(val changeText: Int) : BasePayload
