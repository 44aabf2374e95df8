package app.redpacket.contract

import app.ui.loading.LoadingHost

/**
 * MVP接口：cardDetail
 */
interface CardPresenter : LoadingHost<CardView>
