package app.redpacket.contract

import app.ui.loading.LoadingHost

/**
 * MVP接口：结果页
 */
interface ResultPresenter: LoadingHost<ResultView>
