/*
 * Plain holder whose only data is a mutable, nullable shopId string.
 */
package com.elrotia.order.event

class OnListRefreshEvent(var shopId: String?)
