package product.list.helper

import android.content.Context
import app.product.exposure.StoreDayPartHelper
import app.ui.loading.LoadingHost
import app.product.view.ProductListView

/**
 * Holds the context, an optional listener and an optional day-part helper; either of the last two
 * may be null.
 */
class MenuListPresenter(
    val context: Context,
    val listener: MenuListListener?,
    val helper: StoreDayPartHelper?
) : LoadingHost<ProductListView>
