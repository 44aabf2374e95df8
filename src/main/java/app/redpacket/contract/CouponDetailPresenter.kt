package app.redpacket.contract

import app.ui.loading.LoadingHost

/**
 * MVP接口：couponDetail
 */
interface CouponDetailPresenter : LoadingHost<CouponDetailPageView>
