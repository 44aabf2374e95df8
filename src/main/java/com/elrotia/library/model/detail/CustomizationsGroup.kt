/*
 * Groups grill rules, customization items and options for a product; all three lists start as null
 * rather than empty.
 */
package com.elrotia.library.model.detail

import java.io.Serializable
import java.util.ArrayList

class CustomizationsGroup : Serializable {
    var grillRules: ArrayList<DetailGrillCompositions>? = null
    var items: ArrayList<DetailCustomization>? = null
    var options: ArrayList<DetailCustomization>? = null
}
