/*
 * One entry of a card's rightList, holding an optional tag and image.
 */
package com.elrotia.order.model.order

class RightItemInfo {
    var useTag :String?= null
    var image :String?= null
}
