/*
 * Handles the barrage result for AIPhotoPresenter. Both paths close the loading dialog opened for
 * the request, and a null list goes to the view unchanged.
 */
package app.home.ai.photo.secondfloor

import app.home.secondfloor.AIPhotoPresenter
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.ralnotra.gma.cn.viewmode.bean.BarrageBean

/**
 * Hands the barrage (the other users' photos and names) to the AI photo page.
 */
class AIPhotoCallback(private val presenter: AIPhotoPresenter) : APICallback<List<BarrageBean>?> {

    override fun onNext(data: List<BarrageBean>?) {
        presenter.view?.hideLoadingDialog()
        presenter.view?.showBarrageView(data)
    }

    /**
     * A failure only closes the loading dialog, so the barrage keeps whatever it showed before.
     */
    override fun onError(exception: APIException) {
        presenter.view?.hideLoadingDialog()
    }
}
