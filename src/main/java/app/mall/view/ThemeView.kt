/*
 * Result callbacks for a theme list screen: the theme list, banners, city and share data, each
 * delivered nullable with a request id and a code. Its city callback receives a CityOutput, not
 * the LocationModel used by the detail views.
 */
package app.mall.view

import app.ui.loading.LoadingDialogView
import com.elrotia.library.model.CityOutput
import com.elrotia.mall.model.ThemeListOutput
import com.elrotia.mall.model.ThemeListShareOutput
import com.elrotia.mall.model.list.MallBannerInfo

interface ThemeView: LoadingDialogView {
    fun onThemeListResult(output: ThemeListOutput?, requestId: String?, code: String?)
    fun onBannerListResult(list: ArrayList<MallBannerInfo>?, requestId: String?, code: String?)
    fun onCityCodeResult(output: CityOutput?, requestId: String?, code: String?)
    fun onThemeListShareResult(output:ThemeListShareOutput?,requestId:String?,code:String?)
}
