/*
 * Mutable holder for a titled list of flash entries plus a unit icon.
 */
package com.elrotia.mall.model

data class PointSecKill (
    var flashList: ArrayList<SecFlash>?,
    var title: String?,
    var unitIcon: String?
)
