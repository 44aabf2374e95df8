package com.elrotia.mall.model

/**
 * The flash-sale block of the mall list: the products on sale now or soon.
 */
data class MaiSecKill(
    var secKillList: ArrayList<SecKill>?
)
