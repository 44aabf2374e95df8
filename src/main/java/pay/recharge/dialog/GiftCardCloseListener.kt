/*
 * Handles the gift card list's close button by dismissing the dialog and, if a listener is set,
 * checking whether the payment adapter still holds a card number while the dialog has no chosen
 * card. In that case it clears the adapter's gift card selection and tells the callback no method
 * is chosen. Whenever a listener is set, it then asks the callback to show the payment channels.
 */
package pay.recharge.dialog

import android.view.View
import com.elrotia.pay.adapter.PaymentAdapter
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

// 实现关闭按钮点击监听器（用于礼品卡列表）
class GiftCardCloseListener(
    private val dialog: GiftCardDialog
) : View.OnClickListener {
    
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        dialog.dismiss()
        dialog.listener?.let {
            val cardCode = dialog.cardCode
            
            // The dialog's listener must be a PaymentAdapter.GiftCardCallback; any other type
            // makes this cast throw before anything is reset.
            with(it as PaymentAdapter.GiftCardCallback) {
                // 处理礼品卡选择逻辑
                if (this.adapter.cardNo != null && cardCode == null) {
                    // 清除已选择的礼品卡数据
                    this.adapter.cardNo = null
                    this.adapter.channels[this.adapter.giftCardIndex].balance = null
                    this.adapter.selectedIndex = -1
                    
                    // 通知礼品卡数据发生变化
                    this.adapter.notifyItemChanged(this.adapter.giftCardIndex, 0xffffffff.toInt())
                    
                    // 通知选择支付方式界面更新
                    this.adapter.callback?.selectPaymentMethod("", "", null, false, false)
                }
                
                // 通知显示支付通道界面
                this.adapter.callback?.showPaymentChannels()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
