/*
 * Holds the result of an upgrade check. Each field is nullable, so null means the value was
 * absent.
 */
package com.elrotia.user.model

import java.io.Serializable

class UpgradeOutput : Serializable {

    /**
     * 是否需要更新
     */
    var needUpgrade: Boolean? = null

    var open: Boolean? = null

    /**
     * 請求接口是否成功
     */
    var success: Boolean? = null

    /**
     * 當前已是最新版本圖
     */
    var toastImgUrl: String? = null

}
