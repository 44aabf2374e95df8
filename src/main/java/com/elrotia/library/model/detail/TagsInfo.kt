/*
 * Serializable wrapper whose data list stays null until assigned.
 */
package com.elrotia.library.model.detail

import java.io.Serializable
import java.util.ArrayList

class TagsInfo: Serializable {
    var data: ArrayList<Data>? = null
}
