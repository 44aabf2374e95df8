/*
 * Applies the card chosen in the gift card dialog to the payment adapter. After dismissing the
 * dialog, it stores the card number, moves the selection to the gift card row and formats that
 * row's balance. It then passes the row's code, name, card number and two prompt flags to the
 * adapter callback, and finally shows the payment channels.
 */
package pay.recharge.dialog

import android.view.View
import com.elrotia.library.utils.StringUtil
import com.elrotia.pay.adapter.PaymentAdapter
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

// 实现确认按钮点击监听器
class GiftCardConfirmListener(
    private val dialog: GiftCardDialog
) : View.OnClickListener {
    
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        dialog.dismiss()
        dialog.listener?.let {
            val cardCode = dialog.cardCode
            val balance = dialog.balance
            
            with(it as PaymentAdapter.GiftCardCallback) {
                // 更新选中的卡号
                this.adapter.cardNo = cardCode
                
                // 通知原选中项更新
                this.adapter.notifyItemChanged(this.adapter.selectedIndex, 0xffffffff.toInt())
                
                // 更新选中索引为礼品卡
                this.adapter.selectedIndex = this.adapter.giftCardIndex
                
                // The old selectedIndex row is notified before the index is changed, so both the
                // previously selected row and the gift card row redraw; this block reads and
                // writes the gift card channel.
                with(this.adapter.channels[this.adapter.selectedIndex]) {
                    // 更新余额显示
                    this.balance = if (balance != null) StringUtil.getFormatPrice(balance) else null
                    
                    // 通知更新UI
                    adapter.notifyItemChanged(adapter.giftCardIndex, 0xffffffff.toInt())
                    
                    // 根据密码状态计算标志
                    val showLowBalancePrompt = this.pwStatus?.let { status -> 2 == status } ?: false
                    // A null pwStatus leaves both flags false; status 2 sets the last argument,
                    // while status 4 sets the fourth one and swaps the displayed name to pwName.
                    val showPwPrompt = this.pwStatus?.let { status -> 4 == status } ?: false
                    
                    // 通知选择支付方式
                    adapter.callback?.selectPaymentMethod(
                        this.code.orEmpty(), // 支付方式编码
                        (if (showPwPrompt) this.pwName else this.name).orEmpty(), // 支付方式名称
                        adapter.cardNo, // 卡号
                        showPwPrompt,
                        showLowBalancePrompt
                    )
                }
                
                // 显示支付通道
                this.adapter.callback?.showPaymentChannels()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
