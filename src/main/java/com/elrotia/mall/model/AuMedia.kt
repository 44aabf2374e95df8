/*
 * Plain data holder pairing an integer type code with a URL and a video URL, all nullable.
 */
package com.elrotia.mall.model

data class AuMedia(
    var type: Int?,
    var url: String?,
    var videoUrl: String?
)
