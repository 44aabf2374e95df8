/*
 * Callbacks for a product detail screen: product detail, spec detail, settle detail, located city,
 * share data and freight. onFreightResult receives Any?, so implementers must check its type
 * themselves. onShareResult and onFreightResult pass cartNum where the others pass a request id.
 */
package app.mall.view

import app.ui.loading.LoadingDialogView
import com.elrotia.library.location.LocationModel
import com.elrotia.library.model.SettleDetailOutput
import com.elrotia.mall.model.MallDetailOutput
import com.elrotia.mall.model.ShareOutput
import com.elrotia.mall.model.SpecDetailOutput

interface ProductDetailView : LoadingDialogView {
    fun onProductDetailResult(output: MallDetailOutput?, requestId: String?,code:String?)
    fun onSpecDetailResult(output: SpecDetailOutput?, requestId: String?)
    fun onSettleDetailResult(output: SettleDetailOutput?, requestId: String?,code: String?)
    fun onCityCodeResult(location: LocationModel?, requestId: String?, code: String?)
    fun onShareResult(output: ShareOutput?, cartNum: String?)
    fun onFreightResult(output:Any?,cartNum: String?,code: String?)
}
