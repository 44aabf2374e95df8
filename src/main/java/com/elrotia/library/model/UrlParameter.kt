/*
 * Mutable wrapper around a single nullable url string, null until assigned.
 */
package com.elrotia.library.model

class UrlParameter {
    var url: String? = null
}
