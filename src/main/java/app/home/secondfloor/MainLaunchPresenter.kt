/*
 * Runs the main screen's startup: it builds the bottom tabs, asks for permissions, locates the
 * user, resolves the city and reports each outcome to the optional view. Location requests start
 * in refreshLocation or requestSensorLocation, pass a permission check and reach requestLocation.
 * That call's callback either dispatches the city or falls into onLocationResult, which retries
 * once before reporting failure. Network lookups write into AppConfig before they notify the view.
 */
package app.home.secondfloor

import android.Manifest
import android.os.Handler
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.api.AppConfig
import app.event.index.HomeApiService
import app.home.callback.MainLaunchView
import app.location.LocationCallback
import app.location.AppLocationManager
import app.location.LocationPriority
import app.permission.LocationPermissionHelper
import app.resource.anim.AnimPaths
import app.ui.loading.LoadingHost
import com.elrotia.library.location.LocationModel
import com.elrotia.library.location.McdLocationModel
import com.elrotia.library.model.OtherAppInfo
import com.elrotia.library.net.HostManager
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.library.rn.event.NotificationRequest
import com.elrotia.library.track.AppTrackUtil
import com.elrotia.library.utils.AppSystemUtil
import com.elrotia.library.utils.DialogUtil
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.JsonUtil
import com.elrotia.library.utils.LogUtil
import com.elrotia.library.utils.PermissionMediator
import com.elrotia.library.utils.SharedPreferenceUtil
import com.ralnotra.gma.cn.R
import com.ralnotra.gma.cn.activity.MainActivity
import com.ralnotra.gma.cn.model.MainTabData
import com.ralnotra.gma.cn.model.home.CityInfo
import com.ralnotra.gma.cn.model.home.CityOutput
import com.ralnotra.gma.cn.model.home.PathInput

class MainLaunchPresenter(
    val activity: FragmentActivity,
    val view: MainLaunchView?
) : LoadingHost<MainLaunchView> {
    /**
     * This state is shared by every presenter instance. A grant recorded by one instance lets a
     * later refreshLocation pass, and markLocationLoaded on any instance suppresses failure
     * reports in all of them.
     */
    companion object {
        private var homeGranted = false
        private var locationLoaded = false
        private val phoneStatePermission = arrayOf(
            Manifest.permission.READ_PHONE_STATE
        )
        private val locationPermissions = arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )

        fun setHomeGranted(granted: Boolean) {
            homeGranted = granted
        }

        private fun ignoreFlag(flag: Boolean) {
            // Intentionally does nothing.
        }
    }
    /**
     * Handles the result for requestSensorLocation. Unlike the inline handler in refreshLocation,
     * a denial here also shows a toast, and null counts as a denial. The sensor dialog is shown in
     * both branches.
     */
    class SensorLocationPermissionCallback(
        private val presenter: MainLaunchPresenter
    ) : LocationPermissionHelper.LocationPermissionCallback {
        override fun onLocationPermission(granted: Boolean?) {
            if (granted == true) {
                setHomeGranted(true)
                ignoreFlag(true)
                presenter.requestLocation(LocationPriority.HIGH_ACCURACY)
            } else {
                DialogUtil.showShortPromptToast(presenter.activity, R.string.dialog_hint_location_failure)
                presenter.resetCityState()
            }
            val currentView = presenter.view
            if (currentView != null) {
                currentView.showSensorDialog()
            }
        }
    }

    private var handler: Handler? = null
    private var locationTaskId: Int? = -1
    /**
     * True until the first outcome reaches onLocationResult. It lets refreshLocation run once
     * without an earlier grant, and it allows exactly one battery-saving retry.
     */
    private var firstLocate = true

    private val locationCallback = object : LocationCallback {
        override fun onLocationFirstFail() {
        }

        override fun onLocationFinished(success: Boolean, model: LocationModel?) {
            // A success that carries no model is treated as a failure. The coordinates are stored
            // before the view hears about the city.
            if (success && model != null) {
                AppConfig.setUserLat(model.latitude)
                AppConfig.setUserLng(model.longitude)
                dispatchCurrentCity(model)
            } else {
                // A failure is reported as if permission is held, so the first one triggers the
                // battery-saving retry.
                onLocationResult(true)
            }
        }
    }

    /**
     * Both result overloads, for a single permission and for a batch, feed one handler. The view
     * always hears the result, and the city load is reported as failed only when neither coarse
     * nor fine location is held afterwards.
     */
    private val permissionRequest = object : PermissionMediator.DefaultPermissionRequest() {
        override fun onPermissionRequest(granted: Boolean, permission: String?) {
            handlePermissionResult(granted)
        }

        override fun onPermissionRequest(granted: Boolean, permissions: Array<String>, results: IntArray?) {
            handlePermissionResult(granted)
        }

        private fun handlePermissionResult(granted: Boolean) {
            view?.afterPermission(granted)
            if (!granted && !ExtendUtil.hasPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) && !ExtendUtil.hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                view?.onCurrentCityLoadFailed(false)
            }
        }
    }

    /**
     * Returns four fresh tabs with ids 0 to 3 in display order. Only the home tab starts selected,
     * and each call reads the tab names from the activity's resources again.
     */
    fun buildMainTabs(): ArrayList<MainTabData> {
        val list = ArrayList<MainTabData>()
        list.add(MainTabData().apply {
            tabId = 0
            tabName = activity.getString(R.string.menu_home)
            tabSelectRes = 2131232349
            tabUnSelectRes = 2131232350
            tabAnim = AnimPaths.TAB_HOME_ANIM
            isSelect = true
        })
        list.add(MainTabData().apply {
            tabId = 1
            tabName = activity.getString(R.string.menu_reward)
            tabSelectRes = 2131232353
            tabUnSelectRes = 2131232354
            tabAnim = AnimPaths.TAB_REWARD_ANIM
        })
        list.add(MainTabData().apply {
            tabId = 2
            tabName = activity.getString(R.string.menu_order_list)
            tabSelectRes = 2131232351
            tabUnSelectRes = 2131232352
            tabAnim = AnimPaths.TAB_LIST_ANIM
        })
        list.add(MainTabData().apply {
            tabId = 3
            tabName = activity.getString(R.string.menu_user)
            tabSelectRes = 2131232353
            tabUnSelectRes = 2131232354
            tabAnim = AnimPaths.TAB_USER_ANIM
        })
        return list
    }

    /**
     * A null location skips the city and only initialises the main fragment. The location callback
     * always passes a non-null model here.
     */
    fun dispatchCurrentCity(location: LocationModel?) {
        LogUtil.d("c0", "onLoadingCurrentCity called")
        if (location != null) {
            view?.onCurrentCityLoaded(location)
        } else {
            view?.onInitMainFragment()
        }
    }

    /**
     * A missing name or code becomes an empty string, and isChangeCity is always true. The model
     * is encoded only when cityData is present. An exception from encoding or sending is logged
     * and not rethrown.
     */
    fun notifyCityChanged(location: LocationModel?, cityData: CityInfo?) {
        if (location == null) {
            return
        }

        try {
            val mcdLocationInfo = McdLocationModel()
            val cityName = cityData?.name
            mcdLocationInfo.name = cityName ?: ""
            val cityCode = cityData?.code
            mcdLocationInfo.code = cityCode ?: ""
            mcdLocationInfo.latitude = location.latitude
            mcdLocationInfo.longitude = location.longitude
            mcdLocationInfo.isChangeCity = true

            val params = if (cityData != null) JsonUtil.encode(mcdLocationInfo) else ""
            NotificationRequest().sendNotificationRequest("androidHome", params)
        } catch (e: Exception) {
            val message = e.message
            LogUtil.e("c0", message ?: "")
        }
    }

    /**
     * Every call registers locationCallback again and overwrites locationTaskId. When the gps
     * locator is null, no request is made.
     */
    fun requestLocation(priority: LocationPriority) {
        locationTaskId = AppLocationManager.getInstance().addCallback(locationCallback, true)
        val locator = AppLocationManager.getInstance().gpsLocator
        if (locator != null) {
            locator.requestLocation(priority, false)
        }
    }

    /**
     * Stores in shared preferences that the prompt has run, notifies the view in this order and
     * logs both dialogs under MainActivity. The Handler is created on the first call and bound to
     * the calling thread's looper.
     */
    fun onPermissionGranted() {
        SharedPreferenceUtil.setSharedPreferences(AppConfig.context, "app_user", "have_ask_permission", true)
        view?.afterPermission(true)
        view?.onCurrentCityLoadFailed(false)
        view?.onPermissionDialogHasShown()
        if (activity is MainActivity) {
            activity.logShowLocationDialog()
            activity.logShowSensorDialog()
        }
        if (handler == null) {
            handler = Handler()
        }
    }

    /**
     * Example: the first failure with permission clears firstLocate, retries at BATTERY_SAVING and
     * returns. A second failure, or any call with false, reports failure unless locationLoaded is
     * set, then always initialises the main fragment.
     */
    fun onLocationResult(hasPermission: Boolean) {
        if (hasPermission && firstLocate) {
            firstLocate = false
            requestLocation(LocationPriority.BATTERY_SAVING)
            return
        }
        firstLocate = false
        if (!locationLoaded) {
            view?.onCurrentCityLoadFailed(hasPermission)
        }
        view?.onInitMainFragment()
    }

    fun queryCityByCoordinate(latitude: Double, longitude: Double) {
        // A point is rejected only when both coordinates are at or below zero. For example, (0.0,
        // 121.5) is still queried but (-1.0, 0.0) is not.
        if (latitude <= 0.0 && longitude <= 0.0) {
            view?.onCityLocated(false, null)
            return
        }
        val request = HttpManager.getInstance()
            .getService(HomeApiService::class.java)
            .getCityByLocation(latitude, longitude)
        val callback = object : APICallback<CityOutput?> {
            // Both the user and the plain location fields are overwritten, even with nulls.
            // Success needs a non-empty city code.
            override fun onNext(target: CityOutput?) {
                val data = target
                AppConfig.setLocationUserCode(data?.city?.code)
                AppConfig.setLocationUserCity(data?.city?.name)
                AppConfig.setLocationCode(data?.city?.code)
                AppConfig.setLocationCity(data?.city?.name)
                if (!TextUtils.isEmpty(data?.city?.code)) {
                    view?.onCityLocated(true, data)
                } else {
                    view?.onCityLocated(false, null)
                }
            }

            override fun onError(ex: APIException) {
                view?.onCityLocated(false, null)
            }
        }
        HttpManager.getInstance().toSubscribe(request, APISubscriber(callback))
    }

    fun queryOtherAppInfo(packageName: String?) {
        if (packageName.isNullOrEmpty()) {
            return
        }
        val request = HttpManager.getInstance()
            .getService(HomeApiService::class.java)
            .getOtherAppInfo(PathInput(packageName))
        val callback = object : APICallback<OtherAppInfo?> {
            // A null body leaves the view and the cached info unchanged. An error hides the back
            // button and clears the cache.
            override fun onNext(target: OtherAppInfo?) {
                val info = target
                if (info != null) {
                    AppConfig.otherAppInfo = info
                    view?.showOtherAppBack(info.showButton)
                }
            }

            override fun onError(ex: APIException) {
                view?.showOtherAppBack(false)
                AppConfig.otherAppInfo = null
            }
        }
        HttpManager.getInstance().toSubscribe(request, APISubscriber(callback))
    }

    /**
     * The login event is sent only for a logged-in user. Super properties are registered on every
     * call.
     */
    fun trackStartup() {
        if (AppConfig.isLoggedIn()) {
            AppTrackUtil.trackLogin()
        }
        AppTrackUtil.trackRegisterSuperProperties(activity)
    }

    /**
     * Passing false skips the retry path, so this always ends with the main fragment initialised.
     */
    fun resetCityState() {
        AppConfig.cityChanged = false
        onLocationResult(false)
    }

    fun fetchServerConfigOnce() {
        // Clears the loaded flag each time; the server config itself is fetched only while
        // locationUpdated is set, then the flag is dropped.
        locationLoaded = false
        if (AppConfig.locationUpdated) {
            HostManager.fetchServerConfig()
            AppConfig.locationUpdated = false
        }
    }

    /**
     * While this flag is set, onLocationResult reports no failed city load, until
     * fetchServerConfigOnce clears it.
     */
    fun markLocationLoaded() {
        locationLoaded = true
    }

    /**
     * With permission, refreshLocation(false) may still report the city as not loaded if this is
     * neither the first run nor after a grant.
     */
    fun startHomeFlow() {
        if (ExtendUtil.hasLocationPermission(activity)) {
            refreshLocation(false)
        } else {
            view?.loadHome()
        }
    }

    fun requestSensorLocation() {
        val helper = LocationPermissionHelper(activity, SensorLocationPermissionCallback(this))
        helper.checkLocationPermissionOrPrompt(true)
    }

    /**
     * If the permission is denied and READ_PHONE_STATE is still not held, a toast appears and the
     * app's settings screen opens. The view is told the result either way.
     */
    fun requestPhoneStatePermission() {
        PermissionMediator.checkPermission(
            activity,
            phoneStatePermission,
            object : PermissionMediator.DefaultPermissionRequest() {
                override fun onPermissionRequest(granted: Boolean, permission: String?) {
                    handlePermissionResult(granted)
                }

                override fun onPermissionRequest(granted: Boolean, permissions: Array<String>, results: IntArray?) {
                    handlePermissionResult(granted)
                }

                private fun handlePermissionResult(granted: Boolean) {
                    view?.afterPermission(granted)
                    if (!granted && !ExtendUtil.hasPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
                        DialogUtil.showShortPromptToast(activity, R.string.alert_permission_phone_state)
                        AppSystemUtil.toSelfSetting(activity)
                    }
                }
            },
            false
        )
    }

    fun trackInstall() {
        AppTrackUtil.trackAppInstall()
    }

    /**
     * Goes ahead on the first run, after any earlier grant, or when the home fragment asks.
     * Because a grant sets the shared homeGranted, later calls from any instance pass this check.
     */
    fun refreshLocation(requestFromHomeFragment: Boolean) {
        LogUtil.i("c0", "refreshLocation -->isHomeGrant: $requestFromHomeFragment")
        if (firstLocate || homeGranted || requestFromHomeFragment) {
            LocationPermissionHelper(activity, object : LocationPermissionHelper.LocationPermissionCallback {
                override fun onLocationPermission(granted: Boolean?) {
                    // A denial or a null result resets the city state, without the toast that the
                    // sensor path shows.
                    if (granted == true) {
                        setHomeGranted(true)
                        ignoreFlag(true)
                        requestLocation(LocationPriority.HIGH_ACCURACY)
                    } else {
                        resetCityState()
                    }
                    view?.showSensorDialog()
                }
            }).checkLocationPermission()
        } else {
            view?.onCurrentCityNotLoaded()
        }
    }
}
