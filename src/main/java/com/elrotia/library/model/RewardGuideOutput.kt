/*
 * Java serialization of this record succeeds only if GuideInfo is also Serializable.
 */
package com.elrotia.library.model

import java.io.Serializable

data class RewardGuideOutput(
    val btnContext: String,
    val guideBgImage: String,
    val headImage: String,
    val welcomeImage: String,
    val horizontal: GuideInfo,
    val vertical: GuideInfo
) : Serializable
