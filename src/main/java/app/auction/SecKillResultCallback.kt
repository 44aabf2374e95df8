/*
 * Both outcomes run fillSecKillList and then dispatchModels on the presenter, the error path
 * passing null data, so the list is published either way.
 */
package app.auction

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.mall.model.MallSecKillListOutput
import com.elrotia.mall.model.list.IBaseModel
import com.elrotia.mall.model.list.TimerOffNRecommendModel

/**
 * Completes the timer row of the mall list with the flash-sale answer and publishes it; without an
 * answer the row goes out with its new products only.
 */
class SecKillResultCallback(
    private val presenter: MallListCachePresenter,
    private val model: TimerOffNRecommendModel?,
    private val models: ArrayList<IBaseModel?>?
) : APICallback<MallSecKillListOutput?> {

    override fun onNext(data: MallSecKillListOutput?) {
        // The fill comes first so the list published next already holds the completed row.
        presenter.fillSecKillList(data, models, model)
        presenter.dispatchModels(models)
    }

    override fun onError(exception: APIException) {
        presenter.fillSecKillList(null, models, model)
        presenter.dispatchModels(models)
    }
}
