/*
 * Button text plus clickability. The background is recomputed on each read: the yellow drawable
 * when clickable, the gray one otherwise.
 */
package com.elrotia.reward.model

import android.text.SpannableStringBuilder
import com.elrotia.reward.R

class DetailBtnInfo(var builder: SpannableStringBuilder?, var clickable: Boolean = true) {
    val backgroundDrawable: Int
        get() = if (clickable) R.drawable.reward_yellow_corner_21 else R.drawable.reward_gray_corner_21
}
