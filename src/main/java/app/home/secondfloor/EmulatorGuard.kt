package app.home.secondfloor

import android.content.Context
import app.ui.loading.LoadingDialogView
import app.ui.loading.LoadingHost
import com.elrotia.library.utils.AppSystemUtil
import com.facebook.drawee.backends.pipeline.Fresco
import com.elrotia.library.utils.DialogUtil
import com.ralnotra.gma.cn.R

class EmulatorGuard(
    @JvmField val context: Context
) : LoadingHost<LoadingDialogView> {
    /**
     * Returns true when an emulator is detected and the blocking dialog is shown, false otherwise.
     */
    fun showEmulatorDialog(): Boolean {
        if (AppSystemUtil.isEmulator()) {
            val alertDialog = DialogUtil.createCustomDialog(
                context,
                "",
                context.getString(R.string.alert_title_emulator),
                "",
                context.getString(R.string.common_ok),
                null,
                ExitDialogListener(this)
            )
            // The dialog cannot be dismissed by back or outside taps, so the confirm button that
            // finishes the activity is the only way out.
            alertDialog.setCancelable(false)
            alertDialog.setCanceledOnTouchOutside(false)
            alertDialog.show()
            return true
        }
        return false
    }

    /**
     * Called once the launch goes on: drops the decoded images the image pipeline holds in memory
     * from before, so the launch's pictures are decoded afresh.
     */
    fun clearCatch() {
        if (Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().clearMemoryCaches()
        }
    }
}
