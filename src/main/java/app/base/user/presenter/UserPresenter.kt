/*
 * Runs two independent loads for the card list view. refreshCards goes through HttpManager to
 * MemberRightsApi, and refreshUser asks the ComponentHome component through UrlRouter for the
 * unread count.
 */
package app.base.user.presenter

import app.redpacket.contract.CardListPresenter
import app.redpacket.contract.CardListView
import app.router.UrlRouter
import app.user.api.MemberRightsApi
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponentCallback
import com.elrotia.library.net.retrofit.APICallback
import com.elrotia.library.net.retrofit.APIException
import com.elrotia.library.net.retrofit.APISubscriber
import com.elrotia.library.net.retrofit.HttpManager
import com.elrotia.user.model.CardList

/**
 * The "My" tab's data: the member's card pack with its asset and quick-entrance rows, and the
 * count of unread messages.
 */
class UserPresenter(private val view: CardListView) : CardListPresenter {

    fun refreshCards() {
        val headers = mapOf("biz_from" to "1024", "biz_scenario" to "201")
        val call = HttpManager.getInstance().getService(MemberRightsApi::class.java).getRightCards(headers, 1)
        HttpManager.getInstance().toSubscribe(call, APISubscriber(object : APICallback<CardList> {
            override fun onNext(data: CardList?) {
                // A null answer is shown the same way as a failed request.
                if (data != null) view.updateCardList(data) else view.updateErrorView()
            }

            override fun onError(exception: APIException) {
                view.updateErrorView()
            }
        }))
    }

    fun refreshUser() {
        // No context and no params are given; the count comes back only through the callback.
        UrlRouter.startComponentWithCallback(null, "ComponentHome", "unread_msg_count", null, object : IComponentCallback {
            override fun onResult(cc: CC, result: CCResult) {
                if (result.isSuccess) {
                    // The unkeyed data item is read as any Number and truncated to Int, so 3L or
                    // 3.7 gives 3, and a non-number gives 0. A failed call leaves the shown count
                    // unchanged.
                    view.updateCardCount((result.getDataItemWithNoKey<Any>() as? Number)?.toInt() ?: 0)
                }
            }
        })
    }
}
