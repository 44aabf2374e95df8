/*
 * Check result: pass stays null until set, and toast holds an optional message.
 */
package com.elrotia.order.model.order

class CheckSensitiveResult {
    /**
     * 是否通过验证
     */
    var pass: Boolean? = null
    var toast: String? = null
}
