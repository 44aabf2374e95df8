/*
 * Decides whether to ask for write-storage permission and reports the outcome through
 * SaveFilePermissionCallback. checkSaveFilePermission is the entry point. With no activity it
 * answers false. With the permission already held it goes straight to the request through
 * PermissionMediator, which reports the result. Otherwise it shows an explanation dialog at most
 * once per 48 hours and answers false while that wait runs. The time the dialog was shown is kept
 * in shared preferences under one key, and the dialog's two buttons get listeners that hold this
 * helper and the dialog.
 */
package app.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import androidx.core.app.ActivityCompat
import app.api.AppConfig
import app.ui.dialog.ConfirmDialog
import com.elrotia.library.R
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.PermissionMediator
import com.elrotia.library.utils.SharedPreferenceUtil

//保存文件权限
class SaveFilePermissionHelper(val activity: Activity?, val callback: SaveFilePermissionCallback?) {

    /**
     * Strings and preferences use this context rather than the activity; only the dialog is built
     * on the activity.
     */
    private val context: Context = AppConfig.context

    interface SaveFilePermissionCallback {
        fun onSaveFilePermission(hasPermission: Boolean?)
    }

    companion object {

        @JvmStatic
        val saveFilePermissions = arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

        /**
         * Confirm button of the explanation dialog: the system request, with no 48-hour wait.
         */
        @JvmStatic
        fun onSaveFileDialogConfirmed(owner: SaveFilePermissionHelper) {
            // Skips both the 48-hour check and the explanation dialog and goes straight to
            // PermissionMediator.
            owner.requestSaveFilePermission()
        }

        /**
         * True when the system would show its rationale, i.e. the user refused once but did not
         * choose "don't ask again".
         */
        @JvmStatic
        fun shouldShowPermissionRationale(activity: Activity?): Boolean {
            // A null activity gives false without asking the system.
            return activity != null && ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    private fun requestSaveFilePermission() {
        // Both result overloads first run the default handling and then forward hasPermission to
        // the callback, so the caller hears the same way whichever overload fires.
        PermissionMediator.checkPermission(activity, saveFilePermissions, object : PermissionMediator.DefaultPermissionRequest() {
            override fun onPermissionRequest(hasPermission: Boolean, permission: String) {
                super.onPermissionRequest(hasPermission, permission)
                callback?.onSaveFilePermission(hasPermission)
            }

            override fun onPermissionRequest(hasPermission: Boolean, permissions: Array<out String>, grantResult: IntArray?) {
                super.onPermissionRequest(hasPermission, permissions, grantResult)
                callback?.onSaveFilePermission(hasPermission)
            }
        }, true)
    }

    fun checkSaveFilePermission() {
        if (activity == null) {
            callback?.onSaveFilePermission(false)
            return
        }
        if (ExtendUtil.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestSaveFilePermission()
            return
        }
        val lastSetTime = SharedPreferenceUtil.getSharedPreferences(context, "sp_key_permission_save_file_dialog", 0L)
        // 48 * 3600 * 1000 = 172,800,000 ms, well inside Int range. With no stored time the
        // default 0 makes the difference the whole current time, so the first check shows the
        // dialog. A check 10 hours after a shown dialog answers false.
        if (System.currentTimeMillis() - lastSetTime <= 48 * 3600 * 1000) { //48小时不再提示
            callback?.onSaveFilePermission(false)
            return
        }
        // Dialogs must be created on the main thread, so the check can also be started from a
        // background thread.
        activity.runOnUiThread {
            val dialog = ConfirmDialog(activity)
            dialog.showMessage(
                    context.getString(R.string.photo_dialog_title),
                    context.getString(R.string.grant_permission_album),
                    context.getString(R.string.dialog_cancel),
                    context.getString(R.string.dialog_confirm),
                    SaveFileDenyClickListener(this, dialog),
                    SaveFileRetryClickListener(this, dialog)
            )
            // The time is stored only when the dialog is really shown, so a closing activity does
            // not start the 48-hour wait.
            if (!activity.isFinishing && !activity.isDestroyed) {
                SharedPreferenceUtil.setSharedPreferences(context, "sp_key_permission_save_file_dialog", System.currentTimeMillis())
                dialog.show()
            }
        }
    }
}
