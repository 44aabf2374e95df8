/*
 * BaseDetail subtype carrying product use info, reporting the fixed type 2.
 */
package com.elrotia.reward.model

class UseDetail(var data: List<ProductUseInfo>?) : BaseDetail() {
    override val type: Int get() = 2
}
