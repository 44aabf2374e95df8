/*
 * Carries an article's like and view counts, their display texts and the liked flag.
 */
package com.elrotia.cms.model

data class CmsInteract(
    val likes: Int,
    val likedNumberText: String?,
    val pvNumberText: String?,
    val unLikeNumberText: String?,
    val pv: Int,
    val isLiked: Boolean
)
