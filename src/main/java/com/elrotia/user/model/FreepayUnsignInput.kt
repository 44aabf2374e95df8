/*
 * Immutable holder of three nullable strings: contract id, contract order id and pay channel.
 */
package com.elrotia.user.model

class FreepayUnsignInput(val contractId: String?, val contractOrderId: String?, val payChannel: String?)
