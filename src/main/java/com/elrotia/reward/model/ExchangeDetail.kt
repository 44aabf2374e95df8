/*
 * Detail entry holding a note, whose type is always 3.
 */
package com.elrotia.reward.model

class ExchangeDetail(var note: String?) : BaseDetail() {
    override val type: Int
        get() = 3
}
