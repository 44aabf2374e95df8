/*
 * A single callback that delivers a nullable point list with its request id.
 */
package app.mall.view

import app.ui.loading.LoadingDialogView
import com.elrotia.mall.model.PointListOutput

interface PointListView : LoadingDialogView{
    fun onPointListResult(output: PointListOutput?,requestId:String?)
}
