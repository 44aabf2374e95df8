/*
 * Serializable scan and AR entry settings; the two AR strings default to empty strings, not null.
 */
package com.elrotia.library.model

import java.io.Serializable

class ScanModel : Serializable {
    var scanBtnPic: String? = null
    var arBtnPrepose = false      // 扫一扫入口前置
    var arBtn = false             // 扫ar入口态
    var arShareQrPic: String? = ""    // ar分享二维码
    var arJumpUrl: String? = ""    // ar跳转活动入口
}
