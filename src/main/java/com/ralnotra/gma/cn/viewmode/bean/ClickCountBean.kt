/*
 * Holds the current like count and its limit; either may be null.
 */
package com.ralnotra.gma.cn.viewmode.bean

class ClickCountBean {
    // 当前点赞数
    var userLikeCount: Int? = null

    // 最高限制点赞数
    var userLikeLimit: Int? = null
}
