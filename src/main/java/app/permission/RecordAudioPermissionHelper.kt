/*
 * Asks for record-audio permission and reports the outcome to the callback as a Boolean. If the
 * permission is already held, the mediator is asked directly. If it is missing, a confirm dialog
 * explains the need at most once every 48 hours, with the time tracked in shared preferences.
 * Cancel reports false; confirm goes on to the mediator request.
 */
package app.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import app.api.AppConfig
import app.ui.dialog.ConfirmDialog
import com.elrotia.library.R
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.PermissionMediator
import com.elrotia.library.utils.SharedPreferenceUtil

//录音权限
class RecordAudioPermissionHelper(val activity: Activity?, val callback: RecordAudioPermissionCallback?) {

    /**
     * The application context serves strings, preferences and the permission check, independent of
     * activity.
     */
    private val context: Context = AppConfig.context

    interface RecordAudioPermissionCallback {
        fun onRecordAudioPermission(hasPermission: Boolean?)
    }

    companion object {

        /**
         * A one-element array, since the mediator takes permissions as an array.
         */
        @JvmStatic
        val recordAudioPermissions = arrayOf(
                Manifest.permission.RECORD_AUDIO
        )
    }

    /**
     * Relays the mediator's grant flag from either overload after the base class runs. It is
     * reached only once activity is known to be non-null.
     */
    private fun requestRecordAudioPermission() {
        PermissionMediator.checkPermission(activity, recordAudioPermissions, object : PermissionMediator.DefaultPermissionRequest() {
            override fun onPermissionRequest(hasPermission: Boolean, permission: String) {
                super.onPermissionRequest(hasPermission, permission)
                callback?.onRecordAudioPermission(hasPermission)
            }

            override fun onPermissionRequest(hasPermission: Boolean, permissions: Array<out String>, grantResult: IntArray?) {
                super.onPermissionRequest(hasPermission, permissions, grantResult)
                callback?.onRecordAudioPermission(hasPermission)
            }
        }, true)
    }

    /**
     * A held permission goes straight to the request; a missing one is explained in a dialog first,
     * at most once per 48 hours (inside that window the callback gets false).
     */
    fun checkRecordAudioPermission() {
        // Without an activity neither a dialog nor a request is possible, so the callback gets
        // false at once.
        if (activity == null) {
            callback?.onRecordAudioPermission(false)
            return
        }
        // A permission that is already held still goes through the mediator, so the answer always
        // comes from the same path.
        if (ExtendUtil.hasPermission(context, Manifest.permission.RECORD_AUDIO)) {
            requestRecordAudioPermission()
            return
        }
        val lastSetTime = SharedPreferenceUtil.getSharedPreferences(context, "sp_key_permission_record_audio_dialog", 0L)
        // For example, a dialog shown 10 hours ago gives 36,000,000 ms, which is no more than
        // 172,800,000, so the callback gets false and no dialog appears.
        if (System.currentTimeMillis() - lastSetTime <= 48 * 3600 * 1000) { //48小时不再提示
            callback?.onRecordAudioPermission(false)
            return
        }
        activity.runOnUiThread {
            val dialog = ConfirmDialog(activity)
            dialog.showMessage(
                    context.getString(R.string.record_audio_dialog_title),
                    context.getString(R.string.grant_permission_record_audio),
                    context.getString(R.string.dialog_cancel),
                    context.getString(R.string.dialog_confirm),
                    object : ConfirmDialog.DialogButtonListener {
                        override fun onButtonClick(view: android.view.View) {
                            dialog.dismiss()
                            // Cancel reports false and sends no system request.
                            callback?.onRecordAudioPermission(false)
                        }
                    },
                    object : ConfirmDialog.DialogButtonListener {
                        override fun onButtonClick(view: android.view.View) {
                            dialog.dismiss()
                            // Confirm closes the dialog, then asks the mediator, whose answer
                            // reaches the callback.
                            requestRecordAudioPermission()
                        }
                    }
            )
            // The time is stored only when the dialog really shows, so a closing activity does not
            // start the 48-hour window.
            if (!activity.isFinishing && !activity.isDestroyed) {
                SharedPreferenceUtil.setSharedPreferences(context, "sp_key_permission_record_audio_dialog", System.currentTimeMillis())
                dialog.show()
            }
        }
    }
}
