/*
 * Builds the consent dialog in init from the images passed in; the text and the agree listener
 * arrive later through bindAgreement. If bindAgreement has not run before show, the dialog has no
 * text and its button only closes it. Agree dismisses first and then notifies the listener, while
 * a touch outside cancels without notifying.
 */
package app.home.callback

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import app.api.AppConfig
import com.elrotia.library.ui.view.McdImage
import com.ralnotra.gma.cn.R

/**
 * The AI photo rules (with the consent to use the photo) and one agree button, on the activity's
 * background and head images.
 */
class AgreementDialog(
    context: Context,
    secondFloor: Boolean,
    bgImg: String?,
    headImg: String?
) : Dialog(context) {

    interface AgreementListener {
        fun onAgreeClick()
    }

    private val textView: TextView
    /**
     * Null until bindAgreement runs; a tap before that only dismisses the dialog.
     */
    private var listener: AgreementListener? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.home_second_floor_agreement_dialog, null)
        setContentView(view)
        view.findViewById<McdImage>(R.id.iv_agreement_bg).setImageUrl(bgImg ?: "")
        view.findViewById<McdImage>(R.id.iv_agreement_head).setImageUrl(headImg ?: "")
        textView = view.findViewById(R.id.tv_agreement)
        view.findViewById<TextView>(R.id.tv_agreement_agree).setOnClickListener {
            dismiss()
            listener?.onAgreeClick()
        }
        // Closing the dialog by an outside tap never reaches the listener, so consent stays
        // ungiven.
        setCanceledOnTouchOutside(true)
        window?.attributes = window?.attributes?.apply {
            width = AppConfig.screenWidth * 4 / 5
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // Placed at the bottom on the second floor and centered on the standalone page.
        window?.setGravity(if (secondFloor) Gravity.BOTTOM else Gravity.CENTER)
    }

    fun bindAgreement(text: String?, listener: AgreementListener?) {
        textView.text = text
        this.listener = listener
    }

    override fun show() {
        val host = context as? Activity
        // Does not show for a finishing or destroyed activity, where adding a window throws.
        if (host != null && (host.isFinishing || host.isDestroyed)) {
            return
        }
        super.show()
    }
}
