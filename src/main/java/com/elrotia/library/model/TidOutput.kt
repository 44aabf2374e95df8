/*
 * Mutable holder for a single nullable tid string, null until assigned.
 */
package com.elrotia.library.model

class TidOutput {
    var tid: String? = null
}
