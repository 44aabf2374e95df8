/*
 * Groups nullable limit settings, counts, a showAddCart flag, and Mapping and Spec lists.
 */
package com.elrotia.mall.model

data class SpecDetailOutput(
        var limit: String?,
        var baseCount: Int?,
        var limitCount: Int?,
        var max: Int?,
        var showAddCart: Boolean?,
        var mapping: List<Mapping>?,
        var spec: List<Spec>?
)
