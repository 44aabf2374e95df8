/*
 * Holds a product's name, unit price and total packing price as strings.
 */
package com.elrotia.library.model

class PackingFee(var productName: String? = "",
                 var unitPrice: String? = "",
                 var totalPrice: String? = "") {
}
