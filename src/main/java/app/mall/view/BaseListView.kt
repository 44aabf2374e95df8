/*
 * A single callback that hands over a nullable list of IBaseModel items with a code.
 */
package app.mall.view

import app.ui.loading.LoadingDialogView
import com.elrotia.mall.model.list.IBaseModel

interface BaseListView : LoadingDialogView{
    fun onBaseListResult(list: ArrayList<IBaseModel>?,code:String?)
}
