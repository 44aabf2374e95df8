/*
 * Keeps the orders whose device location should be reported in orderInfoMap, keyed by orderId, and
 * persists them per user as JSON in shared preferences so a later restoreUploadTask can resume
 * them. addOrderInfo and restoreUploadTask hand off to LocationPermissionHelper with a
 * LocationPermissionCallback, while startUploadLocation and checkBackgroundPermission lead to
 * startLocationUpdate. Each fix reaches UploadLocationCallback, which asks MapUtils for the
 * driving duration from the fix to each order's store and sends it through uploadOrderLocation. A
 * reply with keepUpdate false drops that order, and once none remain, updates stop and the stored
 * JSON is cleared.
 */
package app.download

import android.Manifest
import android.app.Activity
import android.os.Build
import com.elrotia.appcatch.AppInfoOperateProvider
import com.elrotia.appcatch.appEvent.DTLocationEventInfo
import com.elrotia.library.R
import com.elrotia.library.location.LocationModel
import com.elrotia.library.model.order.OrderDTInfo
import com.elrotia.library.model.order.OrderDTUpdateOutput
import com.elrotia.library.model.order.OrderDTUploadTask
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.JsonUtil
import com.elrotia.library.utils.LogUtil
import com.elrotia.library.utils.PermissionMediator
import com.elrotia.library.utils.SharedPreferenceUtil
import com.elrotia.library.utils.TimeUtil
import app.api.AppConfig
import app.api.PortalApi
import app.geo.MapUtils
import app.location.LocationCallback
import app.location.AppLocationManager
import app.location.LocationPriority
import app.permission.LocationPermissionHelper
import app.ui.dialog.ConfirmDialog

/**
 * @Description 订单定位上报
 */
class OrderDTUploadManager {
    val tag = OrderDTUploadManager.javaClass.simpleName
    /**
     * The object that is serialized to preferences; its items for the current user share the
     * orderInfoMap reference, so later map changes show up in the next encode.
     */
    private var uploadTask: OrderDTUploadTask? = null
    /**
     * Set by startLocationUpdate and reset by stopUploadTask and clearUploadTask; while true,
     * addOrderInfo only saves and does not run the permission flow again.
     */
    private var locating = false

    private var orderInfoMap: HashMap<String, OrderDTInfo>? = null

    /**
     * Last page passed to addOrderInfo, sent as belong_page in the popup click tracking.
     */
    private var belongPage = ""

    /**
     * One callback instance is reused for every location request this manager makes.
     */
    private val locationCallback = UploadLocationCallback(this)

    companion object {

        @JvmStatic
        fun getInstance() = instance

        // Eagerly created single instance; all state lives here, so every caller of getInstance
        // shares one order map.
        private val instance: OrderDTUploadManager = OrderDTUploadManager()

        /**
         * 定位间隔缩放倍数
         */
        private var intervalScale = 1

        /**
         * 基础定位间隔单位
         */
        private val intervalUnitMillis = 1 * 1000L
    }

    /**
     * 保存任务信息
     */
    private fun saveUploadTask() {
        // An empty or null map means nothing is left to report, so the stored task is wiped
        // instead of saved.
        if (orderInfoMap.isNullOrEmpty()) {
            clearUploadTask()
            return
        }

        val task = uploadTask
        // First save in this session: a new task is built with one item for the current user that
        // points at the live orderInfoMap.
        if (task == null) {
            uploadTask = OrderDTUploadTask().apply {
                taskList = arrayListOf(OrderDTUploadTask.TaskItem().apply {
                    userId = AppConfig.getAppMd()
                    taskMap = orderInfoMap
                })
            }
        } else {
            // Only items for the current AppConfig.getAppMd() are merged; items of other users stay
            // untouched in the stored list.
            val taskItem = task.taskList?.filter {
                it?.userId == AppConfig.getAppMd()
            }?.onEach {
                it?.taskMap = orderInfoMap
            }
            // No item matched the current user, so one is appended next to the items of other
            // users.
            if (taskItem.isNullOrEmpty()) {
                task.taskList?.add(OrderDTUploadTask.TaskItem().apply {
                    userId = AppConfig.getAppMd()
                    taskMap = orderInfoMap
                })
            }
        }
        val json = JsonUtil.encode(uploadTask)
        LogUtil.i(tag, "save last upload: $json")
        // The whole task is written, including other users' items, under the key that
        // restoreUploadTask reads back.
        SharedPreferenceUtil.setSharedPreferences(AppConfig.context, "dt_location_upload_info", json)
    }

    /**
     * 停止所有的定位上报任务
     */
    fun stopUploadTask() {
        LogUtil.i(tag, "stop All Upload Location Task")
        // Unlike clearUploadTask, this keeps the stored JSON, so restoreUploadTask can resume the
        // same orders later.
        uploadTask = null
        locating = false
        if (!orderInfoMap.isNullOrEmpty()) {
            orderInfoMap?.clear()
            orderInfoMap = null
        }
        // Only networkLocator is stopped; it is the locator that the three-argument
        // requestLocation in AppLocationManager uses.
        AppLocationManager.getInstance().networkLocator?.stopUpdates()
    }

    /**
     * 开始定位
     */
    private fun startLocationUpdate() {
        // Nothing to report, so no request is made and locating stays false.
        if (orderInfoMap.isNullOrEmpty()) {
            return
        }
        locating = true

        // The value passed is intervalScale times 1000 ms; for example, a scale of 5 gives 5000,
        // and a scale of 0 gives 0.
        AppLocationManager.getInstance().requestLocation(LocationPriority.HIGH_ACCURACY ,intervalScale * intervalUnitMillis, locationCallback)
    }

    /**
     * 设置上报位置间隔
     */
    fun setIntervalScale(scale: Int?) {
        // A null scale resets to 1, which means 1000 ms. The value is stored in the companion and
        // applies to the next startLocationUpdate call.
        intervalScale = scale ?: 1
    }

    /**
     * 添加订单，并开始定位
     */
    fun addOrderInfo(activity: Activity?, orderDTInfo: OrderDTInfo?, belongPage: String?) {
        if (orderDTInfo == null) {
            return
        }
        this.belongPage = belongPage ?: ""
        if (orderInfoMap == null) {
            orderInfoMap = hashMapOf()
        }
        orderInfoMap?.let {
            // Duplicate order ids are ignored, so the first info added for an id is kept. A null
            // orderId is stored under the empty-string key.
            if (it.containsKey(orderDTInfo.orderId ?: "").not()) {
                orderInfoMap?.put(orderDTInfo.orderId ?: "", orderDTInfo)
            }
        }

        // The order is saved before the permission check, so it persists even if location
        // permission is never granted.
        saveUploadTask()

        if (locating) {
            return
        }

        LocationPermissionHelper(activity,LocationPermissionCallback(this, activity)).checkLocationPermission()
    }

    /**
     * 开始上报
     */
    fun startUploadLocation(activity: Activity?) {
        // This is logged as a permission event even though the cause is a missing activity or an
        // empty order list.
        if (activity == null || orderInfoMap.isNullOrEmpty()) {
            AppInfoOperateProvider.getInstance().saveEventInfo("dtOrderLocationPermission", System.currentTimeMillis(), "dc-location-empty-permission")
            return
        }

        // Before Android 10 there is no separate background location permission, so updates start
        // at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            startLocationUpdate()
            return
        }

        if (ExtendUtil.hasPermission(AppConfig.context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            startLocationUpdate()
            return
        }
        // 动态请求权限
        PermissionMediator.checkPermission(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION, object :
            PermissionMediator.OnPermissionRequestListener {
            override fun onPermissionRequest(isGranted: Boolean, permission: String?) {
                if (isGranted) {
                    startLocationUpdate()
                } else {
                    LogUtil.e(tag, "startUploadLocation: ACCESS_BACKGROUND_LOCATION denied")
                }
            }

            override fun onPermissionRequest(isGranted: Boolean, permissions: Array<String>, grantResults: IntArray?) {
                if (isGranted) {
                    startLocationUpdate()
                } else {
                    LogUtil.e(tag,"startUploadLocation: ACCESS_BACKGROUND_LOCATION denied")
                }
            }
        })
    }

    /**
     * 检查后台定位权限，未授权时最多每 48 小时弹窗提示一次
     */
    fun checkBackgroundPermission(activity: Activity?) {
        if (activity == null || orderInfoMap.isNullOrEmpty()) {
            return
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            startLocationUpdate()
            return
        }
        if (ExtendUtil.hasPermission(AppConfig.context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            startLocationUpdate()
            return
        }

        val dialogTimeMillis = SharedPreferenceUtil.getSharedPreferences(
            AppConfig.context, "sp_key_permission_location_background_dialog", 0L)
        // 172800000 ms is 48 hours. With the default stored time of 0, the first call always
        // passes. A dialog shown at time T and a call at T plus 24 hours gives 86400000, which is
        // at most the limit, so the method returns.
        if (System.currentTimeMillis() - dialogTimeMillis <= 172800000L) {
            return
        }

        val dialog = ConfirmDialog(activity)
        dialog.showMessage(activity.getString(R.string.permission_location_background_title),
            activity.getString(R.string.permission_location_background_detail),
            activity.getString(R.string.permission_refuse),
            activity.getString(R.string.permission_allow),
            {
                // The refuse button records the denial and does not start updates; the order stays
                // in the map.
                trackPermissionPopupClick("拒绝")
                dialog.dismiss()
                AppInfoOperateProvider.getInstance().saveEventInfo("dtOrderLocationPermission", System.currentTimeMillis(), "dc-location-permission-denied")
            },
            {
                trackPermissionPopupClick("允许")
                dialog.dismiss()
                // The allow button calls startUploadLocation, which checks again and asks the
                // system for the background permission.
                startUploadLocation(activity)
                AppInfoOperateProvider.getInstance().saveEventInfo("dtOrderLocationPermission", System.currentTimeMillis(), "dc-location-permission-allow")
        })
        // This check comes before the timestamp is written, so a finishing activity does not use
        // up the 48-hour window.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        SharedPreferenceUtil.setSharedPreferences(AppConfig.context, "sp_key_permission_location_background_dialog", System.currentTimeMillis())
        dialog.show()
    }

    /**
     * 恢复之前未完成的定位任务
     */
    fun restoreUploadTask(activity: Activity?) {
        // Nothing is restored before the user agrees to the privacy terms.
        if (activity == null || AppConfig.newPrivacyAgreed.not()) {
            return
        }
        val infoStr = SharedPreferenceUtil.getSharedPreferences(AppConfig.context, "dt_location_upload_info", "")
        try {
            LogUtil.i(tag,"read last upload: $infoStr")
            // A decode failure or bad JSON is caught below and only logged; execution then
            // continues to the empty-map check.
            val task = JsonUtil.decode(infoStr, OrderDTUploadTask::class.java)
            val taskItems = task?.taskList?.filter {
                it?.userId == AppConfig.getAppMd()
            }
            // Only items whose userId matches the current user are restored; if there are none,
            // the stored task is left untouched.
            if (taskItems.isNullOrEmpty()) {
                return
            }

            // The whole decoded task, including other users' items, becomes the live task, so the
            // next save keeps those items.
            uploadTask = task
            orderInfoMap = hashMapOf()
            // If several items match, they are merged into one map, and a later item overwrites an
            // earlier one with the same orderId.
            taskItems.forEach { taskItem ->
                taskItem?.taskMap?.forEach {
                    orderInfoMap?.put(it.key, it.value)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtil.e(tag,"startUploadLocation: $e")
        }

        if (orderInfoMap.isNullOrEmpty()) {
            return
        }

        // Unlike addOrderInfo, this does not check locating, so the permission flow runs on every
        // restore that finds orders.
        LocationPermissionHelper(activity,LocationPermissionCallback(this, activity)).checkLocationPermission()
    }

    /**
     * 埋点
     */
    private fun trackPermissionPopupClick(buttonName: String?) {
        val dataMap = hashMapOf<String, Any>("popup_type" to "提示弹窗", "popup_name" to "实时定位授权提醒")
        dataMap["button_name"] = buttonName ?: ""
        dataMap["belong_page"] = belongPage
        AppTrackUtil.track("popupClick", dataMap)
    }

    /**
     * 上报定位信息
     */
    fun uploadOrderLocation(orderInfo: OrderDTInfo?, latitude: Double?, longitude: Double?) {
        // Every upload requires privacy consent and a logged-in user; otherwise the fix is dropped
        // without any record.
        if (AppConfig.newPrivacyAgreed.not() || orderInfo == null || AppConfig.isLoggedIn().not()) {
            return
        }
        val eventInfo = DTLocationEventInfo().apply {
            this.orderId = orderInfo.orderId ?: ""
            this.latitude = latitude ?: 0.0
            this.longitude = longitude ?: 0.0
            this.time = TimeUtil.getCurrentTime(TimeUtil.TIME_ALL_ENGLISH)
            // A missing duration is sent as 0, and missing coordinates as 0.0.
            this.distanceTime = orderInfo.duration ?: 0
        }
        AppInfoOperateProvider.getInstance().saveEventInfo("dtOrderLocationUpload", System.currentTimeMillis(), "dc-location-" + eventInfo.getJsonString(eventInfo))

        // The request body is the given OrderDTInfo. From UploadLocationCallback, that object
        // carries only the orderId and duration.
        val requestCall = HttpManager.getInstance().getService(PortalApi::class.java).updateExpectPickupTime(orderInfo)
        val requestSub = APISubscriber(object : APICallback<OrderDTUpdateOutput?> {
            override fun onNext(baseApiResponseObj: OrderDTUpdateOutput?) {
                val result = baseApiResponseObj
                if (result == null) {
                    return
                }
                LogUtil.i(tag,"uploadRequest onNext: ${JsonUtil.encode(result)}")
                // Only an explicit false ends tracking; a null keepUpdate keeps the order.
                if (result.keepUpdate == false) {
                    orderInfoMap?.remove(orderInfo.orderId ?: "")
                    // If the map is now empty, saveUploadTask already calls clearUploadTask, which
                    // sets the map to null. The check below then also calls stopUploadTask.
                    saveUploadTask()
                    if (orderInfoMap.isNullOrEmpty()) {
                        stopUploadTask()
                    }
                }
            }

            override fun onError(e: APIException) {
                LogUtil.e(tag,"uploadRequest onError: ${e.message}")
            }
        })
        HttpManager.getInstance().toSubscribe(requestCall, requestSub)
    }

    /**
     * 清除存储的任务
     */
    fun clearUploadTask() {
        LogUtil.i(tag,"clear Upload Location Task")
        uploadTask = null
        locating = false
        if (!orderInfoMap.isNullOrEmpty()) {
            orderInfoMap?.clear()
            orderInfoMap = null
        }
        AppLocationManager.getInstance().networkLocator?.stopUpdates()
        // The stored JSON is blanked, so a later restoreUploadTask finds no items and returns
        // early.
        SharedPreferenceUtil.setSharedPreferences(AppConfig.context, "dt_location_upload_info", "")
    }

    /**
     * 定位结果回调，为每个订单查询到门店的时长后上报
     */
    class UploadLocationCallback(private val owner: OrderDTUploadManager) : LocationCallback {

        override fun onLocationFinished(success: Boolean, model: LocationModel?) {
            // Fixes that arrive after the orders are gone or after logout are ignored.
            if (owner.orderInfoMap.isNullOrEmpty() || AppConfig.isLoggedIn().not()) {
                return
            }
            owner.orderInfoMap?.forEach {
                // One driving-duration query is made per order for each fix. A missing fix or
                // store coordinate becomes 0.0.
                val orderInfo = it.value ?: return@forEach
                // 查询距离信息
                MapUtils.queryDrivingDuration(AppConfig.context,
                    model?.latitude ?: 0.0, model?.longitude ?: 0.0,
                    orderInfo.storeLatitude ?: 0.0, orderInfo.storeLongitude ?: 0.0,
                    DistanceResultCallback(orderInfo, this, model))
            }
        }

        /**
         * Left empty: a first failure does nothing here, and the manager does not reset locating.
         */
        override fun onLocationFirstFail() {

        }

        class DistanceResultCallback(private val order: OrderDTInfo, private val parent: UploadLocationCallback, private val model: LocationModel?) : MapUtils.DurationCallback {
            override fun onResult(duration: Float) {
                // A negative duration is skipped, so nothing is uploaded for that order on this
                // fix.
                if (duration < 0) {
                    return
                }
                // A new info is built with only the orderId and the duration in whole units; for
                // example, 754.9 becomes 754.
                val orderDTInfo = OrderDTInfo().apply {
                    orderId = order.orderId
                    this.duration = duration.toInt()
                }
                LogUtil.i(parent.owner.tag, "orderDTInfo = ${JsonUtil.encode(orderDTInfo)}")
                // Coordinates come from the same fix the query used, so the duration and the
                // reported position match.
                parent.owner.uploadOrderLocation(orderDTInfo, model?.latitude, model?.longitude)
            }

        }
    }
}
