/*
 * Describes one store tag as a label, value and priority. The companion lists the known value
 * strings.
 */
package com.elrotia.library.model.store

import java.io.Serializable

class StoreTag : Serializable  {

    /**
     * These fields default to an empty string and 0 rather than null.
     */
    var label: String? = ""
    var value: String? = ""
    var priority: Int? = 0

    /**
     * These are compile-time String constants, so a tag's value is matched by string equality.
     */
    companion object {
        const val TAG_VALUE_NEAREST = "nearest"
        const val TAG_VALUE_FREQUENT = "frequent"             //最常去
        const val TAG_VALUE_HAVE_BEEN = "have_been"           //经历过
        const val TAG_VALUE_RECENTLY = "recently_viewed"      //最近查看
        const val TAG_VALUE_RESERVATION = "reservation"       //可预约取餐
        const val TAG_VALUE_SUSPEND = "suspend"               //暂停营业
        const val TAG_VALUE_RESTING = "resting"               //休息中
    }

}
