/*
 * Holds year, month and day as strings and joins them into a dash-separated date with two-digit
 * month and day.
 */
package com.elrotia.library.model

import com.elrotia.library.utils.NumberUtil

class LibDateInfo {

    var year: String? = ""

    var month: String? = ""

    var day: String? = ""

    fun getDateTimeString(): String {
        val sb = StringBuilder()
        sb.append(year)
        sb.append("-")
        // Pads single digits with a leading zero: month "3" becomes "03", while "12" is appended
        // unchanged.
        if (NumberUtil.getInteger(month, 1) <= 9) {
            sb.append("0")
        }
        sb.append(month)
        sb.append("-")
        if (NumberUtil.getInteger(day, 1) <= 9) {
            sb.append("0")
        }
        sb.append(day)
        return sb.toString()
    }
}
