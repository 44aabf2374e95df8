/*
 * Detail entry whose type getter returns 1 on every read.
 */
package com.elrotia.reward.model

class ProductDetail(var detail: String?) : BaseDetail() {
    override val type: Int get() = 1
}
