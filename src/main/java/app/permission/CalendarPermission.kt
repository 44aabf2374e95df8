/*
 * Obtains calendar read and write access for an activity and reports the outcome through
 * CalendarPermissionCallback. requestCalendarPermission takes one of two paths. One hands the
 * check to PermissionMediator, and the result comes back through CalendarPermissionRequest. The
 * other shows a ConfirmDialog at most once per 48 hours, governed by a stored timestamp. The
 * dialog's listeners route back here: cancel reports false, and confirm runs
 * checkCalendarPermission to ask the mediator for both calendar permissions.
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

//日历权限
class CalendarPermission {
    companion object {

        @JvmStatic
        val calendarPermissions = arrayOf(
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR
        )

        /**
         * Called by the retry listener; it reads the owner's private activity and passes it to the
         * mediator together with both calendar permissions.
         */
        @JvmStatic
        fun checkCalendarPermission(owner: CalendarPermission) {

            PermissionMediator.checkPermission(owner.activity, calendarPermissions, CalendarPermissionRequest(owner), true)
        }
    }

    interface CalendarPermissionCallback {
        fun onCalendarPermission(hasPermission: Boolean?)
    }

    private val activity: Activity?
    val callback: CalendarPermissionCallback?

    private val context: Context


    constructor(activity: Activity?, callback: CalendarPermissionCallback?) {
        this.activity = activity
        this.callback = callback
        context = AppConfig.context
    }

    fun requestCalendarPermission() {
        if (activity == null) {
            callback?.onCalendarPermission(false)
            return
        }

        // Only WRITE_CALENDAR is tested to choose the path, but the mediator is then asked for
        // both entries of calendarPermissions.
        if (ExtendUtil.hasPermission(context, Manifest.permission.WRITE_CALENDAR)) {
            PermissionMediator.checkPermission(activity, calendarPermissions, CalendarPermissionRequest(this), true)
        } else {
            val lastSetTime = SharedPreferenceUtil.getSharedPreferences(context, "sp_key_permission_calendar_dialog", 0L)
            // The window is 48*3600*1000 = 172,800,000 ms, which fits in Int. With no stored time,
            // the default 0 makes the difference huge, so the dialog can show. A call 47 hours
            // after the last shown dialog gives 169,200,000 ≤ 172,800,000, so it reports false.
            if (System.currentTimeMillis() - lastSetTime <= 48 * 3600 * 1000) {
                callback?.onCalendarPermission(false)
                return
            }

            activity.runOnUiThread(object : Runnable {
                override fun run() {
                    if (activity != null) {
                        val dialog = ConfirmDialog(activity)

                        dialog.showMessage(
                                context.getString(R.string.calender_dialog_title),
                                context.getString(R.string.calender_dialog_desc),
                                context.getString(R.string.dialog_cancel),
                                context.getString(R.string.dialog_confirm),
                                CalendarDenyClickListener(this@CalendarPermission, dialog),
                                CalendarRetryClickListener(this@CalendarPermission, dialog)
                        )

                        // The timestamp is stored only when show is reached; if the activity is
                        // finishing or destroyed, nothing is stored and this path calls no
                        // callback.
                        if (!activity.isFinishing && !activity.isDestroyed) {
                            SharedPreferenceUtil.setSharedPreferences(context, "sp_key_permission_calendar_dialog", System.currentTimeMillis())
                            dialog.show()
                        }
                    }
                }
            })
        }
    }
}
