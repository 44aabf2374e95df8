/*
 * Holds nullable user strings: head image variants with a jump URL, available points as text, and
 * regionCode.
 */
package com.ralnotra.gma.cn.model.home

import androidx.annotation.Keep

@Keep
data class HomeUserOutput(
    var headImg: String?,
    var headImgHat: String?,
    var headImgCircle: String?,
    var headImgIdentity: String?,
    var headImgJumpUrl: String?,
    var availablePoints: String?,
    var regionCode: String?
)
