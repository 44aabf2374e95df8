package app.order.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import app.router.UrlRouter
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.order.R
import com.elrotia.order.model.detail.BannerKeyItem
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import kotlin.jvm.JvmOverloads

/**
 * Full-screen dialog that shows a banner item's popup title, key text and button image, and
 * reports expose and click events. All content is bound in init, so the item given to the
 * constructor decides what is shown. setBannerItem only swaps the stored item, which the share
 * button then uses for its jump URL. Closing by the close button, an outside touch or back is
 * tracked as a close click. Closing by the share button is not, because it sets shareClicked
 * first.
 */
class PopupBannerDialog @JvmOverloads constructor(context: Context, data: BannerKeyItem) : Dialog(context, R.style.custom_alert_dialog) , View.OnClickListener {

    private var bannerItem: BannerKeyItem? = data
    private var titleView: TextView?= null
    private var messageView: TextView?= null
    private var shareButton: McdImage?= null
    private var closeButton: ImageView?= null
    /**
     * Once set it stays true, so every later dismiss of this instance also skips the close event.
     */
    private var shareClicked = false

    init {
        // Views are looked up once here and kept in the nullable fields, which onClick and the
        // bindings below read.
        val rootView = LayoutInflater.from(context.applicationContext).inflate(R.layout.order_detail_share_dialog, null)
        setContentView(rootView)
        titleView = rootView.findViewById(R.id.tv_title)
        messageView = rootView.findViewById(R.id.layout_message)
        shareButton = rootView.findViewById(R.id.iv_share_btn)
        closeButton = rootView.findViewById(R.id.iv_close)
        closeButton?.setOnClickListener(this)
        shareButton?.setOnClickListener(this)
        setCanceledOnTouchOutside(true)

        // Stretches the window to fill the screen and makes the status and navigation bars
        // translucent, so the dialog can draw behind them.
        val layoutParams = window?.attributes
        layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams?.height = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = layoutParams
        window?.setWindowAnimations(R.style.custom_dialog_anim_style)
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)

        titleView?.text = bannerItem?.popupTitle
        shareButton?.setScaleImageUrl(bannerItem?.popupBtnImg)
        messageView?.text = bannerItem?.key
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close -> {
                dismiss()
            }

            R.id.iv_share_btn -> {
                // Must come before dismiss(), which reads this flag to leave out the close event.
                shareClicked = true

                dismiss()

                // 公众号
                UrlRouter.openUrl(context, bannerItem?.popupJumpUrl)

                val popupBtnClickMap = hashMapOf<String, Any>(
                    "popup_type" to "提示弹窗",
                    "popup_name" to "麦麦口令已复制",
                    "button_name" to "去公众号领取",
                    "belong_page" to "订单详情页")
                AppTrackUtil.track("popupClick", popupBtnClickMap)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    fun setBannerItem(orderKey: BannerKeyItem) {
        this.bannerItem = orderKey
    }

    override fun show() {
        val activity = ExtendUtil.findActivity(context)
        // When the host activity is finishing, neither the dialog nor the expose event goes out.
        // When no activity is found, the dialog is shown anyway.
        if (activity != null) {
            if (activity.isFinishing) {
                return
            }
        }
        super.show()

        val popupShowMap = hashMapOf<String, Any>(
            "popup_type" to "提示弹窗",
            "popup_name" to "麦麦口令已复制",
            "belong_page" to "订单详情页")
        AppTrackUtil.track("popupExpose", popupShowMap)
    }

    override fun dismiss() {
        super.dismiss()

        // Closing by the share button is counted as that button's click, not as a close.
        if (shareClicked) {
            // 去公众号领取按钮点击不属于关闭按钮事件
            return
        }

        val popupCloseMap = hashMapOf<String, Any>(
            "popup_type" to "提示弹窗",
            "popup_name" to "麦麦口令已复制")
        popupCloseMap["button_name"] = "关闭"
        popupCloseMap["belong_page"] = "订单详情页"
        AppTrackUtil.track("popupClick", popupCloseMap)
    }
}
