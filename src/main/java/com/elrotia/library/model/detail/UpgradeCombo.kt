/*
 * Serializable upgrade bundle with non-null Int fees. The product list defaults to null and
 * upRollRows defaults to 0.
 */
package com.elrotia.library.model.detail

import java.io.Serializable
import java.util.ArrayList

data class UpgradeCombo(
    val image: String?,
    val name: String?,
    val upgradeFee: Int,
    val saveFee: Int,
    val upgradeRequestProducts: ArrayList<ProductDetailInfo>? = null,   // 套餐升级的商品列表
    val upRollRows: Int = 0
                        ) : Serializable
