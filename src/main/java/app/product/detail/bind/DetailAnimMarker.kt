/*
 * setData takes Any?, so the interface fixes no data type; each implementation decides what it
 * accepts.
 */
package app.product.detail.bind

import java.math.BigDecimal

/**
 * An adapter of product customizations: it takes its data in one call and reports the extra
 * price of the options checked in it.
 */
interface DetailAnimMarker {
    fun getTotalPrice(): BigDecimal?

    fun setData(datas: Any?)
}
