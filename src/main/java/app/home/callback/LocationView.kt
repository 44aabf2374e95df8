/*
 * Loading view contract that receives a location request's success flag and error model.
 */
package app.home.callback

import app.ui.loading.LoadingDialogView
import com.elrotia.library.location.LocationModel

interface LocationView : LoadingDialogView{
    /**
     * 请求定位结果
     */
    fun  locationResult(isSuccess: Boolean, errorModel: LocationModel?)
}
