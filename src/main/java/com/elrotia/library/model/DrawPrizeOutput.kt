/*
 * Prize draw result: reward info, or toast text when nothing is won.
 */
package com.elrotia.library.model

class DrawPrizeOutput {
    /**
     * 爆品抽奖内容信息
     */
    var rewardSendInfo: RewardSendInfo? = null

    /**
     * 未中奖文案
     */
    var toast: String? = null
}
