/*
 * Serializable holder of two nullable strings, both starting as empty strings.
 */
package com.elrotia.library.model.cart

import java.io.Serializable

class DeliverForLove: Serializable {
    var themeId: String? = "" // 主题码
    var uniCode: String? = "" // 爱心员工码(由爱心员工编码生成的唯一爱心码)
}
