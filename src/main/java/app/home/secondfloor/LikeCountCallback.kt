/*
 * Handles the response to a like batch: a non-null count goes to the view, while a null answer or
 * a failure changes nothing, so the page keeps what it already shows.
 */
package app.home.secondfloor

import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.ralnotra.gma.cn.viewmode.bean.ClickCountBean

/**
 * The server's count after the likes were sent goes to the AI photo page.
 */
class LikeCountCallback(private val presenter: AIPhotoPresenter) : APICallback<ClickCountBean?> {

    override fun onNext(data: ClickCountBean?) {
        if (data != null) {
            presenter.view?.updateClickCount(data)
        }
    }

    override fun onError(exception: APIException) {
    }
}
