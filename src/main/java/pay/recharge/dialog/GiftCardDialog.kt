/*
 * Builds a full-window dialog that lists gift cards in a height-capped RecyclerView, with close
 * and confirm buttons. Picking a card in GiftCardInfoAdapter goes through GiftCardSelectListener,
 * which stores cardCode and balance on this dialog and enables confirm. The confirm and close
 * listeners later read those fields and pass them on through listener, which they cast to a
 * payment adapter callback. The listener must therefore be set before either button is pressed.
 */
package pay.recharge.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.elrotia.library.ui.view.MaxHeightRecyclerView
import com.elrotia.pay.R
import com.elrotia.pay.adapter.GiftCardInfoAdapter
import app.api.AppConfig

// 礼品卡列表弹窗类
class GiftCardDialog(
    context: Context,
    themeResId: Int = R.style.custom_alert_dialog
) : Dialog(context, themeResId) {
    
    // 用户选中的礼品卡编码
    var cardCode: String? = null
    // 用户选中的礼品卡余额
    var balance: Int? = null
    // 弹窗事件监听器
    var listener: GiftCardListener? = null
    // 礼品卡列表
    lateinit var recyclerView: MaxHeightRecyclerView
    // 确认按钮
    lateinit var btnConfirm: View
    
    // 礼品卡列表适配器
    val adapter: GiftCardInfoAdapter
    
    /**
     * The button listeners receive this before adapter is assigned; they only read the dialog's
     * fields when clicked, by which time init has finished.
     */
    init {
        // 设置弹窗布局
        val contentView = View.inflate(context, R.layout.pay_dialog_gift_card_list, null)
        setContentView(contentView)
        
        // 初始化列表视图
        recyclerView = findViewById(R.id.recycler_view)
        
        // 初始化确认按钮
        btnConfirm = findViewById<View>(R.id.btn_confirm)
        // 确认按钮初始禁用状态
        btnConfirm.isEnabled = false
        
        // 设置确认按钮点击监听
        btnConfirm.setOnClickListener(GiftCardConfirmListener(this))
        
        // 设置关闭按钮点击监听（使用GiftCardCloseListener）
        findViewById<View>(R.id.btn_close).setOnClickListener(GiftCardCloseListener(this))
        
        // 初始化适配器
        adapter = GiftCardInfoAdapter(context)
        
        // 设置列表适配器和布局管理器
        recyclerView.apply {
            // Inside apply, a bare adapter names the RecyclerView's own property, so the dialog's
            // adapter has to be reached through the qualified this.
            adapter = this@GiftCardDialog.adapter
            layoutManager = LinearLayoutManager(context)
        }
        
        // 设置礼品卡选择监听
        adapter.setListener(GiftCardSelectListener(this))
        
        // 设置列表最大高度为屏幕高度的四分之三
        recyclerView.setViewMaxHeight((AppConfig.screenHeight * 3) / 4)
        
        // 设置弹窗样式
        window?.let {
            // 设置弹窗宽高为全屏
            val layoutParams = it.attributes
            // Match-parent width and height make the window cover the whole screen, and the
            // translucent bar flags below let it extend under the system bars.
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            it.attributes = layoutParams
            
            // 设置窗口动画
            it.setWindowAnimations(R.style.custom_dialog_anim_style)
            
            // 允许内容延伸到系统栏
            it.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            it.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            it.statusBarColor = Color.TRANSPARENT
        }
    }
    
    override fun show() {
        // 检查上下文是否有效
        val context = getContext()
        // Showing over a finishing Activity is skipped, so nothing is attached to a closing
        // window; a context that is not an Activity is always shown.
        if (context is Activity && context.isFinishing) {
            return
        }
        super.show()
    }
    
    // 弹窗事件监听器接口
    interface GiftCardListener
}
