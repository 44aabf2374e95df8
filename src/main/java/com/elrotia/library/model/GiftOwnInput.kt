package com.elrotia.library.model

/**
 * @property orderId 挂单id
 * @property customerConfirm 是否是顾客选赠商品 0 否  1是
 */
class GiftOwnInput (
    var customerConfirm: Int ?= CONFIRM_NO,
    var orderId: String?
){
    /**
     * customerConfirm defaults to CONFIRM_NO, so an input built without it is treated as a
     * store-side selection, not a customer choice.
     */
    companion object{
        //门店，店长，代客点
        const val CONFIRM_NO = 0

        //顾客自主选择赠品
        const val CONFIRM_YES = 1
    }
}
