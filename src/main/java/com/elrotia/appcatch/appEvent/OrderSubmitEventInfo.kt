/*
 * Event record for an order that cannot be submitted. unableReason is a free string, and the
 * companion supplies reason texts for a missing pick-up time or eating method and a missing
 * delivery time or address.
 */
package com.elrotia.appcatch.appEvent

class OrderSubmitEventInfo: BaseAppEventInfo {

    /**
     * 无法提交的原因
     */
    var unableReason: String? = ""

    /**
     * These constants hold the readable reason text itself rather than codes, so editing the
     * wording changes the reported value.
     */
    companion object {
        /**
         * 自取未选择取餐时间
         */
        const val PICK_NO_TIME = "到店取未选择取餐时间"

        /**
         * 自取未选择取餐方式
         */
        const val PICK_NO_EAT_TYPE = "到店取未选择取餐方式"

        /**
         * 麦乐送未选择配送时间
         */
        const val MDS_NO_TIME = "麦乐送未选择配送时间"

        /**
         * 麦乐送未选择配送地址
         */
        const val MDS_NO_ADDRESS = "麦乐送未选择地址"
    }
}
