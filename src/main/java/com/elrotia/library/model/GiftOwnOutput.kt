package com.elrotia.library.model

/**
 * Both fields are nullable; a missing result should not be read as success.
 */
data class GiftOwnOutput (
    /**
     * tips : 自主选赠商品信息已修改成功
     * result : true
     */

    var result: Boolean?,
    var tips: String?
)
