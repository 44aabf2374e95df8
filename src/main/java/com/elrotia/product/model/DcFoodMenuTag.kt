/*
 * Immutable menu tag holding a nullable name, number and resource id.
 */
package com.elrotia.product.model

data class DcFoodMenuTag(
    val menuName: String?,
    val menuNum: String?,
    val resId: String?
)
