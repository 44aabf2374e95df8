/*
 * Full-screen transparent dialog that shows a store's share QR code and lets the user share it.
 * onCreate inflates the layout, wires the share-icon, root and close listeners, and decodes the
 * Base64 QR image from storeInfo. The dismiss listener later recycles that bitmap. A tap on the
 * share icon goes through the companion share function, which builds a ShareModel from storeInfo,
 * hands it to an ImageShareItem, dismisses the dialog and logs the click.
 */
package app.api.share

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.elrotia.library.R
import com.elrotia.library.model.sso.ShareModel
import com.elrotia.library.model.store.StoreInfoOutput
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.utils.BitmapUtil
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.ExtendUtil

class ShareDialog : Dialog {

    var storeInfo: StoreInfoOutput? = null
    var trackPage = ""
    lateinit var rootLayout: View
    lateinit var qrCodeImg: ImageView
    lateinit var closeIcon: TextView
    /**
     * Kept so that ShareDialogDismissListener can recycle it. It stays null when no image string
     * was present or decoding returned null.
     */
    var qrBitmap: Bitmap? = null
    lateinit var shareIcon: ImageView

    constructor(context: Context, storeInfo: StoreInfoOutput?, trackPage: String) : super(context) {
        this.storeInfo = storeInfo
        this.trackPage = trackPage
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rootLayout = View.inflate(context, R.layout.lib_dialog_share_red_packet, null)
        setContentView(rootLayout)
        qrCodeImg = rootLayout.findViewById(R.id.iv_wechat_qr)
        closeIcon = rootLayout.findViewById(R.id.tv_close)
        shareIcon = rootLayout.findViewById(R.id.iv_wx)
        shareIcon.setOnClickListener(ShareIconClickListener(this))
        rootLayout.setOnClickListener(RootClickListener(this))
        closeIcon.setOnClickListener(CloseClickListener(this))

        window?.setBackgroundDrawableResource(R.color.lib_transparent)
        DialogUtil.setDialog(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setOnDismissListener(ShareDialogDismissListener(this))
        if (storeInfo == null) {
            // With no store info there is nothing to show, so dismiss is posted to the root view's
            // queue and runs after onCreate returns.
            rootLayout.post { this.dismiss() }
        }else{
            // An empty image string hides the whole QR container. Otherwise, a null decode result
            // leaves the image view unset.
            if (storeInfo!!.imageBase64String.isNullOrEmpty()) {
                val qrContainer = findViewById<ConstraintLayout>(R.id.ll_qr_container)
                qrContainer.visibility = View.GONE
            } else {
                qrBitmap = BitmapUtil.stringToBitmap(storeInfo!!.imageBase64String)
                qrBitmap?.apply {
                    qrCodeImg.setImageBitmap(this)
                }
            }
        }
    }

    companion object {
        fun share(dialog: ShareDialog, type: Int) {
            val sensorsType: String
            // Only type 0 is labelled as a WeChat share for tracking, and every other value counts
            // as copy link.
            if (type == 0) {
                sensorsType = "分享到微信"
            } else {
                sensorsType = "复制链接"
            }
            // The clicked type changes only the tracking label. The share itself always goes
            // through an ImageShareItem built with 3.
            val shareItem = ImageShareItem(dialog.context, 3)
            val model = ShareModel().apply {
                url = dialog.storeInfo?.url
                userName = dialog.storeInfo?.userName
                path = dialog.storeInfo?.path
                title = dialog.storeInfo?.title
                // content repeats the store title, since no separate description is read from
                // storeInfo.
                content = dialog.storeInfo?.title
                isRoundBg = true
                thumbUrl = dialog.storeInfo?.thumbUrl
                posterBase64Img = dialog.storeInfo?.imageBase64String
            }
            shareItem.share(model)
            // Dismissing here also fires ShareDialogDismissListener, which recycles qrBitmap. The
            // model keeps only the Base64 string, not that bitmap.
            dialog.dismiss()
            AppTrackUtil.shareClick(dialog.trackPage, dialog.trackPage, sensorsType)

        }
    }

    override fun show() {
        val activity = ExtendUtil.findActivity(context)
        // Showing is skipped when the host activity is finishing. If no activity is found, the
        // dialog is shown anyway.
        if (activity != null && activity.isFinishing) {
            return
        }
        super.show()
    }
}
