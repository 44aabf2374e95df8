/*
 * Mutable tab data: a point value and its URL, empty by default.
 */
package com.elrotia.reward.model

class TabInfo {
    var mPoint: String? = ""
    var mPointUrl: String? = ""
}
