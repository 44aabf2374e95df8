package app.redpacket.contract

import app.ui.loading.LoadingHost

/**
 * MVP接口：注销
 */
interface LogoutPresenter: LoadingHost<LogoutView>
