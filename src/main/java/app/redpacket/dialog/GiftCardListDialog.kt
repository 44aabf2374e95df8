/*
 * Full-screen dialog that lists gift cards in a height-capped RecyclerView. Taps on the root view
 * dismiss it, while the inner layout consumes its own taps. Card selection from the adapter goes
 * to GiftCardItemListener. The confirm button starts disabled and, through ConfirmClickListener,
 * passes selectedCardNo to confirmListener.
 */
package app.redpacket.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.elrotia.library.ui.view.MaxHeightRecyclerView
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.user.R
import com.elrotia.user.adapter.GiftCardInfoAdapter
import app.api.AppConfig

/**
 *描述：礼品卡列表弹窗
 */
class GiftCardListDialog(context: Context, themeResId: Int = R.style.custom_alert_dialog) : Dialog(context, themeResId) {

    var recyclerView: MaxHeightRecyclerView
    var confirmButton: View
    var adapter: GiftCardInfoAdapter

    var confirmListener: OnConfirmListener? = null
    /**
     * ConfirmClickListener reads this on confirm. It is null until something sets it.
     */
    var selectedCardNo: String? = null

    init {
        val view = View.inflate(context, R.layout.user_dialog_gift_card_list, null)
        setContentView(view)
        recyclerView = findViewById(R.id.recycler_view)
        confirmButton = findViewById(R.id.btn_confirm)
        // Starts disabled, and nothing in this class enables it.
        confirmButton.setEnabled(false)
        confirmButton.setOnClickListener(ConfirmClickListener(this))
        view.setOnClickListener(DismissClickListener(this))

        // Setting even a null listener marks the inner layout clickable, so taps inside it are
        // consumed and do not reach the root's dismiss handler.
        view.findViewById<View>(R.id.dialog_layout).setOnClickListener(null)
        adapter = GiftCardInfoAdapter(context)
        recyclerView.setAdapter(adapter)
        adapter.setOnCardSelectListener(GiftCardItemListener(this))

        recyclerView.setLayoutManager(LinearLayoutManager(context))
        // Caps the list at three quarters of AppConfig.screenHeight, multiplying before dividing;
        // for example, 2400 gives 1800.
        recyclerView.setViewMaxHeight(AppConfig.screenHeight * 3/4)

        window?.also {
            val layoutParams = it.attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
            it.attributes = layoutParams
            it.setWindowAnimations(R.style.custom_dialog_anim_style)
            it.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            it.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            it.statusBarColor = Color.TRANSPARENT
        }
    }

    override fun show() {
        val activity = ExtendUtil.findActivity(context)
        if (activity != null && activity.isFinishing) {
            return
        } else {
            super.show()
        }
    }

    interface OnConfirmListener {
        fun onConfirmBtnClick(cardNo: String?)
    }
}
