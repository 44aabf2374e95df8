/*
 * Pairs a nullable label string with a nullable value string, both starting null.
 */
package com.ralnotra.gma.cn.model.home

class FiltersInfo {
    var label: String? = null
    var value: String? = null
}
