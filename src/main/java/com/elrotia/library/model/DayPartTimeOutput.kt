/*
 * Mutable holder grouping reservation options, a time interval, and immediate text and day part.
 */
package com.elrotia.library.model

import com.elrotia.library.model.store.DayPartTimeData
import java.util.ArrayList

class DayPartTimeOutput {
    /**
     * Starts null, unlike the other fields' zero or empty defaults, so check before iterating.
     */
    var reservationOptions: ArrayList<DayPartTimeData>? = null
    var timeInterval: Int? = 0
    var immediateText: String? = ""
    var immediateDayPart: String? = ""
}
