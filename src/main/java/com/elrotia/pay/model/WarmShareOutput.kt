package com.elrotia.pay.model

/**
 * @Description 暖友分享返回参数
 */
class WarmShareOutput {
    /**
     * Stays null when the response carries no share link.
     */
    var shareUrl: String? = null// H5分享链接
}
