/*
 * Carries one nullable keepUpdate flag, false unless set otherwise.
 */
package com.elrotia.library.model.order

class OrderDTUpdateOutput {
    var keepUpdate: Boolean? = false
}
