/*
 * Callbacks that RewardPresenter drives from network answers, in whatever order those arrive.
 */
package com.elrotia.reward.contract

import com.elrotia.reward.model.BannerOutput
import com.elrotia.reward.model.ECSDetailOutput
import com.elrotia.reward.model.PlateOutput
import com.elrotia.reward.model.PreCommitOutput
import com.elrotia.reward.model.UserOutput

/**
 * What the rewards home page shows for its presenter.
 */
interface HomeView {
    fun showLoadingDialog(message: String?)
    fun hideLoadingDialog()
    fun setUserOutput(output: UserOutput?)
    fun setBannerOutput(output: BannerOutput)
    fun clearAdvert()
    fun setPlateOutput(v: PlateOutput)
    fun playPlateAnimation()
    fun hideErrorView()
    /**
     * isServer is false only for the error code -400.
     */
    fun showErrorView(isServer: Boolean)
    fun showToast(message: String)
    /**
     * data is never null: the presenter substitutes a pre-commit marked isError.
     */
    fun showExchangeSuccess(ecs: ECSDetailOutput, data: PreCommitOutput)
}
