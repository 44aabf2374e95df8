/*
 * Pairs the two sale records, maiSecKill and pointSecKill, either of which may be null.
 */
package com.elrotia.mall.model

data class MallSecKillListOutput(
    var maiSecKill: MaiSecKill?,
    var pointSecKill: PointSecKill?
)
