/*
 * Data class pairing a nullable title with a nullable url, both of which can be changed.
 */
package com.ralnotra.gma.cn.model.home

data class AdItem (var title: String?, var url: String?)
