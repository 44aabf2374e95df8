/*
 * Serializable holder for an optional wallet account and an optional gift card list.
 */
package com.elrotia.pay.model

import com.elrotia.library.model.GiftCardInfo

import java.io.Serializable
import java.util.ArrayList

class ExtraInfo : Serializable{
    var mWalletExtraInfo: WalletAccount? = null
    var expressPayExtraInfo : ArrayList<GiftCardInfo>? = null
}
