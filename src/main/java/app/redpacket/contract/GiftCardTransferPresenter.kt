package app.redpacket.contract

import app.ui.loading.LoadingHost

/**
 * MVP接口：giftCardTransfer
 */
interface GiftCardTransferPresenter : LoadingHost<GiftCardTransferView>
