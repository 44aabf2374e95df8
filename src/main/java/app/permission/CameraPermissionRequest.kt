/*
 * Obtains camera access for an activity and reports the outcome through CameraPermissionCallback.
 * If CAMERA is already granted, requestCameraPermission sends the check to PermissionMediator with
 * a CameraPermissionResultForwarder. Otherwise it shows a ConfirmDialog at most once per 48 hours,
 * and dialogDesc can override the dialog's message. The dialog's cancel listener reports false,
 * and its confirm listener calls checkCameraPermission to ask the mediator again.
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

//相机权限
class CameraPermissionRequest {

    /**
     * Optional dialog message; when it is null, the grant_permission_camera string is used. It is
     * read inside the UI-thread runnable, so the value in place when that runnable runs is the one
     * shown.
     */
    var dialogDesc: String? = null
    val activity: Activity?
    val callback: CameraPermissionCallback?
    private val context: Context


    companion object {

        @JvmStatic
        val cameraPermissions = arrayOf(
                Manifest.permission.CAMERA
        )

        /**
         * Used by the retry listener; it passes the owner's activity and the single CAMERA entry
         * to the mediator.
         */
        fun checkCameraPermission(owner: CameraPermissionRequest) {
            PermissionMediator.checkPermission(owner.activity, cameraPermissions, CameraPermissionResultForwarder(owner), true)
        }
    }

    interface CameraPermissionCallback {
        fun onCameraPermission(hasPermission: Boolean?)
    }

    constructor(activity: Activity?, callback: CameraPermissionCallback?) {
        this.activity = activity
        this.callback = callback
        context = AppConfig.context
    }

    /**
     * Same as the two-argument constructor, then sets the custom dialog message.
     */
    constructor(activity: Activity?, callback: CameraPermissionCallback?, dialogDesc: String) : this(activity, callback) {
        this.dialogDesc = dialogDesc
    }


    fun requestCameraPermission() {

        if (activity == null) {
            callback?.onCameraPermission(false)
            return
        }

        // A granted CAMERA still goes through the mediator, so the callback gets its result from
        // the forwarder rather than a direct true.
        if (ExtendUtil.hasPermission(context, Manifest.permission.CAMERA)) {
            PermissionMediator.checkPermission(this.activity, cameraPermissions, CameraPermissionResultForwarder(this), true)
        } else {
            val lastSetTime = SharedPreferenceUtil.getSharedPreferences(context, "sp_key_permission_camera_dialog", 0L)
            // Same 172,800,000 ms window as the calendar check, but with its own key, so a
            // recently shown calendar or photo dialog does not suppress this one.
            if (System.currentTimeMillis() - lastSetTime <= 48 * 3600 * 1000) {
                callback?.onCameraPermission(false)
                return
            }

            activity.runOnUiThread(object : Runnable {
                override fun run() {
                    if (activity != null) {
                        val dialog = ConfirmDialog(activity)


                        val title = context.getString(R.string.camera_dialog_title)
                        val desc = dialogDesc ?: context.getString(R.string.grant_permission_camera)

                        dialog.showMessage(
                                title,
                                desc,
                                context.getString(R.string.dialog_cancel),
                                context.getString(R.string.dialog_confirm),
                                CameraDenyClickListener(this@CameraPermissionRequest, dialog),
                                CameraRetryClickListener(this@CameraPermissionRequest, dialog)
                        )

                        // The timestamp is saved only when show is reached; for a finishing or
                        // destroyed activity, this path calls no callback.
                        if (!activity.isFinishing && !activity.isDestroyed) {
                            SharedPreferenceUtil.setSharedPreferences(context, "sp_key_permission_camera_dialog", System.currentTimeMillis())
                            dialog.show()
                        }
                    }
                }
            })
        }

    }
}
