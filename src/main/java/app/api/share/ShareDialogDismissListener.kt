/*
 * On dismiss, recycles the dialog's decoded QR bitmap and posts an EventBus NotificationRequest
 * named MCDECSRedPacketSharePosterDone so subscribers learn the dialog closed.
 */
package app.api.share

import android.content.DialogInterface
import com.elrotia.library.rn.event.NotificationRequest
import org.greenrobot.eventbus.EventBus

class ShareDialogDismissListener(val dialog: ShareDialog) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        this.dialog.qrBitmap?.recycle()
        EventBus.getDefault().post(NotificationRequest().apply { notifName = "MCDECSRedPacketSharePosterDone"  })
    }
}
