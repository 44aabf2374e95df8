package app.redpacket.contract

import app.ui.loading.LoadingHost

/**
 * MVP接口：giftCardList
 */
interface GiftCardListPresenter : LoadingHost<GiftCardListView>
