/*
 * Mutable holder for a prize picture, name and receive-info list.
 */
package com.elrotia.library.model

class RewardSendInfo {
    var prizePic: String? = null
    var prizeName: String? = null
    var receiveInfoList: ArrayList<ReceiveInfoList>? = null
}
