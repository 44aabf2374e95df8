package app.redpacket.contract

import app.ui.loading.LoadingHost

/**
 * MVP接口：totalCoupon
 */
interface TotalCouponPresenter: LoadingHost<TotalCouponView>
