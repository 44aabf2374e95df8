/*
 * Result of binding a recharge card; bound stays null until set.
 */
package com.elrotia.user.model

class BindRechargeCardResult {
    /**
     * 是否绑卡成功
     */
    var bound: Boolean? = null
}
