/*
 * Builds a full-width, vertically centred confirmation dialog whose single confirm button closes
 * it through CallMdsDismissListener. All setup runs in the constructor, and show() returns without
 * displaying once the owning activity is destroyed.
 */
package app.store.dialog

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.TextView
import com.elrotia.library.utils.DialogUtil
import com.elrotia.product.R

class CallMdsDialog(val activity: Activity): Dialog(activity) {
    val confirmButton: TextView

    init {
        setContentView(LayoutInflater.from(activity).inflate(R.layout.product_dialog_call_mds, null))
        confirmButton = findViewById(R.id.call_mds_confirm)
        confirmButton.setOnClickListener(CallMdsDismissListener(this))
        // If window is null the whole chain is skipped; reassigning attributes inside also pushes
        // the edited width and height back to the window.
        window?.attributes?.apply{
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }?.also {
            window?.attributes = it
            window?.setGravity(Gravity.CENTER)

            window?.let {
                it.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                it.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
                it.setBackgroundDrawableResource(R.color.lib_transparent)
            }
        }
    }

    override fun show() {
        // activity已经destroy时不再show dialog
        if (DialogUtil.checkActivityIsDestroy(activity)) return
        super.show()
    }
}
