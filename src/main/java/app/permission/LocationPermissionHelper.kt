/*
 * Asks for location permission and reports the outcome to the callback as a Boolean. The direct
 * path hands both location permissions to PermissionMediator. The prompt path first shows a
 * confirm dialog and records the time it was shown in shared preferences, which limits it to once
 * every 48 hours. Cancel reports false; confirm continues with the direct request.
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

//定位权限
class LocationPermissionHelper(val activity: Activity?, val callback: LocationPermissionCallback?) {

    /**
     * The application context is used for strings, preferences and permission checks, so these
     * work even when activity is null.
     */
    private val context: Context = AppConfig.context

    interface LocationPermissionCallback {
        fun onLocationPermission(hasPermission: Boolean?)
    }

    companion object {

        /**
         * Fine and coarse location are requested together in a single array.
         */
        @JvmStatic
        val locationPermissions = arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }

    /**
     * Direct system request, with no dialog or 48-hour wait; the result goes to the callback.
     */
    fun checkLocationPermission() {
        // Without an activity no system request can be made, so the callback gets false at once.
        if (activity == null) {
            callback?.onLocationPermission(false)
            return
        }
        // Whichever overload the mediator calls, the grant flag is passed on unchanged after the
        // base class runs. The trailing true is passed as given.
        PermissionMediator.checkPermission(activity, locationPermissions, object : PermissionMediator.DefaultPermissionRequest() {
            override fun onPermissionRequest(hasPermission: Boolean, permission: String) {
                super.onPermissionRequest(hasPermission, permission)
                callback?.onLocationPermission(hasPermission)
            }

            override fun onPermissionRequest(hasPermission: Boolean, permissions: Array<out String>, grantResult: IntArray?) {
                super.onPermissionRequest(hasPermission, permissions, grantResult)
                callback?.onLocationPermission(hasPermission)
            }
        }, true)
    }

    /**
     * With prompt, a missing permission is first explained in a dialog, at most once per 48 hours
     * (inside that window the callback gets false); without prompt it is the direct request.
     */
    fun checkLocationPermissionOrPrompt(prompt: Boolean) {
        // Only fine location is checked here. When it is already held, the direct request still
        // runs, and the mediator answers for both permissions.
        if (activity == null || !prompt || ExtendUtil.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            checkLocationPermission()
            return
        }
        val lastSetTime = SharedPreferenceUtil.getSharedPreferences(context, "sp_key_permission_location_dialog", 0L)
        // 48 * 3600 * 1000 is 172,800,000 ms, which fits in an Int before the comparison with the
        // Long difference. A stored 0, meaning the dialog was never shown, gives a huge
        // difference, so the dialog may appear.
        if (System.currentTimeMillis() - lastSetTime <= 48 * 3600 * 1000) { //48小时不再提示
            callback?.onLocationPermission(false)
            return
        }
        // The dialog is built on the UI thread, so this method may be called from any thread.
        activity.runOnUiThread {
            val dialog = ConfirmDialog(activity)
            dialog.showMessage(
                    context.getString(R.string.permission_dialog_location_title),
                    context.getString(R.string.permission_dialog_location),
                    context.getString(R.string.dialog_cancel),
                    context.getString(R.string.dialog_confirm),
                    object : ConfirmDialog.DialogButtonListener {
                        // Cancel reports false without making any system request.
                        override fun onButtonClick(view: android.view.View) {
                            dialog.dismiss()
                            callback?.onLocationPermission(false)
                        }
                    },
                    object : ConfirmDialog.DialogButtonListener {
                        // Confirm goes on to the direct request, which answers through the
                        // mediator.
                        override fun onButtonClick(view: android.view.View) {
                            dialog.dismiss()
                            checkLocationPermission()
                        }
                    }
            )
            // The time is stored only when the dialog actually shows, so a finishing activity does
            // not start the 48-hour quiet window.
            if (!activity.isFinishing && !activity.isDestroyed) {
                SharedPreferenceUtil.setSharedPreferences(context, "sp_key_permission_location_dialog", System.currentTimeMillis())
                dialog.show()
            }
        }
    }
}
