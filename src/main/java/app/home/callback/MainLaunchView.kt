/*
 * Screen contract for the launch presenter, which reports each step of the start sequence: setting
 * up the main fragment, city lookup and permission results. The view reacts to these calls without
 * querying the presenter.
 */
package app.home.callback

import com.elrotia.library.location.LocationModel
import com.ralnotra.gma.cn.model.home.CityOutput
import app.ui.loading.LoadingDialogView

/**
 * Callbacks a home screen implements so the launch presenter can drive loading, city location,
 * permission and other-app prompts.
 */
interface MainLaunchView : LoadingDialogView {
    fun onInitMainFragment()
    fun onCityLocated(isLocated: Boolean, data: CityOutput?)
    fun onCurrentCityLoaded(model: LocationModel?)
    /**
     * hasPermission tells a failure without location permission from one that had it.
     */
    fun onCurrentCityLoadFailed(hasPermission: Boolean)
    fun onCurrentCityNotLoaded()
    fun showSensorDialog()
    fun showOtherAppBack(show: Boolean)
    fun onPermissionDialogHasShown()
    fun loadHome()
    fun afterPermission(granted: Boolean)
}
