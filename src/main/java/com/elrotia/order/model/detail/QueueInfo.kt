/*
 * Immutable pair of a queue rank and its display text.
 */
package com.elrotia.order.model.detail

data class QueueInfo (
    val rank: String,
    val text: String,
)
