/*
 * Gathers media or storage, camera and audio-recording permissions for an activity and reports the
 * outcome through FileChoseCallback. requestFilePermission chooses a permission set by
 * AppSystemUtil.needHighPermission and sends a fully granted set to checkFilePermission. If
 * anything is missing, it shows a ConfirmDialog at most once per 48 hours. The dialog's cancel
 * listener reports false, and its confirm listener calls retryFilePermission, which reaches the
 * private checkFilePermission. Every mediator result arrives through the anonymous request built
 * there.
 */
package app.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import app.api.AppConfig
import app.ui.dialog.ConfirmDialog
import com.elrotia.library.R
import com.elrotia.library.utils.AppSystemUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.PermissionMediator
import com.elrotia.library.utils.SharedPreferenceUtil

//文件上传权限
class UploadTask {

    private val activity: Activity?
    val callback: FileChoseCallback?
    private val context: Context

    interface FileChoseCallback {
        fun onFileChosePermission(hasPermission: Boolean?)
    }

    companion object {

        /**
         * Set used when needHighPermission is true: six entries, the three READ_MEDIA ones plus
         * external-storage write, camera and audio recording.
         */
        val filePermissions = arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
        )


        /**
         * Set used otherwise: four entries, with READ_EXTERNAL_STORAGE in place of the three
         * READ_MEDIA ones.
         */
        val storageFilePermissions = arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
        )

        //重新尝试申请
        fun retryFilePermission(owner: UploadTask) {
            // Companion code can call the private checkFilePermission, which is how the retry
            // listener reaches it.
            owner.checkFilePermission()
        }
    }

    constructor(activity: Activity?, callback: FileChoseCallback?) {
        this.activity = activity
        this.callback = callback
        context = AppConfig.context
    }

    fun requestFilePermission() {

        if (activity == null) {
            callback?.onFileChosePermission(false)
            return
        }

        // needRequest ends up true only when every permission of the chosen set is already held.
        // For example, with the high set and CAMERA missing, the && chain gives false and the
        // dialog path is taken.
        var needRequest = false

        if (AppSystemUtil.needHighPermission()) {
            needRequest = ExtendUtil.hasPermission(context, Manifest.permission.READ_MEDIA_IMAGES)
                    && ExtendUtil.hasPermission(context, Manifest.permission.READ_MEDIA_VIDEO)
                    && ExtendUtil.hasPermission(context, Manifest.permission.READ_MEDIA_AUDIO)
                    && ExtendUtil.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && ExtendUtil.hasPermission(context, Manifest.permission.CAMERA)
                    && ExtendUtil.hasPermission(context, Manifest.permission.RECORD_AUDIO)
        } else {
            needRequest = ExtendUtil.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    && ExtendUtil.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && ExtendUtil.hasPermission(context, Manifest.permission.CAMERA)
                    && ExtendUtil.hasPermission(context, Manifest.permission.RECORD_AUDIO)

        }
        if (needRequest) {
            checkFilePermission()
        } else {
            val lastSetTime = SharedPreferenceUtil.getSharedPreferences(context, "sp_key_permission_file_chose_dialog", 0L)
            // The window is 48*3600*1000 = 172,800,000 ms under a key of its own. A missing key
            // reads as 0, so without a stored time this check passes and the dialog path
            // continues.
            if (System.currentTimeMillis() - lastSetTime <= 48 * 3600 * 1000) { //48小时不再提示
                callback?.onFileChosePermission(false)
                return
            }

            activity.runOnUiThread(object : Runnable {
                override fun run() {
                    if (activity != null) {
                        val dialog = ConfirmDialog(activity)

                        dialog.showMessage(
                                context.getString(R.string.photo_dialog_title),
                                context.getString(R.string.grant_permission_photo),
                                context.getString(R.string.dialog_cancel),
                                context.getString(R.string.dialog_confirm),
                                FileChoseDenyClickListener(this@UploadTask, dialog),
                                FileChoseRetryClickListener(this@UploadTask, dialog)
                        )
                        // Only a live activity gets the dialog and the stored time; otherwise
                        // nothing is stored and this path calls no callback.
                        if (!activity.isFinishing && !activity.isDestroyed) {
                            SharedPreferenceUtil.setSharedPreferences(context, "sp_key_permission_file_chose_dialog", System.currentTimeMillis())
                            dialog.show()
                        }
                    }
                }
            })
        }
    }

    /**
     * The set is chosen again here by the same needHighPermission test as in
     * requestFilePermission. Both onPermissionRequest overloads run the inherited behaviour, then
     * forward hasPermission to the callback, skipping a null callback.
     */
    private fun checkFilePermission() {
        PermissionMediator.checkPermission(activity, if (AppSystemUtil.needHighPermission()) filePermissions else storageFilePermissions, object : PermissionMediator.DefaultPermissionRequest() {
            override fun onPermissionRequest(hasPermission: Boolean, permission: String) {
                super.onPermissionRequest(hasPermission, permission)
                callback?.onFileChosePermission(hasPermission)
            }

            override fun onPermissionRequest(hasPermission: Boolean, permissions: Array<out String>, grantResult: IntArray?) {
                super.onPermissionRequest(hasPermission, permissions, grantResult)
                callback?.onFileChosePermission(hasPermission)
            }
        },
                true)

    }
}
