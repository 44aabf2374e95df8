/*
 * Relays the grant flag from the permission mediator to the owning CameraPermissionRequest's
 * callback, after the base class has handled the result.
 */
package app.permission

import com.elrotia.library.utils.PermissionMediator

 /**
  * Passes mediator results for CameraPermissionRequest on to its callback.
  */
 class CameraPermissionResultForwarder : PermissionMediator.DefaultPermissionRequest {

    private val owner: CameraPermissionRequest

    constructor(owner: CameraPermissionRequest) : super() {
        this.owner = owner
    }

    /**
     * Both overloads run super first, then pass the same grant flag on.
     */
    override fun onPermissionRequest(hasPermission: Boolean, permission: String) {
        super.onPermissionRequest(hasPermission, permission)

        // owner.callback is read when the result arrives, so a callback set after the request
        // still gets it; a null callback drops the result.
        owner.callback?.onCameraPermission(hasPermission)
    }

    override fun onPermissionRequest(hasPermission: Boolean, permissions: Array<out String>, grantResult: IntArray?) {
        super.onPermissionRequest(hasPermission, permissions, grantResult)

        owner.callback?.onCameraPermission(hasPermission)
    }
}
