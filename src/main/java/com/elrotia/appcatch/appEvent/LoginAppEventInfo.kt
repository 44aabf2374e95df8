/*
 * Mutable login event record. The companion supplies the phase codes 0 and 1 used by MCDLogin_P
 * and the type strings for MCDLoginType.
 */
package com.elrotia.appcatch.appEvent

class LoginAppEventInfo: BaseAppEventInfo {

    var MCDLoginContent: String? = null

    var MCDLoginType: String? = null

    var MCDLogin_P: Int? = LOGIN_START

    /**
     * Initialised from MCDLogin_P at construction, so it starts at LOGIN_START (0). Later changes
     * to MCDLogin_P do not update it.
     */
    var MCDLoginErrorCode: Int? = MCDLogin_P

    companion object {
        const val LOGIN_START = 0
        const val LOGIN_CALLBACK = 1
        const val LOGIN_TYPE_WX = "WXlogin"
        const val LOGIN_TYPE_SMS = "SMSlogin"
        const val LOGIN_TYPE_UPUSH = "Ulogin"
    }
}
