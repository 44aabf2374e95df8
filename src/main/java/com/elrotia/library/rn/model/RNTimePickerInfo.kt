/*
 * Mutable time-picker data with a nested selected-time record, plus a derived integer order type.
 */
package com.elrotia.library.rn.model

import com.elrotia.library.model.DayPartTimeOutput

class RNTimePickerInfo {
    var orderType: String? = null
    var dayPartCode: String? = null
    var timeOptions: DayPartTimeOutput? = null
    var selectPickerDto: TimeInfo? = null

    /**
     * Yields 0 when orderType is null or not an integer. For example, "2" gives 2, while "abc"
     * throws NumberFormatException, which is swallowed, so the result is 0.
     */
    val orderTypeInt: Int
        get() {
            try {
                return orderType?.toInt() ?: 0
            } catch (e: Exception) {
            }

            return 0
        }

    class TimeInfo {
        var deliveryTimeShowStr: String? = null
        var date: String? = null
        var time: String? = null
        var daypartCode: String? = null
    }
}
