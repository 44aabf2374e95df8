package app.redpacket.contract

import app.ui.loading.LoadingHost

/**
 * MVP接口：giftCard
 */
interface GiftCardPresenter: LoadingHost<GiftCardView>
