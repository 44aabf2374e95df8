/*
 * Screen callback for menu results, which also inherits the loading-dialog calls.
 */
package product.list.helper

import app.ui.loading.LoadingDialogView
import com.elrotia.product.model.MenuListOutput

interface MenuListListener : LoadingDialogView {
    fun onMenuListLoaded(menuListOutput: MenuListOutput?)
}
