package com.elrotia.product.model

/**
 * Product 进入MDS Order的时间
 * */
data class MdsOrderDateTime(
        var fixedOptDate : String? = null,
        val date: String? = null,
        val orderTime: String? = null
)
