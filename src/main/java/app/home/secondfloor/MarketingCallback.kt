/*
 * A failure is passed on as null, the same as an empty answer, so the view handles a single
 * missing-popup case for both.
 */
package app.home.secondfloor

import com.elrotia.library.model.MarketingOutput
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException

/**
 * Hands the home page's marketing popup to the view; a failure shows no popup.
 */
class MarketingCallback(private val presenter: MarketingPresenter) : APICallback<MarketingOutput?> {

    override fun onNext(data: MarketingOutput?) {
        presenter.view?.onMarketingLoad(data)
    }

    override fun onError(exception: APIException) {
        presenter.view?.onMarketingLoad(null)
    }
}
