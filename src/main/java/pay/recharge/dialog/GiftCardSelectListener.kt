/*
 * Copies each selection from the gift card list into the dialog's cardCode and balance, which the
 * confirm listener reads later; a null card number clears the choice and disables confirm.
 */
package pay.recharge.dialog

import com.elrotia.pay.adapter.GiftCardInfoAdapter

// 实现礼品卡选择监听器
class GiftCardSelectListener(
    private val dialog: GiftCardDialog
) : GiftCardInfoAdapter.CardSelectionListener {
    
    override fun dialog(cardNo: String?, balance: Int?) {
        dialog.cardCode = cardNo
        dialog.balance = balance
        // 根据是否选择了礼品卡来设置确认按钮的可用状态
        dialog.btnConfirm.isEnabled = dialog.cardCode != null
    }
}
