package app.redpacket.contract

import app.ui.loading.LoadingHost

/**
 * MVP接口：cardDetail
 */
interface CardDetailPresenter : LoadingHost<CardDetailView>
