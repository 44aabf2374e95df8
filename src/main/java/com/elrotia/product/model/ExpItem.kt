/*
 * Holds one generic item with its view, position, and start and end times as Long.
 */
package com.elrotia.product.model

import android.view.View

class ExpItem<T> {
    var endTime = 0L
    var startTime = 0L

    var postion = 0
    var data: T? = null
    var itemView:View?=null
}
