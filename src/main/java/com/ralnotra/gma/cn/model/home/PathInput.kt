/*
 * Immutable data class wrapping one non-null URL string; equality compares that URL.
 */
package com.ralnotra.gma.cn.model.home

data class PathInput(
    val url:String
)
