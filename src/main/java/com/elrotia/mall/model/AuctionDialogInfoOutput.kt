/*
 * Carries a single nullable message string, which stays null until assigned.
 */
package com.elrotia.mall.model

class AuctionDialogInfoOutput {
    var msg:String? = null

}
