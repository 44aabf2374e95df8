/*
 * Immutable holder carrying only a nullable uniCode.
 */
package com.elrotia.order.model.order

class WarmServiceInput(val uniCode: String?)
