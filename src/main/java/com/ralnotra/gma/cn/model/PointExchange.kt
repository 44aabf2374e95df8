/*
 * Immutable result holding one success flag, with equality and copy generated by the data class.
 */
package com.ralnotra.gma.cn.model

data class PointExchange(
    val success: Boolean
)
