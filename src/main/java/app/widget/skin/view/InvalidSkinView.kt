/*
 * Callbacks that InvalidSkinCallback uses, each only after it hides loading through
 * LoadingDialogView.
 */
package app.widget.skin.view

import app.ui.loading.LoadingDialogView
import com.ralnotra.widget.skin.bean.InvalidWidgetListBean

/**
 * The expired-skin screen as InvalidSkinPresenter drives it.
 */
interface InvalidSkinView : LoadingDialogView {
    fun showInvalidWidgets(invalidWidgetListBean: InvalidWidgetListBean)
    fun showLoadFailed(msg: String)
}
