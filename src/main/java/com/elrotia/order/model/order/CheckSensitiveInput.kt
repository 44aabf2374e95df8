/*
 * Carries the optional remark text to be checked; null means no remark.
 */
package com.elrotia.order.model.order

data class CheckSensitiveInput(
    /**
     * 备注信息
     */
    var remark: String? = null)
