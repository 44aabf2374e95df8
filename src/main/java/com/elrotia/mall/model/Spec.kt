/*
 * Mutable holder of an Item list, main, mainId, and isSelect defaulting false.
 */
package com.elrotia.mall.model

data class Spec(
        var itemList: List<Item>?,
        var main: String?,
        var mainId:Int?,
        var isSelect: Boolean? = false
)
