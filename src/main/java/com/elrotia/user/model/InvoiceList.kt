/*
 * Serializable wrapper around a nullable list of InvoiceInfo entries.
 */
package com.elrotia.user.model

import java.io.Serializable
import java.util.ArrayList

/**
 * 封装列表
 */
class InvoiceList : Serializable {
    var list: ArrayList<InvoiceInfo>? = null
}
