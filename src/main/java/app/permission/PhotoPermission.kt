package app.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import app.api.AppConfig
import com.elrotia.library.utils.AppSystemUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.PermissionMediator
import com.elrotia.library.utils.SharedPreferenceUtil

//相册权限
class PhotoPermission {
    val activity: Activity?
    val callback: PhotoPermissionCallback?

    val context: Context

    interface PhotoPermissionCallback{
        fun onPhotoPermission(hasPermission: Boolean?)
    }

    companion object {
        val photoPermissions = arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.CAMERA
        )

        /**
         * Used when AppSystemUtil.needHighPermission() is false; photoPermissions is used
         * otherwise.
         */
        val storageCameraPermissions = arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        )

        /**
         * A retry simply repeats the full request.
         */
        fun retryPhotoPermission(owner: PhotoPermission) {
            owner.requestPhotoPermission()
        }
    }


    constructor(activity: Activity?, callback: PhotoPermissionCallback?) {
        this.activity = activity
        this.callback = callback
        context = AppConfig.context
    }

    /**
     * Always asks the mediator. There is no activity check, dialog or 48-hour wait here. A null
     * callback is skipped.
     */
    fun requestPhotoPermission() {

        PermissionMediator.checkPermission(activity, if (AppSystemUtil.needHighPermission()) photoPermissions else storageCameraPermissions, object : PermissionMediator.DefaultPermissionRequest() {
                    override fun onPermissionRequest(hasPermission: Boolean, permission: String) {
                        super.onPermissionRequest(hasPermission, permission)
                        callback?.onPhotoPermission(hasPermission)
                    }

                    override fun onPermissionRequest(hasPermission: Boolean, permissions: Array<out String>, grantResult: IntArray?) {
                        super.onPermissionRequest(hasPermission, permissions, grantResult)
                        callback?.onPhotoPermission(hasPermission)
                    }
                },
                true);
    }

    /**
     * All photo permissions already held: the mediator still runs, so the callback gets its result.
     */
    fun onPermissionGranted() {
        requestPhotoPermission()
    }

    /**
     * Without an activity the callback gets false. Held permissions go to the request; missing ones
     * are explained by PhotoDialogRunnable, at most once per 48 hours (inside that window the
     * callback gets false).
     */
    fun checkPhotoPermission() {
        if (activity == null) {
            callback?.onPhotoPermission(false)
            return
        }
        val permissions = if (AppSystemUtil.needHighPermission()) photoPermissions else storageCameraPermissions
        if (permissions.all { ExtendUtil.hasPermission(context, it) }) {
            onPermissionGranted()
            return
        }
        val lastShown = SharedPreferenceUtil.getSharedPreferences(context, "sp_key_permission_file_chose_and_camera_dialog", 0L)
        if (System.currentTimeMillis() - lastShown <= 48 * 3600 * 1000) { //48小时不再提示
            callback?.onPhotoPermission(false)
            return
        }
        activity.runOnUiThread(PhotoDialogRunnable(this))
    }
}
