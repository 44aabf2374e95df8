/*
 * Runs the rewards home page's requests and feeds HomeView. requestHome fires three independent
 * calls and counts them down in pending, hiding the loading dialog after the last answer, success
 * or error. requestProductDetail chains detail, then pre-commit, and ends in either
 * showExchangeSuccess or a toast. lastPoints lives across requestHome calls to detect a change in
 * points.
 */
package com.elrotia.reward.presenter

import android.app.Activity
import android.content.Context
import app.api.AppConfig
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.reward.R
import com.elrotia.reward.api.RewardApi
import com.elrotia.reward.contract.HomeView
import com.elrotia.reward.model.BannerOutput
import com.elrotia.reward.model.ECSDetailOutput
import com.elrotia.reward.model.PlateOutput
import com.elrotia.reward.model.PreCommitOutput
import com.elrotia.reward.model.UserOutput

/**
 * The rewards home page's presenter: loads the user, banners and points plate, and opens a reward
 * (its detail and pre-commit) for the exchange page.
 */
class RewardPresenter(val context: Context?, val view: HomeView) {

    /**
     * Answers still awaited by requestHome; each success and error callback calls done exactly
     * once.
     */
    private var pending = 0
    /**
     * Points from the previous plate load; null until the first plate arrives.
     */
    private var lastPoints: String? = null

    private fun api() = HttpManager.getInstance().getService(RewardApi::class.java)

    /** Loads the three parts of the page; the loading dialog ends when all three have answered. */
    fun requestHome(activity: Activity?) {
        val cityCode = AppConfig.getLocationCode()
        // requestHome does not show the dialog itself; done only hides it.
        pending = 3
        HttpManager.getInstance().toSubscribe(api().getUserInfo(cityCode), APISubscriber(object : APICallback<UserOutput?> {
            override fun onNext(data: UserOutput?) {
                view.hideErrorView()
                view.setUserOutput(data)
                done()
            }

            override fun onError(exception: APIException) {
                // -400 is the network failure APISubscriber maps unreachable hosts to.
                view.showErrorView(exception.mErrorCode != -400)
                done()
            }
        }))
        HttpManager.getInstance().toSubscribe(api().getBanners(cityCode), APISubscriber(object : APICallback<BannerOutput?> {
            override fun onNext(data: BannerOutput?) {
                // A null body is handled like an error: the advert area is cleared.
                if (data == null) view.clearAdvert() else view.setBannerOutput(data)
                done()
            }

            override fun onError(exception: APIException) {
                view.clearAdvert()
                done()
            }
        }))
        HttpManager.getInstance().toSubscribe(api().getPlate(cityCode), APISubscriber(object : APICallback<PlateOutput?> {
            override fun onNext(data: PlateOutput?) {
                if (data != null) {
                    view.setPlateOutput(data)
                    // The wallet animates when the points changed since the last load (an exchange).
                    if (lastPoints != null && lastPoints != data.availablePoints) {
                        view.playPlateAnimation()
                    }
                    // Updated after the comparison, and a failed plate load leaves it as it was;
                    // so "120" then "80" plays the animation, while a first load never does.
                    lastPoints = data.availablePoints
                }
                done()
            }

            override fun onError(exception: APIException) {
                done()
            }
        }))
    }

    /** Opens a reward of the plate: its detail, then its pre-commit, then the exchange page. */
    fun requestProductDetail(spuId: Long?, shopId: String) {
        // A null spuId returns before any dialog, so nothing needs hiding.
        if (spuId == null) return
        view.showLoadingDialog("")
        HttpManager.getInstance().toSubscribe(api().getProductDetail(spuId, shopId), APISubscriber(object : APICallback<ECSDetailOutput?> {
            override fun onNext(data: ECSDetailOutput?) {
                if (data == null) {
                    // An empty detail body shows the generic error.
                    fail(null)
                    return
                }
                // Uses the detail's shopId, not the argument.
                HttpManager.getInstance().toSubscribe(api().preCommit(spuId, data.shopId), APISubscriber(object : APICallback<PreCommitOutput?> {
                    override fun onNext(pre: PreCommitOutput?) {
                        view.hideLoadingDialog()
                        // A null pre-commit becomes one marked isError, which
                        // ProductDetailActivity treats as not redeemable.
                        view.showExchangeSuccess(data, pre ?: PreCommitOutput(null, null).apply { isError = true })
                    }

                    override fun onError(exception: APIException) {
                        fail(exception.message)
                    }
                }))
            }

            override fun onError(exception: APIException) {
                fail(exception.message)
            }
        }))
    }

    private fun fail(message: String?) {
        view.hideLoadingDialog()
        // An empty message falls back to the generic string, or to empty text when context is
        // null.
        view.showToast(if (message.isNullOrEmpty()) context?.getString(R.string.reward_system_error) ?: "" else message)
    }

    private fun done() {
        // Below zero also hides, so extra calls to done cannot leave the dialog up.
        pending--
        if (pending <= 0) view.hideLoadingDialog()
    }
}
