package app.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import app.api.AppConfig
import com.elrotia.library.utils.AppSystemUtil
import com.elrotia.library.utils.PermissionMediator

//相册权限
class PhotoPermission {
    val activity: Activity?
    val callback: PhotoPermissionCallback?

    val context: Context

    /**
     * Declares nothing. Results are delivered by casting the callback to PhotoCallbackAdapter.
     */
    interface PhotoPermissionCallback{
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
        context = AppConfig.getContext()
    }

    /**
     * Always asks the mediator. There is no activity check, dialog or 48-hour wait here. A null
     * callback passes the nullable cast and is skipped.
     */
    fun requestPhotoPermission() {

        PermissionMediator.checkPermission(activity, if (AppSystemUtil.needHighPermission()) photoPermissions else storageCameraPermissions, object : PermissionMediator.DefaultPermissionRequest() {
                    override fun onPermissionRequest(hasPermission: Boolean, permission: String) {
                        super.onPermissionRequest(hasPermission, permission)
                        (callback as PhotoCallbackAdapter?)?.onPhotoPermission(hasPermission)
                    }

                    override fun onPermissionRequest(hasPermission: Boolean, permissions: Array<out String>, grantResult: IntArray?) {
                        super.onPermissionRequest(hasPermission, permissions, grantResult)
                        (callback as PhotoCallbackAdapter?)?.onPhotoPermission(hasPermission)
                    }
                },
                true);
    }

}
