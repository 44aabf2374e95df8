/*
 * Holds one order's store, category, status and type, its action list, and the users with their
 * done, in-progress and total counts; two constants name pin actions.
 */
package com.elrotia.order.model.list

data class SplicingOrder(
        val beType: Int,
        val orderActionList: List<ActionItem>,
        val orderStatus: String,
        val categoryName: String,
        val orderType: String,
        val pinId: String,
        val storeCode: String,
        val storeName: String,
        val userDone: Int,
        val userInProgress: Int,
        val userTotal: Int,
        val users: List<User>
){
        companion object{
                const val INVITE_PIN = "invitePin"
                const val CANCEL_PIN = "cancelPin"
        }
}
