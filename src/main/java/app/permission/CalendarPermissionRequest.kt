/*
 * Mediator result handler for CalendarPermission. Both onPermissionRequest overloads, the
 * single-permission one and the array one with grant results, run the inherited behaviour first
 * and then forward hasPermission to the owner's callback.
 */
package app.permission

import com.elrotia.library.utils.PermissionMediator

class CalendarPermissionRequest : PermissionMediator.DefaultPermissionRequest {

    private val owner: CalendarPermission

    constructor(owner: CalendarPermission) : super() {
        this.owner = owner
    }

    override fun onPermissionRequest(hasPermission: Boolean, permission: String) {
        super.onPermissionRequest(hasPermission, permission)

        owner.callback?.onCalendarPermission(hasPermission)
    }

    override fun onPermissionRequest(hasPermission: Boolean, permissions: Array<out String>, grantResult: IntArray?) {
        super.onPermissionRequest(hasPermission, permissions, grantResult)

        owner.callback?.onCalendarPermission(hasPermission)
    }
}
