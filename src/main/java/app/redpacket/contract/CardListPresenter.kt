package app.redpacket.contract

import app.ui.loading.LoadingHost

/**
 * MVP接口：cardList
 */
interface CardListPresenter : LoadingHost<CardListView>
