/*
 * Requests the theme list and the banner list through AuctionApi and delivers each to the
 * ThemeView. Each load keeps its own subscriber field. It disposes an unfinished earlier request
 * of the same kind, stores a new APISubscriber wrapping an inline callback, and has HttpManager
 * subscribe it to the call. Themes and banners use separate fields, so loading one never cancels
 * the other.
 */
package app.auction

import android.content.Context
import app.mall.api.AuctionApi
import app.mall.api.MallApi
import app.mall.view.ThemeView
import app.ui.loading.LoadingHost
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.library.utils.DialogUtil
import com.elrotia.mall.R
import com.elrotia.mall.model.ThemeListOutput
import com.elrotia.mall.model.ThemeListShareOutput
import com.elrotia.mall.model.list.MallBannerInfo
import com.elrotia.mall.model.list.MallListBannerInput
import io.reactivex.observers.DisposableObserver

class MallPresenter(val context: Context?, val view: ThemeView?) : LoadingHost<ThemeView> {
    var repository = MallApi()
    var themeSubscriber: DisposableObserver<ThemeListOutput>? = null
    var bannerSubscriber: DisposableObserver<ArrayList<MallBannerInfo>>? = null
    var themeShareSubscriber: DisposableObserver<ThemeListShareOutput>? = null

    fun loadThemeList() {
        // Dispose before the field is replaced; once it is overwritten, the old subscriber can no
        // longer be cancelled and its late response would still reach the view.
        if (themeSubscriber != null && themeSubscriber?.isDisposed == false) {
            themeSubscriber?.dispose()
        }
        val hm = hashMapOf("biz_from" to "1028", "biz_scenario" to "300")
        val call =
            HttpManager.getInstance().getService(AuctionApi::class.java).getThemeList(hm)
        // Both outcomes hide the loading dialog and call onThemeListResult exactly once.
        themeSubscriber = APISubscriber(object : APICallback<ThemeListOutput> {
            override fun onNext(o: ThemeListOutput?) {
                val item: ThemeListOutput? = o as ThemeListOutput?
                view?.hideLoadingDialog()
                if (item != null) {
                    view?.onThemeListResult(item, "", "")
                } else {
                    view?.onThemeListResult(null, "", "")
                }
            }

            override fun onError(e: APIException) {
                view?.hideLoadingDialog()
                // The default toast covers errors without text, while the view still gets the raw
                // message, possibly null, and the code as a string.
                if (e.message.isNullOrEmpty()) {
                    DialogUtil.showShortPromptToast(
                        context,
                        context?.getString(R.string.mall_default_exception_message)
                    )
                }
                view?.onThemeListResult(null, e.message, e.mErrorCode.toString())
            }

        })
        HttpManager.getInstance().toSubscribe(call, themeSubscriber)
    }

    fun loadBannerList(input: MallListBannerInput?) {
        if (bannerSubscriber != null && bannerSubscriber?.isDisposed == false) {
            bannerSubscriber?.dispose()
        }
        val hm = hashMapOf("biz_from" to "1015", "biz_scenario" to "300")
        // A null input sends null for both the city code and the shop id.
        val call =
            HttpManager.getInstance().getService(AuctionApi::class.java).listShuffling(input?.cityCode, input?.shopId, hm)
        // Unlike the theme load, the banner callback leaves the loading dialog alone.
        bannerSubscriber = APISubscriber(object : APICallback<ArrayList<MallBannerInfo>> {
            override fun onNext(o: ArrayList<MallBannerInfo>?) {
                val item: ArrayList<MallBannerInfo>? = o as ArrayList<MallBannerInfo>?
                if (item != null) {
                    view?.onBannerListResult(item, "", "")
                } else {
                    view?.onBannerListResult(null, "", "")
                }
            }

            override fun onError(e: APIException) {
                if (e.message.isNullOrEmpty()) {
                    DialogUtil.showShortPromptToast(
                        context,
                        context?.getString(R.string.mall_default_exception_message)
                    )
                }
                view?.onBannerListResult(null, e.message, e.mErrorCode.toString())
            }

        })
        HttpManager.getInstance().toSubscribe(call, bannerSubscriber)
    }

}
