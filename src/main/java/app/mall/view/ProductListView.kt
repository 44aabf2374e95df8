/*
 * Commands that a product list screen carries out rather than result callbacks. They show or
 * dismiss a subscribe dialog, toggle showBlackHead, load the list, refresh or insert items by
 * position or over an index range, and show or hide a tag view.
 */
package app.mall.view

import app.ui.loading.LoadingDialogView
import com.elrotia.mall.model.ParadiseBannerOutput
import com.elrotia.mall.model.list.IBaseModel

interface ProductListView : LoadingDialogView{
    fun showSubscribeDialog(data: ParadiseBannerOutput.BuoyInfo?)
    fun dismissSubDialog(type:String?)
    fun showBlackHead(isShow:Boolean)
    fun loadList(list: MutableList<IBaseModel>)
    fun updateViewByPosition(int: Int)
    fun addViewByPosition(int: Int)
    fun updateViewByRange(isReplacePosition: Boolean, updateStartIndex: Int, updateEndIndex: Int)
    fun hideTagView()
    fun showTagView(code: String?)
}
